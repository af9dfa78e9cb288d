package app.crop;

/**
 * What a layer draws through: the renderer that shows its crop, and whether its output must be
 * redrawn.
 */
public class RenderContext {
    public CropRenderer renderer;
    public boolean dirty;

    public RenderContext(CropRenderer renderer) {
        this.renderer = renderer;
    }
}
