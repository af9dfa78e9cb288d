/*
 * Declares no members; EditorScreen hands it out through getFrameProvider.
 */
package app.editor.contract;

public interface FrameProvider {

}
