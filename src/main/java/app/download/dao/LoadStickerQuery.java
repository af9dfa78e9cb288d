/*
 * Looks up a single StickerEntity through a prepared Room query on the database held by a
 * StickerDaoImpl. call() opens a cursor, resolves the column indexes by name, maps the first row
 * if there is one and returns null otherwise. The cursor is closed before call() returns or
 * throws, and the bound RoomSQLiteQuery is kept by this object until finalize releases it.
 */
package app.download.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.download.entity.StickerEntity;

import java.util.concurrent.Callable;

public class LoadStickerQuery implements Callable<StickerEntity> {
  public final RoomSQLiteQuery statement;

  public final StickerDaoImpl database;

  public LoadStickerQuery(final StickerDaoImpl database, final RoomSQLiteQuery statement) {
    this.database = database;
    this.statement = statement;
  }

  @Override
  public StickerEntity call() {
    // No copy of the cursor (false) and no cancellation signal (null); the finally block below
    // closes it.
    final Cursor cursor = DBUtil.query(database.database, statement, false, null);
    try {
      // All seventeen columns must be in the result; getColumnIndexOrThrow throws
      // IllegalArgumentException for the first one that is not.
      final int _cursorIndexOfStoreImg = CursorUtil.getColumnIndexOrThrow(cursor, "storeImg");
      final int _cursorIndexOfNeedPay = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(cursor, "position");
      final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(cursor, "bgColor");
      final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(cursor, "enName");
      final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(cursor, "downloadTime");
      final int _cursorIndexOfShopPosition = CursorUtil.getColumnIndexOrThrow(cursor, "shopPosition");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
      final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
      final int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
      final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
      final StickerEntity _result;
      // Only the first row counts: a query that matches several rows still yields one entity, the
      // one the cursor lists first.
      if(cursor.moveToFirst()) {
        final long _tmpEntityId;
        _tmpEntityId = cursor.getLong(_cursorIndexOfEntityId);
        final String _tmpFileName;
        _tmpFileName = cursor.getString(_cursorIndexOfFileName);
        final String _tmpDownloadType;
        _tmpDownloadType = cursor.getString(_cursorIndexOfDownloadType);
        // The constructor takes the primary key in the order (id, downloadType, fileName), unlike
        // the read order just above.
        _result = new StickerEntity(_tmpEntityId,_tmpDownloadType,_tmpFileName);
        _result.storeImg = cursor.getString(_cursorIndexOfStoreImg);
        final int _tmp;
        _tmp = cursor.getInt(_cursorIndexOfNeedPay);
        // Stored as an integer; non-zero gives true.
        _result.needPay = _tmp != 0;
        _result.type = cursor.getInt(_cursorIndexOfType);
        _result.position = cursor.getLong(_cursorIndexOfPosition);
        _result.bgColor = cursor.getString(_cursorIndexOfBgColor);
        _result.enName = cursor.getString(_cursorIndexOfEnName);
        // position and downloadTime are long fields in StickerEntity and are read with getLong,
        // while type and shopPosition are ints.
        _result.downloadTime = cursor.getLong(_cursorIndexOfDownloadTime);
        _result.shopPosition = cursor.getInt(_cursorIndexOfShopPosition);
        _result.downloadPath = cursor.getString(_cursorIndexOfDownloadPath);
        final int _tmp_1;
        _tmp_1 = cursor.getInt(_cursorIndexOfDownloaded);
        _result.downloaded = _tmp_1 != 0;
        _result.localPath = cursor.getString(_cursorIndexOfLocalPath);
        _result.groupName = cursor.getString(_cursorIndexOfGroupName);
        _result.thumbPath = cursor.getString(_cursorIndexOfThumbPath);
        _result.versionCode = cursor.getString(_cursorIndexOfVersionCode);
      } else {
        // No row: null is returned and no entity is built.
        _result = null;
      }
      return _result;
    } finally {
      cursor.close();
    }
  }

  @Override
  public void finalize() {
    // Releases the statement at garbage collection rather than after call(), so call() can run
    // again on the same instance.
    statement.release();
  }
}
