/*
 * Declares no members; EditorScreen hands it out through getPreview.
 */
package app.editor.contract;

public interface PreviewHost {

}
