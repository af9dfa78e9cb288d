/*
 * Declares no members, and no EditorScreen getter returns this type.
 */
package app.editor.contract;

public interface ToolProvider {
}
