package app.collage.layer.splicing;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * A text drawn over a splicing cell.
 */
public class ImageTextItem {
    public int id;
    public String text;
    public String align;
    public String color;
    public float size;
    public boolean editable;
    /** Set once the user typed the text; until then date texts are refreshed. */
    public boolean edited;
    public String font;
    public float width;
    public float height;
    public int maxLength;
    public float x, y;
    public String anchor;
    public int dataType;
    /** Non-empty for a line drawn along the cells instead of a text. */
    public String lineAnchor;

    public ImageTextItem(int id, String text, String align, String textColor, float textSize,
                         boolean editable, String font, float maxWidth, float textHeight, int maxLength,
                         float marginLeft, float marginTop, String positionAlign, int contentType,
                         String special) {
        this.id = id;
        this.text = text;
        this.align = align;
        this.color = textColor;
        this.size = textSize;
        this.editable = editable;
        this.font = font;
        this.width = maxWidth;
        this.height = textHeight;
        this.maxLength = maxLength;
        this.x = marginLeft;
        this.y = marginTop;
        this.anchor = positionAlign;
        this.dataType = contentType;
        this.lineAnchor = special;
    }

    /** Writes the keys EditorUtils.parseTemplateData reads. */
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("imageTextId").value(id);
        writer.name("ImageContent").value(text);
        writer.name("ImageTextAlign").value(align);
        writer.name("ImageTextColor").value(color);
        writer.name("ImageTextSize").value(size);
        writer.name("IsImageChange").value(editable);
        writer.name("ImageTextFont").value(font);
        writer.name("ImageTextHeight").value(height);
        writer.name("ImageTextLong").value(maxLength);
        writer.name("ImageTextMaxWidth").value(width);
        writer.name("ImageTextMarginLeft").value(x);
        writer.name("ImageTextMarginTop").value(y);
        writer.name("ImageTextPositionAlign").value(anchor);
        writer.name("ImageTextContentType").value(dataType);
        writer.name("ImageTextSpecial").value(lineAnchor);
        writer.endObject();
    }
}
