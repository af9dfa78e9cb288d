package app.collage.layer.poster;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * An editable text of a poster layout: font, size, colour, content and its type (plain, date,
 * time...), the longest input, alignment and whether the user may change it.
 */
public class PosterText extends LayerItem {
    public int fontSize;
    public String color;
    public String fontFamily;
    public String text;
    /** 0 plain, 1 fixed, 2 date by dateFormat, 3 letters and digits only, 4 time. */
    public int textType;
    public String dateFormat;
    public int maxCharacterNum;
    public String alignStyle;
    /** Position and box of the text in layout units (the item's x, y, width and height). */
    public float middleX, middleY, textWidth, textLineHeight;
    public boolean editable;
    public boolean edited;
    public int maxWidth;

    public PosterText(int id, float x, float y, float rotate, float width, float height, int size,
                      String color, String font, String text, int type, String dateFormat,
                      int maxLength, String align, boolean editable, boolean edited, int maxWidth) {
        super(id, x, y, rotate, width, height);
        this.fontSize = size;
        this.color = color;
        this.fontFamily = font;
        this.text = text;
        this.textType = type;
        this.dateFormat = dateFormat;
        this.maxCharacterNum = maxLength;
        this.alignStyle = align;
        this.editable = editable;
        this.edited = edited;
        this.maxWidth = maxWidth;
        this.middleX = x;
        this.middleY = y;
        this.textWidth = width;
        this.textLineHeight = height;
    }

    @Override
    protected void writeFields(JsonWriter writer) throws IOException {
        super.writeFields(writer);
        writer.name("Color").value(color);
        writer.name("Size").value(fontSize);
        writer.name("TextFont").value(fontFamily);
        writer.name("Content").value(text);
        writer.name("ContentType").value(textType);
        writer.name("TimeType").value(dateFormat);
        writer.name("TextLong").value(maxCharacterNum);
        writer.name("Align").value(alignStyle);
        writer.name("IsEdit").value(editable);
        writer.name("IsChange").value(edited);
        writer.name("MaxWidth").value(maxWidth);
    }
}
