package app.editor.contract;

/**
 * Takes the index picked in a tool list. EditorScreen hands it out through getStickerProvider.
 */
public interface StickerProvider {
    void onItemSelected(int index, boolean fromUser);
}
