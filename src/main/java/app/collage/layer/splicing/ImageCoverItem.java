package app.collage.layer.splicing;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * An icon drawn over a splicing cell: its image, alignment, rotation and margins.
 */
public class ImageCoverItem {
    /** Asset name under editor_splicing/layouts2, and where it sits by the cell. */
    public String asset;
    public String position;
    public int rotate;
    public float offsetX, inset, offsetY;
    /** Drawn only when empty. */
    public String condition;

    public ImageCoverItem(String icon, String align, int rotate, float marginLeft, float marginRight,
                          float marginTop, String special) {
        this.asset = icon;
        this.position = align;
        this.rotate = rotate;
        this.offsetX = marginLeft;
        this.inset = marginRight;
        this.offsetY = marginTop;
        this.condition = special;
    }

    /** Writes the keys EditorUtils.parseTemplateData reads. */
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("ImageIcon").value(asset);
        writer.name("ImageAlign").value(position);
        writer.name("ImageCoverRotate").value(rotate);
        writer.name("MarginLeft").value(offsetX);
        writer.name("MarginRight").value(inset);
        writer.name("MarginTop").value(offsetY);
        writer.name("Special").value(condition);
        writer.endObject();
    }
}
