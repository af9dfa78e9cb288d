package photo.editor.core.filters.representation;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * The parameters of one filter, named after the filter; subclasses add their values and write
 * them under "PARAMETER".
 */
public class FilterConfig {
    public String name;
    /**
     * Whole-number copy of the main value, for panels that track it as an int.
     */
    public int intValue;

    public FilterConfig(String name) {
        this.name = name;
    }

    public FilterConfig(FilterConfig other) {
        this.name = other.name;
        this.intValue = other.intValue;
    }

    public void deserialize(JSONObject json) {
    }

    public void serialize(JsonWriter writer) throws IOException {
    }
}
