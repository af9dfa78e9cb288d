/*
 * A text sticker that keeps its typed text in text and turns it into a StaticLayout. setText,
 * append and deserialize call updateLayout, which pushes size, spacing and shadow onto the paints,
 * measures the widest line and sets bounds with PADDING on every side. drawContent paints the
 * background box over bounds, then an outline layout built with strokePaint, then the fill layout
 * on top, both inset by PADDING. serialize and deserialize save and restore the style fields
 * around the base layer's own fields, and refresh lays the text out again only when a dirty flag
 * was set.
 */
package app.editor.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Random;

import app.crop.CropDataModel;
import app.crop.ElementLayout;
import app.editor.brush.TextState;
import app.editor.contract.ToolProvider;
import app.editor.poster.BaseLayerHandler;

/**
 * A text sticker: the typed text laid out in lines with its font, colour, stroke, shadow and
 * background box. Mode 8 while the text is being typed, 16 once it is confirmed.
 */
public class TextElement extends LayerElement {
    /**
     * Inset of the text on each side of bounds, and also the corner radius of background style 2.
     */
    public static final float PADDING = 24f;

    public final SpannableStringBuilder text = new SpannableStringBuilder();
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public TextState textState = new TextState();
    /** The editor that opens the text panels for this element. */
    public ToolProvider toolProvider;
    public String fontName;
    public float textSize = 60f, baseTextSize = 60f;
    public int textColor = 0xFFFFFFFF, textAlpha = 255;
    public boolean strokeEnabled;
    public float strokeWidth;
    public int strokeColor = 0xFF000000;
    public boolean shadowEnabled;
    public float shadowRadius, shadowDx, shadowDy;
    public int shadowColor = 0xFF000000;
    public float letterSpacing, letterSpacingScale, lineSpacing;
    public boolean backgroundEnabled;
    public int backgroundColor, backgroundAlpha = 255;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public boolean withAdjustPanel;
    public int baseWidth;
    public int mode = 8;
    public boolean hasSavedPosition, autoPlace = true;
    /** The same editor under the names the panels set; toolProvider is what the layer reads. */
    public ToolProvider listener, callback;
    public boolean hasSource, inCollage;
    /** The font chosen in the panel (name = asset path). */
    public final FontInfo fontInfo = new FontInfo();
    /** 0 no background box, 1 rectangle, 2 rounded rectangle, 3 and up a pill. */
    public int backgroundIndex;
    /** 1 horizontal text, 2 vertical (one character a line). */
    public int alignMode = 1;
    public String alignName = "center";
    /** A width the text is laid out to at least (wide fonts measure short). */
    public int textWidth;
    public final Random random = new Random();
    public StaticLayout layout;
    public final RectF bounds = new RectF();

