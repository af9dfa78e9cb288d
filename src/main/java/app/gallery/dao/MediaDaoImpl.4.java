package app.gallery.dao;

import android.database.Cursor;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import g.w.k_2;
import g.w.m_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps rows of the FeaturedImageItem, ImageItem and FeaturedVideoItem tables to their beans. Every
 * read method follows the same shape: build the query, look up column indexes by name, copy each
 * row into a new bean, then close the cursor and call query.h() in finally.
 */
public final class MediaDaoImpl implements AppMediaDao {
    public final k_2 database;

    @Override
    public FeaturedImageItem getImage(int id) {
        m_2 query = m_2.d("SELECT * FROM FeaturedImageItem WHERE _id = ?", 1);
        query.y(1, id);
        database.b();
        Cursor cursor = g.w.s.b.b(database, query, false, null);
        FeaturedImageItem item = null;
        try {
            // Indexes are resolved by column name once, before any row is read. The order of
            // columns in SELECT * therefore does not matter, but each name here must match the
            // table's column exactly.
            int featuredYearIndex = g.o.a.h(cursor, "featuredYear");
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
            // Only the first row is read. When no row has this id, the method returns null rather
            // than throwing.
            if (cursor.moveToFirst()) {
                // The bean is constructed with its _id, and every other field is assigned from the
                // row afterwards.
                item = new FeaturedImageItem(cursor.getInt(idIndex));
                // String columns are checked with isNull first so a SQL NULL always comes back as
                // Java null. What Cursor.getString does on NULL is left to the cursor
                // implementation.
                item.featuredYear = cursor.isNull(featuredYearIndex) ? null : cursor.getString(featuredYearIndex);
                // Numeric columns have no isNull check, so after reading, a NULL stored in them
                // cannot be told apart from a real value.
                item.orientation = cursor.getInt(orientationIndex);
                item.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                item.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                item.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                item.width = cursor.getInt(widthIndex);
                item.height = cursor.getInt(heightIndex);
                item.size = cursor.getInt(sizeIndex);
                item.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                item.bucketId = cursor.getInt(bucketIdIndex);
                item.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                item.latitude = cursor.getDouble(latitudeIndex);
                item.longitude = cursor.getDouble(longitudeIndex);
                // Flags are stored as integers, and any nonzero value reads as true, not just 1.
                item.favorite = cursor.getInt(favoriteIndex) != 0;
                item.isPrivate = cursor.getInt(privateIndex) != 0;
                item.privatePath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                item.recycled = cursor.getInt(recycledIndex) != 0;
                item.recycledDate = cursor.getLong(recycledDateIndex);
                item.recycleBinPath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                item.address = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                item.admin = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                item.locality = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                item.thoroughfare = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                item.countryName = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                item.clickTimes = cursor.getInt(clickTimesIndex);
                item.dateTaken = cursor.getLong(dateTakenIndex);
                item.dateAdded = cursor.getLong(dateAddedIndex);
                item.dateModified = cursor.getLong(dateModifiedIndex);
            }
            return item;
        } finally {
            // The cursor is closed first and query.h() runs after it. Both sit in finally, so they
            // run on the normal return and also when a column read throws.
            cursor.close();
            query.h();
        }
    }

    @Override
    public List<FeaturedImageItem> getFeaturedImages() {
        // Private and recycled images are left out. No ORDER BY is given, so callers must not rely
        // on row order.
        m_2 query = m_2.d("SELECT * FROM FeaturedImageItem WHERE private == 0 AND recycled == 0", 0);
        database.b();
        Cursor cursor = g.w.s.b.b(database, query, false, null);
        try {
            int featuredYearIndex = g.o.a.h(cursor, "featuredYear");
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
            // getCount() only presizes the list. An empty result still yields an empty list, not
            // null.
            ArrayList<FeaturedImageItem> arrayList = new ArrayList<>(cursor.getCount());
            // A fresh cursor starts before the first row, so moveToNext visits every row exactly
            // once.
            while (cursor.moveToNext()) {
                FeaturedImageItem item = new FeaturedImageItem(cursor.getInt(idIndex));
                item.featuredYear = cursor.isNull(featuredYearIndex) ? null : cursor.getString(featuredYearIndex);
                item.orientation = cursor.getInt(orientationIndex);
                item.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                item.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                item.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                item.width = cursor.getInt(widthIndex);
                item.height = cursor.getInt(heightIndex);
                item.size = cursor.getInt(sizeIndex);
                item.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                item.bucketId = cursor.getInt(bucketIdIndex);
                item.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                item.latitude = cursor.getDouble(latitudeIndex);
                item.longitude = cursor.getDouble(longitudeIndex);
                item.favorite = cursor.getInt(favoriteIndex) != 0;
                item.isPrivate = cursor.getInt(privateIndex) != 0;
                item.privatePath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                item.recycled = cursor.getInt(recycledIndex) != 0;
                item.recycledDate = cursor.getLong(recycledDateIndex);
                item.recycleBinPath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                item.address = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                item.admin = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                item.locality = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                item.thoroughfare = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                item.countryName = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                item.clickTimes = cursor.getInt(clickTimesIndex);
                item.dateTaken = cursor.getLong(dateTakenIndex);
                item.dateAdded = cursor.getLong(dateAddedIndex);
                item.dateModified = cursor.getLong(dateModifiedIndex);
                arrayList.add(item);
            }
            return arrayList;
        } finally {
            // Same order as in getImage: the cursor is closed, then query.h() runs, on every exit
            // path.
            cursor.close();
            query.h();
        }
    }

