package app.startup;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * The host's navigation bridge for the shops and the editor: it opens the app's gallery picker
 * for a result. The picker answers with the extra "key-select-paths".
 */
public class ActionDispatcher {
    public static final String ACTION_SELECT = "cgallery.intent.action.SELECT";

    /**
     * Opens the picker for {@code count} photos; the result comes back to {@code host} when it is a
     * Fragment, else to the activity, under {@code requestCode}.
     */
    public void dispatch(Activity activity, Object host, int requestCode, int count) {
        Intent intent = new Intent(ACTION_SELECT).setPackage(activity.getPackageName())
                .putExtra("key-media-type", 1)
                .putExtra("key-max-picked", count)
                .putExtra("key-select-activity-finish", true);
        if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** Apply in the shop detail: pick one photo to use the item with. */
    public void dispatch(Activity activity) {
        dispatch(activity, null, 1, 1);
    }

    public void selectPhotos(Activity activity, Fragment fragment, int requestCode, int count) {
        dispatch(activity, fragment, requestCode, count);
    }
}
