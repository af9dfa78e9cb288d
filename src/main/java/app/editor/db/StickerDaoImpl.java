/*
 * Keeps the RoomDatabase and two insertion adapters that write BackgroundItem and BackgroundGroup
 * entities with INSERT OR REPLACE, so a row whose _id already exists is overwritten rather than
 * duplicated. BackgroundQuery and BackgroundGroupQuery read through roomDatabase. Each adapter's
 * bind fills the placeholders in the same order as the column list in its createQuery.
 */
package app.editor.db;

import app.editor.background.BackgroundGroup;
import app.editor.background.BackgroundItem;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class StickerDaoImpl implements StickerDao {
    /**
     * Read directly by BackgroundQuery and BackgroundGroupQuery to run their queries.
     */
    public final RoomDatabase roomDatabase;

    public final EntityInsertionAdapter<BackgroundItem> backgroundInsertAdapter;

    public final EntityInsertionAdapter<BackgroundGroup> groupInsertAdapter;

    public StickerDaoImpl(RoomDatabase database) {
        this.roomDatabase = database;
        this.backgroundInsertAdapter = new EntityInsertionAdapter<BackgroundItem>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, BackgroundItem entity) {
                // Placeholder 1 is _id; statement indexes start at 1, not 0.
                statement.bindLong(1, entity.id);
                // Null string fields go through bindNull, since bindString does not take null; an
                // item with id 5, name "a" and icon null binds 5, "a" and NULL to the first three
                // placeholders.
                if (entity.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.name);
                }
                if (entity.icon == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.icon);
                }
                if (entity.highRes == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.highRes);
                }
                // The entity's group field is stored in the groupName column, and extra below goes
                // to localPath.
                if (entity.group == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.group);
                }
                if (entity.type == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.type);
                }
                if (entity.extra == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.extra);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Background` (`_id`,`name`,`icon`,`highRes`,`groupName`,`type`,`localPath`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        this.groupInsertAdapter = new EntityInsertionAdapter<BackgroundGroup>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, BackgroundGroup entity) {
                // Groups follow the same pattern: _id first, then name and icon, each of which may
                // be null.
                statement.bindLong(1, entity.id);
                if (entity.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.name);
                }
                if (entity.icon == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.icon);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `BackgroundGroup` (`_id`,`name`,`icon`) VALUES (?,?,?)";
            }
        };
    }
}
