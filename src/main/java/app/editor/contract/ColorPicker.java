/*
 * Declares no members; EditorScreen hands it out through getColorPicker.
 */
package app.editor.contract;

public interface ColorPicker {
}
