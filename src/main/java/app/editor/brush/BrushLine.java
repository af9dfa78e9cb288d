/*
 * Holds one stroke or shape of the brush editor and converts it to JSON and back. Its state is two
 * point lists, style values such as color, size and dash spacing, text, four bounds, an eraser
 * flag and five path segments. serialize writes the point arrays only when non-empty, every scalar
 * field always, and each path segment only when it has content. deSerialize reads the same keys
 * from a fastjson object, rebuilding the point lists and loading a segment only when its key is
 * present. The plain path field takes part in neither direction.
 */
package app.editor.brush;

import android.graphics.Color;
import android.graphics.Path;
import android.util.JsonWriter;

import app.crop.json.JsonSerializable;
import app.crop.json.SerializationCallback;
import app.editor.curve.CurvePath;
import app.editor.shape.PathSegment;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BrushLine implements Serializable, JsonSerializable<Void> {

    /**
     * Returned as the serialization name; it is not used as a JSON key.
     */
    private final String TAG = "BrushLine";
    /**
     * 画笔的点集合
     */
    public List<BrushPoint> points = new ArrayList<BrushPoint>();
    /**
     * 画笔的点集合
     */
    public List<BrushPoint> hwPoints = new ArrayList<BrushPoint>();
    private int id;
    /**
     * 图形的种类
     */
    private int shapeType;

    /**
     * Reached only through getPath and setPath; serialize and deSerialize never touch it, so its
     * contents do not survive a JSON round trip.
     */
    private Path path = new CurvePath();
    /**
     * The down and up coordinates are stored as given and saved as floats; nothing in this class
     * derives them from the points.
     */
    private float mDownX;
    private float mDownY;
    private float mUpX;
    private float mUpY;
    /**
     * serialize writes each of the five segments under the segment's own key, but deSerialize
     * looks for the fixed BRUSH_LINE_*_PATH constants. A segment swapped in through a setter is
     * therefore read back only if its key is that same constant.
     */
    public PathSegment mDashPath = new PathSegment(BRUSH_LINE_DASH_PATH);
    /**
     * Defaults to 0 and is serialized even when unset.
     */
    private float dashSpace;

    public PathSegment mLinePath = new PathSegment(BRUSH_LINE_LINE_PATH);
    /**
     * 如果该值为0.那么就是透明，并不是没有颜色的意思
     */
    private int color = Color.RED;
    /**
     * Used for a new line until deSerialize or setSize replaces it.
     */
    private int size = 10;
    public PathSegment mGlowPath = new PathSegment(BRUSH_LINE_GLOW_PATH);
    public PathSegment mStrokePath = new PathSegment(BRUSH_LINE_STROKE_PATH);
    /**
     * 橡皮路径
     */
    public PathSegment eraserPath = new PathSegment(BRUSH_LINE_ERASER_PATH);
    private int textSize;// 字体大小
    /**
     * May stay null; serialize then writes a JSON null under BRUSH_LINE_TEXT, and deSerialize
     * reads that back as null.
     */
    private String text;// 文本内容

    // Magic editing
    private int magicPosition;
    /**
     * Like magicPosition, this defaults to 0 and is stored and restored unchanged.
     */
    private float magicScale;

    // Eraser Layer
    private float leftMin = 0F;
    /**
     * The four bounds start at 0 and change only through their setters or deSerialize; nothing
     * here computes them from the points.
     */
    private float rightMax = 0F;
    private float bottomMax = 0F;
    private float topMin = 0F;
    /**
     * Saved as a JSON boolean; a missing key reads back as false because getBooleanValue gives
     * false for an absent value.
     */
    private boolean isEraser = false;

    public float getBottomMax() {
        return bottomMax;
    }

    public int getColor() {
        return color;
    }

    public PathSegment getDashPath() {
        return mDashPath;
    }

    public float getDashSpace() {
        return dashSpace;
    }

    public float getDownX() {
        return mDownX;
    }

    public float getDownY() {
        return mDownY;
    }

    public Path getEraserPath() {
        return eraserPath;
    }

    public Path getGlowPath() {
        return mGlowPath;
    }

    public int getId() {
        return id;
    }

    public float getLeftMin() {
        return leftMin;
    }

    public Path getLinePath() {
        return mLinePath;
    }

    public int getMagicPosition() {
        return magicPosition;
    }

    public float getMagicScale() {
        return magicScale;
    }

    public Path getPath() {
        return path;
    }

    public float getRightMax() {
        return rightMax;
    }

    public int getShapeType() {
        return shapeType;
    }

    public int getSize() {
        return size;
    }

    public Path getStrokePath() {
        return mStrokePath;
    }

    public String getText() {
        return text;
    }

    public int getTextSize() {
        return textSize;
    }

    public float getTopMin() {
        return topMin;
    }

    public float getUpX() {
        return mUpX;
    }

    public float getUpY() {
        return mUpY;
    }

    public boolean isEraser() {
        return isEraser;
    }

    /**
     * Writes one JSON object whose keys the reader looks up by name, so their order does not
     * matter. For example, a line with no points, red color and size 10 writes no
     * brush_line_points entry, writes the red int under brush_line_color and 10 under
     * brush_line_size, and writes only the path segments that are non-empty.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        // The literal equals BRUSH_LINE_POINTS, the key deSerialize reads. A null or empty list
        // writes no key, which deSerialize treats the same as an empty array.
        if (points != null && !points.isEmpty() && points.size() > 0) {
            writer.name("brush_line_points");
            writer.beginArray();
            for (BrushPoint point : points) {
                point.serialize(writer);
            }
            writer.endArray();
        }
        if (hwPoints != null && !hwPoints.isEmpty() && hwPoints.size() > 0) {
            writer.name(BRUSH_LINE_HW_POINTS);
            writer.beginArray();
            for (BrushPoint hwPoint : hwPoints) {
                hwPoint.serialize(writer);
            }
            writer.endArray();
        }
        // Every scalar below is written even while it holds its default, so these values never
        // depend on a key being absent.
        writer.name(BRUSH_LINE_ID);
        writer.value(id);
        writer.name(BRUSH_LINE_SHAPE_TYPE);
        writer.value(shapeType);
        writer.name(BRUSH_LINE_DOWN_X);
        writer.value(mDownX);
        writer.name(BRUSH_LINE_DOWN_Y);
        writer.value(mDownY);
        writer.name(BRUSH_LINE_UP_X);
        writer.value(mUpX);
        writer.name(BRUSH_LINE_UP_Y);
        writer.value(mUpY);
        writer.name(BRUSH_LINE_DASH_SPACE);
        writer.value(dashSpace);
        writer.name(BRUSH_LINE_COLOR);
        writer.value(color);
        writer.name(BRUSH_LINE_SIZE);
        writer.value(size);
        writer.name(BRUSH_LINE_TEXT_SIZE);
        writer.value(textSize);
        writer.name(BRUSH_LINE_TEXT);
        writer.value(text);
        writer.name(BRUSH_LINE_MAGIC_POSITION);
        writer.value(magicPosition);
        writer.name(BRUSH_LINE_MAGIC_SCALE);
        writer.value(magicScale);
        writer.name(BRUSH_LINE_LEFT_MIN);
        writer.value(leftMin);
        writer.name(BRUSH_LINE_RIGHT_MAX);
        writer.value(rightMax);
        writer.name(BRUSH_LINE_BOTTOM_MAX);
        writer.value(bottomMax);
        writer.name(BRUSH_LINE_TOP_MIN);
        writer.value(topMin);
        writer.name(BRUSH_LINE_IS_ERASER);
        writer.value(isEraser);
        // A segment is saved as its key plus the string form of its commands, only when non-empty.
        // An empty segment leaves its key out, so deSerialize will not call load for it.
        if (!mDashPath.isEmpty()) {
            writer.name(mDashPath.key);
            writer.value(mDashPath.commands.toString());
        }
        if (!mLinePath.isEmpty()) {
            writer.name(mLinePath.key);
            writer.value(mLinePath.commands.toString());
        }
        if (!mGlowPath.isEmpty()) {
            writer.name(mGlowPath.key);
            writer.value(mGlowPath.commands.toString());
        }
        if (!mStrokePath.isEmpty()) {
            writer.name(mStrokePath.key);
            writer.value(mStrokePath.commands.toString());
        }
        if (!eraserPath.isEmpty()) {
            writer.name(eraserPath.key);
            writer.value(eraserPath.commands.toString());
        }
        writer.endObject();
    }

    public void setBottomMax(float bottomMax) {
        this.bottomMax = bottomMax;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDashPath(PathSegment mDashPath) {
        this.mDashPath = mDashPath;
    }

    public void setDashSpace(float dashSpace) {
        this.dashSpace = dashSpace;
    }

    public void setDownX(float mDownX) {
        this.mDownX = mDownX;
    }

    public void setDownY(float mDownY) {
        this.mDownY = mDownY;
    }

    public void setEraser(boolean isEraser) {
        this.isEraser = isEraser;
    }

    public void setEraserPath(PathSegment eraserPath) {
        this.eraserPath = eraserPath;
    }

    public void setGlowPath(PathSegment mGlowPath) {
        this.mGlowPath = mGlowPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftMin(float leftMin) {
        this.leftMin = leftMin;
    }

    public void setLinePath(PathSegment mLinePath) {
        this.mLinePath = mLinePath;
    }

    public void setMagicPosition(int magicPosition) {
        this.magicPosition = magicPosition;
    }

    public void setMagicScale(float magicScale) {
        this.magicScale = magicScale;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void setRightMax(float rightMax) {
        this.rightMax = rightMax;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStrokePath(PathSegment mStrokePath) {
        this.mStrokePath = mStrokePath;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTopMin(float topMin) {
        this.topMin = topMin;
    }

    public void setUpX(float mUpX) {
        this.mUpX = mUpX;
    }

    public void setUpY(float mUpY) {
        this.mUpY = mUpY;
    }

    /**
     * Lists points, geometry and style, but leaves out the magic, bound and eraser fields and the
     * eraser segment.
     */
    @Override
    public String toString() {
        return "BrushLine{" +
                "points=" + points +
                ", hwPoints=" + hwPoints +
                ", id=" + id +
                ", shapeType=" + shapeType +
                ", path=" + path +
                ", mDownX=" + mDownX +
                ", mDownY=" + mDownY +
                ", mUpX=" + mUpX +
                ", mUpY=" + mUpY +
                ", mDashPath=" + mDashPath +
                ", dashSpace=" + dashSpace +
                ", mLinePath=" + mLinePath +
                ", color=" + color +
                ", size=" + size +
                ", mGlowPath=" + mGlowPath +
                ", mStrokePath=" + mStrokePath +
                ", textSize=" + textSize +
                ", text='" + text + '\'' +
                '}';
    }

    /**
     * Reads an object in the form serialize writes and always returns null. A null json returns at
     * once and leaves every field as it was.
     */
    @Override
    public Void deSerialize(JSONObject json, SerializationCallback callback) {
        if (json == null) {
            return null;
        }
        JSONArray jsonPoints = json.getJSONArray(BRUSH_LINE_POINTS);
        // Cleared first, so reading twice into one object does not append duplicate points. A
        // missing array leaves the list empty.
        points.clear();
        if (jsonPoints != null) {
            int numPoint = jsonPoints.size();
            if (numPoint > 0) {
                for (int i = 0; i < numPoint; i++) {
                    // Each element becomes a fresh BrushPoint filled by its own deSerialize; an
                    // array of three objects yields three points in the same order.
                    JSONObject ojb = jsonPoints.getJSONObject(i);
                    BrushPoint p = new BrushPoint();
                    p.deSerialize(ojb, callback);
                    points.add(p);
                }
            }
        }
        JSONArray jsonHwPoints = json.getJSONArray(BRUSH_LINE_HW_POINTS);
        // Handled the same way as points, but under BRUSH_LINE_HW_POINTS.
        hwPoints.clear();
        if (jsonHwPoints != null) {
            int numHwPoint = jsonHwPoints.size();
            if (numHwPoint > 0) {
                for (int i = 0; i < numHwPoint; i++) {
                    JSONObject ojb = jsonHwPoints.getJSONObject(i);
                    BrushPoint p = new BrushPoint();
                    p.deSerialize(ojb, callback);
                    hwPoints.add(p);
                }
            }
        }
        // getIntValue and getFloatValue give 0 for a missing key, so each absent scalar becomes 0
        // instead of keeping its current value; a missing color therefore reads as 0.
        id = json.getIntValue(BRUSH_LINE_ID);
        shapeType = json.getIntValue(BRUSH_LINE_SHAPE_TYPE);
        mDownX = json.getFloatValue(BRUSH_LINE_DOWN_X);
        mDownY = json.getFloatValue(BRUSH_LINE_DOWN_Y);
        mUpX = json.getFloatValue(BRUSH_LINE_UP_X);
        mUpY = json.getFloatValue(BRUSH_LINE_UP_Y);
        dashSpace = json.getFloatValue(BRUSH_LINE_DASH_SPACE);
        color = json.getIntValue(BRUSH_LINE_COLOR);
        size = json.getInteger(BRUSH_LINE_SIZE);
        textSize = json.getIntValue(BRUSH_LINE_TEXT_SIZE);
        // getString returns null for a missing key or a JSON null.
        text = json.getString(BRUSH_LINE_TEXT);

        magicPosition = json.getIntValue(BRUSH_LINE_MAGIC_POSITION);
        magicScale = json.getFloatValue(BRUSH_LINE_MAGIC_SCALE);

        leftMin = json.getFloatValue(BRUSH_LINE_LEFT_MIN);
        rightMax = json.getFloatValue(BRUSH_LINE_RIGHT_MAX);
        bottomMax = json.getFloatValue(BRUSH_LINE_BOTTOM_MAX);
        topMin = json.getFloatValue(BRUSH_LINE_TOP_MIN);
        isEraser = json.getBooleanValue(BRUSH_LINE_IS_ERASER);
        // Unlike the scalars, a segment whose key is absent is not reset; it keeps whatever it
        // held before this call.
        if (json.containsKey(BRUSH_LINE_DASH_PATH)) {
            mDashPath.load(json);
        }
        if (json.containsKey(BRUSH_LINE_LINE_PATH)) {
            mLinePath.load(json);
        }
        if (json.containsKey(BRUSH_LINE_GLOW_PATH)) {
            mGlowPath.load(json);
        }
        if (json.containsKey(BRUSH_LINE_STROKE_PATH)) {
            mStrokePath.load(json);
        }
        if (json.containsKey(BRUSH_LINE_ERASER_PATH)) {
            eraserPath.load(json);
        }
        return null;
    }

    /**
     * Returns TAG, not the BRUSH_LINE constant.
     */
    @Override
    public String getSerializationName() {
        return TAG;
    }

    /**
     * Always false; this class keeps no flag for a read in progress.
     */
    @Override
    public boolean isDeSerializing() {
        return false;
    }

    /**
     * These strings are the JSON keys for saved lines, so renaming one makes that field unreadable
     * in data already written. Some are static and some per instance, but each holds the same
     * value in every instance.
     */
    public final static String BRUSH_LINE = "brush_line";
    public final String BRUSH_LINE_ID = "brush_line_id";
    public final String BRUSH_LINE_SHAPE_TYPE = "brush_line_shape_type";
    public final static String BRUSH_LINE_DASH_PATH = "brush_line_dash_path";
    public final static String BRUSH_LINE_LINE_PATH = "brush_line_line_path";
    public final static String BRUSH_LINE_GLOW_PATH = "brush_line_glow_path";
    public final static String BRUSH_LINE_STROKE_PATH = "brush_line_stroke_path";
    public final static String BRUSH_LINE_ERASER_PATH = "brush_line_eraser_path";
    public final String BRUSH_LINE_DOWN_X = "brush_line_down_x";
    public final String BRUSH_LINE_DOWN_Y = "brush_line_down_y";
    public final String BRUSH_LINE_UP_X = "brush_line_up_x";
    public final String BRUSH_LINE_UP_Y = "brush_line_up_y";
    public final String BRUSH_LINE_DASH_SPACE = "brush_line_dash_space";
    public final String BRUSH_LINE_COLOR = "brush_line_color";
    public final String BRUSH_LINE_SIZE = "brush_line_size";
    public final String BRUSH_LINE_TEXT_SIZE = "brush_line_text_size";
    public final String BRUSH_LINE_TEXT = "brush_line_text";
    public final String BRUSH_LINE_MAGIC_POSITION = "brush_line_magic_position";
    public final String BRUSH_LINE_MAGIC_SCALE = "brush_line_magic_scale";
    public final String BRUSH_LINE_LEFT_MIN = "brush_line_left_min";
    public final String BRUSH_LINE_RIGHT_MAX = "brush_line_right_max";
    public final String BRUSH_LINE_BOTTOM_MAX = "brush_line_bottom_max";
    public final String BRUSH_LINE_TOP_MIN = "brush_line_top_min";
    public final String BRUSH_LINE_IS_ERASER = "brush_line_is_eraser";
    public final static String BRUSH_LINE_POINTS = "brush_line_points";
    public final static String BRUSH_LINE_HW_POINTS = "brush_line_hw_points";
}
