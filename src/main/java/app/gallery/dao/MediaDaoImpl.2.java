package app.gallery.dao;

import android.database.Cursor;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import g.w.e;
import g.w.f_2;
import g.w.k_2;
import g.w.m_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads ImageItem and VideoItem rows into beans and writes image, video and featured-video rows
 * through the adapter fields. Each read builds a fresh list per call and closes its cursor before
 * returning. Each write wraps its adapter call in the same try/finally sequence.
 */
public final class MediaDaoImpl implements AppMediaDao {
    public final k_2 database;
    public final f_2<ImageItem> imageInsertionAdapter;
    public final e<ImageItem> imageDeletionAdapter;
    public final e<VideoItem> videoInsertAdapter;
    public final e<VideoItem> videoDeletionAdapter;
    public final e<FeaturedVideoItem> featuredVideoDeletionAdapter;

    @Override
    public List<ImageItem> getAllImages() {
        // Returns only images that already have an address and are neither private nor recycled.
        // There is no ORDER BY, so the row order is whatever SQLite yields and callers must not
        // rely on it.
        final m_2 _statement = m_2.d("SELECT * FROM ImageItem WHERE address IS NOT NULL AND private == 0 AND recycled == 0", 0);
        database.b();
        final Cursor _cursor = g.w.s.b.b(database, _statement, false, null);
        try {
            // Column positions are resolved once before the loop and reused for every row, so the
            // per-row work is only the reads.
            final int _cursorIndexOfOrientation = g.o.a.h(_cursor, "orientation");
            final int _cursorIndexOfId = g.o.a.h(_cursor, "_id");
            final int _cursorIndexOfTitle = g.o.a.h(_cursor, "title");
            final int _cursorIndexOfDisplayName = g.o.a.h(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = g.o.a.h(_cursor, "mime_type");
            final int _cursorIndexOfWidth = g.o.a.h(_cursor, "width");
            final int _cursorIndexOfHeight = g.o.a.h(_cursor, "height");
            final int _cursorIndexOfSize = g.o.a.h(_cursor, "_size");
            final int _cursorIndexOfData = g.o.a.h(_cursor, "_data");
            final int _cursorIndexOfBucketId = g.o.a.h(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = g.o.a.h(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = g.o.a.h(_cursor, "latitude");
            final int _cursorIndexOfLongitude = g.o.a.h(_cursor, "longitude");
            final int _cursorIndexOfFavorite = g.o.a.h(_cursor, "favorite");
            final int _cursorIndexOfPrivate = g.o.a.h(_cursor, "private");
            final int _cursorIndexOfPrivatePath = g.o.a.h(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = g.o.a.h(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = g.o.a.h(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = g.o.a.h(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = g.o.a.h(_cursor, "address");
            final int _cursorIndexOfAdmin = g.o.a.h(_cursor, "admin");
            final int _cursorIndexOfLocality = g.o.a.h(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = g.o.a.h(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = g.o.a.h(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = g.o.a.h(_cursor, "clickTimes");
            final int _cursorIndexOfDatetaken = g.o.a.h(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = g.o.a.h(_cursor, "date_added");
            final int _cursorIndexOfDateModified = g.o.a.h(_cursor, "date_modified");
            // The list is sized from the row count so it does not grow while filling. An empty
            // result gives an empty list.
            final List<ImageItem> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final int _tmpId;
                // The id is read first because the ImageItem constructor takes it. Every other
                // column is assigned afterward as a field.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final ImageItem _item = new ImageItem(_tmpId);
                final int _tmpOrientation;
                _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                _item.orientation = _tmpOrientation;
                final String _tmpTitle;
                // Text columns are checked for NULL so that a missing value lands as null in the
                // field. The same pattern repeats for every string column below.
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.title = _tmpTitle;
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _item.displayName = _tmpDisplayName;
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _item.mimeType = _tmpMimeType;
                final int _tmpWidth;
                // Numeric columns have no NULL check. A NULL there arrives as whatever number the
                // cursor returns for it, which cannot be told apart from a stored value.
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _item.width = _tmpWidth;
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _item.height = _tmpHeight;
                final int _tmpSize;
                // The size is read with getInt into an int field, so it only carries values within
                // the int range.
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _item.size = _tmpSize;
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item.data = _tmpData;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.bucketId = _tmpBucketId;
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _item.bucketDisplayName = _tmpBucketDisplayName;
                final double _tmpLatitude;
                // Coordinates are read as doubles. A value of 0.0 here is what the video queries
                // treat as having no coordinate.
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.longitude = _tmpLongitude;
                final boolean _tmpFavorite;
                final int _tmp;
                // Flags are stored as integers. Any non-zero value reads as true, so 2 or -1 count
                // the same as 1.
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                // The result is true for any non-zero stored value.
                _tmpFavorite = _tmp != 0;
                _item.favorite = _tmpFavorite;
                final boolean _tmpPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                // The private flag follows the same non-zero rule, although the query only returns
                // rows where it is 0.
                _tmpPrivate = _tmp_1 != 0;
                _item.isPrivate = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.privatePath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                // The recycled flag follows the same non-zero rule, although the query only
                // returns rows where it is 0.
                _tmpRecycled = _tmp_2 != 0;
                _item.recycled = _tmpRecycled;
                final long _tmpRecycledDate;
                // Dates are read as longs, keeping the full 64-bit value stored in the column.
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.recycledDate = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.recycleBinPath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                // Never null for rows from this query, since it selects only rows with an address.
                _item.address = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.admin = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.locality = _tmpLocality;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.thoroughfare = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.countryName = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.clickTimes = _tmpClickTimes;
                final long _tmpDatetaken;
                _tmpDatetaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _item.datetaken = _tmpDatetaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.dateAdded = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.dateModified = _tmpDateModified;
                // Items are appended in cursor order, so the list keeps the order the query
                // returned.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed on every path, including an exception partway through the rows.
            // The statement call follows it in the same finally block.
            _cursor.close();
            _statement.h();
        }
    }

    @Override
    public List<VideoItem> getAllVideos() {
        // Selects videos that have coordinates but no address yet. Both coordinates must be
        // non-zero: a row at latitude 0.0 and longitude 12.5 is left out. Unlike the other two
        // queries, this one does not filter on private or recycled, so hidden and recycled videos
        // are returned too.
        final m_2 _statement = m_2.d("SELECT * FROM VideoItem WHERE latitude != 0.0 AND longitude !=0.0 AND address IS NULL", 0);
        database.b();
        final Cursor _cursor = g.w.s.b.b(database, _statement, false, null);
        try {
            // Video rows carry two extra columns. duration is read as a long, and resolution is
            // text that may be null.
            final int _cursorIndexOfDuration = g.o.a.h(_cursor, "duration");
            final int _cursorIndexOfResolution = g.o.a.h(_cursor, "resolution");
            final int _cursorIndexOfId = g.o.a.h(_cursor, "_id");
            final int _cursorIndexOfTitle = g.o.a.h(_cursor, "title");
            final int _cursorIndexOfDisplayName = g.o.a.h(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = g.o.a.h(_cursor, "mime_type");
            final int _cursorIndexOfWidth = g.o.a.h(_cursor, "width");
            final int _cursorIndexOfHeight = g.o.a.h(_cursor, "height");
            final int _cursorIndexOfSize = g.o.a.h(_cursor, "_size");
            final int _cursorIndexOfData = g.o.a.h(_cursor, "_data");
            final int _cursorIndexOfBucketId = g.o.a.h(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = g.o.a.h(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = g.o.a.h(_cursor, "latitude");
            final int _cursorIndexOfLongitude = g.o.a.h(_cursor, "longitude");
            final int _cursorIndexOfFavorite = g.o.a.h(_cursor, "favorite");
            final int _cursorIndexOfPrivate = g.o.a.h(_cursor, "private");
            final int _cursorIndexOfPrivatePath = g.o.a.h(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = g.o.a.h(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = g.o.a.h(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = g.o.a.h(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = g.o.a.h(_cursor, "address");
            final int _cursorIndexOfAdmin = g.o.a.h(_cursor, "admin");
            final int _cursorIndexOfLocality = g.o.a.h(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = g.o.a.h(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = g.o.a.h(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = g.o.a.h(_cursor, "clickTimes");
            final int _cursorIndexOfDatetaken = g.o.a.h(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = g.o.a.h(_cursor, "date_added");
            final int _cursorIndexOfDateModified = g.o.a.h(_cursor, "date_modified");
            // The list is sized from the row count. An empty result gives an empty list.
            final List<VideoItem> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final int _tmpId;
                // The id is read first because the VideoItem constructor takes it. Every other
                // column is assigned afterward as a field.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final VideoItem _item = new VideoItem(_tmpId);
                final long _tmpDuration;
                // Duration is a long, so it keeps the full stored value without narrowing.
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _item.duration = _tmpDuration;
                final String _tmpResolution;
                if (_cursor.isNull(_cursorIndexOfResolution)) {
                    _tmpResolution = null;
                } else {
                    _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
                }
                _item.resolution = _tmpResolution;
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.title = _tmpTitle;
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _item.displayName = _tmpDisplayName;
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _item.mimeType = _tmpMimeType;
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _item.width = _tmpWidth;
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _item.height = _tmpHeight;
                final int _tmpSize;
                // The size is read with getInt into an int field, so it only carries values within
                // the int range.
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _item.size = _tmpSize;
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item.data = _tmpData;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.bucketId = _tmpBucketId;
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _item.bucketDisplayName = _tmpBucketDisplayName;
                final double _tmpLatitude;
                // Latitude and longitude are non-zero for every row here, since the WHERE clause
                // excludes 0.0 on either axis.
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.longitude = _tmpLongitude;
                final boolean _tmpFavorite;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpFavorite = _tmp != 0;
                _item.favorite = _tmpFavorite;
                final boolean _tmpPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _tmpPrivate = _tmp_1 != 0;
                _item.isPrivate = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.privatePath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                _item.recycled = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.recycledDate = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.recycleBinPath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                // Always null for rows from this query, since it selects only rows with no
                // address.
                _item.address = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.admin = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.locality = _tmpLocality;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.thoroughfare = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.countryName = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.clickTimes = _tmpClickTimes;
                final long _tmpDatetaken;
                _tmpDatetaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _item.datetaken = _tmpDatetaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.dateAdded = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.dateModified = _tmpDateModified;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed on every path, including an exception partway through the rows.
            // The statement call follows it in the same finally block.
            _cursor.close();
            _statement.h();
        }
    }

    @Override
    public void insertImages(List<? extends ImageItem> list) {
        // All five write methods share this sequence. First come three calls on the database. Then
        // the adapter call runs inside try, followed by one more database call. A finally call
        // closes the sequence and always runs. If the adapter throws, the call right after it is
        // skipped but the finally call still runs.
        database.b();
        database.a();
        database.g();
        try {
            imageDeletionAdapter.g(list);
            // Reached only when the adapter call returned normally. Keep it as the last statement
            // in the try block so that nothing placed after it can throw and skip it.
            database.l();
        } finally {
            // Runs whether or not the adapter threw, ending the sequence opened by the three calls
            // before the try.
            database.h();
        }
    }

    @Override
    public void updateImage(ImageItem imageItem) {
        // Same sequence as the other write methods, here for a single image.
        database.b();
        database.a();
        database.g();
        try {
            imageInsertionAdapter.g(imageItem);
            database.l();
        } finally {
            database.h();
        }
    }

    @Override
    public void updateVideos(List<? extends VideoItem> list) {
        // Same sequence as the other write methods; the whole list goes through one adapter call
        // inside it.
        database.b();
        database.a();
        database.g();
        try {
            videoDeletionAdapter.g(list);
            database.l();
        } finally {
            database.h();
        }
    }

    @Override
    public void insertVideos(List<? extends VideoItem> list) {
        // Same sequence as the other write methods; the whole list goes through one adapter call
        // inside it.
        database.b();
        database.a();
        database.g();
        try {
            videoInsertAdapter.g(list);
            database.l();
        } finally {
            database.h();
        }
    }

    @Override
    public void insertFeaturedVideo(FeaturedVideoItem featuredVideoItem) {
        // Same sequence as the other write methods, for a single featured video rather than a
        // list.
        database.b();
        database.a();
        database.g();
        try {
            // Takes a single item, unlike the list-taking write methods.
            featuredVideoDeletionAdapter.f(featuredVideoItem);
            database.l();
        } finally {
            database.h();
        }
    }

    @Override
    public List<VideoItem> getVideoGroups() {
        // Uses the same coordinate test as getAllVideos but requires an address, and also requires
        // private and recycled to be 0. A video with coordinates, an address, and the private or
        // recycled flag set is therefore returned by neither query.
        final m_2 _statement = m_2.d("SELECT * FROM VideoItem WHERE latitude != 0.0 AND longitude !=0.0 AND address IS NOT NULL AND private == 0 AND recycled == 0", 0);
        database.b();
        final Cursor _cursor = g.w.s.b.b(database, _statement, false, null);
        try {
            final int _cursorIndexOfDuration = g.o.a.h(_cursor, "duration");
            final int _cursorIndexOfResolution = g.o.a.h(_cursor, "resolution");
            final int _cursorIndexOfId = g.o.a.h(_cursor, "_id");
            final int _cursorIndexOfTitle = g.o.a.h(_cursor, "title");
            final int _cursorIndexOfDisplayName = g.o.a.h(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = g.o.a.h(_cursor, "mime_type");
            final int _cursorIndexOfWidth = g.o.a.h(_cursor, "width");
            final int _cursorIndexOfHeight = g.o.a.h(_cursor, "height");
            final int _cursorIndexOfSize = g.o.a.h(_cursor, "_size");
            final int _cursorIndexOfData = g.o.a.h(_cursor, "_data");
            final int _cursorIndexOfBucketId = g.o.a.h(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = g.o.a.h(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = g.o.a.h(_cursor, "latitude");
            final int _cursorIndexOfLongitude = g.o.a.h(_cursor, "longitude");
            final int _cursorIndexOfFavorite = g.o.a.h(_cursor, "favorite");
            final int _cursorIndexOfPrivate = g.o.a.h(_cursor, "private");
            final int _cursorIndexOfPrivatePath = g.o.a.h(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = g.o.a.h(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = g.o.a.h(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = g.o.a.h(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = g.o.a.h(_cursor, "address");
            final int _cursorIndexOfAdmin = g.o.a.h(_cursor, "admin");
            final int _cursorIndexOfLocality = g.o.a.h(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = g.o.a.h(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = g.o.a.h(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = g.o.a.h(_cursor, "clickTimes");
            final int _cursorIndexOfDatetaken = g.o.a.h(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = g.o.a.h(_cursor, "date_added");
            final int _cursorIndexOfDateModified = g.o.a.h(_cursor, "date_modified");
            // The list is sized from the row count. An empty result gives an empty list.
            final List<VideoItem> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final int _tmpId;
                // The id is read first because the VideoItem constructor takes it.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final VideoItem _item = new VideoItem(_tmpId);
                final long _tmpDuration;
                // Duration is a long, so it keeps the full stored value without narrowing.
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _item.duration = _tmpDuration;
                final String _tmpResolution;
                if (_cursor.isNull(_cursorIndexOfResolution)) {
                    _tmpResolution = null;
                } else {
                    _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
                }
                _item.resolution = _tmpResolution;
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.title = _tmpTitle;
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _item.displayName = _tmpDisplayName;
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _item.mimeType = _tmpMimeType;
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _item.width = _tmpWidth;
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _item.height = _tmpHeight;
                final int _tmpSize;
                // The size is read with getInt into an int field, so it only carries values within
                // the int range.
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _item.size = _tmpSize;
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item.data = _tmpData;
                final int _tmpBucketId;
                _tmpBucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.bucketId = _tmpBucketId;
                final String _tmpBucketDisplayName;
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null;
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _item.bucketDisplayName = _tmpBucketDisplayName;
                final double _tmpLatitude;
                // Latitude and longitude are non-zero for every row here, since the WHERE clause
                // excludes 0.0 on either axis.
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.longitude = _tmpLongitude;
                final boolean _tmpFavorite;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpFavorite = _tmp != 0;
                _item.favorite = _tmpFavorite;
                final boolean _tmpPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _tmpPrivate = _tmp_1 != 0;
                _item.isPrivate = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.privatePath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                _item.recycled = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.recycledDate = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.recycleBinPath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                // Never null for rows from this query, since it selects only rows with an address.
                _item.address = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.admin = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.locality = _tmpLocality;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.thoroughfare = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.countryName = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.clickTimes = _tmpClickTimes;
                final long _tmpDatetaken;
                _tmpDatetaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _item.datetaken = _tmpDatetaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.dateAdded = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.dateModified = _tmpDateModified;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed on every path, including an exception partway through the rows.
            // The statement call follows it in the same finally block.
            _cursor.close();
            _statement.h();
        }
    }

    @Override
    public int countImagesSince(long since) {
        // Counts the rows whose recycled flag is non-zero and whose recycledDate is strictly
        // greater than since. For example, with since = 1000, a row dated 1000 is left out and a
        // row dated 1001 is counted.
        final String _sql = "SELECT COUNT(*) FROM VideoItem WHERE recycled != 0 AND recycledDate > ?";
        final m_2 _statement = m_2.d(_sql, 1);
        // The query has a single placeholder. It is parameter 1 because SQL parameters are
        // numbered from 1, not 0.
        _statement.y(1, since);
        database.b();
        final Cursor _cursor = g.w.s.b.b(database, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) always produces exactly one row, even when nothing matches, so an empty
            // match still reads 0 from that row. The else branch only covers a cursor that has no
            // row at all.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor is closed even when reading the count throws.
            _cursor.close();
            _statement.h();
        }
    }
}
