package app.gallery.dao;

import android.database.Cursor;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import g.w.e;
import g.w.k_2;
import g.w.m_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps ImageItem and VideoItem rows onto their bean classes and writes FeaturedImageItem lists.
 * Every read method closes its cursor and calls h() on its query before leaving.
 */
public final class MediaDaoImpl implements AppMediaDao {
    public final k_2 database;
    /**
     * Used only by replaceFeaturedImages.
     */
    public final e<FeaturedImageItem> featuredImageUpdateAdapter;

    /**
     * Returns every ImageItem row whose two coordinates are both nonzero, with all columns copied
     * into the bean.
     */
    @Override
    public List<ImageItem> getImageCache() {
        Cursor cursor;
        // Both coordinates must be nonzero, so a row at latitude 0.0 and longitude 12.5 is left
        // out. A NULL in either column also fails the != test and drops the row.
        m_2 query = m_2.d("SELECT * FROM ImageItem WHERE latitude != 0.0 AND longitude !=0.0", 0);
        this.database.b();
        cursor = g.w.s.b.b(this.database, query, false, null);
        try {
            // Each index is computed once from the column's name, before the row loop, and reused
            // for every row.
            int orientationIndex = g.o.a.h(cursor, "orientation");
            int idIndex = g.o.a.h(cursor, "_id");
            int titleIndex = g.o.a.h(cursor, "title");
            int displayNameIndex = g.o.a.h(cursor, "_display_name");
            int mimeTypeIndex = g.o.a.h(cursor, "mime_type");
            int widthIndex = g.o.a.h(cursor, "width");
            int heightIndex = g.o.a.h(cursor, "height");
            int sizeIndex = g.o.a.h(cursor, "_size");
            int pathIndex = g.o.a.h(cursor, "_data");
            int bucketIdIndex = g.o.a.h(cursor, "bucket_id");
            int bucketDisplayNameIndex = g.o.a.h(cursor, "bucket_display_name");
            int latitudeIndex = g.o.a.h(cursor, "latitude");
            int longitudeIndex = g.o.a.h(cursor, "longitude");
            int favoriteIndex = g.o.a.h(cursor, "favorite");
            int privateIndex = g.o.a.h(cursor, "private");
            int privatePathIndex = g.o.a.h(cursor, "privatePath");
            int recycledIndex = g.o.a.h(cursor, "recycled");
            int recycledDateIndex = g.o.a.h(cursor, "recycledDate");
            int recycleBinPathIndex = g.o.a.h(cursor, "recycleBinPath");
            int addressIndex = g.o.a.h(cursor, "address");
            int adminIndex = g.o.a.h(cursor, "admin");
            int localityIndex = g.o.a.h(cursor, "locality");
            int thoroughfareIndex = g.o.a.h(cursor, "thoroughfare");
            int countryNameIndex = g.o.a.h(cursor, "countryName");
            int clickTimesIndex = g.o.a.h(cursor, "clickTimes");
            int dateTakenIndex = g.o.a.h(cursor, "datetaken");
            int dateAddedIndex = g.o.a.h(cursor, "date_added");
            int dateModifiedIndex = g.o.a.h(cursor, "date_modified");
            // The capacity is the row count, so the list never regrows. No matching rows gives an
            // empty list, never null.
            ArrayList<ImageItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ImageItem imageItem = new ImageItem(cursor.getInt(idIndex));
                imageItem.orientation = cursor.getInt(orientationIndex);
                // A NULL column stays null in the field rather than being read as text.
                imageItem.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                imageItem.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                imageItem.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                imageItem.width = cursor.getInt(widthIndex);
                imageItem.height = cursor.getInt(heightIndex);
                imageItem.size = cursor.getInt(sizeIndex);
                imageItem.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                imageItem.bucketId = cursor.getInt(bucketIdIndex);
                imageItem.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                imageItem.latitude = cursor.getDouble(latitudeIndex);
                imageItem.longitude = cursor.getDouble(longitudeIndex);
                // Any nonzero integer reads as true, so a stored 2 counts the same as 1.
                imageItem.favorite = cursor.getInt(favoriteIndex) != 0;
                imageItem.isPrivate = cursor.getInt(privateIndex) != 0;
                imageItem.privatePath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                imageItem.recycled = cursor.getInt(recycledIndex) != 0;
                imageItem.recycledDate = cursor.getLong(recycledDateIndex);
                imageItem.recycleBinPath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                imageItem.address = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                imageItem.admin = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                imageItem.locality = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                imageItem.thoroughfare = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                imageItem.countryName = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                imageItem.clickTimes = cursor.getInt(clickTimesIndex);
                imageItem.dateTaken = cursor.getLong(dateTakenIndex);
                imageItem.dateAdded = cursor.getLong(dateAddedIndex);
                imageItem.dateModified = cursor.getLong(dateModifiedIndex);
                arrayList.add(imageItem);
            }
            return arrayList;
        } finally {
            // Runs on return and on any exception thrown while reading rows. The cursor is always
            // closed before h() is called on the query.
            cursor.close();
            query.h();
        }
    }

    /**
     * Returns how many recycled ImageItem rows have a recycledDate greater than since, and 0 when
     * none match.
     */
    @Override
    public int countVideosSince(long since) {
        int count = 0;
        // Counts rows in ImageItem that have recycled set. The date test is strict: a row whose
        // recycledDate equals since is not counted, and a NULL recycledDate never matches.
        m_2 query = m_2.d("SELECT COUNT(*) FROM ImageItem WHERE recycled != 0 AND recycledDate > ?", 1);
        query.y(1, since);
        this.database.b();
        Cursor cursor = g.w.s.b.b(this.database, query, false, null);
        try {
            // COUNT(*) yields one row even when nothing matches, and that row holds 0. The
            // moveToFirst guard keeps the result at 0 if the cursor has no row at all.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            return count;
        } finally {
            // Closes the cursor before h() on the query, on return and on exception alike.
            cursor.close();
            query.h();
        }
    }

    /**
     * Returns the private VideoItem rows, newest datetaken first, or an empty list when there are
     * none.
     */
    @Override
    public List<VideoItem> getVideoDates() {
        Cursor cursor;
        // Only rows with private set are returned, and a NULL in private fails the test. Rows with
        // equal datetaken fall back to _id descending, so their order is the same on every call.
        m_2 query = m_2.d("SELECT * FROM VideoItem WHERE private != 0 ORDER BY datetaken DESC, _id DESC", 0);
        this.database.b();
        cursor = g.w.s.b.b(this.database, query, false, null);
        try {
            // The column indices are computed once, before the loop, and reused for each row.
            int durationIndex = g.o.a.h(cursor, "duration");
            int resolutionIndex = g.o.a.h(cursor, "resolution");
            int idIndex = g.o.a.h(cursor, "_id");
            int titleIndex = g.o.a.h(cursor, "title");
            int displayNameIndex = g.o.a.h(cursor, "_display_name");
            int mimeTypeIndex = g.o.a.h(cursor, "mime_type");
            int widthIndex = g.o.a.h(cursor, "width");
            int heightIndex = g.o.a.h(cursor, "height");
            int sizeIndex = g.o.a.h(cursor, "_size");
            int pathIndex = g.o.a.h(cursor, "_data");
            int bucketIdIndex = g.o.a.h(cursor, "bucket_id");
            int bucketDisplayNameIndex = g.o.a.h(cursor, "bucket_display_name");
            int latitudeIndex = g.o.a.h(cursor, "latitude");
            int longitudeIndex = g.o.a.h(cursor, "longitude");
            int favoriteIndex = g.o.a.h(cursor, "favorite");
            int privateIndex = g.o.a.h(cursor, "private");
            int privatePathIndex = g.o.a.h(cursor, "privatePath");
            int recycledIndex = g.o.a.h(cursor, "recycled");
            int recycledDateIndex = g.o.a.h(cursor, "recycledDate");
            int recycleBinPathIndex = g.o.a.h(cursor, "recycleBinPath");
            int addressIndex = g.o.a.h(cursor, "address");
            int adminIndex = g.o.a.h(cursor, "admin");
            int localityIndex = g.o.a.h(cursor, "locality");
            int thoroughfareIndex = g.o.a.h(cursor, "thoroughfare");
            int countryNameIndex = g.o.a.h(cursor, "countryName");
            int clickTimesIndex = g.o.a.h(cursor, "clickTimes");
            int dateTakenIndex = g.o.a.h(cursor, "datetaken");
            int dateAddedIndex = g.o.a.h(cursor, "date_added");
            int dateModifiedIndex = g.o.a.h(cursor, "date_modified");
            // The capacity is the row count. No private rows gives an empty list, never null.
            ArrayList<VideoItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Only the id goes through the constructor. Every other field is assigned from the
                // row after it.
                VideoItem videoItem = new VideoItem(cursor.getInt(idIndex));
                videoItem.duration = cursor.getLong(durationIndex);
                // A NULL resolution stays null. Every text column below follows the same rule.
                videoItem.resolution = cursor.isNull(resolutionIndex) ? null : cursor.getString(resolutionIndex);
                videoItem.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                videoItem.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                videoItem.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                videoItem.width = cursor.getInt(widthIndex);
                videoItem.height = cursor.getInt(heightIndex);
                videoItem.size = cursor.getInt(sizeIndex);
                videoItem.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                videoItem.bucketId = cursor.getInt(bucketIdIndex);
                videoItem.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                videoItem.latitude = cursor.getDouble(latitudeIndex);
                videoItem.longitude = cursor.getDouble(longitudeIndex);
                // Any nonzero integer reads as true, so a stored 2 counts the same as 1.
                videoItem.favorite = cursor.getInt(favoriteIndex) != 0;
                videoItem.isPrivate = cursor.getInt(privateIndex) != 0;
                videoItem.privatePath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                videoItem.recycled = cursor.getInt(recycledIndex) != 0;
                videoItem.recycledDate = cursor.getLong(recycledDateIndex);
                videoItem.recycleBinPath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                videoItem.address = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                videoItem.admin = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                videoItem.locality = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                videoItem.thoroughfare = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                videoItem.countryName = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                videoItem.clickTimes = cursor.getInt(clickTimesIndex);
                videoItem.dateTaken = cursor.getLong(dateTakenIndex);
                videoItem.dateAdded = cursor.getLong(dateAddedIndex);
                videoItem.dateModified = cursor.getLong(dateModifiedIndex);
                arrayList.add(videoItem);
            }
            return arrayList;
        } finally {
            // The cursor is closed before h() on the query, whether the loop finished or threw.
            cursor.close();
            query.h();
        }
    }

    /**
     * Looks up one VideoItem by _id and returns null when no row matches.
     */
    @Override
    public VideoItem getVideoAt(int id) {
        Cursor cursor;
        VideoItem videoItem;
        // The single ? is bound at position 1. The 1 passed alongside the SQL matches that one
        // placeholder.
        m_2 query = m_2.d("SELECT * FROM VideoItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC", 1);
        query.y(1, id);
        this.database.b();
        cursor = g.w.s.b.b(this.database, query, false, null);
        try {
            int durationIndex = g.o.a.h(cursor, "duration");
            int resolutionIndex = g.o.a.h(cursor, "resolution");
            int idIndex = g.o.a.h(cursor, "_id");
            int titleIndex = g.o.a.h(cursor, "title");
            int displayNameIndex = g.o.a.h(cursor, "_display_name");
            int mimeTypeIndex = g.o.a.h(cursor, "mime_type");
            int widthIndex = g.o.a.h(cursor, "width");
            int heightIndex = g.o.a.h(cursor, "height");
            int sizeIndex = g.o.a.h(cursor, "_size");
            int pathIndex = g.o.a.h(cursor, "_data");
            int bucketIdIndex = g.o.a.h(cursor, "bucket_id");
            int bucketDisplayNameIndex = g.o.a.h(cursor, "bucket_display_name");
            int latitudeIndex = g.o.a.h(cursor, "latitude");
            int longitudeIndex = g.o.a.h(cursor, "longitude");
            int favoriteIndex = g.o.a.h(cursor, "favorite");
            int privateIndex = g.o.a.h(cursor, "private");
            int privatePathIndex = g.o.a.h(cursor, "privatePath");
            int recycledIndex = g.o.a.h(cursor, "recycled");
            int recycledDateIndex = g.o.a.h(cursor, "recycledDate");
            int recycleBinPathIndex = g.o.a.h(cursor, "recycleBinPath");
            int addressIndex = g.o.a.h(cursor, "address");
            int adminIndex = g.o.a.h(cursor, "admin");
            int localityIndex = g.o.a.h(cursor, "locality");
            int thoroughfareIndex = g.o.a.h(cursor, "thoroughfare");
            int countryNameIndex = g.o.a.h(cursor, "countryName");
            int clickTimesIndex = g.o.a.h(cursor, "clickTimes");
            int dateTakenIndex = g.o.a.h(cursor, "datetaken");
            int dateAddedIndex = g.o.a.h(cursor, "date_added");
            int dateModifiedIndex = g.o.a.h(cursor, "date_modified");
            // Only the first row is read. If several rows carry the same _id, the ORDER BY picks
            // the one with the latest datetaken, then the highest _id.
            if (cursor.moveToFirst()) {
                videoItem = new VideoItem(cursor.getInt(idIndex));
                videoItem.duration = cursor.getLong(durationIndex);
                videoItem.resolution = cursor.isNull(resolutionIndex) ? null : cursor.getString(resolutionIndex);
                videoItem.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                videoItem.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                videoItem.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                videoItem.width = cursor.getInt(widthIndex);
                videoItem.height = cursor.getInt(heightIndex);
                videoItem.size = cursor.getInt(sizeIndex);
                videoItem.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                videoItem.bucketId = cursor.getInt(bucketIdIndex);
                videoItem.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                videoItem.latitude = cursor.getDouble(latitudeIndex);
                videoItem.longitude = cursor.getDouble(longitudeIndex);
                videoItem.favorite = cursor.getInt(favoriteIndex) != 0;
                videoItem.isPrivate = cursor.getInt(privateIndex) != 0;
                videoItem.privatePath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                videoItem.recycled = cursor.getInt(recycledIndex) != 0;
                videoItem.recycledDate = cursor.getLong(recycledDateIndex);
                videoItem.recycleBinPath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                videoItem.address = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                videoItem.admin = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                videoItem.locality = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                videoItem.thoroughfare = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                videoItem.countryName = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                videoItem.clickTimes = cursor.getInt(clickTimesIndex);
                videoItem.dateTaken = cursor.getLong(dateTakenIndex);
                videoItem.dateAdded = cursor.getLong(dateAddedIndex);
                videoItem.dateModified = cursor.getLong(dateModifiedIndex);
            } else {
                // With no matching row, callers receive null rather than an item.
                videoItem = null;
            }
            return videoItem;
        } finally {
            // Runs whether or not a row was found, closing the cursor before h() on the query.
            cursor.close();
            query.h();
        }
    }

    /**
     * The same lookup as getVideoAt, with the id bound as a long. Returns null when no row
     * matches.
     */
    @Override
    public VideoItem getVideoById(long id) {
        Cursor cursor;
        VideoItem videoItem;
        m_2 query = m_2.d("SELECT * FROM VideoItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC", 1);
        query.y(1, id);
        this.database.b();
        cursor = g.w.s.b.b(this.database, query, false, null);
        try {
            int durationIndex = g.o.a.h(cursor, "duration");
            int resolutionIndex = g.o.a.h(cursor, "resolution");
            int idIndex = g.o.a.h(cursor, "_id");
            int titleIndex = g.o.a.h(cursor, "title");
            int displayNameIndex = g.o.a.h(cursor, "_display_name");
            int mimeTypeIndex = g.o.a.h(cursor, "mime_type");
            int widthIndex = g.o.a.h(cursor, "width");
            int heightIndex = g.o.a.h(cursor, "height");
            int sizeIndex = g.o.a.h(cursor, "_size");
            int pathIndex = g.o.a.h(cursor, "_data");
            int bucketIdIndex = g.o.a.h(cursor, "bucket_id");
            int bucketDisplayNameIndex = g.o.a.h(cursor, "bucket_display_name");
            int latitudeIndex = g.o.a.h(cursor, "latitude");
            int longitudeIndex = g.o.a.h(cursor, "longitude");
            int favoriteIndex = g.o.a.h(cursor, "favorite");
            int privateIndex = g.o.a.h(cursor, "private");
            int privatePathIndex = g.o.a.h(cursor, "privatePath");
            int recycledIndex = g.o.a.h(cursor, "recycled");
            int recycledDateIndex = g.o.a.h(cursor, "recycledDate");
            int recycleBinPathIndex = g.o.a.h(cursor, "recycleBinPath");
            int addressIndex = g.o.a.h(cursor, "address");
            int adminIndex = g.o.a.h(cursor, "admin");
            int localityIndex = g.o.a.h(cursor, "locality");
            int thoroughfareIndex = g.o.a.h(cursor, "thoroughfare");
            int countryNameIndex = g.o.a.h(cursor, "countryName");
            int clickTimesIndex = g.o.a.h(cursor, "clickTimes");
            int dateTakenIndex = g.o.a.h(cursor, "datetaken");
            int dateAddedIndex = g.o.a.h(cursor, "date_added");
            int dateModifiedIndex = g.o.a.h(cursor, "date_modified");
            // Only the first row is read. If several rows share the id, the one with the latest
            // datetaken, then the highest _id, wins.
            if (cursor.moveToFirst()) {
                videoItem = new VideoItem(cursor.getInt(idIndex));
                videoItem.duration = cursor.getLong(durationIndex);
                videoItem.resolution = cursor.isNull(resolutionIndex) ? null : cursor.getString(resolutionIndex);
                videoItem.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                videoItem.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                videoItem.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                videoItem.width = cursor.getInt(widthIndex);
                videoItem.height = cursor.getInt(heightIndex);
                videoItem.size = cursor.getInt(sizeIndex);
                videoItem.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                videoItem.bucketId = cursor.getInt(bucketIdIndex);
                videoItem.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                videoItem.latitude = cursor.getDouble(latitudeIndex);
                videoItem.longitude = cursor.getDouble(longitudeIndex);
                videoItem.favorite = cursor.getInt(favoriteIndex) != 0;
                videoItem.isPrivate = cursor.getInt(privateIndex) != 0;
                videoItem.privatePath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                videoItem.recycled = cursor.getInt(recycledIndex) != 0;
                videoItem.recycledDate = cursor.getLong(recycledDateIndex);
                videoItem.recycleBinPath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                videoItem.address = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                videoItem.admin = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                videoItem.locality = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                videoItem.thoroughfare = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                videoItem.countryName = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                videoItem.clickTimes = cursor.getInt(clickTimesIndex);
                videoItem.dateTaken = cursor.getLong(dateTakenIndex);
                videoItem.dateAdded = cursor.getLong(dateAddedIndex);
                videoItem.dateModified = cursor.getLong(dateModifiedIndex);
            } else {
                // With no matching row, callers receive null rather than an item.
                videoItem = null;
            }
            return videoItem;
        } finally {
            // Runs whether or not a row was found, closing the cursor before h() on the query.
            cursor.close();
            query.h();
        }
    }

    /**
     * Even an empty list goes through the full db.a(), db.g(), l() and h() sequence.
     */
    @Override
    public void replaceFeaturedImages(List<FeaturedImageItem> list) {
        this.database.b();
        k_2 db = this.database;
        // the whole list is written in one transaction
        db.a();
        // The try opens only after a() and g() have both returned, so an exception from either of
        // them bypasses the h() in finally.
        db.g();
        try {
            this.featuredImageUpdateAdapter.g(list);
            // l() is reached only when g(list) returns normally. If the adapter throws, l() is
            // skipped and finally still calls h().
            this.database.l();
        } finally {
            this.database.h();
        }
    }
}
