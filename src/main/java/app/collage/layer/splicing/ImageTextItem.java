package app.collage.layer.splicing;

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
    }
}
