/*
 * Runs a prepared Room query against a StickerDaoImpl's database and turns each row into a
 * BackgroundGroup built from its _id, name and icon columns. The cursor is closed whether or not
 * mapping succeeds, and the query object is released once this Callable is finalized.
 */
package app.editor.db;

import android.database.Cursor;

import app.editor.background.BackgroundGroup;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class BackgroundGroupQuery implements Callable {

    public final StickerDaoImpl groupdaoImpl;
    public final RoomSQLiteQuery group;

    public BackgroundGroupQuery(StickerDaoImpl group_dao_impl, RoomSQLiteQuery group_dao) {
        this.groupdaoImpl = group_dao_impl;
        this.group = group_dao;
    }

    @Override
    public Object call() {
        // maybeCopy is false so the live cursor is read, and no cancellation signal is given.
        Cursor cursor = DBUtil.query(groupdaoImpl.roomDatabase, group, false, null);

        try {
            // Column positions are looked up once by name; a missing column throws before any row
            // is read.
            final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int columnIndexOrThrow1 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "icon");

            // A query with no rows gives an empty list, never null.
            List<BackgroundGroup> _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {

                final BackgroundGroup item;
                final int _tmpId;
                _tmpId = cursor.getInt(columnIndexOrThrow);
                final String _tmpName;
                _tmpName = cursor.getString(columnIndexOrThrow1);
                final String _tmpIcon;
                _tmpIcon = cursor.getString(columnIndexOrThrow2);

                item = new BackgroundGroup(_tmpId, _tmpName, _tmpIcon);

                _result.add(item);
            }
            return _result;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        group.release();
    }
}
