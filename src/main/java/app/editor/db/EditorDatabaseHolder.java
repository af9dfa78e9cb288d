/*
 * Builds the Room EditorDatabase kept in the file photo-editor-db, registers migrations from
 * schema versions 1 and 2, and hands out its StickerDao. The static instance is the shared holder
 * that EditorViewModel creates on demand, and getStickerDao falls back to it when this holder has
 * no database. By version 3 the Sticker and StickerGroup tables are dropped and the Background and
 * BackgroundGroup tables exist.
 */
package app.editor.db;

import android.content.Context;


import com.fenvaro.lib.photos.editor.data.EditorDatabase;

import app.util.DbUtil;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class EditorDatabaseHolder {

    public static EditorDatabaseHolder instance;
    /**
     * Version 1 to 2 extends StickerGroup and Sticker with network, download, payment and version
     * columns, then creates the Background and BackgroundGroup tables.
     */
    public static final Migration migration12 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // StickerGroup新增字段
            DbUtil.execAll(database,
                    "ALTER TABLE StickerGroup ADD COLUMN netType INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE StickerGroup ADD COLUMN iconUrl TEXT",
                    "ALTER TABLE StickerGroup ADD COLUMN count INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE StickerGroup ADD COLUMN downloadCount INTEGER NOT NULL DEFAULT 0"
            );

            // SQLite needs a DEFAULT for each NOT NULL column added to a table, so rows already
            // present get downloaded 1 and payment and paid 0.
            DbUtil.execAll(database,
                    "ALTER TABLE StickerGroup ADD COLUMN downloaded INTEGER NOT NULL DEFAULT 1",
                    "ALTER TABLE StickerGroup ADD COLUMN payment INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE StickerGroup ADD COLUMN paid INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE StickerGroup ADD COLUMN versionCode Text"
            );

            // Sticker 表新增字段
            DbUtil.execAll(database,
                    "ALTER TABLE Sticker ADD COLUMN iconUrl TEXT",
                    "ALTER TABLE Sticker ADD COLUMN highResUrl TEXT",
                    "ALTER TABLE Sticker ADD COLUMN netType INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE Sticker ADD COLUMN downloaded INTEGER NOT NULL DEFAULT 1");

            database.execSQL("ALTER TABLE Sticker ADD COLUMN versionCode Text");
            // IF NOT EXISTS lets this statement run even when the table is already there.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'Background' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'name' TEXT,'icon' TEXT,'highRes' TEXT,'groupName' TEXT,'type' TEXT,'localPath' TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'BackgroundGroup' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'name' TEXT,'icon' TEXT)");
        }
    };
    /**
     * Direct 1 to 3 path that drops the sticker tables outright instead of altering them first;
     * Room can take it in place of chaining migration12 and migration23.
     */
    public static final Migration migration13 = new Migration(1, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            DbUtil.execAll(database,
                    "DROP TABLE Sticker",
                    "DROP TABLE StickerGroup",
                    "CREATE TABLE IF NOT EXISTS 'Background' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'name' TEXT,'icon' TEXT,'highRes' TEXT,'groupName' TEXT,'type' TEXT,'localPath' TEXT)",
                    "CREATE TABLE IF NOT EXISTS 'BackgroundGroup' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'name' TEXT,'icon' TEXT)"
            );
        }
    };
    public static final Migration migration23 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Only the sticker tables go; the Background tables created in migration12 are kept.
            database.execSQL("DROP TABLE Sticker");
            database.execSQL("DROP TABLE StickerGroup");
        }
    };
    public EditorDatabase database;

    public EditorDatabaseHolder(Context context) {
        RoomDatabase.Builder<EditorDatabase> builder = Room.databaseBuilder(
                context.getApplicationContext(),
                EditorDatabase.class,
                "photo-editor-db");
        builder.addMigrations(migration12);
        // Both addMigrations calls add to the same builder, so all three migrations are
        // registered.
        builder.addMigrations(migration13, migration23);
        database = (EditorDatabase) builder.build();
    }

    public StickerDao getStickerDao() {
        if (database != null) {
            return database.getBackgroundDao();
        }
        // Without a database of its own, defer to the shared holder
        return instance.getStickerDao();
    }
}
