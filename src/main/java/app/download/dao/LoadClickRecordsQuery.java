/*
 * Runs one prepared Room query on the database held by a StickerDaoImpl and turns every returned
 * row into a ClickRecordEntity. The caller builds the RoomSQLiteQuery with its arguments bound and
 * passes it in with the DAO. call() opens a cursor, resolves each column index by name once, walks
 * the rows in order and closes the cursor. The statement is released only in finalize, so this
 * object owns it for its whole life.
 */
package app.download.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.download.entity.ClickRecordEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LoadClickRecordsQuery implements Callable<List<ClickRecordEntity>> {
  public final RoomSQLiteQuery statement;

  public final StickerDaoImpl database;

  public LoadClickRecordsQuery(final StickerDaoImpl database, final RoomSQLiteQuery statement) {
    this.database = database;
    this.statement = statement;
  }

  @Override
  public List<ClickRecordEntity> call() {
    // false tells DBUtil not to copy the cursor, and null passes no cancellation signal; the
    // finally block closes the cursor even if mapping throws.
    final Cursor cursor = DBUtil.query(database.database, statement, false, null);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException for a missing name, so the query
      // must select all fourteen columns named here, in any order.
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(cursor, "position");
      final int _cursorIndexOfLastClickTime = CursorUtil.getColumnIndexOrThrow(cursor, "lastClickTime");
      final int _cursorIndexOfClickCount = CursorUtil.getColumnIndexOrThrow(cursor, "clickCount");
      final int _cursorIndexOfIsSvg = CursorUtil.getColumnIndexOrThrow(cursor, "isSvg");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
      final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
      final int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
      final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
      // Sized to the row count; no rows give an empty list, never null.
      final List<ClickRecordEntity> _result = new ArrayList<ClickRecordEntity>(cursor.getCount());
      while(cursor.moveToNext()) {
        final ClickRecordEntity _item;
        final long _tmpEntityId;
        _tmpEntityId = cursor.getLong(_cursorIndexOfEntityId);
        final String _tmpFileName;
        _tmpFileName = cursor.getString(_cursorIndexOfFileName);
        final String _tmpDownloadType;
        _tmpDownloadType = cursor.getString(_cursorIndexOfDownloadType);
        // The three primary key columns go through the constructor, whose order is (id,
        // downloadType, fileName); every other column is assigned to a public field.
        _item = new ClickRecordEntity(_tmpEntityId,_tmpDownloadType,_tmpFileName);
        _item.type = cursor.getInt(_cursorIndexOfType);
        _item.position = cursor.getLong(_cursorIndexOfPosition);
        _item.lastClickTime = cursor.getLong(_cursorIndexOfLastClickTime);
        _item.clickCount = cursor.getLong(_cursorIndexOfClickCount);
        final int _tmp;
        _tmp = cursor.getInt(_cursorIndexOfIsSvg);
        // SQLite stores flags as integers; any non-zero value reads as true, so 1 and 2 both give
        // isSvg true and 0 gives false.
        _item.isSvg = _tmp != 0;
        _item.downloadPath = cursor.getString(_cursorIndexOfDownloadPath);
        final int _tmp_1;
        _tmp_1 = cursor.getInt(_cursorIndexOfDownloaded);
        _item.downloaded = _tmp_1 != 0;
        _item.localPath = cursor.getString(_cursorIndexOfLocalPath);
        _item.groupName = cursor.getString(_cursorIndexOfGroupName);
        _item.thumbPath = cursor.getString(_cursorIndexOfThumbPath);
        _item.versionCode = cursor.getString(_cursorIndexOfVersionCode);
        _result.add(_item);
      }
      return _result;
    } finally {
      cursor.close();
    }
  }

  @Override
  public void finalize() {
    // Returns the statement to Room only when this object is garbage collected, so it must not be
    // released or reused elsewhere while call() may still run.
    statement.release();
  }
}
