/*
 * Declares no members; EditorScreen hands it out through getHistory.
 */
package app.editor.contract;

public interface EditHistory {
}
