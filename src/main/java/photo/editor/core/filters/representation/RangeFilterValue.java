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

    public RangeFilterValue(String name, int value, int minimum, int maximum) {
        super(name);
        this.value = value;
        this.minimum = minimum;
        this.maximum = maximum;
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
