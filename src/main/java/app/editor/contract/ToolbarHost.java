package app.editor.contract;

/**
 * Applies the free-layout background picks. EditorScreen hands it out through getToolbar.
 */
public interface ToolbarHost {
    void onTextureSelected(String path, int id);

    void onBlurChanged(int progress);

    void onColorSelected(int progress, int effectId);
}
