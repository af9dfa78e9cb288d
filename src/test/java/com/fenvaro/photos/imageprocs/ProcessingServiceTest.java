/*
 * Runs ProcessingService in-process and checks what it delivers to request consumers. The
 * startService helper takes the service instance from its binder. The redImage helper writes a red
 * PNG to the cache directory. The preview helper builds a Preview request whose consumer stores
 * the result in a one-element array, and waitFor polls that array while running the main looper,
 * because results come back asynchronously. One test covers the per-image history with a filtered
 * preview; the other covers a final render built from a load step and a filter step.
 */
package com.fenvaro.photos.imageprocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.core.util.Pair;

import com.fenvaro.photos.imagefilters.ImageFilterSaturated;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import app.crop.CropDataModel;
import app.crop.CropResultState;
import app.crop.ElementLayout;
import app.crop.LayerTouchListener;
import app.crop.source.BitmapSource;
import app.crop.source.ElementStore;
import photo.editor.core.filters.representation.BasicFilterValue;
import photo.editor.core.filters.representation.FilterConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ProcessingServiceTest {

    private static Uri redImage(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The image is 30x20, not square, so the final render's size checks would catch swapped
        // width and height.
        Bitmap red = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static ProcessingService startService() {
        // Casting the binder to ServiceBinder hands back the service object itself, so tests call
        // process directly without a service connection.
        return ((ProcessingService.ServiceBinder) Robolectric.buildService(ProcessingService.class)
                .create().get().onBind(null)).getService();
    }

    private static void waitFor(Object[] slot) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about five seconds. Sleeping lets worker threads finish, and
        // idling runs callbacks posted to the main looper. The assertNotNull fails if nothing
        // arrived.
        for (int i = 0; i < 200 && slot[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(slot[0]);
    }

    private static CropResultState preview(Uri uri, int sourceType, final BitmapSource[] slot) {
        // These tests pass source type 1 for the request that loads the uri and 2 for the one
        // carrying filters.
        CropResultState state = new CropResultState(CropDataModel.Preview, sourceType);
        state.uri = uri;
        state.consumer = new LayerTouchListener<Object>() {
            @Override
            public void onResult(Object result) {
                slot[0] = (BitmapSource) result;
            }
        };
        return state;
    }

    @Test
    public void aLoadJoinsTheImageHistoryAndAFilterPreviewIsOnlyShown() throws Exception {
        ProcessingService service = startService();
        Uri uri = redImage("history.png");
        BitmapSource[] shown = new BitmapSource[1];
        service.process(preview(uri, 1, shown));
        waitFor(shown);
        assertEquals(Color.rgb(200, 40, 40), shown[0].bitmap.getPixel(3, 3));

        // Clearing the slot makes waitFor wait for the new result instead of returning at once on
        // the first one.
        shown[0] = null;
        CropResultState gray = preview(uri, 2, shown);
        gray.filters = Collections.singletonList(new Pair<Class, FilterConfig>(ImageFilterSaturated.class,
                new BasicFilterValue("SATURATED", -100, -100, 100)));
        service.process(gray);
        waitFor(shown);
        int c = shown[0].bitmap.getPixel(3, 3);
        // Red equal to blue shows the preview was desaturated; the loaded image had red 200 and
        // blue 40.
        assertEquals(Color.red(c), Color.blue(c));

        // The editor's OK keeps a preview in the history; until then Cancel goes back to the load.
        ElementStore history = service.elementResolver.resolve(uri);
        // The history holds only the load's entry, and its pixel is still the unfiltered red.
        assertEquals(1, history.size());
        assertEquals(Color.rgb(200, 40, 40), history.current().bitmap.getPixel(3, 3));
    }

    @Test
    public void finalRenderLoadsTheImageRunsTheFiltersAndDeliversToTheConsumer() throws Exception {
        ProcessingService service = startService();
        Uri uri = redImage("red.png");
        // The load step is added before the filter step, so the filter works on the loaded pixels.
        ElementLayout<Object> layout = new ElementLayout<>(CropDataModel.Final, uri);
        CropResultState load = new CropResultState(CropDataModel.Final, 1);
        load.uri = uri;
        // The requested 30x20 matches the PNG, so the delivered bitmap is expected at that exact
        // size.
        load.width = 30;
        load.height = 20;
        CropResultState filter = new CropResultState(CropDataModel.Final, 2);
        filter.filters = Collections.singletonList(new Pair<Class, FilterConfig>(ImageFilterSaturated.class,
                new BasicFilterValue("SATURATED", -100, -100, 100)));
        layout.addItem(load);
        layout.addItem(filter);
        final BitmapSource[] delivered = new BitmapSource[1];
        layout.consumer = new LayerTouchListener<Object>() {
            @Override
            public void onResult(Object result) {
                delivered[0] = (BitmapSource) result;
            }
        };
        service.process(layout);
        waitFor(delivered);
        // The delivered result carries the layout object itself as its request.
        assertSame(layout, delivered[0].request);
        Bitmap result = delivered[0].bitmap;
        assertEquals(30, result.getWidth());
        assertEquals(20, result.getHeight());
        int c = result.getPixel(5, 5);
        // All three channels are equal, so the saturation filter at -100 ran on the final bitmap.
        assertEquals(Color.red(c), Color.blue(c));
        assertEquals(Color.green(c), Color.blue(c));
    }
}
