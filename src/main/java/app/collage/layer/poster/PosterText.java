package app.collage.layer.poster;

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
    }
}
