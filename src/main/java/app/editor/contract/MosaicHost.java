/*
 * Declares no members; EditorScreen hands it out through getShapePanel.
 */
package app.editor.contract;

public interface MosaicHost {


}
