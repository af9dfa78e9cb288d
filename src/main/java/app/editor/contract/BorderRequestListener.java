package app.editor.contract;

/**
 * Asks the editor for the border layer's request (the collage border panel).
 */
public interface BorderRequestListener {
    void onBorderRequested();
}
