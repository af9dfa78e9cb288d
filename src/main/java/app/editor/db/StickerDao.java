/*
 * Declares no members; StickerDaoImpl implements it and EditorDatabaseHolder returns it.
 */
package app.editor.db;

public interface StickerDao {
}
