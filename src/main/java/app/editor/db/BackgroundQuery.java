/*
 * Runs a prepared Room query against a StickerDaoImpl's database and maps every row carrying the
 * Background table's seven columns into a BackgroundItem, passing values in the order its
 * constructor takes them. The cursor is closed in a finally block, and the RoomSQLiteQuery is
 * released when this Callable is finalized.
 */
package app.editor.db;

import android.database.Cursor;

import app.editor.background.BackgroundItem;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class BackgroundQuery implements Callable {

    public final StickerDaoImpl sticker_dao_impl;
    public final RoomSQLiteQuery sticker;

    public BackgroundQuery(StickerDaoImpl sticker_dao_impl, RoomSQLiteQuery sticker_dao) {
        this.sticker_dao_impl = sticker_dao_impl;
        this.sticker = sticker_dao;
    }

    @Override
    public Object call() {
        Cursor cursor = DBUtil.query(sticker_dao_impl.roomDatabase, sticker, false, null);

        try {
            // Indexes are resolved by name once, so the query's column order does not matter; any
            // absent column throws IllegalArgumentException before rows are read.
            final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int columnIndexOrThrow1 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "highRes");
            final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");

            // Presized to the row count; a query with no rows gives an empty list.
            List<BackgroundItem> _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {

                final BackgroundItem item;
                final int _tmpId;
                _tmpId = cursor.getInt(columnIndexOrThrow);
                final String _tmpName;
                _tmpName = cursor.getString(columnIndexOrThrow1);
                final String _tmpIcon;
                _tmpIcon = cursor.getString(columnIndexOrThrow2);
                final String _tmpHighRes;
                _tmpHighRes = cursor.getString(columnIndexOrThrow3);
                // The groupName column feeds the item's group value.
                final String _tmpGroup;
                _tmpGroup = cursor.getString(columnIndexOrThrow4);
                final String _tmpType;
                _tmpType = cursor.getString(columnIndexOrThrow5);
                // localPath is read into the seventh constructor argument, the same value the
                // insert adapter writes from the entity's extra field.
                final String _tmpExtra;
                _tmpExtra = cursor.getString(columnIndexOrThrow6);

                item = new BackgroundItem(_tmpId, _tmpName, _tmpIcon, _tmpHighRes,
                        _tmpGroup, _tmpType, _tmpExtra);

                _result.add(item);
            }

            return _result;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        // Release happens here and not at the end of call, so call can run repeatedly against the
        // same query object.
        sticker.release();
    }
}
