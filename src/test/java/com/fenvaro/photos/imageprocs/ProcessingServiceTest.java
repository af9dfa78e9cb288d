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
import photo.editor.core.filters.representation.BasicFilterValue;
import photo.editor.core.filters.representation.FilterConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ProcessingServiceTest {

    @Test
    public void finalRenderLoadsTheImageRunsTheFiltersAndDeliversToTheConsumer() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ProcessingService service = ((ProcessingService.ServiceBinder) Robolectric.buildService(ProcessingService.class)
                .create().get().onBind(null)).getService();

        Uri uri = Uri.fromFile(file);
        ElementLayout<Object> layout = new ElementLayout<>(CropDataModel.Final, uri);
        CropResultState load = new CropResultState(CropDataModel.Final, 1);
        load.uri = uri;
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

        for (int i = 0; i < 200 && delivered[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(delivered[0]);
        assertSame(layout, delivered[0].request);
        Bitmap result = delivered[0].bitmap;
        assertEquals(30, result.getWidth());
        assertEquals(20, result.getHeight());
        int c = result.getPixel(5, 5);
        assertEquals(Color.red(c), Color.blue(c));
        assertEquals(Color.green(c), Color.blue(c));
    }
}
