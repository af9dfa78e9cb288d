package app.collage.layer.poster;

/**
 * An item of a poster layout (picture slot or text), placed by its top-left corner, size and
 * rotation in the layout's units.
 */
public class LayerItem {
    public int id;
    public float x, y, rotate, width, height;

    public LayerItem(int id, float x, float y, float rotate, float width, float height) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.rotate = rotate;
        this.width = width;
        this.height = height;
    }
}
