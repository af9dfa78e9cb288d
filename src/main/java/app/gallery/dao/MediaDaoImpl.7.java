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
import g.w.p;
import g.w.s.b;

import java.util.ArrayList;
import java.util.List;

// Room data access for image and video items; each write runs in its own database transaction.
public final class MediaDaoImpl implements AppMediaDao {
    /**
     * Every query and write in this class goes through this single instance.
     */
    public final k_2 __db;

    public final f_2<ImageItem> __insertionAdapterOfImageItem;

    public final f_2<VideoItem> __insertionAdapterOfVideoItem;

    public final f_2<FeaturedVideoItem> __insertionAdapterOfFeaturedVideoItem;

    public final e<ImageItem> __deletionAdapterOfImageItem;

    public final e<VideoItem> __deletionAdapterOfVideoItem;

    public final e<FeaturedImageItem> __deletionAdapterOfFeaturedImageItem;

    public final e<FeaturedVideoItem> __deletionAdapterOfFeaturedVideoItem;

    public final e<ImageItem> __updateAdapterOfImageItem;

    public final e<VideoItem> __updateAdapterOfVideoItem;

    public final e<FeaturedImageItem> __updateAdapterOfFeaturedImageItem;

    public final e<FeaturedVideoItem> __updateAdapterOfFeaturedVideoItem;

    public final p __preparedStmtOfClearAllStatement;

    public final p __preparedStmtOfClearVideoClickTimesQuery;

    @Override
    public void updateFeaturedImages(List<FeaturedImageItem> featuredImageItem) {
        __db.b();
        __db.a();
        __db.g();
        // If the adapter call throws, the statement after it is skipped, but the call in finally
        // still runs on every path.
        try {
            // The whole list is handled inside this single try block, so an exception on any
            // element skips the statement below for all of them.
            __deletionAdapterOfFeaturedImageItem.g(featuredImageItem);
            // This line is reached only when the adapter call returned normally.
            __db.l();
        } finally {
            __db.h();
        }
    }

