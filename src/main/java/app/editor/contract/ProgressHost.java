/*
 * Declares no members; EditorScreen hands it out through getProgressHost.
 */
package app.editor.contract;

public interface ProgressHost {
}
