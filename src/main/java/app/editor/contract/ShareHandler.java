/*
 * Declares no members; EditorScreen hands it out through getShareHandler.
 */
package app.editor.contract;

public interface ShareHandler {

}
