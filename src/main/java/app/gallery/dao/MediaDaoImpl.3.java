package app.gallery.dao;

import android.database.Cursor;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import g.o.a;
import g.w.e;
import g.w.f_2;
import g.w.k_2;
import g.w.m_2;
import g.w.s.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Each read method runs one fixed SQL query, copies every column of each row into a new item, and
 * closes the cursor in a finally block. Each write method brackets a single adapter call with g()
 * before it and h() in finally, and calls l() only after the adapter call returns without
 * throwing.
 */
public final class MediaDaoImpl implements AppMediaDao {
  public final k_2 database;

  public final e<VideoItem> videoInsertAdapter;

  public final e<FeaturedImageItem> featuredImageUpdateAdapter;

  public final f_2<FeaturedImageItem> featuredImageInsertionAdapter;

  @Override
  public List<VideoItem> getVideoSnapshot() {
    // Only rows with clickTimes of at least 5 come back, and only if both private and recycled are
    // 0. So every returned item has sortKey >= 5, isFile false and usesAlternatePath false. A row
    // with clickTimes 4 is left out, and one with 5 is kept.
    final String sql = "SELECT * FROM VideoItem WHERE clickTimes >= 5 AND private == 0 AND recycled == 0";
    final m_2 statement = m_2.d(sql, 0);
    database.b();
    final Cursor cursor = b.b(database, statement, false, null);
    try {
      // Each column position is computed once here, before the loop, and reused for every row. The
      // same column list is repeated in all four read methods, so a column rename has to be made
      // in each of them.
      final int cursorIndexOfDuration = a.h(cursor, "duration");
      final int cursorIndexOfResolution = a.h(cursor, "resolution");
      final int cursorIndexOfId = a.h(cursor, "_id");
      final int cursorIndexOfTitle = a.h(cursor, "title");
      final int cursorIndexOfDisplayName = a.h(cursor, "_display_name");
      final int cursorIndexOfMimeType = a.h(cursor, "mime_type");
      final int cursorIndexOfWidth = a.h(cursor, "width");
      final int cursorIndexOfHeight = a.h(cursor, "height");
      final int cursorIndexOfSize = a.h(cursor, "_size");
      final int cursorIndexOfData = a.h(cursor, "_data");
      final int cursorIndexOfBucketId = a.h(cursor, "bucket_id");
      final int cursorIndexOfBucketDisplayName = a.h(cursor, "bucket_display_name");
      final int cursorIndexOfLatitude = a.h(cursor, "latitude");
      final int cursorIndexOfLongitude = a.h(cursor, "longitude");
      final int cursorIndexOfFavorite = a.h(cursor, "favorite");
      final int cursorIndexOfIsFile = a.h(cursor, "private");
      final int cursorIndexOfLocalPath = a.h(cursor, "privatePath");
      final int cursorIndexOfUsesAlternatePath = a.h(cursor, "recycled");
      final int cursorIndexOfExpiresAtMillis = a.h(cursor, "recycledDate");
      final int cursorIndexOfAlternatePath = a.h(cursor, "recycleBinPath");
      final int cursorIndexOfExtraText1 = a.h(cursor, "address");
      final int cursorIndexOfExtraText2 = a.h(cursor, "admin");
      final int cursorIndexOfExtraText3 = a.h(cursor, "locality");
      final int cursorIndexOfExtraText4 = a.h(cursor, "thoroughfare");
      final int cursorIndexOfExtraText5 = a.h(cursor, "countryName");
      final int cursorIndexOfExtraIntValue = a.h(cursor, "clickTimes");
      final int cursorIndexOfTimeTaken = a.h(cursor, "datetaken");
      final int cursorIndexOfTimeAdded = a.h(cursor, "date_added");
      final int cursorIndexOfTimeModified = a.h(cursor, "date_modified");
      // The list is sized to the row count up front. With no matching rows the loop never runs,
      // and an empty list is returned, never null.
      final List<VideoItem> result = new ArrayList<VideoItem>(cursor.getCount());
      while(cursor.moveToNext()) {
        final int _tmpId;
        _tmpId = cursor.getInt(cursorIndexOfId);
        // The id is read first because the item is constructed from it; every other column is
        // assigned after construction.
        final VideoItem _item = new VideoItem(_tmpId);
        final long _tmpDuration;
        _tmpDuration = cursor.getLong(cursorIndexOfDuration);
        _item.duration = _tmpDuration;
        final String _tmpResolution;
        // Text columns keep SQL NULL as a Java null. Numeric and flag columns below have no such
        // check and land in primitive fields, so they never come out null.
        if (cursor.isNull(cursorIndexOfResolution)) {
          _tmpResolution = null;
        } else {
          _tmpResolution = cursor.getString(cursorIndexOfResolution);
        }
        _item.resolution = _tmpResolution;
        final String _tmpTitle;
        if (cursor.isNull(cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = cursor.getString(cursorIndexOfTitle);
        }
        _item.title = _tmpTitle;
        final String _tmpDisplayName;
        if (cursor.isNull(cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = cursor.getString(cursorIndexOfDisplayName);
        }
        _item.displayName = _tmpDisplayName;
        final String _tmpMimeType;
        if (cursor.isNull(cursorIndexOfMimeType)) {
          _tmpMimeType = null;
        } else {
          _tmpMimeType = cursor.getString(cursorIndexOfMimeType);
        }
        _item.mimeType = _tmpMimeType;
        final int _tmpWidth;
        _tmpWidth = cursor.getInt(cursorIndexOfWidth);
        _item.width = _tmpWidth;
        final int _tmpHeight;
        _tmpHeight = cursor.getInt(cursorIndexOfHeight);
        _item.height = _tmpHeight;
        final int _tmpSize;
        _tmpSize = cursor.getInt(cursorIndexOfSize);
        _item.size = _tmpSize;
        final String _tmpData;
        if (cursor.isNull(cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = cursor.getString(cursorIndexOfData);
        }
        _item.path = _tmpData;
        final int _tmpBucketId;
        _tmpBucketId = cursor.getInt(cursorIndexOfBucketId);
        _item.bucketId = _tmpBucketId;
        final String _tmpBucketDisplayName;
        if (cursor.isNull(cursorIndexOfBucketDisplayName)) {
          _tmpBucketDisplayName = null;
        } else {
          _tmpBucketDisplayName = cursor.getString(cursorIndexOfBucketDisplayName);
        }
        _item.bucketDisplayName = _tmpBucketDisplayName;
        final double _tmpLatitude;
        _tmpLatitude = cursor.getDouble(cursorIndexOfLatitude);
        _item.latitude = _tmpLatitude;
        final double _tmpLongitude;
        _tmpLongitude = cursor.getDouble(cursorIndexOfLongitude);
        _item.longitude = _tmpLongitude;
        final boolean _tmpFavorite;
        // Any nonzero integer counts as true, so 1, 2 and -1 all give true and only 0 gives false.
        _tmpFavorite = cursor.getInt(cursorIndexOfFavorite) != 0;
        _item.favorite = _tmpFavorite;
        final boolean _tmpIsFile;
        // The private column feeds isFile, so the query's private == 0 condition means isFile is
        // false for every row returned here.
        _tmpIsFile = cursor.getInt(cursorIndexOfIsFile) != 0;
        _item.isFile = _tmpIsFile;
        final String _tmpLocalPath;
        if (cursor.isNull(cursorIndexOfLocalPath)) {
          _tmpLocalPath = null;
        } else {
          _tmpLocalPath = cursor.getString(cursorIndexOfLocalPath);
        }
        _item.localPath = _tmpLocalPath;
        final boolean _tmpUsesAlternatePath;
        // The recycled column feeds usesAlternatePath, and recycledDate feeds expiresAtMillis. The
        // column and field names differ, so renaming either side must keep this pairing.
        _tmpUsesAlternatePath = cursor.getInt(cursorIndexOfUsesAlternatePath) != 0;
        _item.usesAlternatePath = _tmpUsesAlternatePath;
        final long _tmpExpiresAtMillis;
        _tmpExpiresAtMillis = cursor.getLong(cursorIndexOfExpiresAtMillis);
        _item.expiresAtMillis = _tmpExpiresAtMillis;
        final String _tmpAlternatePath;
        if (cursor.isNull(cursorIndexOfAlternatePath)) {
          _tmpAlternatePath = null;
        } else {
          _tmpAlternatePath = cursor.getString(cursorIndexOfAlternatePath);
        }
        // The recycleBinPath column feeds recycleBinPath, while privatePath above feeds localPath.
        _item.recycleBinPath = _tmpAlternatePath;
        final String _tmpExtraText1;
        if (cursor.isNull(cursorIndexOfExtraText1)) {
          _tmpExtraText1 = null;
        } else {
          _tmpExtraText1 = cursor.getString(cursorIndexOfExtraText1);
        }
        _item.address = _tmpExtraText1;
        final String _tmpExtraText2;
        if (cursor.isNull(cursorIndexOfExtraText2)) {
          _tmpExtraText2 = null;
        } else {
          _tmpExtraText2 = cursor.getString(cursorIndexOfExtraText2);
        }
        _item.admin = _tmpExtraText2;
        final String _tmpExtraText3;
        if (cursor.isNull(cursorIndexOfExtraText3)) {
          _tmpExtraText3 = null;
        } else {
          _tmpExtraText3 = cursor.getString(cursorIndexOfExtraText3);
        }
        _item.locality = _tmpExtraText3;
        final String _tmpExtraText4;
        if (cursor.isNull(cursorIndexOfExtraText4)) {
          _tmpExtraText4 = null;
        } else {
          _tmpExtraText4 = cursor.getString(cursorIndexOfExtraText4);
        }
        _item.thoroughfare = _tmpExtraText4;
        final String _tmpExtraText5;
        if (cursor.isNull(cursorIndexOfExtraText5)) {
          _tmpExtraText5 = null;
        } else {
          _tmpExtraText5 = cursor.getString(cursorIndexOfExtraText5);
        }
        _item.countryName = _tmpExtraText5;
        final int _tmpExtraIntValue;
        _tmpExtraIntValue = cursor.getInt(cursorIndexOfExtraIntValue);
        // clickTimes is stored as sortKey. This is the same value the query filters with >= 5, so
        // sortKey is at least 5 for every item in this list.
        _item.sortKey = _tmpExtraIntValue;
        final long _tmpTimeTaken;
        _tmpTimeTaken = cursor.getLong(cursorIndexOfTimeTaken);
        _item.dateTaken = _tmpTimeTaken;
        final long _tmpTimeAdded;
        _tmpTimeAdded = cursor.getLong(cursorIndexOfTimeAdded);
        _item.dateAdded = _tmpTimeAdded;
        final long _tmpTimeModified;
        _tmpTimeModified = cursor.getLong(cursorIndexOfTimeModified);
        _item.dateModified = _tmpTimeModified;
        result.add(_item);
      }
      return result;
    } finally {
      cursor.close();
      statement.h();
    }
  }

  @Override
  public int countImages() {
    // Only rows whose private column is nonzero are counted. If three rows have private values 1,
    // 0 and 2, the result is 2.
    final String sql = "SELECT  COUNT(*) FROM ImageItem WHERE private != 0";
    final m_2 statement = m_2.d(sql, 0);
    database.b();
    final Cursor cursor = b.b(database, statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row, even on an empty table. So the fallback of 0 only
      // covers a cursor that has no rows at all.
      if (cursor.moveToFirst()) {
        _result = cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      cursor.close();
      statement.h();
    }
  }

  @Override
  public List<VideoItem> getVideoItems() {
    // Both coordinates must be nonzero. A video at (0.0, 12.5) is excluded. A NULL coordinate also
    // drops the row, because in SQL a comparison with NULL is never true. Unlike the other
    // queries, this one has no private, recycled or clickTimes condition, so private and recycled
    // videos are returned too.
    final String sql = "SELECT * FROM VideoItem WHERE latitude != 0.0 AND longitude !=0.0";
    final m_2 statement = m_2.d(sql, 0);
    database.b();
    final Cursor cursor = b.b(database, statement, false, null);
    try {
      final int cursorIndexOfDuration = a.h(cursor, "duration");
      final int cursorIndexOfResolution = a.h(cursor, "resolution");
      final int cursorIndexOfId = a.h(cursor, "_id");
      final int cursorIndexOfTitle = a.h(cursor, "title");
      final int cursorIndexOfDisplayName = a.h(cursor, "_display_name");
      final int cursorIndexOfMimeType = a.h(cursor, "mime_type");
      final int cursorIndexOfWidth = a.h(cursor, "width");
      final int cursorIndexOfHeight = a.h(cursor, "height");
      final int cursorIndexOfSize = a.h(cursor, "_size");
      final int cursorIndexOfData = a.h(cursor, "_data");
      final int cursorIndexOfBucketId = a.h(cursor, "bucket_id");
      final int cursorIndexOfBucketDisplayName = a.h(cursor, "bucket_display_name");
      final int cursorIndexOfLatitude = a.h(cursor, "latitude");
      final int cursorIndexOfLongitude = a.h(cursor, "longitude");
      final int cursorIndexOfFavorite = a.h(cursor, "favorite");
      final int cursorIndexOfIsFile = a.h(cursor, "private");
      final int cursorIndexOfLocalPath = a.h(cursor, "privatePath");
      final int cursorIndexOfUsesAlternatePath = a.h(cursor, "recycled");
      final int cursorIndexOfExpiresAtMillis = a.h(cursor, "recycledDate");
      final int cursorIndexOfAlternatePath = a.h(cursor, "recycleBinPath");
      final int cursorIndexOfExtraText1 = a.h(cursor, "address");
      final int cursorIndexOfExtraText2 = a.h(cursor, "admin");
      final int cursorIndexOfExtraText3 = a.h(cursor, "locality");
      final int cursorIndexOfExtraText4 = a.h(cursor, "thoroughfare");
      final int cursorIndexOfExtraText5 = a.h(cursor, "countryName");
      final int cursorIndexOfExtraIntValue = a.h(cursor, "clickTimes");
      final int cursorIndexOfTimeTaken = a.h(cursor, "datetaken");
      final int cursorIndexOfTimeAdded = a.h(cursor, "date_added");
      final int cursorIndexOfTimeModified = a.h(cursor, "date_modified");
      final List<VideoItem> result = new ArrayList<VideoItem>(cursor.getCount());
      while(cursor.moveToNext()) {
        final int _tmpId;
        _tmpId = cursor.getInt(cursorIndexOfId);
        final VideoItem _item = new VideoItem(_tmpId);
        final long _tmpDuration;
        _tmpDuration = cursor.getLong(cursorIndexOfDuration);
        _item.duration = _tmpDuration;
        final String _tmpResolution;
        if (cursor.isNull(cursorIndexOfResolution)) {
          _tmpResolution = null;
        } else {
          _tmpResolution = cursor.getString(cursorIndexOfResolution);
        }
        _item.resolution = _tmpResolution;
        final String _tmpTitle;
        if (cursor.isNull(cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = cursor.getString(cursorIndexOfTitle);
        }
        _item.title = _tmpTitle;
        final String _tmpDisplayName;
        if (cursor.isNull(cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = cursor.getString(cursorIndexOfDisplayName);
        }
        _item.displayName = _tmpDisplayName;
        final String _tmpMimeType;
        if (cursor.isNull(cursorIndexOfMimeType)) {
          _tmpMimeType = null;
        } else {
          _tmpMimeType = cursor.getString(cursorIndexOfMimeType);
        }
        _item.mimeType = _tmpMimeType;
        final int _tmpWidth;
        _tmpWidth = cursor.getInt(cursorIndexOfWidth);
        _item.width = _tmpWidth;
        final int _tmpHeight;
        _tmpHeight = cursor.getInt(cursorIndexOfHeight);
        _item.height = _tmpHeight;
        final int _tmpSize;
        _tmpSize = cursor.getInt(cursorIndexOfSize);
        _item.size = _tmpSize;
        final String _tmpData;
        if (cursor.isNull(cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = cursor.getString(cursorIndexOfData);
        }
        _item.path = _tmpData;
        final int _tmpBucketId;
        _tmpBucketId = cursor.getInt(cursorIndexOfBucketId);
        _item.bucketId = _tmpBucketId;
        final String _tmpBucketDisplayName;
        if (cursor.isNull(cursorIndexOfBucketDisplayName)) {
          _tmpBucketDisplayName = null;
        } else {
          _tmpBucketDisplayName = cursor.getString(cursorIndexOfBucketDisplayName);
        }
        _item.bucketDisplayName = _tmpBucketDisplayName;
        final double _tmpLatitude;
        _tmpLatitude = cursor.getDouble(cursorIndexOfLatitude);
        _item.latitude = _tmpLatitude;
        final double _tmpLongitude;
        _tmpLongitude = cursor.getDouble(cursorIndexOfLongitude);
        _item.longitude = _tmpLongitude;
        final boolean _tmpFavorite;
        _tmpFavorite = cursor.getInt(cursorIndexOfFavorite) != 0;
        _item.favorite = _tmpFavorite;
        final boolean _tmpIsFile;
        _tmpIsFile = cursor.getInt(cursorIndexOfIsFile) != 0;
        _item.isFile = _tmpIsFile;
        final String _tmpLocalPath;
        if (cursor.isNull(cursorIndexOfLocalPath)) {
          _tmpLocalPath = null;
        } else {
          _tmpLocalPath = cursor.getString(cursorIndexOfLocalPath);
        }
        _item.localPath = _tmpLocalPath;
        final boolean _tmpUsesAlternatePath;
        _tmpUsesAlternatePath = cursor.getInt(cursorIndexOfUsesAlternatePath) != 0;
        _item.usesAlternatePath = _tmpUsesAlternatePath;
        final long _tmpExpiresAtMillis;
        _tmpExpiresAtMillis = cursor.getLong(cursorIndexOfExpiresAtMillis);
        _item.expiresAtMillis = _tmpExpiresAtMillis;
        final String _tmpAlternatePath;
        if (cursor.isNull(cursorIndexOfAlternatePath)) {
          _tmpAlternatePath = null;
        } else {
          _tmpAlternatePath = cursor.getString(cursorIndexOfAlternatePath);
        }
        _item.recycleBinPath = _tmpAlternatePath;
        final String _tmpExtraText1;
        if (cursor.isNull(cursorIndexOfExtraText1)) {
          _tmpExtraText1 = null;
        } else {
          _tmpExtraText1 = cursor.getString(cursorIndexOfExtraText1);
        }
        _item.address = _tmpExtraText1;
        final String _tmpExtraText2;
        if (cursor.isNull(cursorIndexOfExtraText2)) {
          _tmpExtraText2 = null;
        } else {
          _tmpExtraText2 = cursor.getString(cursorIndexOfExtraText2);
        }
        _item.admin = _tmpExtraText2;
        final String _tmpExtraText3;
        if (cursor.isNull(cursorIndexOfExtraText3)) {
          _tmpExtraText3 = null;
        } else {
          _tmpExtraText3 = cursor.getString(cursorIndexOfExtraText3);
        }
        _item.locality = _tmpExtraText3;
        final String _tmpExtraText4;
        if (cursor.isNull(cursorIndexOfExtraText4)) {
          _tmpExtraText4 = null;
        } else {
          _tmpExtraText4 = cursor.getString(cursorIndexOfExtraText4);
        }
        _item.thoroughfare = _tmpExtraText4;
        final String _tmpExtraText5;
        if (cursor.isNull(cursorIndexOfExtraText5)) {
          _tmpExtraText5 = null;
        } else {
          _tmpExtraText5 = cursor.getString(cursorIndexOfExtraText5);
        }
        _item.countryName = _tmpExtraText5;
        final int _tmpExtraIntValue;
        _tmpExtraIntValue = cursor.getInt(cursorIndexOfExtraIntValue);
        _item.sortKey = _tmpExtraIntValue;
        final long _tmpTimeTaken;
        _tmpTimeTaken = cursor.getLong(cursorIndexOfTimeTaken);
        _item.dateTaken = _tmpTimeTaken;
        final long _tmpTimeAdded;
        _tmpTimeAdded = cursor.getLong(cursorIndexOfTimeAdded);
        _item.dateAdded = _tmpTimeAdded;
        final long _tmpTimeModified;
        _tmpTimeModified = cursor.getLong(cursorIndexOfTimeModified);
        _item.dateModified = _tmpTimeModified;
        result.add(_item);
      }
      return result;
    } finally {
      cursor.close();
      statement.h();
    }
  }

  @Override
  public List<ImageItem> getImageItems() {
    // This is the same filter as getVideoSnapshot, applied to ImageItem. Every returned item has
    // sortKey >= 5, isFile false and usesAlternatePath false.
    final String sql = "SELECT * FROM ImageItem WHERE clickTimes >= 5 AND private == 0 AND recycled == 0";
    final m_2 statement = m_2.d(sql, 0);
    database.b();
    final Cursor cursor = b.b(database, statement, false, null);
    try {
      final int cursorIndexOfOrientation = a.h(cursor, "orientation");
      final int cursorIndexOfId = a.h(cursor, "_id");
      final int cursorIndexOfTitle = a.h(cursor, "title");
      final int cursorIndexOfDisplayName = a.h(cursor, "_display_name");
      final int cursorIndexOfMimeType = a.h(cursor, "mime_type");
      final int cursorIndexOfWidth = a.h(cursor, "width");
      final int cursorIndexOfHeight = a.h(cursor, "height");
      final int cursorIndexOfSize = a.h(cursor, "_size");
      final int cursorIndexOfData = a.h(cursor, "_data");
      final int cursorIndexOfBucketId = a.h(cursor, "bucket_id");
      final int cursorIndexOfBucketDisplayName = a.h(cursor, "bucket_display_name");
      final int cursorIndexOfLatitude = a.h(cursor, "latitude");
      final int cursorIndexOfLongitude = a.h(cursor, "longitude");
      final int cursorIndexOfFavorite = a.h(cursor, "favorite");
      final int cursorIndexOfIsFile = a.h(cursor, "private");
      final int cursorIndexOfLocalPath = a.h(cursor, "privatePath");
      final int cursorIndexOfUsesAlternatePath = a.h(cursor, "recycled");
      final int cursorIndexOfExpiresAtMillis = a.h(cursor, "recycledDate");
      final int cursorIndexOfAlternatePath = a.h(cursor, "recycleBinPath");
      final int cursorIndexOfExtraText1 = a.h(cursor, "address");
      final int cursorIndexOfExtraText2 = a.h(cursor, "admin");
      final int cursorIndexOfExtraText3 = a.h(cursor, "locality");
      final int cursorIndexOfExtraText4 = a.h(cursor, "thoroughfare");
      final int cursorIndexOfExtraText5 = a.h(cursor, "countryName");
      final int cursorIndexOfExtraIntValue = a.h(cursor, "clickTimes");
      final int cursorIndexOfTimeTaken = a.h(cursor, "datetaken");
      final int cursorIndexOfTimeAdded = a.h(cursor, "date_added");
      final int cursorIndexOfTimeModified = a.h(cursor, "date_modified");
      final List<ImageItem> result = new ArrayList<ImageItem>(cursor.getCount());
      while(cursor.moveToNext()) {
        final int _tmpId;
        _tmpId = cursor.getInt(cursorIndexOfId);
        final ImageItem _item = new ImageItem(_tmpId);
        final int _tmpOrientation;
        // orientation is the one column that images map and videos do not. ImageItem gets no
        // duration or resolution.
        _tmpOrientation = cursor.getInt(cursorIndexOfOrientation);
        _item.orientation = _tmpOrientation;
        final String _tmpTitle;
        if (cursor.isNull(cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = cursor.getString(cursorIndexOfTitle);
        }
        _item.title = _tmpTitle;
        final String _tmpDisplayName;
        if (cursor.isNull(cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = cursor.getString(cursorIndexOfDisplayName);
        }
        _item.displayName = _tmpDisplayName;
        final String _tmpMimeType;
        if (cursor.isNull(cursorIndexOfMimeType)) {
          _tmpMimeType = null;
        } else {
          _tmpMimeType = cursor.getString(cursorIndexOfMimeType);
        }
        _item.mimeType = _tmpMimeType;
        final int _tmpWidth;
        _tmpWidth = cursor.getInt(cursorIndexOfWidth);
        _item.width = _tmpWidth;
        final int _tmpHeight;
        _tmpHeight = cursor.getInt(cursorIndexOfHeight);
        _item.height = _tmpHeight;
        final int _tmpSize;
        _tmpSize = cursor.getInt(cursorIndexOfSize);
        _item.size = _tmpSize;
        final String _tmpData;
        if (cursor.isNull(cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = cursor.getString(cursorIndexOfData);
        }
        _item.path = _tmpData;
        final int _tmpBucketId;
        _tmpBucketId = cursor.getInt(cursorIndexOfBucketId);
        _item.bucketId = _tmpBucketId;
        final String _tmpBucketDisplayName;
        if (cursor.isNull(cursorIndexOfBucketDisplayName)) {
          _tmpBucketDisplayName = null;
        } else {
          _tmpBucketDisplayName = cursor.getString(cursorIndexOfBucketDisplayName);
        }
        _item.bucketDisplayName = _tmpBucketDisplayName;
        final double _tmpLatitude;
        _tmpLatitude = cursor.getDouble(cursorIndexOfLatitude);
        _item.latitude = _tmpLatitude;
        final double _tmpLongitude;
        _tmpLongitude = cursor.getDouble(cursorIndexOfLongitude);
        _item.longitude = _tmpLongitude;
        final boolean _tmpFavorite;
        _tmpFavorite = cursor.getInt(cursorIndexOfFavorite) != 0;
        _item.favorite = _tmpFavorite;
        final boolean _tmpIsFile;
        _tmpIsFile = cursor.getInt(cursorIndexOfIsFile) != 0;
        _item.isFile = _tmpIsFile;
        final String _tmpLocalPath;
        if (cursor.isNull(cursorIndexOfLocalPath)) {
          _tmpLocalPath = null;
        } else {
          _tmpLocalPath = cursor.getString(cursorIndexOfLocalPath);
        }
        _item.localPath = _tmpLocalPath;
        final boolean _tmpUsesAlternatePath;
        _tmpUsesAlternatePath = cursor.getInt(cursorIndexOfUsesAlternatePath) != 0;
        _item.usesAlternatePath = _tmpUsesAlternatePath;
        final long _tmpExpiresAtMillis;
        _tmpExpiresAtMillis = cursor.getLong(cursorIndexOfExpiresAtMillis);
        _item.expiresAtMillis = _tmpExpiresAtMillis;
        final String _tmpAlternatePath;
        if (cursor.isNull(cursorIndexOfAlternatePath)) {
          _tmpAlternatePath = null;
        } else {
          _tmpAlternatePath = cursor.getString(cursorIndexOfAlternatePath);
        }
        _item.recycleBinPath = _tmpAlternatePath;
        final String _tmpExtraText1;
        if (cursor.isNull(cursorIndexOfExtraText1)) {
          _tmpExtraText1 = null;
        } else {
          _tmpExtraText1 = cursor.getString(cursorIndexOfExtraText1);
        }
        _item.address = _tmpExtraText1;
        final String _tmpExtraText2;
        if (cursor.isNull(cursorIndexOfExtraText2)) {
          _tmpExtraText2 = null;
        } else {
          _tmpExtraText2 = cursor.getString(cursorIndexOfExtraText2);
        }
        _item.admin = _tmpExtraText2;
        final String _tmpExtraText3;
        if (cursor.isNull(cursorIndexOfExtraText3)) {
          _tmpExtraText3 = null;
        } else {
          _tmpExtraText3 = cursor.getString(cursorIndexOfExtraText3);
        }
        _item.locality = _tmpExtraText3;
        final String _tmpExtraText4;
        if (cursor.isNull(cursorIndexOfExtraText4)) {
          _tmpExtraText4 = null;
        } else {
          _tmpExtraText4 = cursor.getString(cursorIndexOfExtraText4);
        }
        _item.thoroughfare = _tmpExtraText4;
        final String _tmpExtraText5;
        if (cursor.isNull(cursorIndexOfExtraText5)) {
          _tmpExtraText5 = null;
        } else {
          _tmpExtraText5 = cursor.getString(cursorIndexOfExtraText5);
        }
        _item.countryName = _tmpExtraText5;
        final int _tmpExtraIntValue;
        _tmpExtraIntValue = cursor.getInt(cursorIndexOfExtraIntValue);
        _item.sortKey = _tmpExtraIntValue;
        final long _tmpTimeTaken;
        _tmpTimeTaken = cursor.getLong(cursorIndexOfTimeTaken);
        _item.dateTaken = _tmpTimeTaken;
        final long _tmpTimeAdded;
        _tmpTimeAdded = cursor.getLong(cursorIndexOfTimeAdded);
        _item.dateAdded = _tmpTimeAdded;
        final long _tmpTimeModified;
        _tmpTimeModified = cursor.getLong(cursorIndexOfTimeModified);
        _item.dateModified = _tmpTimeModified;
        result.add(_item);
      }
      return result;
    } finally {
      cursor.close();
      statement.h();
    }
  }

  @Override
  public FeaturedVideoItem getFeaturedVideo(final int type) {
    // The argument named type is compared against the _id column.
    final String sql = "SELECT * FROM FeaturedVideoItem WHERE _id = ?";
    // The count 1 matches the single ? placeholder; the queries without placeholders pass 0.
    final m_2 statement = m_2.d(sql, 1);
    // Placeholder positions count from 1, so the first ? is position 1.
    int _argIndex = 1;
    statement.y(_argIndex, type);
    database.b();
    final Cursor cursor = b.b(database, statement, false, null);
    try {
      // Apart from featuredYear, which is read as text and may be null, this mapping follows the
      // same column-to-field pairing as the VideoItem reads.
      final int cursorIndexOfFeaturedYear = a.h(cursor, "featuredYear");
      final int cursorIndexOfDuration = a.h(cursor, "duration");
      final int cursorIndexOfResolution = a.h(cursor, "resolution");
      final int cursorIndexOfId = a.h(cursor, "_id");
      final int cursorIndexOfTitle = a.h(cursor, "title");
      final int cursorIndexOfDisplayName = a.h(cursor, "_display_name");
      final int cursorIndexOfMimeType = a.h(cursor, "mime_type");
      final int cursorIndexOfWidth = a.h(cursor, "width");
      final int cursorIndexOfHeight = a.h(cursor, "height");
      final int cursorIndexOfSize = a.h(cursor, "_size");
      final int cursorIndexOfData = a.h(cursor, "_data");
      final int cursorIndexOfBucketId = a.h(cursor, "bucket_id");
      final int cursorIndexOfBucketDisplayName = a.h(cursor, "bucket_display_name");
      final int cursorIndexOfLatitude = a.h(cursor, "latitude");
      final int cursorIndexOfLongitude = a.h(cursor, "longitude");
      final int cursorIndexOfFavorite = a.h(cursor, "favorite");
      final int cursorIndexOfIsFile = a.h(cursor, "private");
      final int cursorIndexOfLocalPath = a.h(cursor, "privatePath");
      final int cursorIndexOfUsesAlternatePath = a.h(cursor, "recycled");
      final int cursorIndexOfExpiresAtMillis = a.h(cursor, "recycledDate");
      final int cursorIndexOfAlternatePath = a.h(cursor, "recycleBinPath");
      final int cursorIndexOfExtraText1 = a.h(cursor, "address");
      final int cursorIndexOfExtraText2 = a.h(cursor, "admin");
      final int cursorIndexOfExtraText3 = a.h(cursor, "locality");
      final int cursorIndexOfExtraText4 = a.h(cursor, "thoroughfare");
      final int cursorIndexOfExtraText5 = a.h(cursor, "countryName");
      final int cursorIndexOfExtraIntValue = a.h(cursor, "clickTimes");
      final int cursorIndexOfTimeTaken = a.h(cursor, "datetaken");
      final int cursorIndexOfTimeAdded = a.h(cursor, "date_added");
      final int cursorIndexOfTimeModified = a.h(cursor, "date_modified");
      final FeaturedVideoItem _result;
      // Only the first matching row is read and any further matches are ignored. When nothing
      // matches, the method returns null rather than an empty item.
      if (cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = cursor.getInt(cursorIndexOfId);
        _result = new FeaturedVideoItem(_tmpId);
        final String _tmpFeaturedYear;
        if (cursor.isNull(cursorIndexOfFeaturedYear)) {
          _tmpFeaturedYear = null;
        } else {
          _tmpFeaturedYear = cursor.getString(cursorIndexOfFeaturedYear);
        }
        _result.featuredYear = _tmpFeaturedYear;
        final long _tmpDuration;
        _tmpDuration = cursor.getLong(cursorIndexOfDuration);
        _result.duration = _tmpDuration;
        final String _tmpResolution;
        if (cursor.isNull(cursorIndexOfResolution)) {
          _tmpResolution = null;
        } else {
          _tmpResolution = cursor.getString(cursorIndexOfResolution);
        }
        _result.resolution = _tmpResolution;
        final String _tmpTitle;
        if (cursor.isNull(cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = cursor.getString(cursorIndexOfTitle);
        }
        _result.title = _tmpTitle;
        final String _tmpDisplayName;
        if (cursor.isNull(cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = cursor.getString(cursorIndexOfDisplayName);
        }
        _result.displayName = _tmpDisplayName;
        final String _tmpMimeType;
        if (cursor.isNull(cursorIndexOfMimeType)) {
          _tmpMimeType = null;
        } else {
          _tmpMimeType = cursor.getString(cursorIndexOfMimeType);
        }
        _result.mimeType = _tmpMimeType;
        final int _tmpWidth;
        _tmpWidth = cursor.getInt(cursorIndexOfWidth);
        _result.width = _tmpWidth;
        final int _tmpHeight;
        _tmpHeight = cursor.getInt(cursorIndexOfHeight);
        _result.height = _tmpHeight;
        final int _tmpSize;
        _tmpSize = cursor.getInt(cursorIndexOfSize);
        _result.size = _tmpSize;
        final String _tmpData;
        if (cursor.isNull(cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = cursor.getString(cursorIndexOfData);
        }
        _result.path = _tmpData;
        final int _tmpBucketId;
        _tmpBucketId = cursor.getInt(cursorIndexOfBucketId);
        _result.bucketId = _tmpBucketId;
        final String _tmpBucketDisplayName;
        if (cursor.isNull(cursorIndexOfBucketDisplayName)) {
          _tmpBucketDisplayName = null;
        } else {
          _tmpBucketDisplayName = cursor.getString(cursorIndexOfBucketDisplayName);
        }
        _result.bucketDisplayName = _tmpBucketDisplayName;
        final double _tmpLatitude;
        _tmpLatitude = cursor.getDouble(cursorIndexOfLatitude);
        _result.latitude = _tmpLatitude;
        final double _tmpLongitude;
        _tmpLongitude = cursor.getDouble(cursorIndexOfLongitude);
        _result.longitude = _tmpLongitude;
        final boolean _tmpFavorite;
        _tmpFavorite = cursor.getInt(cursorIndexOfFavorite) != 0;
        _result.favorite = _tmpFavorite;
        final boolean _tmpIsFile;
        _tmpIsFile = cursor.getInt(cursorIndexOfIsFile) != 0;
        _result.isFile = _tmpIsFile;
        final String _tmpLocalPath;
        if (cursor.isNull(cursorIndexOfLocalPath)) {
          _tmpLocalPath = null;
        } else {
          _tmpLocalPath = cursor.getString(cursorIndexOfLocalPath);
        }
        _result.localPath = _tmpLocalPath;
        final boolean _tmpUsesAlternatePath;
        _tmpUsesAlternatePath = cursor.getInt(cursorIndexOfUsesAlternatePath) != 0;
        _result.usesAlternatePath = _tmpUsesAlternatePath;
        final long _tmpExpiresAtMillis;
        _tmpExpiresAtMillis = cursor.getLong(cursorIndexOfExpiresAtMillis);
        _result.expiresAtMillis = _tmpExpiresAtMillis;
        final String _tmpAlternatePath;
        if (cursor.isNull(cursorIndexOfAlternatePath)) {
          _tmpAlternatePath = null;
        } else {
          _tmpAlternatePath = cursor.getString(cursorIndexOfAlternatePath);
        }
        _result.recycleBinPath = _tmpAlternatePath;
        final String _tmpExtraText1;
        if (cursor.isNull(cursorIndexOfExtraText1)) {
          _tmpExtraText1 = null;
        } else {
          _tmpExtraText1 = cursor.getString(cursorIndexOfExtraText1);
        }
        _result.address = _tmpExtraText1;
        final String _tmpExtraText2;
        if (cursor.isNull(cursorIndexOfExtraText2)) {
          _tmpExtraText2 = null;
        } else {
          _tmpExtraText2 = cursor.getString(cursorIndexOfExtraText2);
        }
        _result.admin = _tmpExtraText2;
        final String _tmpExtraText3;
        if (cursor.isNull(cursorIndexOfExtraText3)) {
          _tmpExtraText3 = null;
        } else {
          _tmpExtraText3 = cursor.getString(cursorIndexOfExtraText3);
        }
        _result.locality = _tmpExtraText3;
        final String _tmpExtraText4;
        if (cursor.isNull(cursorIndexOfExtraText4)) {
          _tmpExtraText4 = null;
        } else {
          _tmpExtraText4 = cursor.getString(cursorIndexOfExtraText4);
        }
        _result.thoroughfare = _tmpExtraText4;
        final String _tmpExtraText5;
        if (cursor.isNull(cursorIndexOfExtraText5)) {
          _tmpExtraText5 = null;
        } else {
          _tmpExtraText5 = cursor.getString(cursorIndexOfExtraText5);
        }
        _result.countryName = _tmpExtraText5;
        final int _tmpExtraIntValue;
        _tmpExtraIntValue = cursor.getInt(cursorIndexOfExtraIntValue);
        _result.sortKey = _tmpExtraIntValue;
        final long _tmpTimeTaken;
        _tmpTimeTaken = cursor.getLong(cursorIndexOfTimeTaken);
        _result.dateTaken = _tmpTimeTaken;
        final long _tmpTimeAdded;
        _tmpTimeAdded = cursor.getLong(cursorIndexOfTimeAdded);
        _result.dateAdded = _tmpTimeAdded;
        final long _tmpTimeModified;
        _tmpTimeModified = cursor.getLong(cursorIndexOfTimeModified);
        _result.dateModified = _tmpTimeModified;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      cursor.close();
      statement.h();
    }
  }

  @Override
  public void insertFeaturedImages(final List<FeaturedImageItem> featuredImages) {
    // b() is called before anything else, as in every method here, ahead of both the bracket and
    // the query.
    this.database.b();
    // This is a local alias for the same object as the field. a() and g() go through the alias,
    // and the later calls use the field, which is the same instance.
    k_2 database = this.database;
    database.a();
    // a() and g() run outside the try, so if either throws, h() is not called.
    database.g();
    try {
      // The whole list goes through one f call inside a single g/h bracket. If the call throws
      // partway, l() is not reached for any of the list.
      featuredImageInsertionAdapter.f(featuredImages);
      // l() is reached only when f returns normally. The finally block reaches h() on both paths,
      // so an exception from f skips l() but still runs h().
      this.database.l();
    } finally {
      this.database.h();
    }
  }

  @Override
  public void updateVideo(final VideoItem video) {
    this.database.b();
    k_2 database = this.database;
    database.a();
    database.g();
    try {
      // This goes through videoInsertAdapter, an e adapter of the same kind as
      // featuredImageUpdateAdapter.
      videoInsertAdapter.f(video);
      this.database.l();
    } finally {
      this.database.h();
    }
  }

  @Override
  public void insertFeaturedImage(final FeaturedImageItem featuredImage) {
    this.database.b();
    k_2 database = this.database;
    database.a();
    database.g();
    try {
      // This goes through featuredImageUpdateAdapter, an e adapter, not the f_2
      // featuredImageInsertionAdapter, which only insertFeaturedImages uses.
      featuredImageUpdateAdapter.f(featuredImage);
      this.database.l();
    } finally {
      this.database.h();
    }
  }
}
