package app.photos.core.layer.history;

/**
 * One step of the editor's undo history: the element (target) it was made on.
 */
public class HistoryEntry {
    public Object target;
}
