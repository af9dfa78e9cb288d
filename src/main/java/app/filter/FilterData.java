package app.filter;

import android.content.Context;

import com.fenvaro.photos.imagefilters.ImageFilter;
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

import java.util.HashMap;

/**
 * One instance of each image filter, looked up by its class when a render request names it.
 */
public class FilterData {
    public final HashMap<Class, ImageFilter> processors = new HashMap<>();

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
        add(new ImageFilterSketch(context));
        add(new ImageFilterWBalance());
    }

    private void add(ImageFilter filter) {
        processors.put(filter.getClass(), filter);
    }
}
