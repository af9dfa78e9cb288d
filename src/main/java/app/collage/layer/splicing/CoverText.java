/*
 * Holds one text of a splicing template and writes it as a JSON object whose keys differ from the
 * field names; for example, selectable is written as IsEdit and edited as IsChange.
 */
package app.collage.layer.splicing;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * A text of a splicing template; same keys as a poster text.
 */
public class CoverText extends SplicingImage {
    public int textSize;
    public String textColor;
    public String fontName;
    public String text;
    public int dataType;
    public String dateFormat;
    public int maxLength;
    public String align;
    public boolean selectable;
    public boolean edited;
    public int maxWidth;
    /** Vertical shift of the text and the size of its empty-slot box, in layout units. */
    public float offsetY;
    public float placeholderSize;

    /**
     * Stores every argument as given; offsetY and placeholderSize are not set here, so they start
     * at 0, and serialize never writes them.
     */
    public CoverText(int id, float x, float y, float rotate, float width, float height, int textSize,
                     String textColor, String fontName, String text, int dataType, String dateFormat,
                     int maxLength, String align, boolean selectable, boolean edited, int maxWidth) {
        super(id, x, y, rotate, width, height);
        this.textSize = textSize;
        this.textColor = textColor;
        this.fontName = fontName;
        this.text = text;
        this.dataType = dataType;
        this.dateFormat = dateFormat;
        this.maxLength = maxLength;
        this.align = align;
        this.selectable = selectable;
        this.edited = edited;
        this.maxWidth = maxWidth;
    }

    /** Writes the keys EditorUtils.parseTemplateTextItem reads. */
    public void serialize(JsonWriter writer) throws IOException {
        // dataType is written as ContentType, dateFormat as TimeType and maxLength as TextLong, so
        // anything reading this object must use these keys, not the field names.
        writer.beginObject();
        writer.name("Id").value(id);
        writer.name("X").value(x);
        writer.name("Y").value(y);
        writer.name("Rotate").value(rotate);
        writer.name("Width").value(width);
        writer.name("Height").value(height);
        writer.name("Color").value(textColor);
        writer.name("Size").value(textSize);
        writer.name("TextFont").value(fontName);
        writer.name("Content").value(text);
        writer.name("ContentType").value(dataType);
        writer.name("TimeType").value(dateFormat);
        writer.name("TextLong").value(maxLength);
        writer.name("Align").value(align);
        // The two flags go through value(boolean), so they come out as JSON true or false.
        writer.name("IsEdit").value(selectable);
        writer.name("IsChange").value(edited);
        writer.name("MaxWidth").value(maxWidth);
        writer.endObject();
    }
}
