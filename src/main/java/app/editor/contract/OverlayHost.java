package app.editor.contract;

/**
 * Declares no methods. EditorScreen hands it out through getMosaicPanel.
 */
public interface OverlayHost {
}
