package app.editor.adjust;

import android.graphics.Bitmap;

/**
 * Writes the loaded bitmap's pixel size into the popup's dimension text as width x height.
 */
public class BitmapSizeTarget extends c.f.a.t.l.g_2 {
    public final DetailPopup popup;

    public BitmapSizeTarget(DetailPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onResourceReady(Object resource, c.f.a.t.m.d transition) {
        Bitmap bitmap = (Bitmap) resource;
        int measuredWidth = bitmap.getWidth();
        int measuredHeight = bitmap.getHeight();
        this.popup.dimensionView.setText(measuredWidth + " x "+ measuredHeight);
    }
}
