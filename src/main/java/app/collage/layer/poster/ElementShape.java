package app.collage.layer.poster;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import app.collage.layer.EditorUtils;
import app.collage.layer.shape.Shape;

/**
 * A picture outline of a poster layout, as SVG path data in a parentWidth x parentHeight box.
 * setBounds maps the outline onto the view rect the layout is shown in and tells the owner.
 */
public class ElementShape {
    public int id;
    /** Identifies the outline; a layout change keeps an element whose new shape has the same kind. */
    public int kind;
    public String pathData;
    public int parentWidth, parentHeight;
    public Path path;
    public Shape.ShapeOwner shapeOwner;
    /** The element a layout change gave this outline to; told before shapeOwner. */
    public Shape.ShapeOwner owner;
    public final Path viewPath = new Path();
    public final RectF shapeBounds = new RectF();
    public final Region touchRegion = new Region();
    /** The same region as touchRegion. */
    public final Region hitRegion = touchRegion;

    public ElementShape(int id, String pathData, int parentWidth, int parentHeight) {
        this.id = id;
        this.kind = id;
        this.pathData = pathData;
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
        this.path = EditorUtils.parsePath(pathData);
    }

    /** Scales the outline from the layout box onto the rect; the previous rect's matrix is not needed. */
    @SuppressWarnings("unchecked")
    public void setBounds(float left, float top, float right, float bottom, Matrix matrix) {
        viewPath.reset();
        if (path != null && parentWidth > 0 && parentHeight > 0) {
            Matrix map = new Matrix();
            map.setScale((right - left) / parentWidth, (bottom - top) / parentHeight);
            map.postTranslate(left, top);
            path.transform(map, viewPath);
        }
        viewPath.computeBounds(shapeBounds, true);
        Rect clip = new Rect();
        shapeBounds.roundOut(clip);
        touchRegion.setPath(viewPath, new Region(clip));
        Shape.ShapeOwner target = owner != null ? owner : shapeOwner;
        if (target != null) {
            target.onBoundsChanged(this);
        }
    }

    public RectF getBounds() {
        return new RectF(shapeBounds);
    }

    public RectF getShapeBounds() {
        return new RectF(shapeBounds);
    }

    public Path getPath() {
        return viewPath;
    }
}
