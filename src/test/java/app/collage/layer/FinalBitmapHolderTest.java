/*
 * Checks that FinalBitmapHolder renders its editor layer into a bitmap that fits the target area
 * while keeping the layer's proportions, and that a zero target width gives back the layer's own
 * size. A stub BaseEditorLayer paints a known two-colour picture, is given 400x300 bounds, and is
 * attached to the holder. Pixels of the result are then read back.
 */
package app.collage.layer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.crop.CropHost;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalBitmapHolderTest {

    @Test
    public void theSavedBitmapKeepsTheCanvasProportionsWithinTheTargetArea() {
        BaseEditorLayer canvas = new BaseEditorLayer(RuntimeEnvironment.getApplication(), null) {
            @Override
            public void draw(Canvas c) {
                // left half red, right half blue
                c.drawColor(Color.RED);
                Paint paint = new Paint();
                paint.setColor(Color.BLUE);
                // The blue rectangle covers x 200..400 of the 400-wide canvas. When the canvas is
                // halved to 200 wide, blue maps to x 100..200, so pixel 150 is blue and pixel 50
                // is red.
                c.drawRect(200, 0, 400, 300, paint);
            }

            @Override
            public void applyBounds(float l, float t, float r, float b, boolean param) { }

            @Override
            public void onRectsChanged(RectF bound, RectF inner, RectF border, boolean param) { }
        };
        // All three rects are the same 400x300 box, which is the size the uncapped render
        // reproduces below.
        canvas.updateBounds(new RectF(0, 0, 400, 300), new RectF(0, 0, 400, 300), new RectF(0, 0, 400, 300), false);
        FinalBitmapHolder holder = new FinalBitmapHolder(new CropHost());
        holder.editorView = canvas;

        // 200x150 is exactly half of 400x300 with the same 4:3 ratio, so the scaled canvas fills
        // the target with no letterbox.
        holder.targetWidth = 200;
        holder.targetHeight = 150;
        Bitmap capped = holder.getFinalBitmap();
        assertEquals(200, capped.getWidth());
        assertEquals(150, capped.getHeight());
        // The whole canvas is drawn smaller, so its right half is still there.
        assertEquals(Color.BLUE, capped.getPixel(150, 75));
        assertEquals(Color.RED, capped.getPixel(50, 75));

        // Only the width is zeroed and the height stays 150, yet the output is the full 400x300.
        holder.targetWidth = 0;
        Bitmap full = holder.getFinalBitmap();
        assertEquals(400, full.getWidth());
        assertEquals(300, full.getHeight());
    }
}
