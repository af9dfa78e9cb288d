/*
 * Building a FilterData makes one instance of each filter class and stores it in processors under
 * its runtime class, so a render request that names a class gets that one instance back. filters
 * is a separate static list of tune-strip factories, shared by every FilterData.
 */
package app.filter;

import android.content.Context;

import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterArt;
import com.fenvaro.photos.imagefilters.ImageFilterBlurry;
import com.fenvaro.photos.imagefilters.ImageFilterFx;
import com.fenvaro.photos.imagefilters.ImageFilterKMeans;
import com.fenvaro.photos.imagefilters.ImageFilterRosy;
import com.fenvaro.photos.imagefilters.ImageFilterSaturated;
import com.fenvaro.photos.imagefilters.ImageFilterShadows;
import com.fenvaro.photos.imagefilters.ImageFilterShadowsEdge;
import com.fenvaro.photos.imagefilters.ImageFilterSketch;
import com.fenvaro.photos.imagefilters.ImageFilterSkinWhiten;
import com.fenvaro.photos.imagefilters.ImageFilterTemperature;
import com.fenvaro.photos.imagefilters.ImageFilterTemperatureEdge;
import com.fenvaro.photos.imagefilters.ImageFilterVibrance;
import com.fenvaro.photos.imagefilters.ImageFilterWBalance;

import app.effect.CropEffect;
import app.photos.core.effect.DualExposureEffect;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * One instance of each image filter, looked up by its class when a render request names it.
 */
public class FilterData {
    /**
     * The tune strip, in display order; every entry has a range config.
     */
    public static final List<ImageFilter.Item> filters = Collections.unmodifiableList(Arrays.<ImageFilter.Item>asList(
            new ImageFilterSaturated.SaturatedFactory(),
            new ImageFilterShadows.ShadowsFactory(),
            new ImageFilterTemperature.TemperatureFactory()));

    /**
     * Keyed by getClass(), so an entry is found only under its exact class, and a second filter of
     * the same class would replace the first.
     */
    public final HashMap<Class, ImageFilter> processors = new HashMap<>();

    /**
     * Each construction builds a fresh set of filter instances, so two FilterData objects share no
     * filters.
     */
    public FilterData(Context context) {
        add(new ImageFilterSaturated());
        add(new ImageFilterShadows());
        add(new ImageFilterShadowsEdge());
        add(new ImageFilterTemperature());
        add(new ImageFilterTemperatureEdge());
        add(new ImageFilterVibrance());
        add(new ImageFilterKMeans());
        add(new ImageFilterRosy());
        add(new ImageFilterSkinWhiten());
        // The sketch filter is the one built with the context passed in.
        add(new ImageFilterSketch(context));
        add(new ImageFilterWBalance());
        add(new ImageFilterBlurry());
        add(new ImageFilterFx());
        add(new ImageFilterArt());
        add(new FocusFilter());
        add(new CurveFilter());
        add(new CropEffect());
        add(new DualExposureEffect());
    }

    private void add(ImageFilter filter) {
        processors.put(filter.getClass(), filter);
    }
}
