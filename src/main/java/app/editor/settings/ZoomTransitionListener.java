/*
 * Follows the zoom screen's transition. When it ends, the saved image at savePath is loaded into
 * the zoomable view and the animation image is hidden. A cancelled transition does the same unless
 * that hand-off has already happened. Start, pause and resume need no action.
 */
package app.editor.settings;

import android.transition.Transition;
import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;

import com.fenvaro.lib.photos.editor.activity.ZoomImageActivity;

public class ZoomTransitionListener implements Transition.TransitionListener {
    public final ZoomImageActivity activity;

    public ZoomTransitionListener(ZoomImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTransitionStart(Transition transition) {

    }

    @Override
    public void onTransitionEnd(Transition transition) {
        activity.zoomImageView.setImage(ImageSource.uri(activity.savePath));
        activity.animImageView.setVisibility(View.GONE);
    }

    @Override
    public void onTransitionCancel(Transition transition) {
        // Checking visibility keeps the image from being loaded twice, because onTransitionEnd has
        // already hidden animImageView.
        if (activity.animImageView.getVisibility() == View.VISIBLE) {
            activity.zoomImageView.setImage(ImageSource.uri(activity.savePath));
            activity.animImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTransitionPause(Transition transition) {

    }

    @Override
    public void onTransitionResume(Transition transition) {

    }
}
