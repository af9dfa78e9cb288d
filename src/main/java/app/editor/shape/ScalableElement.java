/*
 * Declares what the editor needs from a shape: drawing its content, frame and overlay, reporting
 * bounds and state, handling scale gestures and serializing to JSON.
 */
package app.editor.shape;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.ScaleGestureDetector;

import app.crop.json.JsonSerializable;

public interface ScalableElement<Request> extends JsonSerializable<Request>, ScaleGestureDetector.OnScaleGestureListener {
    void draw(Canvas canvas);
    void drawFrame(Canvas canvas);
    void drawOverlay(Canvas canvas);

    int getState();

    RectF getBounds();

    void setState(int state);
}
