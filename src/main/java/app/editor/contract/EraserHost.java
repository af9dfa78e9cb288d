/*
 * Declares no members; EditorScreen hands it out through getEraserHost.
 */
package app.editor.contract;

public interface EraserHost {
}
