/*
 * Handles the editor toolbar menu: save, a detail popup for a single image, and the settings
 * screen. Every click first sets fixedLayoutMode on the activity. Save runs only when
 * EditorUtils.isIntervalElapsed(500) allows it, and it may show a splash ad first, with
 * SaveCallback saving once the ad closes. Only save returns true.
 */
package app.collage.layer;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import adsdk.splash.AdSplashManager;
import app.crop.source.BitmapSource;
import app.crop.source.ElementStore;
import app.editor.adjust.DetailPopup;
import app.editor.contract.EditorScreen;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;

public class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    public final PhotoEditorActivity activity;

    public ToolbarMenuListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.fixedLayoutMode = true;

        int id = item.getItemId();
        if (id == R.id.editor_toolbarMenuSave) {
            if (EditorUtils.isIntervalElapsed(500)) {
                // When the editor is locked or saving is disabled, saveImage runs at once with no
                // ad; otherwise it runs directly only when no ad is shown.
                if (!activity.isLocked && activity.isSaveEnabled) {
                    if (!AdSplashManager.getInstance().show(new SaveCallback(this))) {
                        PhotoEditorActivity.saveImage(activity);
                    }
                } else {
                    PhotoEditorActivity.saveImage(activity);
                }
            }
            return true;
        } else if (id == R.id.editor_toolbar_detail) {
            ArrayList<Uri> imagePaths = activity.imageUris;
            // Details show only for exactly one image, using the first bitmap of its loaded store;
            // the popup is kept on the activity so BannerAdCallback can close it.
            if (imagePaths != null && imagePaths.size() == 1) {
                ElementStore images = activity.loadImage(activity.imageUris.get(0));
                if (images != null) {
                    BitmapSource info = images.get(0);
                    if (info != null) {
                        activity.popupMenu =
                                new DetailPopup(activity, info.bitmap, activity.imageUris.get(0), activity.imagePath);
                        activity.popupMenu
                                .showAsDropDown(activity.toolbar,
                                        (int) (activity.popupMenu.popupWidth * 0.05f),
                                        activity.bannerAdLayout.getHeight() + 10);

                    }
                }
            }
        } else if (id == R.id.editor_toolbar_setting) {
            Intent intent = new Intent(activity, EditorSettingActivity.class);
            intent.putExtra("save_path", activity.savePath);
            intent.putExtra("save_image_format", activity.outputFormat);
            intent.putExtra("save_image_size", activity.maxImageSize);
            intent.putExtra("save_image_quality", activity.outputQuality);
            intent.putExtra("key_style_type", activity.displayMode.toString());
            intent.putExtra("key_show_style", activity.hasPendingEdit);
            intent.putExtra("key_device_level", activity.columnCount);
            intent.putExtra("key_is_single_editor", activity.editMode == EditorScreen.LayoutMode.Single);
            // The result comes back to the activity's onActivityResult under request code 6.
            activity.startActivityForResult(intent, 6);
        }
        return false;
    }
}
