package app.editor.contract;

/**
 * Hears how many steps a panel's brush history can undo.
 */
public interface UndoCountListener {
    void onUndoCountChanged(int count);
}
