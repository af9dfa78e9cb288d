/*
 * Round-trips crop results through ElementStore's JSON serialization. Each stored step is written
 * into a "PRESETS" array carrying its type and its filters with their settings. A step read back
 * into a Final CropResultState must match what was saved. A second test checks that an undone step
 * is left out of the saved array.
 */
package app.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;

import androidx.core.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imagefilters.ImageFilterSaturated;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.StringWriter;
import java.util.Arrays;

import app.config.CropConfig;
import app.crop.source.BitmapSource;
import app.crop.source.ElementStore;
import app.effect.CropEffect;
import app.flip.FlipDirection;
import photo.editor.core.filters.representation.RangeFilterValue;

/**
 * A saved edit is what the save path renders from: each kept step must come back with its
 * filters and their settings, and steps the user undid must not be saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropResultStateTest {

    /**
     * serialize writes fields into an already open object, so the helper opens and closes the
     * object around it. It flushes the writer before parsing the text with fastjson.
     */
    private static JSONObject presetsOf(ElementStore store) throws Exception {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        writer.beginObject();
        store.serialize(writer);
        writer.endObject();
        writer.flush();
        return JSON.parseObject(out.toString());
    }

    @Test
    public void aSavedStepComesBackWithItsFiltersAndSettings() throws Exception {
        Uri uri = Uri.parse("file:///photo.jpg");
        // The second argument is the step's type; it is saved as "ProcessType" and read back as
        // sourceType.
        CropResultState step = new CropResultState(CropDataModel.Preview, 2);
        CropConfig crop = new CropConfig();
        crop.angle = 12f;
        crop.flip = FlipDirection.HORIZONTAL;
        crop.xStretch = 20;
        // A 100x100 crop with its top-left corner at (10, 20).
        crop.cropRect.set(10, 20, 110, 120);
        // Filter order is kept: saturation at 40 within -100..100 first, then the crop settings.
        step.setFilters(Arrays.asList(
                new Pair<>(ImageFilterSaturated.class, new RangeFilterValue("SATURATED", 40, -100, 100)),
                new Pair<>(CropEffect.class, crop)));
        ElementStore store = new ElementStore(uri);
        // A first step of type 1 is added, so the step under test is the second entry in PRESETS.
        store.add(new BitmapSource(new CropResultState(CropDataModel.Preview, 1), uri));
        store.add(new BitmapSource(step, uri));

        JSONArray presets = presetsOf(store).getJSONArray("PRESETS");
        assertEquals(2, presets.size());
        JSONObject saved = presets.getJSONObject(1);
        // The type for the restored step comes from the saved JSON, not from the original object.
        CropResultState restored = new CropResultState(CropDataModel.Final, saved.getIntValue("ProcessType"));
        restored.load(saved);

        assertEquals(2, restored.sourceType);
        assertEquals(2, restored.filters.size());
        assertSame(ImageFilterSaturated.class, restored.filters.get(0).first);
        assertEquals(40, ((RangeFilterValue) restored.filters.get(0).second).value);
        assertSame(CropEffect.class, restored.filters.get(1).first);
        CropConfig back = (CropConfig) restored.filters.get(1).second;
        assertEquals(12f, back.angle, 0f);
        assertEquals(FlipDirection.HORIZONTAL, back.flip);
        assertEquals(20, back.xStretch);
        assertEquals(new RectF(10, 20, 110, 120), back.cropRect);
    }

    @Test
    public void anUndoneStepIsNotSaved() throws Exception {
        Uri uri = Uri.parse("file:///photo.jpg");
        ElementStore store = new ElementStore(uri);
        store.add(new BitmapSource(new CropResultState(CropDataModel.Preview, 1), uri));
        store.add(new BitmapSource(new CropResultState(CropDataModel.Preview, 2), uri));
        store.add(new BitmapSource(new CropResultState(CropDataModel.Preview, 2), uri));
        // Three steps with one undone leaves two entries in PRESETS.
        store.undo();

        assertEquals(2, presetsOf(store).getJSONArray("PRESETS").size());
    }
}
