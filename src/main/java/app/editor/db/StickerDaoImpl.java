package app.editor.db;

import app.editor.background.BackgroundGroup;
import app.editor.background.BackgroundItem;

import g.w.k_2;

public final class StickerDaoImpl implements StickerDao {
    public final k_2 roomDatabase;

    public final g.w.f_2<BackgroundItem> backgroundInsertAdapter;

    public final g.w.f_2<BackgroundGroup> groupInsertAdapter;

    public StickerDaoImpl(k_2 database) {
        this.roomDatabase = database;
        // Positions 1 to 7 follow the column order of the INSERT string below. entity.group goes
        // to groupName and entity.extra goes to localPath.
        this.backgroundInsertAdapter = new g.w.f_2<BackgroundItem>(database) {
            @Override
            public void e(g.z.a.f_2 statement, BackgroundItem entity) {
                statement.y(1, entity.id);
                // Each string field is checked for null on its own, and a null takes the W call
                // instead of g.
                if (entity.name == null) {
                    statement.W(2);
                } else {
                    statement.g(2, entity.name);
                }
                if (entity.icon == null) {
                    statement.W(3);
                } else {
                    statement.g(3, entity.icon);
                }
                if (entity.highRes == null) {
                    statement.W(4);
                } else {
                    statement.g(4, entity.highRes);
                }
                if (entity.group == null) {
                    statement.W(5);
                } else {
                    statement.g(5, entity.group);
                }
                if (entity.type == null) {
                    statement.W(6);
                } else {
                    statement.g(6, entity.type);
                }
                if (entity.extra == null) {
                    statement.W(7);
                } else {
                    statement.g(7, entity.extra);
                }
            }

            @Override
            public String c() {
                // With INSERT OR REPLACE, a row whose _id already exists replaces the stored row
                // instead of failing.
                return "INSERT OR REPLACE INTO `Background` (`_id`,`name`,`icon`,`highRes`,`groupName`,`type`,`localPath`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        // Same layout as above, for the three BackgroundGroup columns.
        this.groupInsertAdapter = new g.w.f_2<BackgroundGroup>(database) {
            @Override
            public void e(g.z.a.f_2 statement, BackgroundGroup entity) {
                statement.y(1, entity.id);
                if (entity.name == null) {
                    statement.W(2);
                } else {
                    statement.g(2, entity.name);
                }
                if (entity.icon == null) {
                    statement.W(3);
                } else {
                    statement.g(3, entity.icon);
                }
            }

            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `BackgroundGroup` (`_id`,`name`,`icon`) VALUES (?,?,?)";
            }
        };
    }
}
