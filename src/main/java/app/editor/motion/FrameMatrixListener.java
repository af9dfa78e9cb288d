/*
 * Copies the matrix value from the callback argument into the layout's state matrix, recomputes
 * the layout's inverted matrix from it, and then requests a redraw; both callbacks do the same
 * thing, using their last argument.
 */
package app.editor.motion;

import c.c.a.e;

import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;

public class FrameMatrixListener implements c.c.a.a.d {

    public final EditorGestureFrameLayout layout;

    public FrameMatrixListener(EditorGestureFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void a(e from, e to) {
        layout.stateMatrix.set(to.a_4);
        // The inverse has to be recomputed right after every change to stateMatrix; otherwise
        // invertedMatrix no longer matches it.
        layout.stateMatrix.invert(layout.invertedMatrix);
        layout.invalidate();
    }

    @Override
    public void b(e matrix) {
        layout.stateMatrix.set(matrix.a_4);
        layout.stateMatrix.invert(layout.invertedMatrix);
        layout.invalidate();
    }
}
