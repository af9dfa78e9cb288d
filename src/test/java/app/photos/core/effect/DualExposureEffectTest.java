/*
 * Writes a flat grey second photo to a temporary PNG and applies the effect found in FilterData to
 * a darker grey photo. The settings carry SCREEN blend mode, full strength and a mask whose left
 * half is white. The test then checks that one point on each side of the mask's edge is brightened
 * or left alone.
 */
package app.photos.core.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.blend.BlendFilter;
import app.filter.FilterData;

/**
 * Double exposure as the panel hands it over: the picked photo's path, the blend mode of the
 * chosen preview, the strength and the brush mask.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DualExposureEffectTest {

    /**
     * TemporaryFolder deletes the PNG after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void screenBrightensOnlyWhereTheMaskLetsTheSecondPhotoThrough() throws Exception {
        Bitmap second = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        second.eraseColor(0xFF808080);
        // The effect takes the second photo as a file path, so it must exist on disk.
        File picked = folder.newFile("second.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            second.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The brush kept the left half of the second photo and erased the right half.
        Bitmap mask = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        // Only the left 25 columns are set to white; a new ARGB_8888 bitmap starts fully
        // transparent, so the right half stays blank.
        for (int x = 0; x < 25; x++) {
            for (int y = 0; y < 50; y++) {
                mask.setPixel(x, y, Color.WHITE);
            }
        }
        DualExposureEffect.DualExposureSettings settings = new DualExposureEffect.DualExposureSettings();
        settings.selectPicPath = picked.getAbsolutePath();
        settings.mode = BlendFilter.Mode.SCREEN;
        settings.strength = 255;
        settings.maskBitmap = mask;
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF404040);

        // The copy constructor hands over a separate settings object, as the panel does.
        Bitmap result = new FilterData(RuntimeEnvironment.getApplication()).processors.get(DualExposureEffect.class).apply(photo, new DualExposureEffect.DualExposureSettings(settings));

        // SCREEN gives 1 - (1 - 0x40/255)(1 - 0x80/255), about 1 - 0.749 × 0.498 = 0.627, or
        // roughly 160 (0xA0). This point, 0.2 across, must therefore exceed 0x80.
        assertTrue(Color.red(result.getPixel(20, 50)) > 0x80);
        // At 0.8 across the mask is blank, and the original 0x40 must stay exact.
        assertEquals(0x40, Color.red(result.getPixel(80, 50)));
    }
}
