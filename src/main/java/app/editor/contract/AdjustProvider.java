package app.editor.contract;

/**
 * Opens or closes the collage panels. EditorScreen hands it out through getAdjustProvider.
 */
public interface AdjustProvider {
    void toggleLayout();

    void toggleRatio();

    void toggleBorder();

    void toggleFreeLayout();

    void toggleSplicingTheme(boolean needAdd);

    void togglePosterTheme(boolean needAdd);
}
