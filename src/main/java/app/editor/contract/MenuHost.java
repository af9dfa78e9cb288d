/*
 * Declares no members; EditorScreen hands it out through getDoodlePanel.
 */
package app.editor.contract;

public interface MenuHost {
}
