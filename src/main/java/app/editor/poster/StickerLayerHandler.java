package app.editor.poster;

/**
 * A sticker layer as the other layers see it: a tap elsewhere drops its sticker selection.
 */
public interface StickerLayerHandler {
    void clearSelection();
}
