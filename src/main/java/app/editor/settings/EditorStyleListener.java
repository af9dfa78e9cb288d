/*
 * Reacts to a style choice in the settings list. It maps index 0 to DEFAULT and 1 to WHITE on the
 * activity, then opens a confirmation dialog whose buttons are handled by
 * EditorStyleDialogListener. Any other index leaves styleType unchanged.
 */
package app.editor.settings;

import android.graphics.Color;

import app.editor.adapter.SettingAdapter;
import app.editor.adjust.TipDialog;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

import gallery.photo.albums.collage.R;

public class EditorStyleListener implements SettingAdapter.SettingListener {
    public final EditorSettingActivity activity;

    public EditorStyleListener(EditorSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(final int tempState) {
        if (tempState == 0) {
            activity.styleType = "DEFAULT";
        } else if (tempState == 1) {
            activity.styleType = "WHITE";
        }

        TipDialog dialog1 = new TipDialog(activity,
                Color.WHITE, Color.BLACK,
                activity.getString(R.string.fenvaro_tooltip),
                activity.getString(R.string.editor_style_tip),
                false, false,
                "", -1, false);
        // styleType is already updated at this point. Cancel only restores the list selection, so
        // whether the choice is kept depends on the dialog's outcome.
        dialog1.listener = new EditorStyleDialogListener(activity, dialog1, tempState);
        dialog1.show();

    }
}