    @Override
    public ImageItem getImage(int id) {
        // _id is matched exactly, so at most one row is expected. The ORDER BY only decides which
        // row is read first if several rows share the id.
        final String _sql = "SELECT * FROM ImageItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC";
        final m_2 _statement = m_2.d(_sql, 1);
        int _argIndex = 1;
        // SQL placeholders are numbered from 1, so index 1 binds the single ? in the WHERE clause.
        _statement.y(_argIndex, id);
        __db.b();
        final Cursor _cursor = b.b(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once per query rather than once per row. This
            // means the mapping does not depend on the order of the columns in the table.
            final int _cursorIndexOfOrientation = a.h(_cursor, "orientation");
            final int _cursorIndexOfId = a.h(_cursor, "_id");
            final int _cursorIndexOfTitle = a.h(_cursor, "title");
            final int _cursorIndexOfName = a.h(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = a.h(_cursor, "mime_type");
            final int _cursorIndexOfWidth = a.h(_cursor, "width");
            final int _cursorIndexOfHeight = a.h(_cursor, "height");
            final int _cursorIndexOfSize = a.h(_cursor, "_size");
            final int _cursorIndexOfDataPath = a.h(_cursor, "_data");
            final int _cursorIndexOfBucketId = a.h(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = a.h(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = a.h(_cursor, "latitude");
            final int _cursorIndexOfLongitude = a.h(_cursor, "longitude");
            final int _cursorIndexOfFavorite = a.h(_cursor, "favorite");
            final int _cursorIndexOfPrivate = a.h(_cursor, "private");
            final int _cursorIndexOfPrivatePath = a.h(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = a.h(_cursor, "recycled");
            final int _cursorIndexOfRecycleBinDate = a.h(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = a.h(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = a.h(_cursor, "address");
            final int _cursorIndexOfAdminArea = a.h(_cursor, "admin");
            final int _cursorIndexOfLocality = a.h(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = a.h(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = a.h(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = a.h(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = a.h(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = a.h(_cursor, "date_added");
            final int _cursorIndexOfDateModified = a.h(_cursor, "date_modified");
            final ImageItem _result;
            // moveToFirst returns false on an empty result, so an unknown id yields null rather
            // than an exception, and callers must check for null. Only the first row is ever read.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The id goes through the constructor, and every other field is assigned
                // afterwards, so the order of the assignments below does not matter.
                _result = new ImageItem(_tmpId);
                _result.orientation = _cursor.getInt(_cursorIndexOfOrientation);
                // Text columns are checked with isNull so that a SQL NULL stays a Java null. The
                // numeric columns have no such check, so a NULL there becomes whatever value the
                // cursor returns for it.
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _result.displayName = null;
                } else {
                    _result.displayName = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _result.mimeType = null;
                } else {
                    _result.mimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _result.width = _cursor.getInt(_cursorIndexOfWidth);
                _result.height = _cursor.getInt(_cursorIndexOfHeight);
                _result.size = _cursor.getInt(_cursorIndexOfSize);
                if (_cursor.isNull(_cursorIndexOfDataPath)) {
                    _result.path = null;
                } else {
                    _result.path = _cursor.getString(_cursorIndexOfDataPath);
                }
                _result.bucketId = _cursor.getInt(_cursorIndexOfBucketId);
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _result.bucketDisplayName = null;
                } else {
                    _result.bucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                // The flag is stored as an integer, and any nonzero value maps to true. So 1 and 2
                // both become true, and only 0 becomes false.
                _result.favorite = _tmp != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfPrivate);
                _result.isPrivate = _tmp_2 != 0;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _result.privatePath = null;
                } else {
                    _result.privatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRecycled);
                _result.recycled = _tmp_3 != 0;
                // The recycle date is read as a long even when recycled is false, so it can hold a
                // value for an item that is not in the bin.
                _result.recycledDate = _cursor.getLong(_cursorIndexOfRecycleBinDate);
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _result.recycleBinPath = null;
                } else {
                    _result.recycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _result.address = null;
                } else {
                    _result.address = _cursor.getString(_cursorIndexOfAddress);
                }
                if (_cursor.isNull(_cursorIndexOfAdminArea)) {
                    _result.admin = null;
                } else {
                    _result.admin = _cursor.getString(_cursorIndexOfAdminArea);
                }
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _result.locality = null;
                } else {
                    _result.locality = _cursor.getString(_cursorIndexOfLocality);
                }
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _result.thoroughfare = null;
                } else {
                    _result.thoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _result.countryName = null;
                } else {
                    _result.countryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                // clickTimes is read as a plain integer with no null check, so a NULL here is
                // stored as the value the cursor returns.
                _result.clickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _result.dateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
                _result.dateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _result.dateModified = _cursor.getLong(_cursorIndexOfDateModified);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // This runs on every exit, including an exception thrown while mapping a row, so the
            // cursor is never left open.
            _cursor.close();
            _statement.h();
        }
    }

    @Override
    public ImageItem getImageById(long id) {
        // This is the same query as getImage, but the id is bound as a long rather than an int.
        final String _sql = "SELECT * FROM ImageItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC";
        final m_2 _statement = m_2.d(_sql, 1);
        int _argIndex = 1;
        // Index 1 is the only placeholder in the query.
        _statement.y(_argIndex, id);
        __db.b();
        final Cursor _cursor = b.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfOrientation = a.h(_cursor, "orientation");
            final int _cursorIndexOfId = a.h(_cursor, "_id");
            final int _cursorIndexOfTitle = a.h(_cursor, "title");
            final int _cursorIndexOfName = a.h(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = a.h(_cursor, "mime_type");
            final int _cursorIndexOfWidth = a.h(_cursor, "width");
            final int _cursorIndexOfHeight = a.h(_cursor, "height");
            final int _cursorIndexOfSize = a.h(_cursor, "_size");
            final int _cursorIndexOfDataPath = a.h(_cursor, "_data");
            final int _cursorIndexOfBucketId = a.h(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = a.h(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = a.h(_cursor, "latitude");
            final int _cursorIndexOfLongitude = a.h(_cursor, "longitude");
            final int _cursorIndexOfFavorite = a.h(_cursor, "favorite");
            final int _cursorIndexOfPrivate = a.h(_cursor, "private");
            final int _cursorIndexOfPrivatePath = a.h(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = a.h(_cursor, "recycled");
            final int _cursorIndexOfRecycleBinDate = a.h(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = a.h(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = a.h(_cursor, "address");
            final int _cursorIndexOfAdminArea = a.h(_cursor, "admin");
            final int _cursorIndexOfLocality = a.h(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = a.h(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = a.h(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = a.h(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = a.h(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = a.h(_cursor, "date_added");
            final int _cursorIndexOfDateModified = a.h(_cursor, "date_modified");
            final ImageItem _result;
            // An unknown id returns null, and any rows after the first are ignored.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result = new ImageItem(_tmpId);
                _result.orientation = _cursor.getInt(_cursorIndexOfOrientation);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _result.displayName = null;
                } else {
                    _result.displayName = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _result.mimeType = null;
                } else {
                    _result.mimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _result.width = _cursor.getInt(_cursorIndexOfWidth);
                _result.height = _cursor.getInt(_cursorIndexOfHeight);
                _result.size = _cursor.getInt(_cursorIndexOfSize);
                if (_cursor.isNull(_cursorIndexOfDataPath)) {
                    _result.path = null;
                } else {
                    _result.path = _cursor.getString(_cursorIndexOfDataPath);
                }
                _result.bucketId = _cursor.getInt(_cursorIndexOfBucketId);
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _result.bucketDisplayName = null;
                } else {
                    _result.bucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _result.favorite = _tmp != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfPrivate);
                _result.isPrivate = _tmp_2 != 0;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _result.privatePath = null;
                } else {
                    _result.privatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRecycled);
                _result.recycled = _tmp_3 != 0;
                _result.recycledDate = _cursor.getLong(_cursorIndexOfRecycleBinDate);
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _result.recycleBinPath = null;
                } else {
                    _result.recycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _result.address = null;
                } else {
                    _result.address = _cursor.getString(_cursorIndexOfAddress);
                }
                if (_cursor.isNull(_cursorIndexOfAdminArea)) {
                    _result.admin = null;
                } else {
                    _result.admin = _cursor.getString(_cursorIndexOfAdminArea);
                }
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _result.locality = null;
                } else {
                    _result.locality = _cursor.getString(_cursorIndexOfLocality);
                }
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _result.thoroughfare = null;
                } else {
                    _result.thoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _result.countryName = null;
                } else {
                    _result.countryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _result.clickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _result.dateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
                _result.dateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _result.dateModified = _cursor.getLong(_cursorIndexOfDateModified);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cleanup runs whether a row was found, no row was found, or mapping threw.
            _cursor.close();
            _statement.h();
        }
    }

    @Override
    public void updateFeaturedVideo(FeaturedVideoItem featuredVideoItem) {
        __db.b();
        __db.a();
        __db.g();
        try {
            // A single item is passed here; insertFeaturedVideos below takes a whole list through
            // the same adapter.
            __insertionAdapterOfFeaturedVideoItem.g(featuredVideoItem);
            // This line is reached only when the adapter call returned normally.
            __db.l();
        } finally {
            __db.h();
        }
    }

    @Override
    public void deleteImage(ImageItem imageItem) {
        __db.b();
        __db.a();
        __db.g();
        try {
            // An exception here skips the next line, while the finally block still runs.
            __updateAdapterOfImageItem.f(imageItem);
            __db.l();
        } finally {
            __db.h();
        }
    }

    @Override
    public void insertFeaturedVideos(List<FeaturedVideoItem> featuredVideoItem) {
        __db.b();
        __db.a();
        __db.g();
        try {
            // The whole list goes through one call inside one try block, so a failure on any
            // element skips the next line for the whole list.
            __insertionAdapterOfFeaturedVideoItem.f(featuredVideoItem);
            // This line is reached only after every element was passed without an exception.
            __db.l();
        } finally {
            __db.h();
        }
    }

    @Override
    public List<ImageItem> getImageList() {
        // Rows flagged private or recycled are hidden, so every item returned here has isPrivate
        // and recycled false. Sorting is by _id alone, so the newest inserted id comes first
        // rather than the newest datetaken.
        final String _sql = "SELECT * FROM ImageItem WHERE private == 0 AND recycled == 0 ORDER BY _id DESC";
        final m_2 _statement = m_2.d(_sql, 0);
        __db.b();
        final Cursor _cursor = b.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfOrientation = a.h(_cursor, "orientation");
            final int _cursorIndexOfId = a.h(_cursor, "_id");
            final int _cursorIndexOfTitle = a.h(_cursor, "title");
            final int _cursorIndexOfName = a.h(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = a.h(_cursor, "mime_type");
            final int _cursorIndexOfWidth = a.h(_cursor, "width");
            final int _cursorIndexOfHeight = a.h(_cursor, "height");
            final int _cursorIndexOfSize = a.h(_cursor, "_size");
            final int _cursorIndexOfDataPath = a.h(_cursor, "_data");
            final int _cursorIndexOfBucketId = a.h(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = a.h(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = a.h(_cursor, "latitude");
            final int _cursorIndexOfLongitude = a.h(_cursor, "longitude");
            final int _cursorIndexOfFavorite = a.h(_cursor, "favorite");
            final int _cursorIndexOfPrivate = a.h(_cursor, "private");
            final int _cursorIndexOfPrivatePath = a.h(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = a.h(_cursor, "recycled");
            final int _cursorIndexOfRecycleBinDate = a.h(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = a.h(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = a.h(_cursor, "address");
            final int _cursorIndexOfAdminArea = a.h(_cursor, "admin");
            final int _cursorIndexOfLocality = a.h(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = a.h(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = a.h(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = a.h(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = a.h(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = a.h(_cursor, "date_added");
            final int _cursorIndexOfDateModified = a.h(_cursor, "date_modified");
            // The list is sized from the row count so it does not regrow while filling. For
            // example, 250 rows allocate a capacity of 250 once. An empty result returns an empty
            // list, never null.
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row one and
            // the loop stops after the last row.
            while (_cursor.moveToNext()) {
                final ImageItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item = new ImageItem(_tmpId);
                _item.orientation = _cursor.getInt(_cursorIndexOfOrientation);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.displayName = null;
                } else {
                    _item.displayName = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _item.mimeType = null;
                } else {
                    _item.mimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _item.width = _cursor.getInt(_cursorIndexOfWidth);
                _item.height = _cursor.getInt(_cursorIndexOfHeight);
                _item.size = _cursor.getInt(_cursorIndexOfSize);
                if (_cursor.isNull(_cursorIndexOfDataPath)) {
                    _item.path = null;
                } else {
                    _item.path = _cursor.getString(_cursorIndexOfDataPath);
                }
                _item.bucketId = _cursor.getInt(_cursorIndexOfBucketId);
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _item.bucketDisplayName = null;
                } else {
                    _item.bucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _item.favorite = _tmp != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfPrivate);
                _item.isPrivate = _tmp_2 != 0;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _item.privatePath = null;
                } else {
                    _item.privatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRecycled);
                _item.recycled = _tmp_3 != 0;
                _item.recycledDate = _cursor.getLong(_cursorIndexOfRecycleBinDate);
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _item.recycleBinPath = null;
                } else {
                    _item.recycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _item.address = null;
                } else {
                    _item.address = _cursor.getString(_cursorIndexOfAddress);
                }
                if (_cursor.isNull(_cursorIndexOfAdminArea)) {
                    _item.admin = null;
                } else {
                    _item.admin = _cursor.getString(_cursorIndexOfAdminArea);
                }
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _item.locality = null;
                } else {
                    _item.locality = _cursor.getString(_cursorIndexOfLocality);
                }
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _item.thoroughfare = null;
                } else {
                    _item.thoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _item.countryName = null;
                } else {
                    _item.countryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.clickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.dateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
                _item.dateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.dateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cleanup runs even if building an item throws partway through the loop; the
            // partly filled list is then discarded.
            _cursor.close();
            _statement.h();
        }
    }

    @Override
    public void insertImage(ImageItem imageItem) {
        __db.b();
        __db.a();
        __db.g();
        try {
            // An exception here skips the next line, while the finally block still runs.
            __deletionAdapterOfImageItem.f(imageItem);
            __db.l();
        } finally {
            __db.h();
        }
    }

    @Override
    public void deleteVideo(VideoItem videoItem) {
        __db.b();
        __db.a();
        __db.g();
        try {
            // An exception here skips the next line, while the finally block still runs.
            __insertionAdapterOfVideoItem.g(videoItem);
            __db.l();
        } finally {
            __db.h();
        }
    }

    @Override
    public void insertVideo(VideoItem videoItem) {
        __db.b();
        __db.a();
        __db.g();
        try {
            // An exception here skips the next line, while the finally block still runs.
            __deletionAdapterOfVideoItem.f(videoItem);
            __db.l();
        } finally {
            __db.h();
        }
    }

    @Override
    public void updateImages(List<? extends ImageItem> imageItem) {
        __db.b();
        __db.a();
        __db.g();
        try {
            // The whole list is handled in one try block, so any failure skips the next line for
            // all of the elements.
            __insertionAdapterOfImageItem.f(imageItem);
            __db.l();
        } finally {
            __db.h();
        }
    }

    @Override
    public List<VideoItem> getVideosByDate(long timeInMillis) {
        // Only rows already in the recycle bin (recycled nonzero) are returned, and the date bound
        // is inclusive: a row whose recycledDate equals timeInMillis is included. Private rows are
        // not filtered out here, unlike in getImageList.
        final String _sql = "SELECT * FROM VideoItem WHERE recycled != 0 AND recycledDate <= ? ORDER BY datetaken DESC, _id DESC";
        final m_2 _statement = m_2.d(_sql, 1);
        int _argIndex = 1;
        // The cutoff is compared directly with the stored recycledDate, so the caller must pass it
        // in the same unit that column was written in. For example, a cutoff of 1000 matches
        // recycledDate 999 and 1000 but not 1001.
        _statement.y(_argIndex, timeInMillis);
        __db.b();
        final Cursor _cursor = b.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfDuration = a.h(_cursor, "duration");
            final int _cursorIndexOfResolution = a.h(_cursor, "resolution");
            final int _cursorIndexOfId = a.h(_cursor, "_id");
            final int _cursorIndexOfTitle = a.h(_cursor, "title");
            final int _cursorIndexOfName = a.h(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = a.h(_cursor, "mime_type");
            final int _cursorIndexOfWidth = a.h(_cursor, "width");
            final int _cursorIndexOfHeight = a.h(_cursor, "height");
            final int _cursorIndexOfSize = a.h(_cursor, "_size");
            final int _cursorIndexOfDataPath = a.h(_cursor, "_data");
            final int _cursorIndexOfBucketId = a.h(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = a.h(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = a.h(_cursor, "latitude");
            final int _cursorIndexOfLongitude = a.h(_cursor, "longitude");
            final int _cursorIndexOfFavorite = a.h(_cursor, "favorite");
            final int _cursorIndexOfPrivate = a.h(_cursor, "private");
            final int _cursorIndexOfPrivatePath = a.h(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = a.h(_cursor, "recycled");
            final int _cursorIndexOfRecycleBinDate = a.h(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = a.h(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = a.h(_cursor, "address");
            final int _cursorIndexOfAdminArea = a.h(_cursor, "admin");
            final int _cursorIndexOfLocality = a.h(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = a.h(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = a.h(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = a.h(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = a.h(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = a.h(_cursor, "date_added");
            final int _cursorIndexOfDateModified = a.h(_cursor, "date_modified");
            // The list is presized from the row count; no matching rows gives an empty list, not
            // null.
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            // Rows arrive newest datetaken first, with _id breaking ties, so the order is stable
            // for equal dates.
            while (_cursor.moveToNext()) {
                final VideoItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item = new VideoItem(_tmpId);
                // duration and resolution exist only on videos; the remaining fields are mapped
                // the same way as for images.
                _item.duration = _cursor.getLong(_cursorIndexOfDuration);
                if (_cursor.isNull(_cursorIndexOfResolution)) {
                    _item.resolution = null;
                } else {
                    _item.resolution = _cursor.getString(_cursorIndexOfResolution);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.displayName = null;
                } else {
                    _item.displayName = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _item.mimeType = null;
                } else {
                    _item.mimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                _item.width = _cursor.getInt(_cursorIndexOfWidth);
                _item.height = _cursor.getInt(_cursorIndexOfHeight);
                _item.size = _cursor.getInt(_cursorIndexOfSize);
                if (_cursor.isNull(_cursorIndexOfDataPath)) {
                    _item.path = null;
                } else {
                    _item.path = _cursor.getString(_cursorIndexOfDataPath);
                }
                _item.bucketId = _cursor.getInt(_cursorIndexOfBucketId);
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _item.bucketDisplayName = null;
                } else {
                    _item.bucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                }
                _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _item.favorite = _tmp != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfPrivate);
                _item.isPrivate = _tmp_2 != 0;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _item.privatePath = null;
                } else {
                    _item.privatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRecycled);
                _item.recycled = _tmp_3 != 0;
                _item.recycledDate = _cursor.getLong(_cursorIndexOfRecycleBinDate);
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _item.recycleBinPath = null;
                } else {
                    _item.recycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _item.address = null;
                } else {
                    _item.address = _cursor.getString(_cursorIndexOfAddress);
                }
                if (_cursor.isNull(_cursorIndexOfAdminArea)) {
                    _item.admin = null;
                } else {
                    _item.admin = _cursor.getString(_cursorIndexOfAdminArea);
                }
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _item.locality = null;
                } else {
                    _item.locality = _cursor.getString(_cursorIndexOfLocality);
                }
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _item.thoroughfare = null;
                } else {
                    _item.thoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _item.countryName = null;
                } else {
                    _item.countryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.clickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.dateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
                _item.dateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.dateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cleanup runs on every path out of the query, normal or exceptional.
            _cursor.close();
            _statement.h();
        }
    }

}
