package app.editor.contract;

/**
 * Applies the free-layout background picks. EditorScreen hands it out through getToolbar.
 */
public interface ToolbarHost {
    void onTextureSelected(String path, int id);

    void onBlurChanged(int progress);

    void onColorSelected(int progress, int effectId);

    /** onColorSelected, under the name the free background panel calls it by. */
    default void onFreeColorSelected(int color, int colorPosition) {
        onColorSelected(color, colorPosition);
    }

    /** onTextureSelected, under the name the free background panel calls it by. */
    default void onFreeImageSelected(String path, int position) {
        onTextureSelected(path, position);
    }

    /** onBlurChanged, under the name the free background panel calls it by. */
    default void onBlurRadiusChanged(int radius) {
        onBlurChanged(radius);
    }
}
