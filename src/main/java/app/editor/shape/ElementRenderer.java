/*
 * Holds one static drawing method whose body is empty, so a call draws nothing.
 */
package app.editor.shape;

import android.graphics.Canvas;

public final class ElementRenderer {

    public static void drawElement(ScalableElement e, Canvas canvas) {
    }
}
