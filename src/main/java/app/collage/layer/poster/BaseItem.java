package app.collage.layer.poster;

/**
 * A picture slot of a poster layout.
 */
public class BaseItem extends LayerItem {
    public BaseItem(int id, float x, float y, float rotate, float width, float height) {
        super(id, x, y, rotate, width, height);
    }
}
