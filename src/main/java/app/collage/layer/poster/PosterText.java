package app.collage.layer.poster;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * An editable text of a poster layout: font, size, colour, content and its type (plain, date,
 * time...), the longest input, alignment and whether the user may change it.
 */
public class PosterText extends LayerItem {
    public int size;
    public String color;
    public String font;
    public String text;
    public int type;
    public String dateFormat;
    public int maxLength;
    public String align;
    public boolean editable;
    public boolean edited;
    public int maxWidth;

    /** The names PosterLayer reads, set from the fields above and the item's box. */
    public int fontSize;
    public String fontFamily;
    /** 0 plain, 1 fixed, 2 date by dateFormat, 3 letters and digits only, 4 time. */
    public int textType;
    public int maxCharacterNum;
    public String alignStyle;
    public float middleX, middleY, textWidth, textLineHeight;

    public PosterText(int id, float x, float y, float rotate, float width, float height, int size,
                      String color, String font, String text, int type, String dateFormat,
                      int maxLength, String align, boolean editable, boolean edited, int maxWidth) {
        super(id, x, y, rotate, width, height);
        this.size = size;
        this.color = color;
        this.font = font;
        this.text = text;
        this.type = type;
        this.dateFormat = dateFormat;
        this.maxLength = maxLength;
        this.align = align;
        this.editable = editable;
        this.edited = edited;
        this.maxWidth = maxWidth;
        this.fontSize = size;
        this.fontFamily = font;
        this.textType = type;
        this.maxCharacterNum = maxLength;
        this.alignStyle = align;
        this.middleX = x;
        this.middleY = y;
        this.textWidth = width;
        this.textLineHeight = height;
    }

    @Override
    protected void writeFields(JsonWriter writer) throws IOException {
        super.writeFields(writer);
        writer.name("Color").value(color);
        writer.name("Size").value(size);
        writer.name("TextFont").value(font);
        writer.name("Content").value(text);
        writer.name("ContentType").value(type);
        writer.name("TimeType").value(dateFormat);
        writer.name("TextLong").value(maxLength);
        writer.name("Align").value(align);
        writer.name("IsEdit").value(editable);
        writer.name("IsChange").value(edited);
        writer.name("MaxWidth").value(maxWidth);
    }
}
