package app.collage.layer.free;

/**
 * Where one picture sits in a free layout: centre, rotation, size and scale, in layout units.
 */
public class FreeEffectData {
    public int id;
    public float x, y, rotate, width, height, scale;
    public int index;

    public FreeEffectData(int id, float x, float y, float rotate, float width, float height, float scale) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.rotate = rotate;
        this.width = width;
        this.height = height;
        this.scale = scale;
    }
}
