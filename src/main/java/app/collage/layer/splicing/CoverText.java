package app.collage.layer.splicing;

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
}
