package app.editor.contract;

/**
 * Declares no methods. EditorScreen hands it out through getStickerProvider.
 */
public interface StickerProvider {

}
