/*
 * Holds one text or line placed over a splicing cell and writes it as a JSON object. The
 * constructor stores the template values and copies most of them into a second set of fields under
 * other names. serialize writes only the template-named set, under keys that mostly begin with
 * Image.
 */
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
    public String textColor;
    public float textSize;
    public boolean editable;
    public String font;
    public float maxWidth;
    public float textHeight;
    public int maxLength;
    public float marginLeft, marginTop;
    public String positionAlign;
    public int contentType;
    public String special;

    /** The names SplicingCoverLayer reads, set from the fields above. */
    public String color;
    public float size;
    public float width;
    public float height;
    public float x, y;
    public String anchor;
    public int dataType;
    /** Non-empty for a line drawn along the cells instead of a text. */
    public String lineAnchor;
    /** Set once the user typed the text; until then date texts are refreshed. */
    public boolean edited;

    /**
     * The constructor never sets edited, so it starts false, and serialize does not write it;
     * editable is a separate flag, written as IsImageChange.
     */
    public ImageTextItem(int id, String text, String align, String textColor, float textSize,
                         boolean editable, String font, float maxWidth, float textHeight, int maxLength,
                         float marginLeft, float marginTop, String positionAlign, int contentType,
                         String special) {
        this.id = id;
        this.text = text;
        this.align = align;
        this.textColor = textColor;
        this.textSize = textSize;
        this.editable = editable;
        this.font = font;
        this.maxWidth = maxWidth;
        this.textHeight = textHeight;
        this.maxLength = maxLength;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.positionAlign = positionAlign;
        this.contentType = contentType;
        this.special = special;
        this.color = textColor;
        this.size = textSize;
        // maxWidth doubles as width and textHeight as height, and the margins become x and y, so
        // marginLeft 12 and marginTop 30 give x 12 and y 30. These copies do not follow later
        // changes to the originals.
        this.width = maxWidth;
        this.height = textHeight;
        this.x = marginLeft;
        this.y = marginTop;
        this.anchor = positionAlign;
        this.dataType = contentType;
        this.lineAnchor = special;
    }

    /** Writes the keys EditorUtils.parseTemplateData reads. */
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        // The id key here is imageTextId, not Id as on the cell and the cover text, so a reader of
        // this object must look for that name.
        writer.name("imageTextId").value(id);
        writer.name("ImageContent").value(text);
        writer.name("ImageTextAlign").value(align);
        writer.name("ImageTextColor").value(textColor);
        writer.name("ImageTextSize").value(textSize);
        writer.name("IsImageChange").value(editable);
        writer.name("ImageTextFont").value(font);
        writer.name("ImageTextHeight").value(textHeight);
        writer.name("ImageTextLong").value(maxLength);
        writer.name("ImageTextMaxWidth").value(maxWidth);
        writer.name("ImageTextMarginLeft").value(marginLeft);
        writer.name("ImageTextMarginTop").value(marginTop);
        writer.name("ImageTextPositionAlign").value(positionAlign);
        writer.name("ImageTextContentType").value(contentType);
        writer.name("ImageTextSpecial").value(special);
        writer.endObject();
    }
}
