package app.editor.contract;

/**
 * Declares no methods. EditorScreen hands it out through getToolbar.
 */
public interface ToolbarHost {
}
