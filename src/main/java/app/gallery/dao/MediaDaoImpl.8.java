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
 * Every query method builds its own statement and cursor on each call and releases both in
 * finally. Only the clearAll statement is held in a field and reused across calls.
 */
public final class MediaDaoImpl implements AppMediaDao {

    public final k_2 __db;

    public final f_2<FeaturedImageItem> __insertionAdapterOfFeaturedImageItem;

    public final e<FeaturedVideoItem> __deletionAdapterOfFeaturedVideoItem;

    public final e<FeaturedVideoItem> __updateAdapterOfFeaturedVideoItem;

    public final p __preparedStmtOfClearAll;

    @Override
    public void deleteFeaturedVideo(FeaturedVideoItem featuredVideoItem) {
        // Every write method uses the same bracket. __db.l() sits after the adapter call inside
        // the try, so it is reached only when that call returns normally. __db.h() in finally runs
        // on every path, including when the adapter throws.
        __db.b();
        __db.a();
        __db.g();
        try {
            __updateAdapterOfFeaturedVideoItem.f(featuredVideoItem);
            __db.l();
        } finally {
            __db.h();
        }
    }

    @Override
    public void clearAll() {
        __db.b();
        // The statement is taken from __preparedStmtOfClearAll before the try. As the comment
        // below requires, it has to be handed back on both the failure path and the success path.
        final g.z.a.f_2 _stmt = __preparedStmtOfClearAll.a();
        __db.a();
        __db.g();
        try {
            _stmt.k();
            __db.l();
        } catch (Throwable throwable) {
            __db.h();
            __preparedStmtOfClearAll.d(_stmt);
            throw throwable;
        }
        // On success __db.l() has already run. __db.h() is called here, outside the try, so it
        // runs exactly once on each path.
        __db.h();
        // Release the shared statement so that it can be acquired again
        if (_stmt == __preparedStmtOfClearAll.c) {
            __preparedStmtOfClearAll.a.set(false);
        }
    }

