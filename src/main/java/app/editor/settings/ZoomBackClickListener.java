/*
 * Handles the back button on the zoom screen. It hides the zoomable view, shows the animation
 * image, and finishes the activity through its exit transition.
 */
package app.editor.settings;

import android.view.View;

import com.fenvaro.lib.photos.editor.activity.ZoomImageActivity;

public class ZoomBackClickListener implements View.OnClickListener {
    public final ZoomImageActivity activity;

    public ZoomBackClickListener(ZoomImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The swap happens before finishAfterTransition, so the exit transition starts with
        // animImageView visible and zoomImageView hidden.
        activity.zoomImageView.setVisibility(View.INVISIBLE);
        activity.animImageView.setVisibility(View.VISIBLE);
        activity.finishAfterTransition();
    }
}
