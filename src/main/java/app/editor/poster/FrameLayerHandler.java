package app.editor.poster;

/**
 * A frame layer of the editor: a tap on another layer's element drops the frame's selection.
 */
public interface FrameLayerHandler {
    void deselect();
}
