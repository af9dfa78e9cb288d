/*
 * Holds one picture cell of a splicing template and writes it back out as a JSON object. The
 * constructor stores the template values, copies several of them into second fields under other
 * names, and derives a width-to-height ratio. serialize writes only the template-named fields and
 * hands each nested icon and text to its own serialize, so the two name sets share values only at
 * construction.
 */
package app.collage.layer.splicing;

import android.util.JsonWriter;

import java.io.IOException;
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

    /** The picture above the first cell as SplicingCoverLayer reads it, set from the fields above. */
    public float offsetTop, offsetLeft;
    public String anchor;
    public String layoutName;
    public boolean enabled;
    /** Width over height of the cell. */
    public float ratio;

    /**
     * The lists are stored as passed, not copied, so later edits the caller makes to them show up
     * here and in what serialize writes.
     */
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
        // The alias fields are copied once here; later changes to iconMarginTop, topAlign, iconTop
        // or showTop do not reach them, and serialize never writes the aliases.
        this.offsetTop = iconMarginTop;
        this.offsetLeft = iconMarginLeft;
        this.anchor = topAlign;
        this.layoutName = iconTop;
        this.enabled = showTop;
        // A zero or negative height falls back to 1 so there is no division by zero: width 300 and
        // height 200 give 1.5, and height 0 gives 1.
        this.ratio = height > 0 ? width / height : 1f;
    }

    /** Writes the keys the layout parser (EditorUtils.parseTemplateData) reads. */
    public void serialize(JsonWriter writer) throws IOException {
        // The key names are fixed strings with mixed casing, such as isShowBorder and
        // ImageBorderRoundSize, so renaming one changes the written format.
        writer.beginObject();
        writer.name("Id").value(id);
        writer.name("X").value(x);
        writer.name("Y").value(y);
        writer.name("Rotate").value(rotate);
        writer.name("Width").value(width);
        writer.name("Height").value(height);
        writer.name("paddingLeft").value(paddingLeft);
        writer.name("paddingRight").value(paddingRight);
        writer.name("paddingTop").value(paddingTop);
        writer.name("index").value(index);
        writer.name("IconMarginTop").value(iconMarginTop);
        writer.name("IconMarginLeft").value(iconMarginLeft);
        writer.name("TopAlign").value(topAlign);
        writer.name("IconTop").value(iconTop);
        writer.name("ShowTop").value(showTop);
        writer.name("isShowBorder").value(showBorder);
        writer.name("ImageBorderColor").value(borderColor);
        writer.name("ImageBorderSize").value(borderSize);
        writer.name("ImageBorderRoundSize").value(borderRadius);
        // Both arrays are always written, as empty arrays when a list is null, so every object
        // carries both keys, and items keep their list order.
        writer.name("ImageCover");
        writer.beginArray();
        if (imageItems != null) {
            for (ImageCoverItem item : imageItems) {
                item.serialize(writer);
            }
        }
        writer.endArray();
        writer.name("ImageText");
        writer.beginArray();
        if (textItems != null) {
            for (ImageTextItem item : textItems) {
                item.serialize(writer);
            }
        }
        writer.endArray();
        writer.endObject();
    }

}
