package photo.editor.core.filters.representation;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * A filter value on a slider between a minimum and a maximum.
 */
public class RangeFilterValue extends FilterConfig {
    public int value;
    public int minimum;
    public int maximum;
    /**
     * The value the config was made with; a slider back at it counts as unchanged.
     */
    public final int defaultValue;

    public RangeFilterValue(String name, int value, int minimum, int maximum) {
        super(name);
        this.value = value;
        this.minimum = minimum;
        this.maximum = maximum;
        this.defaultValue = value;
    }

    public int getMin() {
        return minimum;
    }

    public int getMax() {
        return maximum;
    }

    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    @Override
    public void deserialize(JSONObject json) {
        value = json.getIntValue("value");
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.name("PARAMETER");
        writer.beginObject();
        writer.name("value");
        writer.value(value);
        writer.endObject();
    }
}
