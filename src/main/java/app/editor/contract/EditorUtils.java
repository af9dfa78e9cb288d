/*
 * Final class with one static method, wrap, which ignores its CropListener and returns null.
 */
package app.editor.contract;

import app.collage.layer.shape.ShapeType;

public final class EditorUtils {

    public static ShapeType wrap(CropListener listener) {
        return null;
    }
}
