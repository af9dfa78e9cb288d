package app.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.photos.imagefilters.ImageFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.config.CropConfig;
import app.crop.overlay.AspectRatio;
import app.filter.FilterData;
import app.flip.FlipDirection;

/**
 * The crop tool as the crop panel drives it: the ratio and mirror go to the crop overlay, and OK
 * hands a copy of the overlay's config to the crop filter, which the render stage looks up by
 * class in FilterData.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropEffectTest {

    /** 200x100: red for x < 50, green for 50..149, blue from 150. */
    private static Bitmap stripes() {
        Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            int c = x < 50 ? Color.RED : x < 150 ? Color.GREEN : Color.BLUE;
            for (int y = 0; y < 100; y++) {
                bmp.setPixel(x, y, c);
            }
        }
        return bmp;
    }

    @Test
    public void oneToOneCutsTheCentredSquareMirrorFlipsAndAnUntouchedConfigKeepsThePhoto() {
        CropControllerView overlay = new CropControllerView(RuntimeEnvironment.getApplication());
        // The photo is shown twice its size in the editor view.
        overlay.setDisplayRect(new RectF(0, 0, 400, 200));
        CropConfig config = overlay.getCurrentParameter();
        Bitmap photo = stripes();
        ImageFilter crop =
                new FilterData(RuntimeEnvironment.getApplication()).processors.get(CropEffect.class);

        assertSame(photo, crop.apply(photo, new CropConfig(config)));

        overlay.setAspectRatio(AspectRatio.Ratio11);
        overlay.applyConfig(config);
        Bitmap square = crop.apply(photo, new CropConfig(config));
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        assertEquals(Color.GREEN, square.getPixel(5, 50));
        assertEquals(Color.GREEN, square.getPixel(94, 50));

        overlay.setAspectRatio(AspectRatio.Free);
        config.flip = FlipDirection.HORIZONTAL;
        overlay.applyConfig(config);
        Bitmap mirrored = crop.apply(photo, new CropConfig(config));
        assertEquals(200, mirrored.getWidth());
        assertEquals(Color.BLUE, mirrored.getPixel(10, 50));
        assertEquals(Color.RED, mirrored.getPixel(190, 50));
    }
}
