/*
 * Reads all rows of a prepared Room query, run on the database held by a StickerDaoImpl, into a
 * list of StickerEntity in the order the cursor returns them. Seventeen column indexes are
 * resolved by name before the loop, then each row is read into a fresh entity. The cursor is
 * closed in finally, and the RoomSQLiteQuery stays with this object until finalize releases it.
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

public class LoadStickersQuery implements Callable<List<StickerEntity>> {
  public final RoomSQLiteQuery statement;

  public final StickerDaoImpl database;

  public LoadStickersQuery(final StickerDaoImpl database, final RoomSQLiteQuery statement) {
    this.database = database;
    this.statement = statement;
  }

  @Override
  public List<StickerEntity> call() {
    // false means the cursor is not copied; null means no cancellation signal.
    final Cursor cursor = DBUtil.query(database.database, statement, false, null);
    try {
      // Any of these seventeen names missing from the result makes getColumnIndexOrThrow throw
      // IllegalArgumentException before the first row.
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
      // Presized from getCount; a query with no matches returns an empty list.
      final List<StickerEntity> _result = new ArrayList<StickerEntity>(cursor.getCount());
      while(cursor.moveToNext()) {
        final StickerEntity _item;
        final long _tmpEntityId;
        _tmpEntityId = cursor.getLong(_cursorIndexOfEntityId);
        final String _tmpFileName;
        _tmpFileName = cursor.getString(_cursorIndexOfFileName);
        final String _tmpDownloadType;
        _tmpDownloadType = cursor.getString(_cursorIndexOfDownloadType);
        // The constructor takes (id, downloadType, fileName); isSelected is not read here and
        // keeps its default false.
        _item = new StickerEntity(_tmpEntityId,_tmpDownloadType,_tmpFileName);
        _item.storeImg = cursor.getString(_cursorIndexOfStoreImg);
        final int _tmp;
        _tmp = cursor.getInt(_cursorIndexOfNeedPay);
        // Stored as an integer; 0 gives false and any other value true.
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
      // Closes the cursor whether the loop finishes or a read throws.
      cursor.close();
    }
  }

  @Override
  public void finalize() {
    // The statement is freed only at garbage collection, so call() may run more than once on this
    // instance.
    statement.release();
  }
}
