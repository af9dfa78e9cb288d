/*
 * Renders the editor layer into an offscreen ARGB_8888 bitmap and keeps the most recent one,
 * recycling the previous one when a new render succeeds or on reset. requestLayout sizes the
 * layer: in Single layout mode from its own bound rect, otherwise from the host surface, falling
 * back to 1920x1920. Bounds changes from the crop host are passed to the layer's updateBounds.
 * Nothing renders or lays out until editorView is assigned.
 */
package app.collage.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;

import app.crop.CropCallback;
import app.crop.CropHost;
import app.editor.contract.EditorScreen;

public class FinalBitmapHolder implements CropCallback<BaseEditorLayer> {
    public Bitmap finalBitmap = null;
    public final CropHost host;
    public BaseEditorLayer editorView;

    public int targetWidth = 0;
    public int targetHeight = 0;

    public FinalBitmapHolder(CropHost controller) {
        this.host = controller;
    }

    @Override
    public void onReset() {
        if (finalBitmap != null && !finalBitmap.isRecycled()) {
            finalBitmap.recycle();
        }
    }

    @Override
    public void onInvalidate() {
        Log.d("FinalEditorShow", "onEditorInvalid");
    }

    @Override
    public void onBoundsChanged(RectF in, RectF out, boolean update) {
        if (editorView != null) {
            editorView.updateBounds(out, in, out, update);
        }
    }

    @Override
    public Bitmap getFinalBitmap() {
        if (null != editorView) {
            try {
                // The int cast truncates, so a 1080.6-wide bound renders 1080 pixels; each side
                // must be at least 1 after truncation, because createBitmap rejects zero.
                int width = (int) editorView.boundRect.width();
                int height = (int) editorView.boundRect.height();
                // A zero target area disables the cap. Above the target area, both sides shrink by
                // the same factor until the area is about the target. Example: 4000x3000 against a
                // 2000x1500 target gives 2000x1500.
                if (width * height > targetWidth * targetHeight && (targetWidth * targetHeight) != 0) {
                    double scale = Math.sqrt((double) targetWidth * targetHeight / ((double) width * height));
                    width = (int) (width * scale);
                    height = (int) (height * scale);
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // A capped bitmap shows the whole view at the smaller size, not its top-left part.
                canvas.scale(width / editorView.boundRect.width(), height / editorView.boundRect.height());
                editorView.draw(canvas);

                // The old bitmap is recycled only after the new one is fully drawn; any caller
                // still holding the old reference must not draw it afterwards.
                if (finalBitmap != null && !finalBitmap.isRecycled()) {
                    finalBitmap.recycle();
                }
                finalBitmap = bitmap;
            } catch (OutOfMemoryError e) {
                // On out-of-memory, the error is logged, the previous bitmap is recycled and a
                // garbage collection is requested; the field is not reassigned.
                Log.e("FinalEditorShow", "getFinalBitmap =" + e.getMessage());
                if (finalBitmap != null && !finalBitmap.isRecycled()) {
                    finalBitmap.recycle();
                    System.gc();
                }
            }
        }
        return finalBitmap;
    }

    @Override
    public void requestLayout() {
        RectF bound = new RectF();

        int width;
        int height;

        BaseEditorLayer editorView = this.editorView;

        // Example: a Single-mode layer with an 800x600 bound yields (0, 0, 800, 600), which
        // updateBounds treats as no change if the rects already match.
        if (editorView != null && editorView.editorMode == EditorScreen.LayoutMode.Single) {
            width = (int) editorView.boundRect.width();
            height = (int) editorView.boundRect.height();
        } else {

            CropHost.Surface surface = host.surface;
            if (surface != null) {
                width = surface.getWidth();
                height = surface.getHeight();
            } else {
                // Without a surface, other modes fall back to a 1920x1920 square.
                width = 1920;
                height = 1920;
            }
        }

        bound.set(0, 0, width, height);
        // host.surface is still read when editorView is null, but then nothing is updated.
        if (editorView == null) {
            return;
        }
        // The same rect is passed as bound, inner and outer.
        editorView.updateBounds(bound, bound, bound, false);
    }
}
