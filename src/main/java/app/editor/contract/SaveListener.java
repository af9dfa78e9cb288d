package app.editor.contract;

/**
 * Declares no methods. EditorScreen hands it out through getStickerPanel.
 */
public interface SaveListener {
}