    @Override
    public List<VideoItem> getVideoList() {
        // Only rows that are favorited, not private and not recycled are returned. datetaken DESC
        // puts the newest first and _id DESC breaks ties, so two videos with the same datetaken
        // and ids 7 and 9 come back as 9, 7.
        final String _sql = "SELECT * FROM VideoItem WHERE favorite != 0 AND private == 0 AND recycled == 0 ORDER BY datetaken DESC, _id DESC";
        final m_2 _statement = m_2.d(_sql, 0);
        __db.b();
        final Cursor _cursor = g.w.s.b.b(__db, _statement, false, null);
        try {
            // Each index is computed once by column name before the loop and reused for every row,
            // so the column order of SELECT * does not matter.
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
            // The list is presized from the row count. A query with no matches returns an empty
            // list, never null.
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VideoItem _item;
                final int _tmpId;
                // The id is read first because it goes to the constructor. All other columns are
                // assigned to fields afterwards.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item = new VideoItem(_tmpId);
                _item.duration = _cursor.getLong(_cursorIndexOfDuration);
                // Text columns go through isNull so that SQL NULL becomes Java null instead of
                // being read as a string.
                _item.resolution = _cursor.isNull(_cursorIndexOfResolution) ? null : _cursor.getString(_cursorIndexOfResolution);
                _item.title = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
                _item.displayName = _cursor.isNull(_cursorIndexOfDisplayName) ? null : _cursor.getString(_cursorIndexOfDisplayName);
                _item.mimeType = _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType);
                _item.width = _cursor.getInt(_cursorIndexOfWidth);
                _item.height = _cursor.getInt(_cursorIndexOfHeight);
                _item.size = _cursor.getInt(_cursorIndexOfSize);
                _item.data = _cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData);
                _item.bucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.bucketDisplayName = _cursor.isNull(_cursorIndexOfBucketDisplayName) ? null : _cursor.getString(_cursorIndexOfBucketDisplayName);
                _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                // Any non-zero value counts as true, so 2 gives true. This matches the != 0 tests
                // used in the queries.
                _item.favorite = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _item.isPrivate = _tmp_1 != 0;
                _item.privatePath = _cursor.isNull(_cursorIndexOfPrivatePath) ? null : _cursor.getString(_cursorIndexOfPrivatePath);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _item.recycled = _tmp_2 != 0;
                _item.recycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.recycleBinPath = _cursor.isNull(_cursorIndexOfRecycleBinPath) ? null : _cursor.getString(_cursorIndexOfRecycleBinPath);
                _item.address = _cursor.isNull(_cursorIndexOfAddress) ? null : _cursor.getString(_cursorIndexOfAddress);
                _item.admin = _cursor.isNull(_cursorIndexOfAdmin) ? null : _cursor.getString(_cursorIndexOfAdmin);
                _item.locality = _cursor.isNull(_cursorIndexOfLocality) ? null : _cursor.getString(_cursorIndexOfLocality);
                _item.thoroughfare = _cursor.isNull(_cursorIndexOfThoroughfare) ? null : _cursor.getString(_cursorIndexOfThoroughfare);
                _item.countryName = _cursor.isNull(_cursorIndexOfCountryName) ? null : _cursor.getString(_cursorIndexOfCountryName);
                _item.clickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.dateTaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _item.dateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.dateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before _statement.h(), and both run even if a read inside the
            // loop throws.
            _cursor.close();
            _statement.h();
        }
    }

    @Override
    public List<ImageItem> getImagesSince(long date) {
        // recycledDate > ? is strict, so an image whose recycledDate equals date is left out. Only
        // recycled rows qualify, ordered newest datetaken first.
        final String _sql = "SELECT * FROM ImageItem WHERE recycled != 0 AND recycledDate > ? ORDER BY datetaken DESC, _id DESC";
        final m_2 _statement = m_2.d(_sql, 1);
        // SQLite numbers placeholders from 1, so index 1 is the single ? in the query.
        int _argIndex = 1;
        _statement.y(_argIndex, date);
        __db.b();
        final Cursor _cursor = g.w.s.b.b(__db, _statement, false, null);
        try {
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
                // Images read orientation where videos read duration and resolution. The rest of
                // the column handling is the same in all three readers, so a new column has to be
                // added to each of them.
                _item.orientation = _cursor.getInt(_cursorIndexOfOrientation);
                _item.title = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
                _item.displayName = _cursor.isNull(_cursorIndexOfDisplayName) ? null : _cursor.getString(_cursorIndexOfDisplayName);
                _item.mimeType = _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType);
                _item.width = _cursor.getInt(_cursorIndexOfWidth);
                _item.height = _cursor.getInt(_cursorIndexOfHeight);
                _item.size = _cursor.getInt(_cursorIndexOfSize);
                _item.data = _cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData);
                _item.bucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.bucketDisplayName = _cursor.isNull(_cursorIndexOfBucketDisplayName) ? null : _cursor.getString(_cursorIndexOfBucketDisplayName);
                _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _item.favorite = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _item.isPrivate = _tmp_1 != 0;
                _item.privatePath = _cursor.isNull(_cursorIndexOfPrivatePath) ? null : _cursor.getString(_cursorIndexOfPrivatePath);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _item.recycled = _tmp_2 != 0;
                _item.recycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.recycleBinPath = _cursor.isNull(_cursorIndexOfRecycleBinPath) ? null : _cursor.getString(_cursorIndexOfRecycleBinPath);
                _item.address = _cursor.isNull(_cursorIndexOfAddress) ? null : _cursor.getString(_cursorIndexOfAddress);
                _item.admin = _cursor.isNull(_cursorIndexOfAdmin) ? null : _cursor.getString(_cursorIndexOfAdmin);
                _item.locality = _cursor.isNull(_cursorIndexOfLocality) ? null : _cursor.getString(_cursorIndexOfLocality);
                _item.thoroughfare = _cursor.isNull(_cursorIndexOfThoroughfare) ? null : _cursor.getString(_cursorIndexOfThoroughfare);
                _item.countryName = _cursor.isNull(_cursorIndexOfCountryName) ? null : _cursor.getString(_cursorIndexOfCountryName);
                _item.clickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.dateTaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _item.dateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.dateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.h();
        }
    }

    @Override
    public void updateFeaturedImage(FeaturedImageItem featuredImageItem) {
        __db.b();
        __db.a();
        __db.g();
        try {
            __insertionAdapterOfFeaturedImageItem.g(featuredImageItem);
            __db.l();
        } finally {
            __db.h();
        }
    }

    @Override
    public void replaceFeaturedVideos(List<FeaturedVideoItem> featuredVideoItemList) {
        __db.b();
        __db.a();
        __db.g();
        try {
            __deletionAdapterOfFeaturedVideoItem.g(featuredVideoItemList);
            __db.l();
        } finally {
            __db.h();
        }
    }

    @Override
    public List<VideoItem> getVideosSince(long date) {
        // This follows the same rule as getImagesSince but reads from VideoItem: recycled rows
        // only, with recycledDate strictly after date.
        final String _sql = "SELECT * FROM VideoItem WHERE recycled != 0 AND recycledDate > ? ORDER BY datetaken DESC, _id DESC";
        final m_2 _statement = m_2.d(_sql, 1);
        int _argIndex = 1;
        _statement.y(_argIndex, date);
        __db.b();
        final Cursor _cursor = g.w.s.b.b(__db, _statement, false, null);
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
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VideoItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item = new VideoItem(_tmpId);
                _item.duration = _cursor.getLong(_cursorIndexOfDuration);
                _item.resolution = _cursor.isNull(_cursorIndexOfResolution) ? null : _cursor.getString(_cursorIndexOfResolution);
                _item.title = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
                _item.displayName = _cursor.isNull(_cursorIndexOfDisplayName) ? null : _cursor.getString(_cursorIndexOfDisplayName);
                _item.mimeType = _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType);
                _item.width = _cursor.getInt(_cursorIndexOfWidth);
                _item.height = _cursor.getInt(_cursorIndexOfHeight);
                _item.size = _cursor.getInt(_cursorIndexOfSize);
                _item.data = _cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData);
                _item.bucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.bucketDisplayName = _cursor.isNull(_cursorIndexOfBucketDisplayName) ? null : _cursor.getString(_cursorIndexOfBucketDisplayName);
                _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _item.favorite = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _item.isPrivate = _tmp_1 != 0;
                _item.privatePath = _cursor.isNull(_cursorIndexOfPrivatePath) ? null : _cursor.getString(_cursorIndexOfPrivatePath);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _item.recycled = _tmp_2 != 0;
                _item.recycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.recycleBinPath = _cursor.isNull(_cursorIndexOfRecycleBinPath) ? null : _cursor.getString(_cursorIndexOfRecycleBinPath);
                _item.address = _cursor.isNull(_cursorIndexOfAddress) ? null : _cursor.getString(_cursorIndexOfAddress);
                _item.admin = _cursor.isNull(_cursorIndexOfAdmin) ? null : _cursor.getString(_cursorIndexOfAdmin);
                _item.locality = _cursor.isNull(_cursorIndexOfLocality) ? null : _cursor.getString(_cursorIndexOfLocality);
                _item.thoroughfare = _cursor.isNull(_cursorIndexOfThoroughfare) ? null : _cursor.getString(_cursorIndexOfThoroughfare);
                _item.countryName = _cursor.isNull(_cursorIndexOfCountryName) ? null : _cursor.getString(_cursorIndexOfCountryName);
                _item.clickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.dateTaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _item.dateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.dateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.h();
        }
    }

    @Override
    public void deleteFeaturedVideos(List<FeaturedVideoItem> featuredVideoItemList) {
        __db.b();
        __db.a();
        __db.g();
        try {
            __updateAdapterOfFeaturedVideoItem.g(featuredVideoItemList);
            __db.l();
        } finally {
            __db.h();
        }
    }

    @Override
    public int countVideos() {
        // This counts only rows with private != 0, not every video. SQLite treats table names
        // case-insensitively, so videoitem names the same table as VideoItem.
        final String _sql = "SELECT  COUNT(*) FROM videoitem WHERE private != 0";
        final m_2 _statement = m_2.d(_sql, 0);
        __db.b();
        final Cursor _cursor = g.w.s.b.b(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) returns one row even for an empty table, so the else branch only guards
            // against a cursor with no rows. Column 0 is the single selected value.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.h();
        }
    }
}