    /**
     * Returns recycled ImageItem rows whose recycledDate is at or before the given value. When
     * nothing matches, the result is an empty list, never null.
     */
    @Override
    public List<ImageItem> getImagesByDate(long recycledBefore) {
        // Only rows already in the recycle bin are returned, and the date bound is inclusive. With
        // recycledBefore = 1000, a row with recycledDate 1000 is included and one with 1001 is
        // not. Rows come newest datetaken first, and _id DESC breaks ties so items sharing a
        // datetaken keep a fixed order between calls.
        m_2 query = m_2.d("SELECT * FROM ImageItem WHERE recycled != 0 AND recycledDate <= ? ORDER BY datetaken DESC, _id DESC", 1);
        query.y(1, recycledBefore);
        database.b();
        Cursor cursor = g.w.s.b.b(database, query, false, null);
        try {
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
            ArrayList<ImageItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The ImageItem query has no featuredYear column, so that field is not mapped
                // here.
                ImageItem item = new ImageItem(cursor.getInt(idIndex));
                item.orientation = cursor.getInt(orientationIndex);
                item.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                item.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                item.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                item.width = cursor.getInt(widthIndex);
                item.height = cursor.getInt(heightIndex);
                item.size = cursor.getInt(sizeIndex);
                item.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                item.bucketId = cursor.getInt(bucketIdIndex);
                item.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                item.latitude = cursor.getDouble(latitudeIndex);
                item.longitude = cursor.getDouble(longitudeIndex);
                item.favorite = cursor.getInt(favoriteIndex) != 0;
                item.isPrivate = cursor.getInt(privateIndex) != 0;
                item.privatePath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                item.recycled = cursor.getInt(recycledIndex) != 0;
                item.recycledDate = cursor.getLong(recycledDateIndex);
                item.recycleBinPath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                item.address = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                item.admin = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                item.locality = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                item.thoroughfare = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                item.countryName = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                item.clickTimes = cursor.getInt(clickTimesIndex);
                item.dateTaken = cursor.getLong(dateTakenIndex);
                item.dateAdded = cursor.getLong(dateAddedIndex);
                item.dateModified = cursor.getLong(dateModifiedIndex);
                arrayList.add(item);
            }
            return arrayList;
        } finally {
            // The cursor is closed before query.h(), and both run even if mapping a row fails.
            cursor.close();
            query.h();
        }
    }

    @Override
    public List<FeaturedVideoItem> getFeaturedVideos() {
        // Same filter as for featured images: private or recycled videos are skipped, and row
        // order is unspecified. The doubled space in the SQL has no effect.
        m_2 query = m_2.d("SELECT * FROM FeaturedVideoItem  WHERE private == 0 AND recycled == 0", 0);
        database.b();
        Cursor cursor = g.w.s.b.b(database, query, false, null);
        try {
            int featuredYearIndex = g.o.a.h(cursor, "featuredYear");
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
            ArrayList<FeaturedVideoItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                FeaturedVideoItem item = new FeaturedVideoItem(cursor.getInt(idIndex));
                item.featuredYear = cursor.isNull(featuredYearIndex) ? null : cursor.getString(featuredYearIndex);
                // duration is read as a long and resolution as a nullable string; of the tables
                // read here, only the video table has these columns.
                item.duration = cursor.getLong(durationIndex);
                item.resolution = cursor.isNull(resolutionIndex) ? null : cursor.getString(resolutionIndex);
                item.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                item.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                item.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                item.width = cursor.getInt(widthIndex);
                item.height = cursor.getInt(heightIndex);
                item.size = cursor.getInt(sizeIndex);
                item.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                item.bucketId = cursor.getInt(bucketIdIndex);
                item.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                item.latitude = cursor.getDouble(latitudeIndex);
                item.longitude = cursor.getDouble(longitudeIndex);
                item.favorite = cursor.getInt(favoriteIndex) != 0;
                item.isPrivate = cursor.getInt(privateIndex) != 0;
                item.privatePath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                item.recycled = cursor.getInt(recycledIndex) != 0;
                item.recycledDate = cursor.getLong(recycledDateIndex);
                item.recycleBinPath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                item.address = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                item.admin = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                item.locality = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                item.thoroughfare = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                item.countryName = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                item.clickTimes = cursor.getInt(clickTimesIndex);
                item.dateTaken = cursor.getLong(dateTakenIndex);
                item.dateAdded = cursor.getLong(dateAddedIndex);
                item.dateModified = cursor.getLong(dateModifiedIndex);
                arrayList.add(item);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.h();
        }
    }

}
