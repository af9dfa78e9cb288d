/*
 * Reads and sets the id of the item currently checked; EditorScreen.getSelection returns it.
 */
package app.editor.contract;

public interface CheckedSelection {

    int getCheckedId();

    void setCheckedId(int checkedId);
}
