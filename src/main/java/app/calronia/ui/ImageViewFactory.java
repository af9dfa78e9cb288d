/*
 * View factory for a ViewSwitcher such as an ImageSwitcher. Each call builds a new image view in
 * the given activity, with layout parameters that fill its frame in both width and height.
 */
package app.calronia.ui;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatImageView;

public final class ImageViewFactory implements ViewSwitcher.ViewFactory {

    public final Activity activity;

    public ImageViewFactory(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View makeView() {
        AppCompatImageView imageView = new AppCompatImageView(activity);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }

}
