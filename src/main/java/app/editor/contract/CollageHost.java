/*
 * Declares no members; EditorScreen hands it out through getCollagePanel.
 */
package app.editor.contract;

public interface CollageHost {
}
