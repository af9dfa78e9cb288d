/*
 * Each test builds a small checkerboard, runs one tool filter through the shared FilterData and
 * judges the output by mean luma or by single pixels. One-pixel cells make any blur easy to see: a
 * blurred pixel's red channel lands strictly between the two cell colours, while an untouched
 * pixel keeps its exact colour. The blur test also reads back what the filter wrote into its
 * config.
 */
package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;

import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterBlurry;
import com.fenvaro.photos.imagefilters.ImageFilterFx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.photos.core.filter.model.PathItem;

import photo.editor.core.filters.representation.FilterConfig;
import photo.editor.core.filters.representation.RangeFilterValue;

/**
 * The editor tools' filters, run the way the render stage runs them: looked up by class in
 * FilterData and applied with the config the panel built.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolFiltersTest {

    /**
     * JUnit 4 makes a new test-class instance for each test method, so each test gets its own
     * FilterData.
     */
    private final FilterData data = new FilterData(RuntimeEnvironment.getApplication());

    /**
     * The config object goes straight through, so anything the filter writes into it, as the blur
     * test checks with params.bitmap, lands on the caller's object.
     */
    private Bitmap run(Class<? extends ImageFilter> type, FilterConfig config, Bitmap in) {
        return data.processors.get(type).apply(in, config);
    }

    /**
     * A cell takes colour a when x + y is even and b when it is odd. So (0,0), (2,2), (40,40),
     * (40,10) and (60,60) are all a-cells, and the tests assert on them.
     */
    private static Bitmap checker(int size, int a, int b) {
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                bmp.setPixel(x, y, ((x + y) & 1) == 0 ? a : b);
            }
        }
        return bmp;
    }

    /**
     * Uses the 0.299/0.587/0.114 luma weights, which sum to 1, so a grey pixel's luma is its
     * channel value. For example, the 0x20/0x40 checker below averages (32 + 64) / 2 = 48.
     */
    private static double meanLuma(Bitmap bmp) {
        double sum = 0;
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                int c = bmp.getPixel(x, y);
                sum += 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
            }
        }
        return sum / (bmp.getWidth() * bmp.getHeight());
    }

    @Test
    public void tuneStripItemsStartAtTheirDefaultAndShadowsUpBrightensADarkPhoto() {
        ImageFilter.Item shadows = null;
        // The cast throws for any item whose config is not a RangeFilterValue, so every tune strip
        // item must carry a range config at its default. If several items have the SHADOWS type,
        // the last one is used.
        for (ImageFilter.Item item : FilterData.filters) {
            RangeFilterValue config = (RangeFilterValue) item.getConfig();
            assertEquals(config.defaultValue, config.value);
            if ("SHADOWS".equals(item.getType())) {
                shadows = item;
            }
        }
        assertNotNull(shadows);
        RangeFilterValue config = (RangeFilterValue) shadows.getConfig();
        config.value = config.getMax();
        Bitmap photo = checker(40, 0xFF202020, 0xFF404040);
        double before = meanLuma(photo);
        // The mean starts at 48, so the maximum setting must lift it above 53.
        assertTrue(meanLuma(run(shadows.getFilterClass(), config, photo)) > before + 5);
    }

    @Test
    public void fxPresetTurnsColoursGreyAndZeroIntensityLeavesThemAlone() {
        ImageFilterFx.FxDescriptor mono = null;
        // Uses the last Fx descriptor whose key is BW101, cast to FxDescriptor so its intensity
        // can be set.
        for (ImageFilter.Info info : FilterPresets.fxFilters) {
            if ("BW101".equals(info.getKey())) {
                mono = (ImageFilterFx.FxDescriptor) info;
            }
        }
        assertNotNull(mono);
        Bitmap photo = checker(8, Color.RED, Color.BLUE);
        mono.intensity = 0f;
        // Runs on a mutable copy, so the intensity-1 run below still starts from the original red
        // and blue cells, even if the filter writes into its input.
        int untouched = run(ImageFilterFx.class, mono.getParams(), photo.copy(Bitmap.Config.ARGB_8888, true)).getPixel(0, 0);
        assertEquals(Color.RED, untouched);
        mono.intensity = 1f;
        // Pixel (0,0) was red, so equal channels here mean the preset removed the colour.
        int grey = run(ImageFilterFx.class, mono.getParams(), photo).getPixel(0, 0);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
    }

    @Test
    public void focusKeepsTheCentreSharpAndBlursTheCorners() {
        Bitmap photo = checker(120, Color.BLACK, Color.WHITE);
        FocusFilter.FocusParams params = new FocusFilter.FocusParams();
        params.shapeType = 0;
        params.blurAmount = 100;
        Bitmap out = run(FocusFilter.class, params, photo);
        // (60,60) is the centre of the 120-pixel board and a black cell, and it must stay exactly
        // black.
        assertEquals(Color.BLACK, out.getPixel(60, 60));
        int corner = out.getPixel(2, 2);
        // (2,2) is a black cell, so a red value of 41 to 214 means it was mixed with its white
        // neighbours.
        assertTrue(Color.red(corner) > 40 && Color.red(corner) < 215);
    }

    @Test
    public void autoSmoothingBlursTheWholePictureAndKeepsTheBlurForTheLayer() {
        Bitmap photo = checker(80, Color.BLACK, Color.WHITE);
        ImageFilterBlurry.BlurryParams params = new ImageFilterBlurry.BlurryParams();
        params.intValue = 80;
        // A brush mode with nothing painted yet leaves the picture as it is.
        assertEquals(Color.BLACK, run(ImageFilterBlurry.class, params, photo).getPixel(40, 40));
        // The first run above used the default mode with no paths, so only switching to MODE_AUTO
        // makes the filter blur the whole board.
        params.mode = ImageFilterBlurry.MODE_AUTO;
        Bitmap out = run(ImageFilterBlurry.class, params, photo);
        int mid = out.getPixel(40, 40);
        assertTrue(Color.red(mid) > 60 && Color.red(mid) < 195);
        // Auto mode must leave its blurred bitmap in params and flag the change, which is what the
        // layer reads.
        assertNotNull(params.bitmap);
        assertTrue(params.changed);
    }

    @Test
    public void handBrushBlurShowsOnlyWhereItIsPaintedUnlessInverted() {
        ImageFilterBlurry.BlurryParams params = new ImageFilterBlurry.BlurryParams();
        params.intValue = 80;
        // A horizontal stroke across the middle row, y = 40, 10 wide. (40,40) lies on it and
        // (40,10) lies 30 pixels above it.
        Path stroke = new Path();
        stroke.moveTo(0, 40);
        stroke.lineTo(80, 40);
        PathItem item = new PathItem();
        item.setLinePath(stroke);
        item.setSize(10);
        params.paths.add(item);
        Bitmap out = run(ImageFilterBlurry.class, params, checker(80, Color.BLACK, Color.WHITE));
        int painted = out.getPixel(40, 40);
        assertTrue(Color.red(painted) > 60 && Color.red(painted) < 195);
        assertEquals(Color.BLACK, out.getPixel(40, 10));

        params.invert = true;
        // A fresh board for each run, so the inverted run does not see the first run's blur.
        out = run(ImageFilterBlurry.class, params, checker(80, Color.BLACK, Color.WHITE));
        assertEquals(Color.BLACK, out.getPixel(40, 40));
        int outside = out.getPixel(40, 10);
        assertTrue(Color.red(outside) > 60 && Color.red(outside) < 195);
    }
}
