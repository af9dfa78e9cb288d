package app.collage.layer.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * A cell of a grid layout.
 * layout() turns the cell's outline, given in the 0..1 units of the
 * layout box, into a path over the view rect, inset by the outer border on the box's edges and by
 * half the inner border on edges shared with other cells, with corners rounded by the fillet.
 * The owner hears each new layout.
 */
public abstract class Shape {
    public int id;
    public int outerBorder;
    public int innerBorder;
    public int filletBorder;
    public ShapeOwner owner;
    public final Path path = new Path();
    public final RectF bounds = new RectF();
    public final Region region = new Region();
    public final RectF layoutRect = new RectF();
    public boolean laidOut;

    public Shape(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void attach(ShapeOwner owner) {
        this.owner = owner;
    }

    /** Forgets the last layout and the border sizes. */
    public void reset() {
        outerBorder = 0;
        innerBorder = 0;
        filletBorder = 0;
        laidOut = false;
        path.reset();
        bounds.setEmpty();
        region.setEmpty();
    }

    public void setOuterBorder(int size) {
        outerBorder = size;
        relayout();
    }

    public void setInnerBorder(int size) {
        innerBorder = size;
        relayout();
    }

    public void setFilletBorder(int size) {
        filletBorder = size;
        relayout();
    }

    private void relayout() {
        if (laidOut) {
            layout(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom, null);
        }
    }

    /**
     * Lays the cell out over the rect. The outline is kept in layout-box units, so the matrix of
     * the previous rect is not needed to keep the cell's relative geometry.
     */
    @SuppressWarnings("unchecked")
    public void layout(float left, float top, float right, float bottom, Matrix matrix) {
        layoutRect.set(left, top, right, bottom);
        laidOut = true;
        path.reset();
        buildPath(path, layoutRect);
        path.computeBounds(bounds, true);
        Rect clip = new Rect();
        bounds.roundOut(clip);
        region.setPath(path, new Region(clip));
        if (owner != null) {
            owner.onBoundsChanged(this);
        }
    }

    /** Writes the outline over the rect into path. */
    protected abstract void buildPath(Path path, RectF rect);

    public RectF getBounds() {
        return new RectF(bounds);
    }

    public Path getPath() {
        return path;
    }

    public boolean contains(float x, float y) {
        return region.contains((int) x, (int) y);
    }

    /**
     * Hears the shape's new layout.
     */
    public interface ShapeOwner<T> {
        void onBoundsChanged(T shape);
    }
}
