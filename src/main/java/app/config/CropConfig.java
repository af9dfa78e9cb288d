package app.config;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import app.effect.option.CropMode;
import app.flip.FlipDirection;
import photo.editor.core.filters.representation.FilterConfig;

import java.io.IOException;

/**
 * The parameters of the crop tool, handed to the crop filter like any other filter config.
 * The rects are in view pixels: displayRect is where the whole image shows, cropRect the crop
 * window and originalRect the display rect before any crop, which a reset returns to.
 */
public class CropConfig extends FilterConfig {
    /** Straighten angle in degrees (0..45 from the crop panel). */
    public float angle;
    public FlipDirection flip = FlipDirection.NONE;
    /** Stretch in percent (0..50) along X and Y. */
    public int xStretch;
    public int yStretch;
    public CropMode mode = CropMode.ZERO;
    /** The kept aspect ratio as width:height, 0:0 when free. */
    public int aspectX, aspectY;
    public final RectF displayRect = new RectF();
    public final RectF cropRect = new RectF();
    public final RectF originalRect = new RectF();

    public CropConfig() {
        super("CROP");
    }

    public CropConfig(CropConfig other) {
        super(other);
        angle = other.angle;
        flip = other.flip;
        xStretch = other.xStretch;
        yStretch = other.yStretch;
        mode = other.mode;
        aspectX = other.aspectX;
        aspectY = other.aspectY;
        displayRect.set(other.displayRect);
        cropRect.set(other.cropRect);
        originalRect.set(other.originalRect);
    }

    /**
     * True while the config changes nothing: no angle, flip or stretch, and the crop window covers
     * the whole image.
     */
    public boolean isIdentity() {
        return angle == 0 && (flip == null || flip == FlipDirection.NONE) && xStretch == 0 && yStretch == 0
                && (cropRect.isEmpty() || cropRect.equals(displayRect));
    }

    /**
     * The flip, straighten and stretch turned into a matrix about the centre of bounds.
     */
    public Matrix transformMatrix(RectF bounds) {
        Matrix m = new Matrix();
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        FlipDirection f = flip == null ? FlipDirection.NONE : flip;
        m.postScale(f.scaleX() * (1 + xStretch / 100f), f.scaleY() * (1 + yStretch / 100f), cx, cy);
        m.postRotate(angle, cx, cy);
        return m;
    }

    /**
     * The image-to-view matrix: imageRect scaled onto bounds, then the flip, straighten and
     * stretch about the centre of bounds.
     */
    public Matrix computeMatrix(RectF imageRect, RectF bounds) {
        Matrix m = new Matrix();
        m.setRectToRect(imageRect, bounds, Matrix.ScaleToFit.FILL);
        m.postConcat(transformMatrix(bounds));
        return m;
    }

    @Override
    public void deserialize(JSONObject json) {
        angle = json.getFloatValue("angle");
        String f = json.getString("flip");
        flip = f == null ? FlipDirection.NONE : FlipDirection.valueOf(f);
        xStretch = json.getIntValue("xStretch");
        yStretch = json.getIntValue("yStretch");
        aspectX = json.getIntValue("aspectX");
        aspectY = json.getIntValue("aspectY");
        readRect(json.getJSONObject("displayRect"), displayRect);
        readRect(json.getJSONObject("cropRect"), cropRect);
        readRect(json.getJSONObject("originalRect"), originalRect);
        mode = cropRect.equals(displayRect) ? CropMode.ZERO : CropMode.CROPPED;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.name("angle").value(angle);
        writer.name("flip").value(flip == null ? FlipDirection.NONE.name() : flip.name());
        writer.name("xStretch").value(xStretch);
        writer.name("yStretch").value(yStretch);
        writer.name("aspectX").value(aspectX);
        writer.name("aspectY").value(aspectY);
        writeRect(writer, "displayRect", displayRect);
        writeRect(writer, "cropRect", cropRect);
        writeRect(writer, "originalRect", originalRect);
    }

    private static void readRect(JSONObject json, RectF rect) {
        if (json != null) {
            rect.set(json.getFloatValue("left"), json.getFloatValue("top"),
                    json.getFloatValue("right"), json.getFloatValue("bottom"));
        }
    }

    private static void writeRect(JsonWriter writer, String name, RectF rect) throws IOException {
        writer.name(name).beginObject();
        writer.name("left").value(rect.left).name("top").value(rect.top);
        writer.name("right").value(rect.right).name("bottom").value(rect.bottom);
        writer.endObject();
    }
}
