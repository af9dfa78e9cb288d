/*
 * Builds a drawable from a vector XML document read with a pull parser. Each path element becomes
 * one Path plus a fill Paint, a stroke Paint, or both. Paths, paints and each paint's starting
 * alpha sit in parallel lists at the same index, and draw replays them in document order, scaled
 * from the viewport onto the bounds.
 */
package app.collage.sticker.glide;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.PathParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Draws a sticker stored as a plain (uncompiled) vector XML asset: the {@code <vector>} size and
 * viewport, and each {@code <path>} with its pathData, fillColor, strokeColor and strokeWidth.
 * The platform's VectorDrawable reads only compiled XML, so asset stickers are parsed here.
 */
public final class VectorXmlDrawable extends Drawable {
    /**
     * Attributes are looked up under the Android resource namespace, so an attribute without that
     * namespace reads as null and counts as absent.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /**
     * A path with both a fill and a stroke is added twice with the same Path, fill first, so the
     * stroke draws over the fill.
     */
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private final List<Integer> alphas = new ArrayList<>();
    private float viewportWidth;
    private float viewportHeight;

    private VectorXmlDrawable() {
    }

    /** Reads the vector; its bounds are its size in pixels. */
    public static VectorXmlDrawable create(XmlPullParser parser) throws IOException, XmlPullParserException {
        VectorXmlDrawable drawable = new VectorXmlDrawable();
        // Sizes are multiplied by the system display density whatever their unit, since dimension
        // drops the unit: 24dp at density 2.0 gives 48 pixels.
        float density = Resources.getSystem().getDisplayMetrics().density;
        int width = 0;
        int height = 0;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Only start tags count; any other element, such as a group, is skipped along with its
            // attributes, and a second vector tag would overwrite the size.
            if (event != XmlPullParser.START_TAG) continue;
            if ("vector".equals(parser.getName())) {
                width = Math.round(dimension(parser.getAttributeValue(ANDROID, "width")) * density);
                height = Math.round(dimension(parser.getAttributeValue(ANDROID, "height")) * density);
                drawable.viewportWidth = dimension(parser.getAttributeValue(ANDROID, "viewportWidth"));
                drawable.viewportHeight = dimension(parser.getAttributeValue(ANDROID, "viewportHeight"));
            } else if ("path".equals(parser.getName())) {
                String data = parser.getAttributeValue(ANDROID, "pathData");
                if (data == null) continue;
                Path path = PathParser.createPathFromPathData(data);
                String fill = parser.getAttributeValue(ANDROID, "fillColor");
                if (fill != null) {
                    drawable.add(path, color(fill), Paint.Style.FILL, 0);
                }
                String stroke = parser.getAttributeValue(ANDROID, "strokeColor");
                if (stroke != null) {
                    // A missing strokeWidth reads as 0, which Paint draws as a hairline whatever
                    // the canvas scale.
                    drawable.add(path, color(stroke), Paint.Style.STROKE,
                            dimension(parser.getAttributeValue(ANDROID, "strokeWidth")));
                }
            }
        }
        if (width <= 0 || height <= 0) {
            throw new XmlPullParserException("vector without width and height");
        }
        if (drawable.viewportWidth <= 0) drawable.viewportWidth = width;
        if (drawable.viewportHeight <= 0) drawable.viewportHeight = height;
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    private void add(Path path, int color, Paint.Style style, float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);
        paths.add(path);
        paints.add(paint);
        alphas.add(Color.alpha(color));
    }

    /** "24dp", "24" or "2.5" → the number. */
    private static float dimension(String value) {
        if (value == null) return 0;
        // Only the leading digits and dots are read: 24dp gives 24, a leading minus sign gives 0,
        // and 1.2.3 makes parseFloat throw NumberFormatException.
        int end = 0;
        while (end < value.length() && (Character.isDigit(value.charAt(end)) || value.charAt(end) == '.')) end++;
        return end == 0 ? 0 : Float.parseFloat(value.substring(0, end));
    }

    /** #RGB, #ARGB, #RRGGBB or #AARRGGBB. */
    private static int color(String value) {
        // A value of 4 or 5 characters has each digit doubled: #F0A becomes #FF00AA and #8F0A
        // becomes #88FF00AA. Any other value goes straight to Color.parseColor, which throws
        // IllegalArgumentException when it cannot read it.
        if (value.length() == 4 || value.length() == 5) {
            StringBuilder full = new StringBuilder("#");
            for (int i = 1; i < value.length(); i++) {
                full.append(value.charAt(i)).append(value.charAt(i));
            }
            value = full.toString();
        }
        return Color.parseColor(value);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // Bounds of 48 by 48 over a 24 by 24 viewport give a scale of 2; save and restore keep
        // this transform off the caller's canvas.
        canvas.scale(bounds.width() / viewportWidth, bounds.height() / viewportHeight);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // Each paint's alpha is its colour's own alpha scaled by the new value, so repeated calls
        // do not compound: a colour alpha of 128 with setAlpha(128) gives 128 * 128 / 255 = 64.
        for (int i = 0; i < paints.size(); i++) paints.get(i).setAlpha(alphas.get(i) * alpha / 255);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (Paint paint : paints) paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
