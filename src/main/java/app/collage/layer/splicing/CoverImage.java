package app.collage.layer.splicing;

import java.util.List;

/**
 * A picture cell of a splicing template: padding, the optional top icon, border, and the icons
 * and texts drawn over it.
 */
public class CoverImage extends SplicingImage {
    public float paddingLeft, paddingRight, paddingTop;
    public int index;
    public float iconMarginTop, iconMarginLeft;
    public String topAlign;
    public String iconTop;
    public boolean showTop;
    public boolean showBorder;
    public String borderColor;
    public float borderSize;
    public int borderRadius;
    public List<ImageCoverItem> imageItems;
    public List<ImageTextItem> textItems;

    public CoverImage(int id, float x, float y, float rotate, float width, float height,
                      float paddingLeft, float paddingRight, float paddingTop, int index,
                      float iconMarginTop, float iconMarginLeft, String topAlign, String iconTop,
                      boolean showTop, boolean showBorder, String borderColor, float borderSize,
                      int borderRadius, List<ImageCoverItem> imageItems, List<ImageTextItem> textItems) {
        super(id, x, y, rotate, width, height);
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.index = index;
        this.iconMarginTop = iconMarginTop;
        this.iconMarginLeft = iconMarginLeft;
        this.topAlign = topAlign;
        this.iconTop = iconTop;
        this.showTop = showTop;
        this.showBorder = showBorder;
        this.borderColor = borderColor;
        this.borderSize = borderSize;
        this.borderRadius = borderRadius;
        this.imageItems = imageItems;
        this.textItems = textItems;
    }
}
