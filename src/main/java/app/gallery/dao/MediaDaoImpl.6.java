package app.gallery.dao;

import android.database.Cursor;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import g.w.e;
import g.w.f_2;
import g.w.k_2;
import g.w.m_2;
import g.w.p;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rows of the ImageItem and VideoItem tables and of the featured-item tables.
 * Every query method builds its own statement and cursor and releases both in a finally block.
 * Every write method wraps a single adapter call in the same sequence: b, a and g before the try,
 * l at the end of the try, and h in the finally block.
 */
public final class MediaDaoImpl implements AppMediaDao {
    public final k_2 database;
    public final f_2<VideoItem> videoInsertionAdapter;
    public final f_2<FeaturedImageItem> featuredImageInsertionAdapter;
    public final f_2<FeaturedVideoItem> featuredVideoInsertionAdapter;
    public final e<ImageItem> imageDeletionAdapter;
    public final e<FeaturedImageItem> featuredImageDeletionAdapter;
    public final e<ImageItem> imageUpdateAdapter;
    public final e<FeaturedImageItem> featuredImageUpdateAdapter;
    public final p sharedStatement;

    @Override
    public List<ImageItem> getImagesWithoutAddress() {
        // Selects images whose latitude and longitude are both nonzero and whose address is still
        // NULL. A row with exactly 0.0 in either coordinate is left out. So is a row where either
        // coordinate is NULL, because NULL != 0.0 is not true in SQL. Private and recycled rows
        // are not filtered here. There is no ORDER BY, so rows come back in whatever order SQLite
        // returns them.
        m_2 _statement = m_2.d("SELECT * FROM ImageItem WHERE latitude != 0.0 AND longitude !=0.0 AND address IS NULL", 0);
        this.database.b();
        Cursor _cursor = g.w.s.b.b(this.database, _statement, false, null);
        try {
            // Every column index is computed once, before the loop, and reused for every row
            // rather than looked up again per row.
            int _cursorIndexOfOrientation = g.o.a.h(_cursor, "orientation");
            int _cursorIndexOfId = g.o.a.h(_cursor, "_id");
            int _cursorIndexOfTitle = g.o.a.h(_cursor, "title");
            int _cursorIndexOfDisplayName = g.o.a.h(_cursor, "_display_name");
            int _cursorIndexOfMimeType = g.o.a.h(_cursor, "mime_type");
            int _cursorIndexOfWidth = g.o.a.h(_cursor, "width");
            int _cursorIndexOfHeight = g.o.a.h(_cursor, "height");
            int _cursorIndexOfSize = g.o.a.h(_cursor, "_size");
            int _cursorIndexOfData = g.o.a.h(_cursor, "_data");
            int _cursorIndexOfBucketId = g.o.a.h(_cursor, "bucket_id");
            int _cursorIndexOfBucketDisplayName = g.o.a.h(_cursor, "bucket_display_name");
            int _cursorIndexOfLatitude = g.o.a.h(_cursor, "latitude");
            int _cursorIndexOfLongitude = g.o.a.h(_cursor, "longitude");
            int _cursorIndexOfFavorite = g.o.a.h(_cursor, "favorite");
            int _cursorIndexOfPrivate = g.o.a.h(_cursor, "private");
            int _cursorIndexOfPrivatePath = g.o.a.h(_cursor, "privatePath");
            int _cursorIndexOfRecycled = g.o.a.h(_cursor, "recycled");
            int _cursorIndexOfRecycledDate = g.o.a.h(_cursor, "recycledDate");
            int _cursorIndexOfRecycleBinPath = g.o.a.h(_cursor, "recycleBinPath");
            int _cursorIndexOfAddress = g.o.a.h(_cursor, "address");
            int _cursorIndexOfAdmin = g.o.a.h(_cursor, "admin");
            int _cursorIndexOfLocality = g.o.a.h(_cursor, "locality");
            int _cursorIndexOfThoroughfare = g.o.a.h(_cursor, "thoroughfare");
            int _cursorIndexOfCountryName = g.o.a.h(_cursor, "countryName");
            int _cursorIndexOfClickTimes = g.o.a.h(_cursor, "clickTimes");
            int _cursorIndexOfDatetaken = g.o.a.h(_cursor, "datetaken");
            int _cursorIndexOfDateAdded = g.o.a.h(_cursor, "date_added");
            int _cursorIndexOfDateModified = g.o.a.h(_cursor, "date_modified");
            // The list is presized to the cursor's row count. An empty result gives an empty list,
            // never null.
            List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            // moveToNext starts before the first row and returns false past the last one. Each row
            // is therefore visited exactly once, and an empty cursor skips the loop entirely.
            while(_cursor.moveToNext()) {
                final ImageItem _item;
                // The id is read first because ImageItem takes it in its constructor. Every other
                // field is assigned after construction.
                final int _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item = new ImageItem(_tmpId);
                final int _tmpOrientation;
                _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                _item.orientation = _tmpOrientation;
                final String _tmpTitle;
                // Text columns are checked with isNull, so a SQL NULL is stored in the bean as
                // null.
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
                // Numeric columns are read without an isNull check. A NULL in width, height, size,
                // bucket_id, the coordinates or the dates is therefore not kept as null; the field
                // gets whatever getInt, getLong or getDouble returns.
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _item.width = _tmpWidth;
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _item.height = _tmpHeight;
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _item.size = _tmpSize;
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                // The _data column is stored in the path field; the column and field names differ.
                _item.path = _tmpData;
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
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.latitude = _tmpLatitude;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.longitude = _tmpLongitude;
                final boolean _tmpFavorite;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                // Any nonzero value counts as true, matching the favorite != 0 test in the SQL of
                // the favorites query. For example, 1 or 2 gives true and 0 gives false.
                _tmpFavorite = _tmp != 0;
                _item.favorite = _tmpFavorite;
                final boolean _tmpPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                // Same nonzero rule as favorite. This keeps isPrivate consistent with the private
                // != 0 and private == 0 filters used in the queries.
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
                // Same nonzero rule. A row that passes a recycled == 0 filter always gets false
                // here.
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
                // The datetaken column is stored in dateTaken, with different capitalisation from
                // the column name.
                _item.dateTaken = _tmpDatetaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                // date_added and date_modified are read as longs, like datetaken and recycledDate.
                _item.dateAdded = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.dateModified = _tmpDateModified;
                // Rows are appended in cursor order, so the list keeps whatever ORDER BY the query
                // applied.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs whether the loop returns or throws. The cursor is closed and h is called on the
            // statement on every path, with the cursor closed first.
            _cursor.close();
            _statement.h();
        }
    }

    @Override
    public void deleteFeaturedImage(final FeaturedImageItem featuredImage) {
        // Follows the same order as the other write methods. b, a and g run before the try. l runs
        // only after the adapter call returns normally. h runs on every path, including when the
        // adapter throws.
        this.database.b();
        this.database.a();
        this.database.g();
        try {
            // The argument is passed unchanged to the adapter. l below runs only if this call
            // returns normally.
            this.featuredImageDeletionAdapter.f(featuredImage);
            this.database.l();
        } finally {
            this.database.h();
        }
    }

    // Runs the shared statement inside a transaction and releases it afterwards.
    @Override
    public void runSharedStatement() {
        this.database.b();
        // The statement is obtained before the try. If this call throws, neither h nor d runs.
        // Once the try is entered, d always receives this same _stmt, and only after h has run.
        final g.z.a.f_2 _stmt = sharedStatement.a();
        this.database.a();
        this.database.g();
        try {
            // l is reached only when k returns normally. If k throws, the finally block still runs
            // h and then d, in that order.
            _stmt.k();
            this.database.l();
        } finally {
            this.database.h();
            sharedStatement.d(_stmt);
        }
    }

    @Override
    public List<ImageItem> getFavoriteImages() {
        // Returns only favorites that are neither private nor recycled. Ties on datetaken are
        // broken by _id, so the order is fixed even for equal timestamps. For example, two rows
        // with datetaken 1000 and ids 5 and 9 come back as 9, then 5.
        final String _sql = "SELECT * FROM ImageItem WHERE favorite != 0  AND private == 0 AND recycled == 0 ORDER BY datetaken DESC, _id DESC";
        final m_2 _statement = m_2.d(_sql, 0);
        this.database.b();
        final Cursor _cursor = g.w.s.b.b(this.database, _statement, false, null);
        try {
            // The column list and the row mapping below match getImagesWithoutAddress field for
            // field. A change to the ImageItem columns has to be made in all three image queries,
            // or one of them will fill the bean differently.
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
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ImageItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item = new ImageItem(_tmpId);
                final int _tmpOrientation;
                _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                _item.orientation = _tmpOrientation;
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
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _item.size = _tmpSize;
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item.path = _tmpData;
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
                _item.dateTaken = _tmpDatetaken;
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
            // Same cleanup order as in getImagesWithoutAddress: cursor first, then h on the
            // statement, on both the return path and the exception path.
            _cursor.close();
            _statement.h();
        }
    }

    @Override
    public List<VideoItem> getVisibleVideos() {
        // Excludes private and recycled rows. Videos are ordered by _id alone, not by datetaken as
        // the image queries are, so two videos are never compared by capture time.
        final String _sql = "SELECT * FROM VideoItem WHERE private == 0 AND recycled == 0 ORDER BY _id DESC";
        final m_2 _statement = m_2.d(_sql, 0);
        this.database.b();
        final Cursor _cursor = g.w.s.b.b(this.database, _statement, false, null);
        try {
            // Video rows add duration and resolution ahead of the columns shared with images. The
            // shared part of the mapping matches the image queries and has to be kept in step with
            // them.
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
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VideoItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // VideoItem also takes the id in its constructor, so _id is read before any other
                // column of the row.
                _item = new VideoItem(_tmpId);
                final long _tmpDuration;
                // Duration is read as a long, not an int like width and height.
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _item.duration = _tmpDuration;
                final String _tmpResolution;
                // Resolution is text and may be NULL, which is stored as null.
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
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _item.size = _tmpSize;
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item.path = _tmpData;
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
                _item.dateTaken = _tmpDatetaken;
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
            // Cursor and statement are released in the same order as in the image queries, whether
            // the loop finished or threw.
            _cursor.close();
            _statement.h();
        }
    }

    @Override
    public void insertVideos(final List<? extends VideoItem> videos) {
        // Same b, a, g order before the try as the other write methods. The adapter is the video
        // insertion one, so only VideoItem rows are written here.
        this.database.b();
        this.database.a();
        this.database.g();
        try {
            // The whole list goes to the adapter in one call inside one try. If the adapter throws
            // partway through, l is skipped for the entire batch, not just for the failing item,
            // and h still runs.
            this.videoInsertionAdapter.f(videos);
            this.database.l();
        } finally {
            this.database.h();
        }
    }

    @Override
    public List<ImageItem> getPrivateImages() {
        // Recycled rows are not excluded here, unlike the favorites query, so a private image in
        // the recycle bin is still returned. Ordering is the same as the favorites query:
        // datetaken descending, then _id descending.
        final String _sql = "SELECT * FROM ImageItem WHERE private != 0 ORDER BY datetaken DESC, _id DESC";
        final m_2 _statement = m_2.d(_sql, 0);
        this.database.b();
        final Cursor _cursor = g.w.s.b.b(this.database, _statement, false, null);
        try {
            // Same column list and row mapping as the other two image queries. Keep all three in
            // step when ImageItem gains or loses a column.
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
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ImageItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item = new ImageItem(_tmpId);
                final int _tmpOrientation;
                _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                _item.orientation = _tmpOrientation;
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
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _item.size = _tmpSize;
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item.path = _tmpData;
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
                _item.dateTaken = _tmpDatetaken;
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.dateAdded = _tmpDateAdded;
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.dateModified = _tmpDateModified;
                _result.add(_item);
            }
            // The list holds private rows only, since every row passed private != 0. isPrivate is
            // therefore true for each item.
            return _result;
        } finally {
            _cursor.close();
            _statement.h();
        }
    }

    @Override
    public void updateImages(final List<? extends ImageItem> images) {
        // Same write sequence as insertVideos, but the images go through the image update adapter
        // rather than an insertion adapter.
        this.database.b();
        this.database.a();
        this.database.g();
        try {
            // As with insertVideos, the whole list is handed over in a single call. A failure on
            // any item skips l for the batch, while h in the finally block runs regardless.
            this.imageUpdateAdapter.g(images);
            this.database.l();
        } finally {
            this.database.h();
        }
    }
}
