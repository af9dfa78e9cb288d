package app.collage.layer.splicing;

/**
 * An item of a splicing template (picture cell or text), placed by its corner, size and rotation.
 */
public class SplicingImage {
    public int id;
    public float x, y, rotate, width, height;

    public SplicingImage(int id, float x, float y, float rotate, float width, float height) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.rotate = rotate;
        this.width = width;
        this.height = height;
    }
}
