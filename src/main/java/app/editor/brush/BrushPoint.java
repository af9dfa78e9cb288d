/*
 * Stores one brush point as x, y, a width and an alpha that starts at 255, and converts it to and
 * from a flat JSON object with four keys. serialize writes all four values every time. deSerialize
 * reads them back by key, so a missing key becomes 0, alpha included, which differs from a new
 * point's 255.
 */
package app.editor.brush;

import android.util.JsonWriter;

import app.crop.json.JsonSerializable;
import app.crop.json.SerializationCallback;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.Serializable;

public class BrushPoint implements Serializable, JsonSerializable<Void> {

    private final String TAG = "BrushPoint";

    public float x;
    public float y;
    public float width;
    public int alpha = 255;

    // 默认构造参数
    public BrushPoint() {
    }

    public BrushPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name(BRUSH_POINT_X);
        writer.value(x);
        writer.name(BRUSH_POINT_Y);
        writer.value(y);
        writer.name(BRUSH_POINT_WIDTH);
        writer.value(width);
        writer.name(BRUSH_POINT_ALPHA);
        writer.value(alpha);
        writer.endObject();
    }

    /**
     * 设置点
     */
    public void set(float _x, float _y, float _width) {
        x = _x;
        y = _y;
        width = _width;
    }

    @Override
    public String toString() {
        // Leaves alpha out.
        return "X" + " = " + x + "; " + "Y" + " = " + y + "; W" + " = " + width;
    }

    /**
     * A null json returns at once and leaves the point unchanged; otherwise all four fields are
     * overwritten.
     */
    @Override
    public Void deSerialize(JSONObject json, SerializationCallback callback) {
        if (json == null) {
            return null;
        }
        x = json.getFloatValue(BRUSH_POINT_X);
        y = json.getFloatValue(BRUSH_POINT_Y);
        width = json.getFloatValue(BRUSH_POINT_WIDTH);
        alpha = json.getIntValue(BRUSH_POINT_ALPHA);
        return null;
    }

    @Override
    public String getSerializationName() {
        return TAG;
    }

    @Override
    public boolean isDeSerializing() {
        return false;
    }

    /**
     * Copies position and width only; alpha keeps its current value.
     */
    public void set(BrushPoint point) {
        x = point.x;
        y = point.y;
        width = point.width;
    }

    /**
     * Key names used in saved data; renaming one breaks reading points written earlier.
     */
    public final static String BRUSH_POINT = "brush_point";
    public final static String BRUSH_POINT_X = "brush_point_x";
    public final static String BRUSH_POINT_Y = "brush_point_y";
    public final static String BRUSH_POINT_WIDTH = "brush_point_width";
    public final static String BRUSH_POINT_ALPHA = "brush_point_alpha";
}
