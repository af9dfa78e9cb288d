/*
 * Maps every row of a prepared Room query, run on the database held by a StickerDaoImpl, to a
 * StickerEntity and returns them as a list in cursor order. Column indexes are looked up by name
 * once before the loop, each row fills a new entity, and the cursor is closed in finally. The
 * RoomSQLiteQuery passed in stays owned by this object and is released in finalize.
 */
package app.download.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.download.entity.StickerEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LoadStickerListQuery implements Callable<List<StickerEntity>> {
  public final RoomSQLiteQuery statement;

  public final StickerDaoImpl database;

  public LoadStickerListQuery(final StickerDaoImpl database, final RoomSQLiteQuery statement) {
    this.database = database;
    this.statement = statement;
  }

  @Override
  public List<StickerEntity> call() {
    // false: the cursor is used as returned, not copied; null: no cancellation signal is attached.
    final Cursor cursor = DBUtil.query(database.database, statement, false, null);
    try {
      // All seventeen names are required: a query that omits bgColor, for example, fails here with
      // IllegalArgumentException.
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
      // Capacity comes from getCount; zero rows yield an empty list rather than null.
      final List<StickerEntity> _result = new ArrayList<StickerEntity>(cursor.getCount());
      while(cursor.moveToNext()) {
        final StickerEntity _item;
        final long _tmpEntityId;
        _tmpEntityId = cursor.getLong(_cursorIndexOfEntityId);
        final String _tmpFileName;
        _tmpFileName = cursor.getString(_cursorIndexOfFileName);
        final String _tmpDownloadType;
        _tmpDownloadType = cursor.getString(_cursorIndexOfDownloadType);
        // The key columns go into the constructor as (id, downloadType, fileName) and the rest are
        // assigned after it; isSelected is never read, so it stays false.
        _item = new StickerEntity(_tmpEntityId,_tmpDownloadType,_tmpFileName);
        _item.storeImg = cursor.getString(_cursorIndexOfStoreImg);
        final int _tmp;
        _tmp = cursor.getInt(_cursorIndexOfNeedPay);
        // Integer flag to boolean: 0 is false, any other value true.
        _item.needPay = _tmp != 0;
        _item.type = cursor.getInt(_cursorIndexOfType);
        _item.position = cursor.getLong(_cursorIndexOfPosition);
        _item.bgColor = cursor.getString(_cursorIndexOfBgColor);
        _item.enName = cursor.getString(_cursorIndexOfEnName);
        _item.downloadTime = cursor.getLong(_cursorIndexOfDownloadTime);
        _item.shopPosition = cursor.getInt(_cursorIndexOfShopPosition);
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
      // Runs on success and on any exception from column lookup or reading, so no cursor is left
      // open.
      cursor.close();
    }
  }

  @Override
  public void finalize() {
    // The statement is released only when this object is garbage collected.
    statement.release();
  }
}
