/*
 * Holds one icon placed over a splicing cell and writes it as a JSON object; the constructor also
 * copies each template value into a second field under another name.
 */
package app.collage.layer.splicing;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * An icon drawn over a splicing cell: its image, alignment, rotation and margins.
 */
public class ImageCoverItem {
    public String icon;
    public String align;
    public int rotate;
    public float marginLeft, marginRight, marginTop;
    public String special;

    /** The names SplicingCoverLayer reads, set from the fields above. */
    public String asset;
    public String position;
    public float offsetX, inset, offsetY;
    /** Drawn only when empty. */
    public String condition;

    public ImageCoverItem(String icon, String align, int rotate, float marginLeft, float marginRight,
                          float marginTop, String special) {
        this.icon = icon;
        this.align = align;
        this.rotate = rotate;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginTop = marginTop;
        this.special = special;
        // The copies are made once: changing icon, align or a margin later leaves asset, position
        // and the offsets unchanged, and marginRight is copied into inset. Only the template-named
        // fields are serialized.
        this.asset = icon;
        this.position = align;
        this.offsetX = marginLeft;
        this.inset = marginRight;
        this.offsetY = marginTop;
        this.condition = special;
    }

    /** Writes the keys EditorUtils.parseTemplateData reads. */
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("ImageIcon").value(icon);
        writer.name("ImageAlign").value(align);
        // rotate is an int, so the rotation is written as a whole number.
        writer.name("ImageCoverRotate").value(rotate);
        writer.name("MarginLeft").value(marginLeft);
        writer.name("MarginRight").value(marginRight);
        writer.name("MarginTop").value(marginTop);
        writer.name("Special").value(special);
        writer.endObject();
    }
}
