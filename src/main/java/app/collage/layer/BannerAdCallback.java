/*
 * When the banner ad finishes loading, this constrains the editor's content container to sit below
 * the banner view and then dismisses any open popup menu. setLayoutParams is what applies the
 * changed constraint.
 */
package app.collage.layer;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import adsdk.BannerAdListener;
import gallery.photo.albums.collage.R;

public class BannerAdCallback extends BannerAdListener {
    public final PhotoEditorActivity activity;

    public BannerAdCallback(PhotoEditorActivity editorActivity) {
        activity = editorActivity;
    }

    @Override
    public void onAdLoaded() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) activity.contentContainer2.getLayoutParams();
        layoutParams.topToBottom = R.id.editor_bannerAd;
        activity.contentContainer2.setLayoutParams(layoutParams);

        // The detail popup is placed using the banner's height, so it is closed here, and only
        // while the activity is still alive.
        if (activity.popupMenu != null && !activity.isFinishing()
                && !activity.isDestroyed()) {
            activity.popupMenu.dismiss();
        }
    }
}
