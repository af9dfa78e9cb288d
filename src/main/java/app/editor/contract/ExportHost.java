/*
 * Declares no members; EditorScreen hands it out through getExportHost.
 */
package app.editor.contract;

public interface ExportHost {
}