    public TextElement(BaseLayerHandler handler) {
        super(handler);
        // toolProvider stays null when there is no handler or when its context is not a
        // ToolProvider.
        if (handler != null && handler.context instanceof ToolProvider) {
            toolProvider = (ToolProvider) handler.context;
        }
        // Later field changes reach the paints only through setTextColor, updateLayout,
        // drawContent, deserialize or invalidateShadow, not by themselves.
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(strokeColor);
        strokePaint.setTextSize(textSize);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    public void append(CharSequence s) {
        text.append(s);
        updateLayout();
    }

    public void clear() {
        text.clear();
        // Drops the layout without a relayout, so getBounds returns null and drawContent draws
        // nothing until new text is laid out.
        layout = null;
    }

    public void setText(String s) {
        text.clear();
        text.append(s);
        updateLayout();
    }

    public void setTextColor(int color) {
        textColor = color;
        textPaint.setColor(color);
        // Alpha goes on after the colour because Paint.setColor replaces the alpha with the
        // colour's own. So 0xFFFFFFFF with textAlpha 128 draws half transparent.
        textPaint.setAlpha(textAlpha);
    }

    public void setMode(int mode) {
        this.mode = mode;
        // refresh relays the text only if layoutDirty or sizeDirty is set, so a mode change alone
        // keeps the current layout.
        refresh();
    }

    public void updateFlags(int mode) {
        setMode(mode);
    }

    public void refreshLayout() {
        updateLayout();
    }

    public void moveBy(float dx, float dy) {
        translate(dx, dy);
    }

    public void setBackgroundStyle(int index) {
        backgroundIndex = index;
        backgroundEnabled = index > 0;
        refresh();
    }

    /** Typing is over: the element keeps its selection. */
    public void deselect() {
        setMode(16);
    }

    /** A font from the app's assets (editor_font/...), or the default one. */
    public Typeface loadTypeface(String name) {
        if (TextUtils.isEmpty(name) || handler == null) {
            return Typeface.DEFAULT;
        }
        try {
            // A missing or unreadable asset throws a RuntimeException here, which falls back to
            // the default typeface just like an empty name.
            return Typeface.createFromAsset(handler.context.getAssets(), name);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    public boolean containsPoint(float x, float y) {
        return hitTest(x, y);
    }

    /** The style the text panel shows for this element. */
    public TextState getTextState() {
        // Reuses the cached state object, overwriting only these fields from the element, and
        // keeps it cached, so the panel and the element hold the same instance.
        TextState s = textState != null ? textState : new TextState();
        s.fontName = fontName;
        s.textColor = textColor;
        s.textAlpha = textAlpha;
        s.strokeColor = strokeColor;
        s.strokeWidth = strokeWidth;
        s.shadowColor = shadowColor;
        s.bgColor = backgroundColor;
        s.alignment = alignment;
        textState = s;
        return s;
    }

    @Override
    public RectF getBounds() {
        // bounds is only valid while a layout exists, so empty or cleared text reports none.
        return layout == null ? null : bounds;
    }

    /** Lays the text out again after a change of text, size, font or spacing. */
    @Override
    public void updateLayout() {
        // With no text the layout is dropped and the method returns before super.updateLayout, so
        // the base layer is not updated for empty text.
        if (text.length() == 0) {
            layout = null;
            return;
        }
        textPaint.setTextSize(textSize);
        strokePaint.setTextSize(textSize);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setLetterSpacing(letterSpacing);
        textPaint.setLetterSpacing(letterSpacing);
        // A shadow is only added here; turning it off needs invalidateShadow to clear it from the
        // paint.
        if (shadowEnabled) {
            textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
        CharSequence shown = text;
        // A newline goes after each character except the last, and none after a typed newline. So
        // "ab\ncd" becomes "a\nb\n\nc\nd", and the typed newline shows as a blank line between
        // columns.
        if (alignMode == 2) {
            StringBuilder vertical = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                vertical.append(text.charAt(i));
                if (i < text.length() - 1 && text.charAt(i) != '\n') {
                    vertical.append('\n');
                }
            }
            shown = vertical;
        }
        // The width is the widest line, never less than textWidth, plus strokeWidth so the outline
        // fits; the -1 limit keeps trailing empty lines. With lines of 120 and 80 px, textWidth 0
        // and stroke 4, the width is 124 and bounds is 172 wide.
        float w = textWidth;
        for (String line : shown.toString().split("\n", -1)) {
            w = Math.max(w, textPaint.measureText(line));
        }
        int width = Math.max(1, (int) Math.ceil(w + strokeWidth));
        // lineSpacing is added as extra pixels per line, with the multiplier left at 1 and no font
        // padding.
        layout = new StaticLayout(shown, textPaint, width, alignment, 1f, lineSpacing, false);
        bounds.set(0, 0, width + 2 * PADDING, layout.getHeight() + 2 * PADDING);
        // This runs once, on the first relayout after the layer is laid out with a saved position
        // and no saved values. It moves the matrix so that bounds centres on translateX/Y: 500,300
        // with 172 by 100 bounds gives a translation of 414,250. placed then keeps later relayouts
        // from moving it.
        if (!placed && laidOut && hasSavedPosition && savedValues == null) {
            // Pinned by the layer: translateX/Y is where the text's centre goes.
            placed = true;
            matrix.reset();
            matrix.postTranslate(translateX - bounds.centerX(), translateY - bounds.centerY());
        }
        super.updateLayout();
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (layout == null) {
            return;
        }
        if (backgroundEnabled) {
            backgroundPaint.setColor(backgroundColor);
            backgroundPaint.setAlpha(backgroundAlpha);
            // Style 1 has square corners, style 2 corners of PADDING, and 3 and up half the box
            // height, which rounds both ends fully; the box is drawn over bounds before the inset.
            float radius = backgroundIndex == 2 ? PADDING : backgroundIndex >= 3 ? bounds.height() / 2 : 0f;
            canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);
        }
        canvas.save();
        canvas.translate(PADDING, PADDING);
        if (strokeEnabled && strokeWidth > 0) {
            // The outline is rebuilt on each draw from the same text, width and spacing, using
            // strokePaint, and is drawn first so the fill lies on top of it.
            StaticLayout outline = new StaticLayout(layout.getText(), strokePaint, layout.getWidth(), alignment, 1f, lineSpacing, false);
            outline.draw(canvas);
        }
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getType() {
        return -1;
    }

    @Override
    public void serializeExtra(JsonWriter writer) {
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // The text style keys and the base layer's keys share one object, which deserialize reads
        // back the same way; Font is left out when no font is set.
        writer.beginObject();
        writer.name("Text").value(text.toString());
        if (fontName != null) {
            writer.name("Font").value(fontName);
        }
        writer.name("TextSize").value(textSize);
        writer.name("TextColor").value(textColor);
        writer.name("TextAlpha").value(textAlpha);
        writer.name("StrokeEnabled").value(strokeEnabled);
        writer.name("StrokeWidth").value(strokeWidth);
        writer.name("StrokeColor").value(strokeColor);
        writer.name("ShadowEnabled").value(shadowEnabled);
        writer.name("ShadowRadius").value(shadowRadius);
        writer.name("ShadowDx").value(shadowDx);
        writer.name("ShadowDy").value(shadowDy);
        writer.name("ShadowColor").value(shadowColor);
        writer.name("BgEnabled").value(backgroundEnabled);
        writer.name("BgColor").value(backgroundColor);
        writer.name("BgAlpha").value(backgroundAlpha);
        writer.name("BgIndex").value(backgroundIndex);
        writer.name("AlignMode").value(alignMode);
        // Saved by enum name and read back with valueOf, which throws on an unknown name.
        writer.name("Alignment").value(alignment.name());
        writer.name("LetterSpacing").value(letterSpacing);
        writer.name("LineSpacing").value(lineSpacing);
        super.serialize(writer);
        writer.endObject();
    }

    @Override
    public ElementLayout deserialize(JSONObject json, CropDataModel model) {
        // Base fields load first, and the text is set last so that the single relayout in setText
        // uses every loaded style value. When a key is absent, size keeps its current value,
        // alphas become 255, align mode becomes 1, and every other field reads as 0 or false.
        super.deserialize(json, model);
        fontName = json.getString("Font");
        Typeface typeface = loadTypeface(fontName);
        textPaint.setTypeface(typeface);
        strokePaint.setTypeface(typeface);
        textSize = json.containsKey("TextSize") ? json.getFloatValue("TextSize") : textSize;
        // textAlpha is read before setTextColor, which applies it.
        textAlpha = json.containsKey("TextAlpha") ? json.getIntValue("TextAlpha") : 255;
        setTextColor(json.containsKey("TextColor") ? json.getIntValue("TextColor") : textColor);
        strokeEnabled = json.getBooleanValue("StrokeEnabled");
        strokeWidth = json.getFloatValue("StrokeWidth");
        strokeColor = json.getIntValue("StrokeColor");
        // strokePaint's colour is set only here and in the constructor; updateLayout does not
        // touch it.
        strokePaint.setColor(strokeColor);
        shadowEnabled = json.getBooleanValue("ShadowEnabled");
        shadowRadius = json.getFloatValue("ShadowRadius");
        shadowDx = json.getFloatValue("ShadowDx");
        shadowDy = json.getFloatValue("ShadowDy");
        shadowColor = json.getIntValue("ShadowColor");
        backgroundEnabled = json.getBooleanValue("BgEnabled");
        backgroundColor = json.getIntValue("BgColor");
        backgroundAlpha = json.containsKey("BgAlpha") ? json.getIntValue("BgAlpha") : 255;
        backgroundIndex = json.getIntValue("BgIndex");
        alignMode = json.containsKey("AlignMode") ? json.getIntValue("AlignMode") : 1;
        String align = json.getString("Alignment");
        if (align != null) {
            alignment = Layout.Alignment.valueOf(align);
        }
        letterSpacing = json.getFloatValue("LetterSpacing");
        lineSpacing = json.getFloatValue("LineSpacing");
        mode = 16;
        String s = json.getString("Text");
        setText(s != null ? s : "");
        return null;
    }

    public static class FontInfo {
        public String name;
    }

    /** Set by the editor when a change needs a new layout; refresh() then lays the text out again. */
    public final java.util.concurrent.atomic.AtomicBoolean layoutDirty = new java.util.concurrent.atomic.AtomicBoolean();
    public final java.util.concurrent.atomic.AtomicBoolean sizeDirty = new java.util.concurrent.atomic.AtomicBoolean();
    public String alignmentName = "center";

    @Override
    public void refresh() {
        // Both flags are read and cleared on every call, so one relayout covers both: with both
        // set, updateLayout runs once and both flags end up cleared.
        boolean relayout = layoutDirty.getAndSet(false);
        relayout |= sizeDirty.getAndSet(false);
        if (relayout) {
            updateLayout();
        }
        super.refresh();
    }

    /** Applies the shadow fields to the text paint. */
    public void invalidateShadow() {
        // Unlike updateLayout, this also clears the shadow when it is off; it does not relayout.
        if (shadowEnabled) {
            textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        } else {
            textPaint.clearShadowLayer();
        }
    }
}
