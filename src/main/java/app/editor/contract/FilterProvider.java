/*
 * Declares no members; EditorScreen hands it out through getFilterProvider.
 */
package app.editor.contract;

public interface FilterProvider {

}
