package app.collage.layer.splicing;

/**
 * An icon drawn over a splicing cell: its image, alignment, rotation and margins.
 */
public class ImageCoverItem {
    public String icon;
    public String align;
    public int rotate;
    public float marginLeft, marginRight, marginTop;
    public String special;

    public ImageCoverItem(String icon, String align, int rotate, float marginLeft, float marginRight,
                          float marginTop, String special) {
        this.icon = icon;
        this.align = align;
        this.rotate = rotate;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginTop = marginTop;
        this.special = special;
    }
}
