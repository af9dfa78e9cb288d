/*
 * Draws one BackgroundLayer, set to cover a 200x100 canvas, into the same 200x100 bitmap twice.
 * The first draw uses its solid colour. The second draws a picture delivered through onResult with
 * showColor off, and checks that the picture is centre-cropped to fill the wide canvas.
 */
package app.editor.poster;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundLayerTest {

    @Test
    public void drawsItsColourOrCentreCropsItsImageOverTheCanvas() {
        Context context = RuntimeEnvironment.getApplication();
        BackgroundLayer layer = new BackgroundLayer(context, null);
        RectF canvasRect = new RectF(0, 0, 200, 100);
        // The same rect is passed for all three bounds, so the layer's area is exactly the output
        // bitmap's area.
        layer.updateBounds(canvasRect, canvasRect, canvasRect, true);

        Bitmap out = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        layer.color = Color.GREEN;
        layer.draw(new Canvas(out));
        assertEquals(Color.GREEN, out.getPixel(199, 99));

        // A square picture, red above blue, fills the wide canvas by its width: the middle band
        // shows, red in the upper half and blue in the lower.
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawColor(Color.BLUE);
        for (int y = 0; y < 50; y++) {
            for (int x = 0; x < 100; x++) {
                picture.setPixel(x, y, Color.RED);
            }
        }
        layer.showColor = false;
        layer.onResult(new BitmapDrawable(context.getResources(), picture));
        // Clears the green of the first draw, so the pixels checked below can only come from the
        // second draw.
        out.eraseColor(Color.TRANSPARENT);
        layer.draw(new Canvas(out));
        // The 100x100 picture is scaled by 2 to match the 200 width, making it 200 tall, and is
        // shifted up 50 to centre it. Canvas y 10 maps to picture y (10+50)/2 = 30, in the red
        // half. Canvas y 90 maps to 70, in the blue half.
        assertEquals(Color.RED, out.getPixel(100, 10));
        assertEquals(Color.BLUE, out.getPixel(100, 90));
        assertEquals(200, layer.getWidth());
    }
}
