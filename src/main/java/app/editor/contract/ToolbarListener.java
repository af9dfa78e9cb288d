package app.editor.contract;

import android.view.MotionEvent;

/**
 * The grid collage layer's listener (the activity's EditorLayerCallback): a long press on a
 * picture.
 */
public interface ToolbarListener {

    void onElementLongPressed(MotionEvent event);
}
