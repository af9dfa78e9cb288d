/*
 * Gives a stroke ShapeType and takes blur level, opacity and rotation as ints; EditorScreen
 * returns it from getCropListener.
 */
package app.editor.contract;

import app.collage.layer.shape.ShapeType;

public interface CropListener {
    
    ShapeType getStrokeOptions();

    void setBlurLevel(int blurLevel);

    void setOpacity(int opacity);

    void setRotation(int rotation);
}
