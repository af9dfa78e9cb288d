/*
 * Glide target that receives the decoded bitmap and writes its pixel width and height as "W x H"
 * into the DetailPopup's dimension view, for images whose size came neither from the URI nor from
 * EXIF.
 */
package app.editor.adjust;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class BitmapSizeTarget extends SimpleTarget {
    public final DetailPopup popup;

    public BitmapSizeTarget(DetailPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        Bitmap bitmap = (Bitmap) resource;
        int measuredWidth = bitmap.getWidth();
        int measuredHeight = bitmap.getHeight();
        this.popup.dimensionView.setText(measuredWidth + " x "+ measuredHeight);
    }
}
