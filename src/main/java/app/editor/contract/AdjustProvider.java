package app.editor.contract;

/**
 * Opens or closes the collage panels. EditorScreen hands it out through getAdjustProvider.
 */
public interface AdjustProvider {
    void toggleLayout();

    void toggleRatio();

    void toggleBorder();

    void toggleEditorLayout();

    void toggleSplicing(boolean needAdd);

    void togglePosterCover(boolean needAdd);
}
