/*
 * Maps the four media tables ImageItem, VideoItem, FeaturedImageItem and FeaturedVideoItem to
 * entity objects through Room. Each read method builds a RoomSQLiteQuery, runs it through
 * DBUtil.query on __db, copies every column of each row into a new entity, then closes the cursor
 * and releases the query in finally. Each write method asserts it is off the main thread and
 * outside a suspending transaction, then runs one adapter or shared statement between
 * beginTransaction and endTransaction. The adapters built in the constructor hold the only SQL for
 * writes, and the adapter a method calls, not its name, decides whether it inserts or replaces,
 * deletes by _id, or updates by _id. Several entity fields are stored under differently named
 * columns, for example isFile in the private column and sortKey in clickTimes, and every binder
 * and reader below uses the same pairing.
 */
package app.gallery.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;
import java.util.ArrayList;
import java.util.List;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;


// Sets up the database insert, delete and update adapters for the media tables,
// and the statements that reset the click times of images and videos.
public final class MediaDaoImpl implements AppMediaDao {
    /**
     * Every adapter, shared statement and query in this class is created against this database.
     * Each method calls its assert methods before touching data, and the write methods also use
     * its beginTransaction, setTransactionSuccessful and endTransaction.
     */
    public final RoomDatabase __db;

    /**
     * INSERT OR REPLACE into ImageItem over all 28 columns. updateImage passes it one item and
     * updateImages passes a list, and an existing row with the same _id is replaced as a whole.
     */
    public final EntityInsertionAdapter<ImageItem> __insertionAdapterOfImageItem;

    /**
     * INSERT OR REPLACE into VideoItem over 29 columns. deleteVideo passes it one item and
     * deleteVideos passes a list, so those calls write or overwrite full VideoItem rows.
     */
    public final EntityInsertionAdapter<VideoItem> __insertionAdapterOfVideoItem;

    /**
     * INSERT OR REPLACE into FeaturedImageItem over 29 columns. insertFeaturedImages passes it a
     * list and updateFeaturedImage passes one item.
     */
    public final EntityInsertionAdapter<FeaturedImageItem> __insertionAdapterOfFeaturedImageItem;

    /**
     * INSERT OR REPLACE into FeaturedVideoItem over 30 columns. updateFeaturedVideo passes it one
     * item and insertFeaturedVideos passes a list.
     */
    public final EntityInsertionAdapter<FeaturedVideoItem> __insertionAdapterOfFeaturedVideoItem;

    /**
     * Deletes ImageItem rows by _id. insertImages and insertImage route through it, and only the
     * id of each passed entity is read.
     */
    public final EntityDeletionOrUpdateAdapter<ImageItem> __deletionAdapterOnImageItem;

    /**
     * Deletes VideoItem rows by _id. updateVideos passes it a list and insertVideo passes one
     * item.
     */
    public final EntityDeletionOrUpdateAdapter<VideoItem> __deletionAdapterOnVideoItem;

    /**
     * Deletes FeaturedImageItem rows by _id. deleteFeaturedImage passes it one item and
     * updateFeaturedImages passes a list.
     */
    public final EntityDeletionOrUpdateAdapter<FeaturedImageItem> __deletionAdapterOnFeaturedImageItem;

    /**
     * Deletes FeaturedVideoItem rows by _id. insertFeaturedVideo passes it one item and
     * replaceFeaturedVideos passes a list.
     */
    public final EntityDeletionOrUpdateAdapter<FeaturedVideoItem> __deletionAdapterOnFeaturedVideoItem;

    /**
     * A single reusable statement that sets clickTimes to 0 on every ImageItem row. clearAll
     * acquires it, runs it inside one transaction and releases it again.
     */
    public final SharedSQLiteStatement __preparedStmtOfClearAll;

    /**
     * A single reusable statement that sets clickTimes to 0 on every VideoItem row. clearImages is
     * the method that acquires and runs it.
     */
    public final SharedSQLiteStatement __preparedStmtOfClearVideoClickTimesQuery;

    /**
     * UPDATE OR ABORT of all ImageItem columns, keyed by _id. deleteImages and deleteImage use it,
     * so they overwrite existing rows and leave ids that are not in the table without any row.
     */
    public final EntityDeletionOrUpdateAdapter<ImageItem> __updateAdapterOfImageItem;

    /**
     * UPDATE OR ABORT of all VideoItem columns, keyed by _id. insertVideos and updateVideo use it,
     * so an id not yet in the table produces no row.
     */
    public final EntityDeletionOrUpdateAdapter<VideoItem> __updateAdapterOfVideoItem;

    /**
     * UPDATE OR ABORT of all FeaturedImageItem columns, keyed by _id. insertFeaturedImage passes
     * it one item and replaceFeaturedImages passes a list.
     */
    public final EntityDeletionOrUpdateAdapter<FeaturedImageItem> __updateAdapterOfFeaturedImageItem;

    /**
     * UPDATE OR ABORT of all FeaturedVideoItem columns, keyed by _id. deleteFeaturedVideo passes
     * it one item and deleteFeaturedVideos passes a list.
     */
    public final EntityDeletionOrUpdateAdapter<FeaturedVideoItem> __updateAdapterOfFeaturedVideoItem;

    /**
     * Builds twelve entity adapters (four insert, four delete, four update) and two shared
     * statements, all against the same database. Each anonymous subclass supplies only SQL text in
     * createQuery and, for the adapters, a bind that fills the placeholders from one entity. Room
     * prepares the statement when an adapter or shared statement is first acquired by a method.
     */
    public MediaDaoImpl(final RoomDatabase __db) {
        // Stored so that the query methods and the transaction brackets below work on the same
        // database as the adapters.
        this.__db = __db;
        // The adapter is bound to __db here, so its statement runs on the same database as the
        // transaction opened by the calling method.
        this.__insertionAdapterOfImageItem = new EntityInsertionAdapter<ImageItem>(__db) {
            @Override
            protected String createQuery() {
                // The column list fixes the bind positions: orientation is 1, _id is 2, and so on
                // up to date_modified at 28, matching the 28 question marks. If a column moves in
                // this list, its bind call below must move with it. Otherwise values land in the
                // wrong column, and no error is raised as long as the types still bind.
                return "INSERT OR REPLACE INTO `ImageItem` (`orientation`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Called once for each entity just before the statement executes. It writes every
            // position from 1 to 28, so no value bound for a previous entity can remain on the
            // reused statement.
            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final ImageItem entity) {
                // Primitive int fields such as orientation widen to long through bindLong and need
                // no null check.
                statement.bindLong(1, entity.orientation);
                // The key goes at position 2 because _id is second in the column list. When
                // another row already has this _id, OR REPLACE removes that row before this one is
                // inserted.
                statement.bindLong(2, entity.id);
                // Binding SQL NULL keeps a missing title apart from an empty string. The readers
                // turn NULL back into Java null through isNull, so a null title comes back as
                // null.
                if (entity.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.title);
                }
                // displayName is stored in the _display_name column, and it is nullable in the
                // same way as title.
                if (entity.displayName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.displayName);
                }
                // mimeType goes into mime_type at position 5 and is nullable.
                if (entity.mimeType == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.mimeType);
                }
                // width and height are ints and size is a long; all three go through bindLong, so
                // a size beyond the int range is stored whole.
                statement.bindLong(6, entity.width);
                statement.bindLong(7, entity.height);
                statement.bindLong(8, entity.size);
                // The path field is stored under the _data column at position 9.
                if (entity.path == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.path);
                }
                // bucketId is stored under bucket_id and bucketDisplayName under
                // bucket_display_name, the latter nullable.
                statement.bindLong(10, entity.bucketId);
                if (entity.bucketDisplayName == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.bucketDisplayName);
                }
                // Coordinates are stored as doubles. getRecentImages and getImageCache skip rows
                // whose latitude or longitude equals 0.0, so an image written with 0.0 in either
                // field is absent from those two lists.
                statement.bindDouble(12, entity.latitude);
                statement.bindDouble(13, entity.longitude);
                // Booleans are stored as 1 or 0, and the readers test for a nonzero value, so true
                // survives a round trip. Example: favorite true binds 1 here, and
                // getFavoriteImages then selects the row through favorite != 0.
                final int _tmp;
                _tmp = entity.favorite ? 1 : 0;
                statement.bindLong(14, _tmp);
                // isFile is stored in the private column. getImageList, getAllImages,
                // getImageItems and getFavoriteImages keep only rows where private is 0, so an
                // image saved with isFile true is left out of them and shows up in
                // getCachedImages, which asks for private != 0.
                final int _tmp_1;
                _tmp_1 = entity.isFile ? 1 : 0;
                statement.bindLong(15, _tmp_1);
                // localPath is stored in privatePath and stays NULL when the field is null.
                if (entity.localPath == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.localPath);
                }
                // usesAlternatePath is stored in the recycled column. getAllImages, getImageItems,
                // getFavoriteImages and getImageList require recycled == 0, while getImagesByDate
                // and getImagesSince require recycled != 0.
                final int _tmp_2;
                _tmp_2 = entity.usesAlternatePath ? 1 : 0;
                statement.bindLong(17, _tmp_2);
                // expiresAtMillis lands in recycledDate, the value that getImagesByDate,
                // getImagesSince and countVideosSince compare with their argument.
                statement.bindLong(18, entity.expiresAtMillis);
                // alternatePath is stored in recycleBinPath at position 19 and is nullable.
                if (entity.alternatePath == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.alternatePath);
                }
                // extraText1 goes into the address column. getAllImages keeps only rows where
                // address is not NULL and getRecentImages only rows where it is NULL, so setting
                // or clearing this field moves an image from one of those lists to the other.
                if (entity.extraText1 == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.extraText1);
                }
                // extraText2 is stored in the admin column at position 21.
                if (entity.extraText2 == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.extraText2);
                }
                // extraText3 is stored in the locality column at position 22.
                if (entity.extraText3 == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.extraText3);
                }
                // extraText4 is stored in the thoroughfare column at position 23.
                if (entity.extraText4 == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.extraText4);
                }
                // extraText5 is stored in the countryName column at position 24.
                if (entity.extraText5 == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.extraText5);
                }
                // sortKey is stored in clickTimes. getImageItems returns rows whose clickTimes is
                // 5 or more, and clearAll resets the column to 0. Example: sortKey 7 is stored as
                // 7 and qualifies, while sortKey 4 does not.
                statement.bindLong(25, entity.sortKey);
                // The three getters fill datetaken, date_added and date_modified in that order.
                // datetaken is the column the dated readers sort on, newest first.
                statement.bindLong(26, entity.getTimestampMillis());
                // getRowId supplies the value stored in date_added at position 27.
                statement.bindLong(27, entity.getRowId());
                // getSortOrder supplies date_modified, the last of the 28 positions, so the count
                // of bind calls matches the count of placeholders.
                statement.bindLong(28, entity.getSortOrder());
            }
        };
        // Same pattern for VideoItem. Its column list starts with duration and resolution and has
        // no orientation, giving 29 positions, so every shared field sits one position later than
        // in the ImageItem binder.
        this.__insertionAdapterOfVideoItem = new EntityInsertionAdapter<VideoItem>(__db) {
            @Override
            protected String createQuery() {
                // 29 columns and 29 placeholders; _id is third here rather than second.
                return "INSERT OR REPLACE INTO `VideoItem` (`duration`,`resolution`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Writes positions 1 to 29 for each video. The positions must follow the column order
            // in createQuery above.
            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final VideoItem entity) {
                // duration is a long and takes position 1.
                statement.bindLong(1, entity.duration);
                // resolution is a nullable String at position 2, bound as NULL when absent.
                if (entity.resolution == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.resolution);
                }
                // The key is at position 3. An existing row with the same _id is replaced by this
                // one.
                statement.bindLong(3, entity.id);
                if (entity.title == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.title);
                }
                if (entity.displayName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.displayName);
                }
                if (entity.mimeType == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.mimeType);
                }
                // width, height and size take positions 7, 8 and 9, one later than for images.
                statement.bindLong(7, entity.width);
                statement.bindLong(8, entity.height);
                statement.bindLong(9, entity.size);
                if (entity.path == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.path);
                }
                statement.bindLong(11, entity.bucketId);
                if (entity.bucketDisplayName == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.bucketDisplayName);
                }
                // latitude and longitude take positions 13 and 14. getAllVideos, getVideoGroups
                // and getVideoItems skip rows where either equals 0.0.
                statement.bindDouble(13, entity.latitude);
                statement.bindDouble(14, entity.longitude);
                // favorite becomes 1 or 0 at position 15; getFavoriteVideos reads rows with a
                // nonzero value.
                final int _tmp;
                _tmp = entity.favorite ? 1 : 0;
                statement.bindLong(15, _tmp);
                final int _tmp_1;
                // isFile goes into the private column at position 16. A video saved with isFile
                // true is dropped by getRecentVideos and getFavoriteVideos and picked up by
                // getVideoDates and countVideos.
                _tmp_1 = entity.isFile ? 1 : 0;
                statement.bindLong(16, _tmp_1);
                if (entity.localPath == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.localPath);
                }
                // usesAlternatePath goes into recycled at position 18, the flag that
                // getVideosByDate and getVideosSince require to be nonzero.
                final int _tmp_2;
                _tmp_2 = entity.usesAlternatePath ? 1 : 0;
                statement.bindLong(18, _tmp_2);
                // expiresAtMillis is stored as recycledDate at position 19.
                statement.bindLong(19, entity.expiresAtMillis);
                if (entity.alternatePath == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.alternatePath);
                }
                // extraText1 goes into address at position 21. getAllVideos wants it NULL and
                // getVideoGroups wants it set.
                if (entity.extraText1 == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.extraText1);
                }
                if (entity.extraText2 == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.extraText2);
                }
                if (entity.extraText3 == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.extraText3);
                }
                if (entity.extraText4 == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.extraText4);
                }
                if (entity.extraText5 == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.extraText5);
                }
                // sortKey goes into clickTimes at position 26. getVideoSnapshot returns videos
                // whose clickTimes is 5 or more, and clearImages resets every video to 0.
                statement.bindLong(26, entity.sortKey);
                // The three timestamps take positions 27 to 29, the last of the 29 placeholders.
                statement.bindLong(27, entity.getTimestampMillis());
                statement.bindLong(28, entity.getRowId());
                statement.bindLong(29, entity.getSortOrder());
            }
        };
        // FeaturedImageItem adds featuredYear in front of the ImageItem columns, so positions run
        // from 1 to 29, with orientation at 2 and _id at 3.
        this.__insertionAdapterOfFeaturedImageItem = new EntityInsertionAdapter<FeaturedImageItem>(__db) {
            @Override
            protected String createQuery() {
                // 29 columns and 29 placeholders, starting with featuredYear.
                return "INSERT OR REPLACE INTO `FeaturedImageItem` (`featuredYear`,`orientation`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Writes all 29 positions for each featured image, so an OR REPLACE overwrites every
            // column of any row it replaces.
            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final FeaturedImageItem entity) {
                // featuredYear is a String and may be null; it is bound as text, not as a number.
                if (entity.featuredYear == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.featuredYear);
                }
                // orientation takes position 2 and the key takes position 3.
                statement.bindLong(2, entity.orientation);
                // An existing FeaturedImageItem row with this _id is removed and replaced by the
                // new one.
                statement.bindLong(3, entity.id);
                if (entity.title == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.title);
                }
                if (entity.displayName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.displayName);
                }
                if (entity.mimeType == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.mimeType);
                }
                statement.bindLong(7, entity.width);
                statement.bindLong(8, entity.height);
                statement.bindLong(9, entity.size);
                if (entity.path == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.path);
                }
                statement.bindLong(11, entity.bucketId);
                if (entity.bucketDisplayName == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.bucketDisplayName);
                }
                // latitude and longitude take positions 13 and 14.
                statement.bindDouble(13, entity.latitude);
                statement.bindDouble(14, entity.longitude);
                final int _tmp;
                // favorite, isFile and usesAlternatePath become 1 or 0 at positions 15, 16 and 18.
                // getFeaturedImages requires both private and recycled to be 0.
                _tmp = entity.favorite ? 1 : 0;
                statement.bindLong(15, _tmp);
                final int _tmp_1;
                _tmp_1 = entity.isFile ? 1 : 0;
                statement.bindLong(16, _tmp_1);
                if (entity.localPath == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.localPath);
                }
                final int _tmp_2;
                _tmp_2 = entity.usesAlternatePath ? 1 : 0;
                statement.bindLong(18, _tmp_2);
                // expiresAtMillis is stored in recycledDate at position 19.
                statement.bindLong(19, entity.expiresAtMillis);
                if (entity.alternatePath == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.alternatePath);
                }
                // address, admin, locality, thoroughfare and countryName take positions 21 to 25.
                if (entity.extraText1 == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.extraText1);
                }
                if (entity.extraText2 == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.extraText2);
                }
                if (entity.extraText3 == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.extraText3);
                }
                if (entity.extraText4 == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.extraText4);
                }
                if (entity.extraText5 == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.extraText5);
                }
                // sortKey goes into clickTimes at 26 and the three timestamps into 27 to 29.
                statement.bindLong(26, entity.sortKey);
                statement.bindLong(27, entity.getTimestampMillis());
                statement.bindLong(28, entity.getRowId());
                statement.bindLong(29, entity.getSortOrder());
            }
        };
        // FeaturedVideoItem puts featuredYear, duration and resolution before the shared columns,
        // for 30 positions with _id at 4.
        this.__insertionAdapterOfFeaturedVideoItem = new EntityInsertionAdapter<FeaturedVideoItem>(__db) {
            @Override
            protected String createQuery() {
                // 30 columns and 30 placeholders, the widest of the four inserts.
                return "INSERT OR REPLACE INTO `FeaturedVideoItem` (`featuredYear`,`duration`,`resolution`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Writes all 30 positions for each featured video.
            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final FeaturedVideoItem entity) {
                // featuredYear is nullable text at position 1.
                if (entity.featuredYear == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.featuredYear);
                }
                // duration takes position 2 and resolution position 3.
                statement.bindLong(2, entity.duration);
                if (entity.resolution == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.resolution);
                }
                // The key is at position 4. A row already holding this _id is replaced.
                statement.bindLong(4, entity.id);
                if (entity.title == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.title);
                }
                if (entity.displayName == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.displayName);
                }
                if (entity.mimeType == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.mimeType);
                }
                statement.bindLong(8, entity.width);
                statement.bindLong(9, entity.height);
                statement.bindLong(10, entity.size);
                if (entity.path == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.path);
                }
                statement.bindLong(12, entity.bucketId);
                if (entity.bucketDisplayName == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.bucketDisplayName);
                }
                // latitude and longitude take positions 14 and 15.
                statement.bindDouble(14, entity.latitude);
                statement.bindDouble(15, entity.longitude);
                final int _tmp;
                // favorite, isFile and usesAlternatePath become 1 or 0 at positions 16, 17 and 19.
                // getFeaturedVideos requires private and recycled to be 0.
                _tmp = entity.favorite ? 1 : 0;
                statement.bindLong(16, _tmp);
                final int _tmp_1;
                _tmp_1 = entity.isFile ? 1 : 0;
                statement.bindLong(17, _tmp_1);
                if (entity.localPath == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.localPath);
                }
                final int _tmp_2;
                _tmp_2 = entity.usesAlternatePath ? 1 : 0;
                statement.bindLong(19, _tmp_2);
                // expiresAtMillis goes into recycledDate at position 20.
                statement.bindLong(20, entity.expiresAtMillis);
                if (entity.alternatePath == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.alternatePath);
                }
                // The five address-related texts take positions 22 to 26.
                if (entity.extraText1 == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.extraText1);
                }
                if (entity.extraText2 == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.extraText2);
                }
                if (entity.extraText3 == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.extraText3);
                }
                if (entity.extraText4 == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.extraText4);
                }
                if (entity.extraText5 == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.extraText5);
                }
                // sortKey goes into clickTimes at 27 and the timestamps into 28 to 30.
                statement.bindLong(27, entity.sortKey);
                statement.bindLong(28, entity.getTimestampMillis());
                statement.bindLong(29, entity.getRowId());
                statement.bindLong(30, entity.getSortOrder());
            }
        };
        // The deletion adapter for ImageItem. Its WHERE clause uses _id alone, so any entity
        // carrying the right id removes the row, whatever its other fields hold.
        this.__deletionAdapterOnImageItem = new EntityDeletionOrUpdateAdapter<ImageItem>(__db) {
            @Override
            protected String createQuery() {
                // One placeholder. An id with no matching row deletes nothing and raises no error.
                return "DELETE FROM `ImageItem` WHERE `_id` = ?";
            }

            // Only position 1 is bound, from entity.id. Example: an ImageItem built with id 42
            // removes the row whose _id is 42.
            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final ImageItem entity) {
                statement.bindLong(1, entity.id);
            }
        };
        // The deletion adapter for VideoItem, keyed on _id only.
        this.__deletionAdapterOnVideoItem = new EntityDeletionOrUpdateAdapter<VideoItem>(__db) {
            @Override
            protected String createQuery() {
                // Deletes at most the rows carrying the bound _id; other columns play no part.
                return "DELETE FROM `VideoItem` WHERE `_id` = ?";
            }

            // Reads nothing from the video except its id.
            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final VideoItem entity) {
                statement.bindLong(1, entity.id);
            }
        };
        // The deletion adapter for FeaturedImageItem, keyed on _id only.
        this.__deletionAdapterOnFeaturedImageItem = new EntityDeletionOrUpdateAdapter<FeaturedImageItem>(__db) {
            @Override
            protected String createQuery() {
                // The FeaturedImageItem table is addressed independently of ImageItem, so deleting
                // here leaves an ImageItem row with the same id in place.
                return "DELETE FROM `FeaturedImageItem` WHERE `_id` = ?";
            }

            // Binds entity.id as the only parameter.
            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final FeaturedImageItem entity) {
                statement.bindLong(1, entity.id);
            }
        };
        // The deletion adapter for FeaturedVideoItem, keyed on _id only.
        this.__deletionAdapterOnFeaturedVideoItem = new EntityDeletionOrUpdateAdapter<FeaturedVideoItem>(__db) {
            @Override
            protected String createQuery() {
                // Removes FeaturedVideoItem rows only, leaving VideoItem rows with the same id in
                // place.
                return "DELETE FROM `FeaturedVideoItem` WHERE `_id` = ?";
            }

            // Binds entity.id as the only parameter.
            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final FeaturedVideoItem entity) {
                statement.bindLong(1, entity.id);
            }
        };
        // A shared statement with no parameters. acquire hands out its one compiled instance and
        // release returns it, so clearAll releases it on both of its exit paths so the statement
        // can be reused.
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every ImageItem row, private and recycled ones
                // included, gets clickTimes 0.
                final String _query = "UPDATE ImageItem SET clickTimes = 0";
                return _query;
            }
        };
        // The same kind of shared statement, here for VideoItem rows.
        this.__preparedStmtOfClearVideoClickTimesQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Again no WHERE clause: every VideoItem row has clickTimes set to 0.
                final String _query = "UPDATE VideoItem SET clickTimes = 0";
                return _query;
            }
        };
        // UPDATE OR ABORT writes all 28 columns of the row whose _id matches. A missing id updates
        // nothing and does not insert. A constraint failure undoes just this statement and throws,
        // which skips the caller's setTransactionSuccessful.
        this.__updateAdapterOfImageItem = new EntityDeletionOrUpdateAdapter<ImageItem>(__db) {
            @Override
            protected String createQuery() {
                // 29 placeholders: 28 in SET, in the same order as the insert column list, plus
                // the trailing WHERE _id = ?.
                return "UPDATE OR ABORT `ImageItem` SET `orientation` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }

            // Positions 1 to 28 mirror the ImageItem insert binder exactly; only position 29 is
            // new.
            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final ImageItem entity) {
                // Each field takes the same position as in the insert binder, so the two binders
                // can be checked against each other line by line.
                statement.bindLong(1, entity.orientation);
                // The SET of _id at position 2 writes entity.id, the same value the WHERE clause
                // matches below.
                statement.bindLong(2, entity.id);
                if (entity.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.title);
                }
                if (entity.displayName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.displayName);
                }
                if (entity.mimeType == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.mimeType);
                }
                statement.bindLong(6, entity.width);
                statement.bindLong(7, entity.height);
                statement.bindLong(8, entity.size);
                if (entity.path == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.path);
                }
                statement.bindLong(10, entity.bucketId);
                if (entity.bucketDisplayName == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.bucketDisplayName);
                }
                // Coordinates are overwritten like every other column; a partial update is not
                // possible through this adapter.
                statement.bindDouble(12, entity.latitude);
                statement.bindDouble(13, entity.longitude);
                final int _tmp;
                // Booleans are encoded as 1 or 0, the same as on insert.
                _tmp = entity.favorite ? 1 : 0;
                statement.bindLong(14, _tmp);
                final int _tmp_1;
                _tmp_1 = entity.isFile ? 1 : 0;
                statement.bindLong(15, _tmp_1);
                if (entity.localPath == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.localPath);
                }
                final int _tmp_2;
                _tmp_2 = entity.usesAlternatePath ? 1 : 0;
                statement.bindLong(17, _tmp_2);
                statement.bindLong(18, entity.expiresAtMillis);
                if (entity.alternatePath == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.alternatePath);
                }
                if (entity.extraText1 == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.extraText1);
                }
                if (entity.extraText2 == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.extraText2);
                }
                if (entity.extraText3 == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.extraText3);
                }
                if (entity.extraText4 == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.extraText4);
                }
                if (entity.extraText5 == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.extraText5);
                }
                // sortKey overwrites clickTimes, so an update that carries a stale sortKey also
                // replaces the stored count.
                statement.bindLong(25, entity.sortKey);
                statement.bindLong(26, entity.getTimestampMillis());
                statement.bindLong(27, entity.getRowId());
                statement.bindLong(28, entity.getSortOrder());
                // Position 29 is the WHERE placeholder and repeats entity.id, so the SET at
                // position 2 writes the same value back and the row keeps its key. Example:
                // entity.id 42 binds 42 at both 2 and 29, and only the row with _id 42 changes.
                statement.bindLong(29, entity.id);
            }
        };
        // Update adapter for VideoItem, covering 29 SET columns plus the key.
        this.__updateAdapterOfVideoItem = new EntityDeletionOrUpdateAdapter<VideoItem>(__db) {
            @Override
            protected String createQuery() {
                // 30 placeholders, the last being the WHERE _id = ?.
                return "UPDATE OR ABORT `VideoItem` SET `duration` = ?,`resolution` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }

            // Positions 1 to 29 match the VideoItem insert binder; position 30 selects the row.
            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final VideoItem entity) {
                statement.bindLong(1, entity.duration);
                if (entity.resolution == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.resolution);
                }
                // The SET of _id at position 3 writes entity.id back unchanged.
                statement.bindLong(3, entity.id);
                if (entity.title == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.title);
                }
                if (entity.displayName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.displayName);
                }
                if (entity.mimeType == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.mimeType);
                }
                statement.bindLong(7, entity.width);
                statement.bindLong(8, entity.height);
                statement.bindLong(9, entity.size);
                if (entity.path == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.path);
                }
                statement.bindLong(11, entity.bucketId);
                if (entity.bucketDisplayName == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.bucketDisplayName);
                }
                statement.bindDouble(13, entity.latitude);
                statement.bindDouble(14, entity.longitude);
                final int _tmp;
                _tmp = entity.favorite ? 1 : 0;
                statement.bindLong(15, _tmp);
                final int _tmp_1;
                _tmp_1 = entity.isFile ? 1 : 0;
                statement.bindLong(16, _tmp_1);
                if (entity.localPath == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.localPath);
                }
                final int _tmp_2;
                _tmp_2 = entity.usesAlternatePath ? 1 : 0;
                statement.bindLong(18, _tmp_2);
                statement.bindLong(19, entity.expiresAtMillis);
                if (entity.alternatePath == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.alternatePath);
                }
                if (entity.extraText1 == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.extraText1);
                }
                if (entity.extraText2 == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.extraText2);
                }
                if (entity.extraText3 == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.extraText3);
                }
                if (entity.extraText4 == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.extraText4);
                }
                if (entity.extraText5 == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.extraText5);
                }
                // sortKey overwrites clickTimes at position 26.
                statement.bindLong(26, entity.sortKey);
                statement.bindLong(27, entity.getTimestampMillis());
                statement.bindLong(28, entity.getRowId());
                statement.bindLong(29, entity.getSortOrder());
                // Position 30 holds the same id as position 3, so the update matches the row it
                // came from. Example: a video with id 9 updates only the row whose _id is 9.
                statement.bindLong(30, entity.id);
            }
        };
        // Update adapter for FeaturedImageItem, covering 29 SET columns plus the key.
        this.__updateAdapterOfFeaturedImageItem = new EntityDeletionOrUpdateAdapter<FeaturedImageItem>(__db) {
            @Override
            protected String createQuery() {
                // 30 placeholders, with featuredYear first in SET and _id in the WHERE clause.
                return "UPDATE OR ABORT `FeaturedImageItem` SET `featuredYear` = ?,`orientation` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }

            // Positions 1 to 29 match the FeaturedImageItem insert binder.
            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final FeaturedImageItem entity) {
                if (entity.featuredYear == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.featuredYear);
                }
                statement.bindLong(2, entity.orientation);
                // _id is written back at position 3 with the value that selects the row.
                statement.bindLong(3, entity.id);
                if (entity.title == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.title);
                }
                if (entity.displayName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.displayName);
                }
                if (entity.mimeType == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.mimeType);
                }
                statement.bindLong(7, entity.width);
                statement.bindLong(8, entity.height);
                statement.bindLong(9, entity.size);
                if (entity.path == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.path);
                }
                statement.bindLong(11, entity.bucketId);
                if (entity.bucketDisplayName == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.bucketDisplayName);
                }
                statement.bindDouble(13, entity.latitude);
                statement.bindDouble(14, entity.longitude);
                final int _tmp;
                _tmp = entity.favorite ? 1 : 0;
                statement.bindLong(15, _tmp);
                final int _tmp_1;
                _tmp_1 = entity.isFile ? 1 : 0;
                statement.bindLong(16, _tmp_1);
                if (entity.localPath == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.localPath);
                }
                final int _tmp_2;
                _tmp_2 = entity.usesAlternatePath ? 1 : 0;
                statement.bindLong(18, _tmp_2);
                statement.bindLong(19, entity.expiresAtMillis);
                if (entity.alternatePath == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.alternatePath);
                }
                if (entity.extraText1 == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.extraText1);
                }
                if (entity.extraText2 == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.extraText2);
                }
                if (entity.extraText3 == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.extraText3);
                }
                if (entity.extraText4 == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.extraText4);
                }
                if (entity.extraText5 == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.extraText5);
                }
                // sortKey overwrites clickTimes at position 26.
                statement.bindLong(26, entity.sortKey);
                statement.bindLong(27, entity.getTimestampMillis());
                statement.bindLong(28, entity.getRowId());
                statement.bindLong(29, entity.getSortOrder());
                // Position 30 repeats entity.id for the WHERE clause.
                statement.bindLong(30, entity.id);
            }
        };
        // Update adapter for FeaturedVideoItem, covering 30 SET columns plus the key.
        this.__updateAdapterOfFeaturedVideoItem = new EntityDeletionOrUpdateAdapter<FeaturedVideoItem>(__db) {
            @Override
            protected String createQuery() {
                // 31 placeholders, the most of any statement in this class.
                return "UPDATE OR ABORT `FeaturedVideoItem` SET `featuredYear` = ?,`duration` = ?,`resolution` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }

            // Positions 1 to 30 match the FeaturedVideoItem insert binder.
            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final FeaturedVideoItem entity) {
                if (entity.featuredYear == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.featuredYear);
                }
                statement.bindLong(2, entity.duration);
                if (entity.resolution == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.resolution);
                }
                // _id is written back at position 4.
                statement.bindLong(4, entity.id);
                if (entity.title == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.title);
                }
                if (entity.displayName == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.displayName);
                }
                if (entity.mimeType == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.mimeType);
                }
                statement.bindLong(8, entity.width);
                statement.bindLong(9, entity.height);
                statement.bindLong(10, entity.size);
                if (entity.path == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.path);
                }
                statement.bindLong(12, entity.bucketId);
                if (entity.bucketDisplayName == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.bucketDisplayName);
                }
                statement.bindDouble(14, entity.latitude);
                statement.bindDouble(15, entity.longitude);
                final int _tmp;
                _tmp = entity.favorite ? 1 : 0;
                statement.bindLong(16, _tmp);
                final int _tmp_1;
                _tmp_1 = entity.isFile ? 1 : 0;
                statement.bindLong(17, _tmp_1);
                if (entity.localPath == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.localPath);
                }
                final int _tmp_2;
                _tmp_2 = entity.usesAlternatePath ? 1 : 0;
                statement.bindLong(19, _tmp_2);
                statement.bindLong(20, entity.expiresAtMillis);
                if (entity.alternatePath == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.alternatePath);
                }
                if (entity.extraText1 == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.extraText1);
                }
                if (entity.extraText2 == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.extraText2);
                }
                if (entity.extraText3 == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.extraText3);
                }
                if (entity.extraText4 == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.extraText4);
                }
                if (entity.extraText5 == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.extraText5);
                }
                // sortKey overwrites clickTimes at position 27.
                statement.bindLong(27, entity.sortKey);
                statement.bindLong(28, entity.getTimestampMillis());
                statement.bindLong(29, entity.getRowId());
                statement.bindLong(30, entity.getSortOrder());
                // Position 31 repeats entity.id, so only the row carrying that id is updated.
                statement.bindLong(31, entity.id);
            }
        };
    }


    // ---- members from MediaDaoImpl.2.java ----
    @Override
    public List<ImageItem> getAllImages() {
        // Returns visible images that have an address: a row needs a non-NULL address and both
        // private and recycled equal to 0. Example: a row with an address, private 0 and recycled
        // 1 is skipped. A NULL in private or recycled also fails the == 0 test, because a
        // comparison with NULL is never true. There is no ORDER BY, so the row order is whatever
        // SQLite yields.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE address IS NOT NULL AND private == 0 AND recycled == 0", 0);
        // Room check that throws if this blocking read is made from inside a suspending
        // transaction's context; it runs before the cursor is opened.
        __db.assertNotSuspendingTransaction();
        // maybeCopy false returns the database cursor itself rather than an in-memory copy. The
        // null cancellation signal means the query cannot be cancelled. The cursor stays open
        // until finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are resolved once by column name, so the loop body does no name lookups.
            // getColumnIndexOrThrow fails here if SELECT * ever lacks one of these columns.
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDatetaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            // Sized from the row count so the list does not grow while rows are added. Zero rows
            // give an empty list, never null.
            final List<ImageItem> _result = new ArrayList(_cursor.getCount());
            // Each pass maps the current row. moveToNext returns false after the last row, which
            // ends the loop.
            while (_cursor.moveToNext()) {
                final int _tmpId;
                // The id is read first because the ImageItem constructor takes it; every other
                // field is assigned after construction.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final ImageItem _item = new ImageItem(_tmpId);
                final int _tmpOrientation;
                _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                _item.orientation = _tmpOrientation;
                final String _tmpTitle;
                // isNull is checked before getString so a SQL NULL becomes Java null rather than
                // being read as text.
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
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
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
                // Any nonzero stored value counts as true. Example: a stored 2 reads as favorite
                // true and is written back as 1 by the binders.
                _tmpFavorite = _tmp != 0;
                _item.favorite = _tmpFavorite;
                final boolean _tmpPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _tmpPrivate = _tmp_1 != 0;
                // The private column feeds isFile. It is false for every row here because the
                // query requires private == 0.
                _item.isFile = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                // privatePath feeds localPath and keeps NULL as null.
                _item.localPath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                // recycled feeds usesAlternatePath, which is likewise false for every row this
                // query returns.
                _item.usesAlternatePath = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                // recycledDate feeds expiresAtMillis as a long.
                _item.expiresAtMillis = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.alternatePath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                // address feeds extraText1, which is never null here because of the IS NOT NULL
                // filter.
                _item.extraText1 = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.extraText2 = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.extraText3 = _tmpLocality;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.extraText4 = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.extraText5 = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                // clickTimes feeds sortKey.
                _item.sortKey = _tmpClickTimes;
                final long _tmpDatetaken;
                _tmpDatetaken = _cursor.getLong(_cursorIndexOfDatetaken);
                // The three timestamps go through setters rather than field writes, in the order
                // datetaken, date_added, date_modified.
                _item.setTimestampMillis(_tmpDatetaken);
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.setRowId(_tmpDateAdded);
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.setSortOrder(_tmpDateModified);
                _result.add(_item);
            }
            // The list holds plain objects that no longer depend on the cursor, so returning it
            // before finally closes the cursor is fine.
            return _result;
        } finally {
            // The cursor is closed before release. Release hands the RoomSQLiteQuery back to
            // Room's shared pool, so _statement must not be used after that point.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<VideoItem> getAllVideos() {
        // Returns videos with coordinates but no address: latitude and longitude both nonzero and
        // address NULL. It does not test private or recycled, so private and recycled videos are
        // included. Example: latitude 48.1, longitude 11.6 and a NULL address is returned; the
        // same row with longitude 0.0 is not.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE latitude != 0.0 AND longitude !=0.0 AND address IS NULL", 0);
        // Checked before the query runs, as in every read method here.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Video rows add duration and resolution to the image columns but have no orientation.
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDatetaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            // Sized from the row count; an empty table or no match gives an empty list.
            final List<VideoItem> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The VideoItem constructor takes the id, so it is read before the other columns.
                final VideoItem _item = new VideoItem(_tmpId);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                // duration is read as a long.
                _item.duration = _tmpDuration;
                final String _tmpResolution;
                // resolution stays null when the column is NULL.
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
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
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
                // isFile can be true here, since this query does not filter on private.
                _item.isFile = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.localPath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                // usesAlternatePath can also be true, since recycled is not filtered either.
                _item.usesAlternatePath = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.expiresAtMillis = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.alternatePath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                // extraText1 is always null for these rows, because the query requires address IS
                // NULL.
                _item.extraText1 = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.extraText2 = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.extraText3 = _tmpLocality;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.extraText4 = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.extraText5 = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                // clickTimes feeds sortKey unchanged.
                _item.sortKey = _tmpClickTimes;
                final long _tmpDatetaken;
                _tmpDatetaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _item.setTimestampMillis(_tmpDatetaken);
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.setRowId(_tmpDateAdded);
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.setSortOrder(_tmpDateModified);
                _result.add(_item);
            }
            // Rows come back in SQLite's own order, since the query has no ORDER BY.
            return _result;
        } finally {
            // The cursor is closed before the query is released, on return and on exception alike.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes the row of each listed image by _id inside one transaction, through
     * __deletionAdapterOnImageItem; fields other than id are not read.
     */
    @Override
    public void insertImages(List<? extends ImageItem> list) {
        // Both assertions run before the transaction opens. assertNotMainThread throws when called
        // on the main thread unless the database was built to allow main-thread queries.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        // beginTransaction groups all the deletes so they commit together or not at all. If the
        // calling thread already holds a transaction, this one nests inside it.
        __db.beginTransaction();
        try {
            // handleMultiple runs the DELETE once per element. An empty list runs nothing and the
            // transaction commits with no change, and ids not in the table are skipped without
            // error.
            __deletionAdapterOnImageItem.handleMultiple(list);
            // Marks success only after every delete has returned. Without this call,
            // endTransaction rolls the work back.
            __db.setTransactionSuccessful();
        } finally {
            // Always ends the transaction, committing if it was marked successful and rolling back
            // otherwise.
            __db.endTransaction();
        }
    }

    /**
     * Writes one image with INSERT OR REPLACE inside a transaction. An unknown id becomes a new
     * row, and a known id has its row replaced in full.
     */
    @Override
    public void updateImage(ImageItem imageItem) {
        __db.assertNotSuspendingTransaction();
        // The main-thread check comes before the transaction, so a violation throws before any
        // database state changes.
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // The adapter acquires its shared statement, binds all 28 columns from imageItem, runs
            // it and releases the statement again.
            __insertionAdapterOfImageItem.insert(imageItem);
            // Reached only if the insert returned normally.
            __db.setTransactionSuccessful();
        } finally {
            // Commits the insert, or rolls it back if the insert threw.
            __db.endTransaction();
        }
    }

    /**
     * Deletes the row of each listed video by _id inside one transaction, through
     * __deletionAdapterOnVideoItem.
     */
    @Override
    public void updateVideos(List<? extends VideoItem> list) {
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // One DELETE per element, each keyed on that element's id. Example: a list with ids 3
            // and 7 removes rows 3 and 7 and leaves the rest.
            __deletionAdapterOnVideoItem.handleMultiple(list);
            // Reached only after every element has been processed.
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction on every path.
            __db.endTransaction();
        }
    }

    /**
     * Updates the existing row of each listed video by _id, all columns, in one transaction. A
     * video whose id is not in the table is not added.
     */
    @Override
    public void insertVideos(List<? extends VideoItem> list) {
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // Each element runs UPDATE OR ABORT. If one hits a constraint, the exception skips
            // setTransactionSuccessful and the earlier updates in this call roll back with it.
            __updateAdapterOfVideoItem.handleMultiple(list);
            // Marks the transaction successful only after the last element has been updated.
            __db.setTransactionSuccessful();
        } finally {
            // Commits or rolls back the whole batch.
            __db.endTransaction();
        }
    }

    /**
     * Deletes the FeaturedVideoItem row whose _id matches the argument, inside a transaction.
     */
    @Override
    public void insertFeaturedVideo(FeaturedVideoItem featuredVideoItem) {
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // handle returns the number of rows removed, which is not used here; an absent id
            // removes nothing.
            __deletionAdapterOnFeaturedVideoItem.handle(featuredVideoItem);
            // Reached only if the delete returned.
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction whether or not the delete succeeded.
            __db.endTransaction();
        }
    }

    @Override
    public List<VideoItem> getVideoGroups() {
        // Returns located, visible videos that have an address: both coordinates nonzero, address
        // set, and private and recycled both 0. getAllVideos covers the located rows whose address
        // is NULL. Example: a video with coordinates, an address and recycled 1 appears in neither
        // list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE latitude != 0.0 AND longitude !=0.0 AND address IS NOT NULL AND private == 0 AND recycled == 0", 0);
        // The same suspending-transaction check as the other readers.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDatetaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            // Sized from the row count; no matches give an empty list.
            final List<VideoItem> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The VideoItem constructor takes the id read from _id.
                final VideoItem _item = new VideoItem(_tmpId);
                final long _tmpDuration;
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
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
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
                // isFile is false for every row here, because the query requires private == 0.
                _item.isFile = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.localPath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                // usesAlternatePath is false for every row, because the query requires recycled ==
                // 0.
                _item.usesAlternatePath = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.expiresAtMillis = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.alternatePath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                // extraText1 is never null here, because the query requires address IS NOT NULL.
                _item.extraText1 = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.extraText2 = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.extraText3 = _tmpLocality;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.extraText4 = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.extraText5 = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.sortKey = _tmpClickTimes;
                final long _tmpDatetaken;
                _tmpDatetaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _item.setTimestampMillis(_tmpDatetaken);
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.setRowId(_tmpDateAdded);
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.setSortOrder(_tmpDateModified);
                _result.add(_item);
            }
            // There is no ORDER BY, so the list order is the order SQLite returns the rows.
            return _result;
        } finally {
            // The cursor is closed first and the query released last, on every exit.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countImagesSince(long since) {
        // Counts VideoItem rows with a nonzero recycled flag and a recycledDate strictly after
        // since. Example: since 1000 counts a recycled row dated 1001 but not one dated exactly
        // 1000.
        final String _sql = "SELECT COUNT(*) FROM VideoItem WHERE recycled != 0 AND recycledDate > ?";
        // One parameter, which is bound as a long on the next line before the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // since fills the single placeholder in the recycledDate comparison.
        _statement.bindLong(1, since);
        // Checked after binding but before the cursor is opened.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) yields a single row, so moveToFirst normally succeeds. 0 is returned only
            // if the cursor comes back empty.
            if (_cursor.moveToFirst()) {
                // Column 0 is the only column, the count.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor is closed and then the query released, even if reading the count threw.
            _cursor.close();
            _statement.release();
        }
    }


    // ---- members from MediaDaoImpl.3.java ----
    @Override
    public List<VideoItem> getVideoSnapshot() {
        // Returns videos whose clickTimes is 5 or more and whose private and recycled columns are
        // both 0. Example: clickTimes 5 qualifies and 4 does not. clearImages resets every video
        // to 0, which empties this list until the counts are raised again.
        final String sql = "SELECT * FROM VideoItem WHERE clickTimes >= 5 AND private == 0 AND recycled == 0";
        // No parameters, so the query is acquired with a count of 0.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        __db.assertNotSuspendingTransaction();
        // The database cursor is used directly; nothing is copied.
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            // These locals are named after the entity fields rather than the columns. For example,
            // cursorIndexOfIsFile points at the private column, matching how the binders store
            // isFile.
            final int cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(cursor, "resolution");
            final int cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            final int cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            final int cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            final int cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            final int cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            final int cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            final int cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            final int cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            final int cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            final int cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            final int cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            final int cursorIndexOfIsFile = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            final int cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            final int cursorIndexOfUsesAlternatePath = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            final int cursorIndexOfExpiresAtMillis = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            final int cursorIndexOfAlternatePath = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            final int cursorIndexOfExtraText1 = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            final int cursorIndexOfExtraText2 = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            final int cursorIndexOfExtraText3 = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            final int cursorIndexOfExtraText4 = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            final int cursorIndexOfExtraText5 = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            // cursorIndexOfExtraIntValue points at clickTimes, the column this query filters on.
            final int cursorIndexOfExtraIntValue = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            final int cursorIndexOfTimeTaken = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            final int cursorIndexOfTimeAdded = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            final int cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            // A typed ArrayList sized to the row count; no matches give an empty list.
            final List<VideoItem> result = new ArrayList<VideoItem>(cursor.getCount());
            // Each pass maps one row; the loop ends after the last row.
            while(cursor.moveToNext()) {
                final int _tmpId;
                _tmpId = cursor.getInt(cursorIndexOfId);
                // The id comes first because the constructor needs it.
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
                final long _tmpSize;
                _tmpSize = cursor.getLong(cursorIndexOfSize);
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
                // Read and tested in one step, unlike the two-step form in getAllImages, with the
                // same result: a nonzero value means true.
                _tmpFavorite = cursor.getInt(cursorIndexOfFavorite) != 0;
                _item.favorite = _tmpFavorite;
                final boolean _tmpIsFile;
                _tmpIsFile = cursor.getInt(cursorIndexOfIsFile) != 0;
                // isFile is false for every row here, because the query requires private == 0.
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
                // usesAlternatePath is false here as well, because recycled must be 0.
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
                _item.alternatePath = _tmpAlternatePath;
                final String _tmpExtraText1;
                if (cursor.isNull(cursorIndexOfExtraText1)) {
                    _tmpExtraText1 = null;
                } else {
                    _tmpExtraText1 = cursor.getString(cursorIndexOfExtraText1);
                }
                _item.extraText1 = _tmpExtraText1;
                final String _tmpExtraText2;
                if (cursor.isNull(cursorIndexOfExtraText2)) {
                    _tmpExtraText2 = null;
                } else {
                    _tmpExtraText2 = cursor.getString(cursorIndexOfExtraText2);
                }
                _item.extraText2 = _tmpExtraText2;
                final String _tmpExtraText3;
                if (cursor.isNull(cursorIndexOfExtraText3)) {
                    _tmpExtraText3 = null;
                } else {
                    _tmpExtraText3 = cursor.getString(cursorIndexOfExtraText3);
                }
                _item.extraText3 = _tmpExtraText3;
                final String _tmpExtraText4;
                if (cursor.isNull(cursorIndexOfExtraText4)) {
                    _tmpExtraText4 = null;
                } else {
                    _tmpExtraText4 = cursor.getString(cursorIndexOfExtraText4);
                }
                _item.extraText4 = _tmpExtraText4;
                final String _tmpExtraText5;
                if (cursor.isNull(cursorIndexOfExtraText5)) {
                    _tmpExtraText5 = null;
                } else {
                    _tmpExtraText5 = cursor.getString(cursorIndexOfExtraText5);
                }
                _item.extraText5 = _tmpExtraText5;
                final int _tmpExtraIntValue;
                _tmpExtraIntValue = cursor.getInt(cursorIndexOfExtraIntValue);
                // sortKey is at least 5 for every row returned, because of the clickTimes filter.
                _item.sortKey = _tmpExtraIntValue;
                final long _tmpTimeTaken;
                _tmpTimeTaken = cursor.getLong(cursorIndexOfTimeTaken);
                _item.setTimestampMillis(_tmpTimeTaken);
                final long _tmpTimeAdded;
                _tmpTimeAdded = cursor.getLong(cursorIndexOfTimeAdded);
                _item.setRowId(_tmpTimeAdded);
                final long _tmpTimeModified;
                _tmpTimeModified = cursor.getLong(cursorIndexOfTimeModified);
                _item.setSortOrder(_tmpTimeModified);
                result.add(_item);
            }
            // The result order is unspecified, because the query has no ORDER BY.
            return result;
        } finally {
            // The cursor is closed before the query goes back to the pool.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public int countImages() {
        // Counts ImageItem rows whose private column is nonzero. A NULL in private is not counted,
        // since NULL != 0 is not true.
        final String sql = "SELECT  COUNT(*) FROM ImageItem WHERE private != 0";
        // The count query takes no parameters.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            final int _result;
            // COUNT(*) produces one row; the 0 fallback applies only to an empty cursor.
            if (cursor.moveToFirst()) {
                // The only column holds the count.
                _result = cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // Closes the cursor and releases the query on every exit.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<VideoItem> getVideoItems() {
        // Returns every video with both coordinates nonzero, with no filter on address, private or
        // recycled and no ORDER BY. Example: a private, recycled video at latitude 1.5, longitude
        // 2.5 is included.
        final String sql = "SELECT * FROM VideoItem WHERE latitude != 0.0 AND longitude !=0.0";
        // No parameters are bound.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        __db.assertNotSuspendingTransaction();
        // The cursor is read in place and closed in finally.
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            // Indexes are looked up once, before the loop.
            final int cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(cursor, "resolution");
            final int cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            final int cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            final int cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            final int cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            final int cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            final int cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            final int cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            final int cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            final int cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            final int cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            final int cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            final int cursorIndexOfIsFile = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            final int cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            final int cursorIndexOfUsesAlternatePath = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            final int cursorIndexOfExpiresAtMillis = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            final int cursorIndexOfAlternatePath = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            final int cursorIndexOfExtraText1 = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            final int cursorIndexOfExtraText2 = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            final int cursorIndexOfExtraText3 = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            final int cursorIndexOfExtraText4 = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            final int cursorIndexOfExtraText5 = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            final int cursorIndexOfExtraIntValue = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            final int cursorIndexOfTimeTaken = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            final int cursorIndexOfTimeAdded = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            final int cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            // Sized from the row count; no located videos give an empty list.
            final List<VideoItem> result = new ArrayList<VideoItem>(cursor.getCount());
            while(cursor.moveToNext()) {
                final int _tmpId;
                _tmpId = cursor.getInt(cursorIndexOfId);
                // The constructor takes the id read from _id.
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
                final long _tmpSize;
                _tmpSize = cursor.getLong(cursorIndexOfSize);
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
                // isFile can be true here, since private is not filtered.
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
                // usesAlternatePath can be true as well, since recycled is not filtered.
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
                _item.alternatePath = _tmpAlternatePath;
                final String _tmpExtraText1;
                if (cursor.isNull(cursorIndexOfExtraText1)) {
                    _tmpExtraText1 = null;
                } else {
                    _tmpExtraText1 = cursor.getString(cursorIndexOfExtraText1);
                }
                // extraText1 may or may not be null, because address is not filtered.
                _item.extraText1 = _tmpExtraText1;
                final String _tmpExtraText2;
                if (cursor.isNull(cursorIndexOfExtraText2)) {
                    _tmpExtraText2 = null;
                } else {
                    _tmpExtraText2 = cursor.getString(cursorIndexOfExtraText2);
                }
                _item.extraText2 = _tmpExtraText2;
                final String _tmpExtraText3;
                if (cursor.isNull(cursorIndexOfExtraText3)) {
                    _tmpExtraText3 = null;
                } else {
                    _tmpExtraText3 = cursor.getString(cursorIndexOfExtraText3);
                }
                _item.extraText3 = _tmpExtraText3;
                final String _tmpExtraText4;
                if (cursor.isNull(cursorIndexOfExtraText4)) {
                    _tmpExtraText4 = null;
                } else {
                    _tmpExtraText4 = cursor.getString(cursorIndexOfExtraText4);
                }
                _item.extraText4 = _tmpExtraText4;
                final String _tmpExtraText5;
                if (cursor.isNull(cursorIndexOfExtraText5)) {
                    _tmpExtraText5 = null;
                } else {
                    _tmpExtraText5 = cursor.getString(cursorIndexOfExtraText5);
                }
                _item.extraText5 = _tmpExtraText5;
                final int _tmpExtraIntValue;
                _tmpExtraIntValue = cursor.getInt(cursorIndexOfExtraIntValue);
                _item.sortKey = _tmpExtraIntValue;
                final long _tmpTimeTaken;
                _tmpTimeTaken = cursor.getLong(cursorIndexOfTimeTaken);
                _item.setTimestampMillis(_tmpTimeTaken);
                final long _tmpTimeAdded;
                _tmpTimeAdded = cursor.getLong(cursorIndexOfTimeAdded);
                _item.setRowId(_tmpTimeAdded);
                final long _tmpTimeModified;
                _tmpTimeModified = cursor.getLong(cursorIndexOfTimeModified);
                _item.setSortOrder(_tmpTimeModified);
                result.add(_item);
            }
            // Rows are returned in SQLite's own order.
            return result;
        } finally {
            // The cursor is closed before the query is released.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<ImageItem> getImageItems() {
        // Returns images whose clickTimes is 5 or more and whose private and recycled columns are
        // both 0. Example: an image with clickTimes 6 and private 1 is excluded. clearAll resets
        // every image to 0, which empties this list.
        final String sql = "SELECT * FROM ImageItem WHERE clickTimes >= 5 AND private == 0 AND recycled == 0";
        // No parameters are bound.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        __db.assertNotSuspendingTransaction();
        // The database cursor is used directly and closed in finally.
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            final int cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(cursor, "orientation");
            final int cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            final int cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            final int cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            final int cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            final int cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            final int cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            final int cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            final int cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            final int cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            final int cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            final int cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            final int cursorIndexOfIsFile = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            final int cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            final int cursorIndexOfUsesAlternatePath = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            final int cursorIndexOfExpiresAtMillis = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            final int cursorIndexOfAlternatePath = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            final int cursorIndexOfExtraText1 = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            final int cursorIndexOfExtraText2 = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            final int cursorIndexOfExtraText3 = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            final int cursorIndexOfExtraText4 = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            final int cursorIndexOfExtraText5 = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            final int cursorIndexOfExtraIntValue = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            final int cursorIndexOfTimeTaken = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            final int cursorIndexOfTimeAdded = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            final int cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            // Sized from the row count; no matches give an empty list.
            final List<ImageItem> result = new ArrayList<ImageItem>(cursor.getCount());
            while(cursor.moveToNext()) {
                final int _tmpId;
                _tmpId = cursor.getInt(cursorIndexOfId);
                // The id is read first for the ImageItem constructor.
                final ImageItem _item = new ImageItem(_tmpId);
                final int _tmpOrientation;
                _tmpOrientation = cursor.getInt(cursorIndexOfOrientation);
                // orientation is read as an int, the same type it is bound from.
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
                final long _tmpSize;
                _tmpSize = cursor.getLong(cursorIndexOfSize);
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
                // isFile is false for every row here, because private must be 0.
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
                // usesAlternatePath is false for every row here, because recycled must be 0.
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
                _item.alternatePath = _tmpAlternatePath;
                final String _tmpExtraText1;
                if (cursor.isNull(cursorIndexOfExtraText1)) {
                    _tmpExtraText1 = null;
                } else {
                    _tmpExtraText1 = cursor.getString(cursorIndexOfExtraText1);
                }
                _item.extraText1 = _tmpExtraText1;
                final String _tmpExtraText2;
                if (cursor.isNull(cursorIndexOfExtraText2)) {
                    _tmpExtraText2 = null;
                } else {
                    _tmpExtraText2 = cursor.getString(cursorIndexOfExtraText2);
                }
                _item.extraText2 = _tmpExtraText2;
                final String _tmpExtraText3;
                if (cursor.isNull(cursorIndexOfExtraText3)) {
                    _tmpExtraText3 = null;
                } else {
                    _tmpExtraText3 = cursor.getString(cursorIndexOfExtraText3);
                }
                _item.extraText3 = _tmpExtraText3;
                final String _tmpExtraText4;
                if (cursor.isNull(cursorIndexOfExtraText4)) {
                    _tmpExtraText4 = null;
                } else {
                    _tmpExtraText4 = cursor.getString(cursorIndexOfExtraText4);
                }
                _item.extraText4 = _tmpExtraText4;
                final String _tmpExtraText5;
                if (cursor.isNull(cursorIndexOfExtraText5)) {
                    _tmpExtraText5 = null;
                } else {
                    _tmpExtraText5 = cursor.getString(cursorIndexOfExtraText5);
                }
                _item.extraText5 = _tmpExtraText5;
                final int _tmpExtraIntValue;
                _tmpExtraIntValue = cursor.getInt(cursorIndexOfExtraIntValue);
                // sortKey is 5 or more for every row returned.
                _item.sortKey = _tmpExtraIntValue;
                final long _tmpTimeTaken;
                _tmpTimeTaken = cursor.getLong(cursorIndexOfTimeTaken);
                _item.setTimestampMillis(_tmpTimeTaken);
                final long _tmpTimeAdded;
                _tmpTimeAdded = cursor.getLong(cursorIndexOfTimeAdded);
                _item.setRowId(_tmpTimeAdded);
                final long _tmpTimeModified;
                _tmpTimeModified = cursor.getLong(cursorIndexOfTimeModified);
                _item.setSortOrder(_tmpTimeModified);
                result.add(_item);
            }
            // There is no ORDER BY, so the row order is not defined by the query.
            return result;
        } finally {
            // The cursor is closed and then the query released, whatever happened in the loop.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public FeaturedVideoItem getFeaturedVideo(final int type) {
        // Looks up one FeaturedVideoItem by _id, binding the type argument as that id. Returns
        // null when no row matches.
        final String sql = "SELECT * FROM FeaturedVideoItem WHERE _id = ?";
        // One placeholder, reserved when the query is acquired.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        // _argIndex starts at 1 because SQLite parameters are numbered from 1.
        int _argIndex = 1;
        // The int type widens to long for bindLong.
        statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        // The cursor is read in place and closed in finally.
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            // featuredYear is the extra column that FeaturedVideoItem has over VideoItem.
            final int cursorIndexOfFeaturedYear = CursorUtil.getColumnIndexOrThrow(cursor, "featuredYear");
            final int cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(cursor, "resolution");
            final int cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            final int cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            final int cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            final int cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            final int cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            final int cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            final int cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            final int cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            final int cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            final int cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            final int cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            final int cursorIndexOfIsFile = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            final int cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            final int cursorIndexOfUsesAlternatePath = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            final int cursorIndexOfExpiresAtMillis = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            final int cursorIndexOfAlternatePath = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            final int cursorIndexOfExtraText1 = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            final int cursorIndexOfExtraText2 = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            final int cursorIndexOfExtraText3 = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            final int cursorIndexOfExtraText4 = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            final int cursorIndexOfExtraText5 = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            final int cursorIndexOfExtraIntValue = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            final int cursorIndexOfTimeTaken = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            final int cursorIndexOfTimeAdded = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            final int cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            // _result is assigned on both branches below, so it is always set by the time it is
            // returned.
            final FeaturedVideoItem _result;
            // moveToFirst returns false when no row has that id, and the method then returns null
            // rather than throwing. Only the first row is read.
            if (cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = cursor.getInt(cursorIndexOfId);
                // The FeaturedVideoItem constructor takes the id read from the row.
                _result = new FeaturedVideoItem(_tmpId);
                final String _tmpFeaturedYear;
                if (cursor.isNull(cursorIndexOfFeaturedYear)) {
                    _tmpFeaturedYear = null;
                } else {
                    _tmpFeaturedYear = cursor.getString(cursorIndexOfFeaturedYear);
                }
                // featuredYear stays null when the column is NULL.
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
                final long _tmpSize;
                _tmpSize = cursor.getLong(cursorIndexOfSize);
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
                // isFile may be true here, since this lookup applies no private filter.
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
                // usesAlternatePath may be true as well; the lookup goes by id alone.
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
                _result.alternatePath = _tmpAlternatePath;
                final String _tmpExtraText1;
                if (cursor.isNull(cursorIndexOfExtraText1)) {
                    _tmpExtraText1 = null;
                } else {
                    _tmpExtraText1 = cursor.getString(cursorIndexOfExtraText1);
                }
                _result.extraText1 = _tmpExtraText1;
                final String _tmpExtraText2;
                if (cursor.isNull(cursorIndexOfExtraText2)) {
                    _tmpExtraText2 = null;
                } else {
                    _tmpExtraText2 = cursor.getString(cursorIndexOfExtraText2);
                }
                _result.extraText2 = _tmpExtraText2;
                final String _tmpExtraText3;
                if (cursor.isNull(cursorIndexOfExtraText3)) {
                    _tmpExtraText3 = null;
                } else {
                    _tmpExtraText3 = cursor.getString(cursorIndexOfExtraText3);
                }
                _result.extraText3 = _tmpExtraText3;
                final String _tmpExtraText4;
                if (cursor.isNull(cursorIndexOfExtraText4)) {
                    _tmpExtraText4 = null;
                } else {
                    _tmpExtraText4 = cursor.getString(cursorIndexOfExtraText4);
                }
                _result.extraText4 = _tmpExtraText4;
                final String _tmpExtraText5;
                if (cursor.isNull(cursorIndexOfExtraText5)) {
                    _tmpExtraText5 = null;
                } else {
                    _tmpExtraText5 = cursor.getString(cursorIndexOfExtraText5);
                }
                _result.extraText5 = _tmpExtraText5;
                final int _tmpExtraIntValue;
                _tmpExtraIntValue = cursor.getInt(cursorIndexOfExtraIntValue);
                // clickTimes feeds sortKey.
                _result.sortKey = _tmpExtraIntValue;
                final long _tmpTimeTaken;
                _tmpTimeTaken = cursor.getLong(cursorIndexOfTimeTaken);
                _result.setTimestampMillis(_tmpTimeTaken);
                final long _tmpTimeAdded;
                _tmpTimeAdded = cursor.getLong(cursorIndexOfTimeAdded);
                _result.setRowId(_tmpTimeAdded);
                final long _tmpTimeModified;
                _tmpTimeModified = cursor.getLong(cursorIndexOfTimeModified);
                _result.setSortOrder(_tmpTimeModified);
            } else {
                // No row matched the bound id.
                _result = null;
            }
            // Either the mapped item or null.
            return _result;
        } finally {
            // The cursor is closed and the query released on both the found and not-found paths.
            cursor.close();
            statement.release();
        }
    }

    /**
     * Writes every element with INSERT OR REPLACE into FeaturedImageItem, so rows with new ids are
     * added and rows with existing ids are overwritten in full. An empty list writes nothing.
     */
    @Override
    public void insertFeaturedImages(final List<FeaturedImageItem> featuredImages) {
        // assertNotSuspendingTransaction() is called before anything else, as in every method here, ahead of both the bracket and
        // the query.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        // assertNotMainThread() and beginTransaction() run outside the try, so if either throws, endTransaction() is not called.
        __db.beginTransaction();
        try {
            // The whole list goes through one insert call inside a single beginTransaction/endTransaction bracket. If the call throws
            // partway, setTransactionSuccessful() is not reached for any of the list.
            __insertionAdapterOfFeaturedImageItem.insert(featuredImages);
            // setTransactionSuccessful() is reached only when insert returns normally. The finally block reaches endTransaction() on both paths,
            // so an exception from insert skips setTransactionSuccessful() but still runs endTransaction().
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Overwrites the VideoItem row whose _id equals video.id with every field of video. If no such
     * row exists, nothing is written.
     */
    @Override
    public void updateVideo(final VideoItem video) {
        // Checked before the transaction is opened.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        // One transaction around a single UPDATE.
        __db.beginTransaction();
        try {
            // This goes through __updateAdapterOfVideoItem, an EntityDeletionOrUpdateAdapter, like
            // __updateAdapterOfFeaturedImageItem.
            __updateAdapterOfVideoItem.handle(video);
            // Reached only if the UPDATE OR ABORT completed; a constraint failure throws past it.
            __db.setTransactionSuccessful();
        } finally {
            // Commits the update or rolls it back.
            __db.endTransaction();
        }
    }

    /**
     * Updates the existing FeaturedImageItem row that has the same _id. A featured image that is
     * not yet in the table stays absent.
     */
    @Override
    public void insertFeaturedImage(final FeaturedImageItem featuredImage) {
        // The suspending-transaction check comes first.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        // One transaction around a single UPDATE.
        __db.beginTransaction();
        try {
            // This goes through __updateAdapterOfFeaturedImageItem, an EntityDeletionOrUpdateAdapter, not the EntityInsertionAdapter
            // __insertionAdapterOfFeaturedImageItem, which only insertFeaturedImages uses.
            __updateAdapterOfFeaturedImageItem.handle(featuredImage);
            // Marks the update successful only if handle returned.
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction on every path.
            __db.endTransaction();
        }
    }


    // ---- members from MediaDaoImpl.4.java ----
    @Override
    public FeaturedImageItem getFeaturedImage(int id) {
        // Looks up one FeaturedImageItem by _id and returns null for a missing id. item stays null
        // unless moveToFirst finds a row.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM FeaturedImageItem WHERE _id = ?", 1);
        // The int id fills the single placeholder, parameter 1.
        query.bindLong(1, id);
        // Checked after binding and before the query runs.
        __db.assertNotSuspendingTransaction();
        // The cursor is opened outside the try, so the finally below covers only the reads.
        Cursor cursor = DBUtil.query(__db, query, false, null);
        // Declared before the try so that its null default holds when the cursor is empty.
        FeaturedImageItem item = null;
        try {
            // Indexes are looked up by name, with featuredYear first because it is the extra
            // FeaturedImageItem column.
            int featuredYearIndex = CursorUtil.getColumnIndexOrThrow(cursor, "featuredYear");
            int orientationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orientation");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int widthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int heightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            int bucketIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            int bucketDisplayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            int privateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            int privatePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            int recycledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            int recycledDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            int recycleBinPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int adminIndex = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            int localityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            int thoroughfareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int clickTimesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            int dateTakenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            int dateAddedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            int dateModifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            // Only the first row is mapped; an empty cursor leaves item null.
            if (cursor.moveToFirst()) {
                // The constructor takes the id read straight from the cursor.
                item = new FeaturedImageItem(cursor.getInt(idIndex));
                // The ternary keeps SQL NULL as Java null; featuredYear is read as text.
                item.featuredYear = cursor.isNull(featuredYearIndex) ? null : cursor.getString(featuredYearIndex);
                item.orientation = cursor.getInt(orientationIndex);
                item.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                item.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                item.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                item.width = cursor.getInt(widthIndex);
                item.height = cursor.getInt(heightIndex);
                item.size = cursor.getLong(sizeIndex);
                item.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                item.bucketId = cursor.getInt(bucketIdIndex);
                item.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                item.latitude = cursor.getDouble(latitudeIndex);
                item.longitude = cursor.getDouble(longitudeIndex);
                // Each flag is true for any nonzero stored value.
                item.favorite = cursor.getInt(favoriteIndex) != 0;
                // The private column feeds isFile. No private filter applies to this lookup, so it
                // can be true.
                item.isFile = cursor.getInt(privateIndex) != 0;
                item.localPath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                item.usesAlternatePath = cursor.getInt(recycledIndex) != 0;
                item.expiresAtMillis = cursor.getLong(recycledDateIndex);
                item.alternatePath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                item.extraText1 = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                item.extraText2 = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                item.extraText3 = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                item.extraText4 = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                item.extraText5 = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                // clickTimes feeds sortKey.
                item.sortKey = cursor.getInt(clickTimesIndex);
                item.setTimestampMillis(cursor.getLong(dateTakenIndex));
                item.setRowId(cursor.getLong(dateAddedIndex));
                item.setSortOrder(cursor.getLong(dateModifiedIndex));
            }
            // Either the mapped row or null.
            return item;
        } finally {
            // The cursor is closed first and query.release() runs after it. Both sit in finally, so they
            // run on the normal return and also when a column read throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<FeaturedImageItem> getFeaturedImages() {
        // Returns all FeaturedImageItem rows whose private and recycled columns are both 0. There
        // is no ORDER BY, so the order is whatever SQLite yields. Example: a featured image with
        // recycled 1 is left out.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM FeaturedImageItem WHERE private == 0 AND recycled == 0", 0);
        // Checked before the cursor is opened.
        __db.assertNotSuspendingTransaction();
        // The database cursor is read directly.
        Cursor cursor = DBUtil.query(__db, query, false, null);
        try {
            int featuredYearIndex = CursorUtil.getColumnIndexOrThrow(cursor, "featuredYear");
            int orientationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orientation");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int widthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int heightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            int bucketIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            int bucketDisplayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            int privateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            int privatePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            int recycledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            int recycledDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            int recycleBinPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int adminIndex = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            int localityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            int thoroughfareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int clickTimesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            int dateTakenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            int dateAddedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            int dateModifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            // Sized from the row count; no matches give an empty list.
            ArrayList<FeaturedImageItem> arrayList = new ArrayList<>(cursor.getCount());
            // Each pass maps one row until the cursor is exhausted.
            while (cursor.moveToNext()) {
                // A new object per row, built with that row's id.
                FeaturedImageItem item = new FeaturedImageItem(cursor.getInt(idIndex));
                item.featuredYear = cursor.isNull(featuredYearIndex) ? null : cursor.getString(featuredYearIndex);
                item.orientation = cursor.getInt(orientationIndex);
                item.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                item.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                item.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                item.width = cursor.getInt(widthIndex);
                item.height = cursor.getInt(heightIndex);
                item.size = cursor.getLong(sizeIndex);
                item.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                item.bucketId = cursor.getInt(bucketIdIndex);
                item.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                item.latitude = cursor.getDouble(latitudeIndex);
                item.longitude = cursor.getDouble(longitudeIndex);
                item.favorite = cursor.getInt(favoriteIndex) != 0;
                // isFile is false for every row here, because of the private == 0 filter.
                item.isFile = cursor.getInt(privateIndex) != 0;
                item.localPath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                // usesAlternatePath is false for every row here, because of the recycled == 0
                // filter.
                item.usesAlternatePath = cursor.getInt(recycledIndex) != 0;
                item.expiresAtMillis = cursor.getLong(recycledDateIndex);
                item.alternatePath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                item.extraText1 = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                item.extraText2 = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                item.extraText3 = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                item.extraText4 = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                item.extraText5 = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                item.sortKey = cursor.getInt(clickTimesIndex);
                item.setTimestampMillis(cursor.getLong(dateTakenIndex));
                item.setRowId(cursor.getLong(dateAddedIndex));
                item.setSortOrder(cursor.getLong(dateModifiedIndex));
                arrayList.add(item);
            }
            // The list is returned after the loop, and finally then closes the cursor.
            return arrayList;
        } finally {
            // Same order as in getImage: the cursor is closed, then query.release() runs, on every exit
            // path.
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<ImageItem> getImagesByDate(long recycledBefore) {
        // Returns recycled images whose recycledDate is at or before the cut-off, newest datetaken
        // first with _id breaking ties. Example: a cut-off of 5000 includes a recycled row dated
        // 5000, which getImagesSince with 5000 would exclude, so the two methods split recycled
        // images at that value.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE recycled != 0 AND recycledDate <= ? ORDER BY datetaken DESC, _id DESC", 1);
        // recycledBefore fills the single placeholder.
        query.bindLong(1, recycledBefore);
        // Checked before the query runs.
        __db.assertNotSuspendingTransaction();
        // The ORDER BY is applied by SQLite, so the loop keeps rows in cursor order.
        Cursor cursor = DBUtil.query(__db, query, false, null);
        try {
            int orientationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orientation");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int widthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int heightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            int bucketIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            int bucketDisplayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            int privateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            int privatePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            int recycledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            int recycledDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            int recycleBinPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int adminIndex = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            int localityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            int thoroughfareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int clickTimesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            int dateTakenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            int dateAddedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            int dateModifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            // Sized from the row count; nothing at or before the cut-off gives an empty list.
            ArrayList<ImageItem> arrayList = new ArrayList<>(cursor.getCount());
            // Rows arrive newest datetaken first, and the list keeps that order.
            while (cursor.moveToNext()) {
                // The ImageItem constructor takes the id.
                ImageItem item = new ImageItem(cursor.getInt(idIndex));
                item.orientation = cursor.getInt(orientationIndex);
                item.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                item.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                item.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                item.width = cursor.getInt(widthIndex);
                item.height = cursor.getInt(heightIndex);
                item.size = cursor.getLong(sizeIndex);
                item.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                item.bucketId = cursor.getInt(bucketIdIndex);
                item.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                item.latitude = cursor.getDouble(latitudeIndex);
                item.longitude = cursor.getDouble(longitudeIndex);
                item.favorite = cursor.getInt(favoriteIndex) != 0;
                item.isFile = cursor.getInt(privateIndex) != 0;
                item.localPath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                // usesAlternatePath is true for every row here, because the query requires
                // recycled != 0.
                item.usesAlternatePath = cursor.getInt(recycledIndex) != 0;
                // expiresAtMillis is at most recycledBefore for every row returned.
                item.expiresAtMillis = cursor.getLong(recycledDateIndex);
                item.alternatePath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                item.extraText1 = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                item.extraText2 = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                item.extraText3 = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                item.extraText4 = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                item.extraText5 = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                item.sortKey = cursor.getInt(clickTimesIndex);
                item.setTimestampMillis(cursor.getLong(dateTakenIndex));
                item.setRowId(cursor.getLong(dateAddedIndex));
                item.setSortOrder(cursor.getLong(dateModifiedIndex));
                arrayList.add(item);
            }
            // The list is in the query's order: datetaken descending, then _id descending.
            return arrayList;
        } finally {
            // The cursor is closed before query.release(), and both run even if mapping a row fails.
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<FeaturedVideoItem> getFeaturedVideos() {
        // Returns FeaturedVideoItem rows whose private and recycled columns are both 0, with no
        // ORDER BY. The double space in the SQL has no effect.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM FeaturedVideoItem  WHERE private == 0 AND recycled == 0", 0);
        // Checked before the cursor is opened.
        __db.assertNotSuspendingTransaction();
        // The cursor is read directly and closed in finally.
        Cursor cursor = DBUtil.query(__db, query, false, null);
        try {
            int featuredYearIndex = CursorUtil.getColumnIndexOrThrow(cursor, "featuredYear");
            int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int resolutionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resolution");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int widthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int heightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            int bucketIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            int bucketDisplayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            int privateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            int privatePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            int recycledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            int recycledDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            int recycleBinPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int adminIndex = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            int localityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            int thoroughfareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int clickTimesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            int dateTakenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            int dateAddedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            int dateModifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            // Sized from the row count; no matches give an empty list.
            ArrayList<FeaturedVideoItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The constructor takes the id read from _id.
                FeaturedVideoItem item = new FeaturedVideoItem(cursor.getInt(idIndex));
                // featuredYear stays null when the column is NULL.
                item.featuredYear = cursor.isNull(featuredYearIndex) ? null : cursor.getString(featuredYearIndex);
                item.duration = cursor.getLong(durationIndex);
                item.resolution = cursor.isNull(resolutionIndex) ? null : cursor.getString(resolutionIndex);
                item.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                item.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                item.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                item.width = cursor.getInt(widthIndex);
                item.height = cursor.getInt(heightIndex);
                item.size = cursor.getLong(sizeIndex);
                item.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                item.bucketId = cursor.getInt(bucketIdIndex);
                item.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                item.latitude = cursor.getDouble(latitudeIndex);
                item.longitude = cursor.getDouble(longitudeIndex);
                item.favorite = cursor.getInt(favoriteIndex) != 0;
                // isFile is false for every row here, because private must be 0.
                item.isFile = cursor.getInt(privateIndex) != 0;
                item.localPath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                // usesAlternatePath is false for every row here, because recycled must be 0.
                item.usesAlternatePath = cursor.getInt(recycledIndex) != 0;
                item.expiresAtMillis = cursor.getLong(recycledDateIndex);
                item.alternatePath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                item.extraText1 = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                item.extraText2 = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                item.extraText3 = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                item.extraText4 = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                item.extraText5 = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                item.sortKey = cursor.getInt(clickTimesIndex);
                item.setTimestampMillis(cursor.getLong(dateTakenIndex));
                item.setRowId(cursor.getLong(dateAddedIndex));
                item.setSortOrder(cursor.getLong(dateModifiedIndex));
                arrayList.add(item);
            }
            // Row order is not fixed by the query.
            return arrayList;
        } finally {
            // The cursor is closed before the query is released.
            cursor.close();
            query.release();
        }
    }


    // ---- members from MediaDaoImpl.5.java ----
    @Override
    public List<ImageItem> getImageCache() {
        // Declared here and assigned by DBUtil.query below, before the try that closes it.
        Cursor cursor;
        // Returns every image with both coordinates nonzero, with no filter on address, private or
        // recycled and no ORDER BY. Example: an image at latitude 0.0 and longitude 30.2 is
        // excluded, because only one coordinate is nonzero.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE latitude != 0.0 AND longitude !=0.0", 0);
        // Checked before the query runs.
        __db.assertNotSuspendingTransaction();
        // The cursor is read in place.
        cursor = DBUtil.query(__db, query, false, null);
        try {
            int orientationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orientation");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int widthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int heightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            int bucketIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            int bucketDisplayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            int privateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            int privatePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            int recycledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            int recycledDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            int recycleBinPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int adminIndex = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            int localityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            int thoroughfareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int clickTimesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            int dateTakenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            int dateAddedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            int dateModifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            // Sized from the row count; no located images give an empty list.
            ArrayList<ImageItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The ImageItem constructor takes the id.
                ImageItem imageItem = new ImageItem(cursor.getInt(idIndex));
                imageItem.orientation = cursor.getInt(orientationIndex);
                imageItem.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                imageItem.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                imageItem.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                imageItem.width = cursor.getInt(widthIndex);
                imageItem.height = cursor.getInt(heightIndex);
                imageItem.size = cursor.getLong(sizeIndex);
                imageItem.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                imageItem.bucketId = cursor.getInt(bucketIdIndex);
                imageItem.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                imageItem.latitude = cursor.getDouble(latitudeIndex);
                imageItem.longitude = cursor.getDouble(longitudeIndex);
                imageItem.favorite = cursor.getInt(favoriteIndex) != 0;
                // isFile can be true here, since private is not filtered.
                imageItem.isFile = cursor.getInt(privateIndex) != 0;
                imageItem.localPath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                // usesAlternatePath can be true as well, since recycled is not filtered.
                imageItem.usesAlternatePath = cursor.getInt(recycledIndex) != 0;
                imageItem.expiresAtMillis = cursor.getLong(recycledDateIndex);
                imageItem.alternatePath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                // extraText1 can be null or set, since address is not filtered.
                imageItem.extraText1 = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                imageItem.extraText2 = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                imageItem.extraText3 = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                imageItem.extraText4 = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                imageItem.extraText5 = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                imageItem.sortKey = cursor.getInt(clickTimesIndex);
                imageItem.setTimestampMillis(cursor.getLong(dateTakenIndex));
                imageItem.setRowId(cursor.getLong(dateAddedIndex));
                imageItem.setSortOrder(cursor.getLong(dateModifiedIndex));
                arrayList.add(imageItem);
            }
            // Returned in SQLite's own row order.
            return arrayList;
        } finally {
            // Runs on return and on any exception thrown while reading rows. The cursor is always
            // closed before release() is called on the query.
            cursor.close();
            query.release();
        }
    }

    @Override
    public int countVideosSince(long since) {
        // Starts at 0 and keeps that value if the cursor has no row.
        int count = 0;
        // Counts ImageItem rows with a nonzero recycled flag and a recycledDate strictly after
        // since. Example: with since 2000, rows dated 2000 and 1500 are not counted and a row
        // dated 2500 is.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM ImageItem WHERE recycled != 0 AND recycledDate > ?", 1);
        // since fills the single placeholder.
        query.bindLong(1, since);
        // Checked after binding and before the query runs.
        __db.assertNotSuspendingTransaction();
        // The cursor holds the single COUNT(*) row.
        Cursor cursor = DBUtil.query(__db, query, false, null);
        try {
            // COUNT(*) always gives one row, so this branch is the normal path.
            if (cursor.moveToFirst()) {
                // Column 0 is the count.
                count = cursor.getInt(0);
            }
            // Either the count or the initial 0.
            return count;
        } finally {
            // Closes the cursor before release() on the query, on return and on exception alike.
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns videos whose private column is nonzero, newest datetaken first with _id descending
     * on ties. Example: two rows with the same datetaken and ids 8 and 12 come back as 12, then 8.
     */
    @Override
    public List<VideoItem> getVideoDates() {
        // Declared here and assigned below, before the try.
        Cursor cursor;
        // No parameters; the ordering is done in SQL.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE private != 0 ORDER BY datetaken DESC, _id DESC", 0);
        // Checked before the query runs.
        __db.assertNotSuspendingTransaction();
        cursor = DBUtil.query(__db, query, false, null);
        try {
            int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int resolutionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resolution");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int widthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int heightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            int bucketIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            int bucketDisplayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            int privateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            int privatePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            int recycledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            int recycledDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            int recycleBinPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int adminIndex = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            int localityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            int thoroughfareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int clickTimesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            int dateTakenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            int dateAddedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            int dateModifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            // Sized from the row count; no private videos give an empty list.
            ArrayList<VideoItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The VideoItem constructor takes the id.
                VideoItem videoItem = new VideoItem(cursor.getInt(idIndex));
                videoItem.duration = cursor.getLong(durationIndex);
                videoItem.resolution = cursor.isNull(resolutionIndex) ? null : cursor.getString(resolutionIndex);
                videoItem.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                videoItem.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                videoItem.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                videoItem.width = cursor.getInt(widthIndex);
                videoItem.height = cursor.getInt(heightIndex);
                videoItem.size = cursor.getLong(sizeIndex);
                videoItem.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                videoItem.bucketId = cursor.getInt(bucketIdIndex);
                videoItem.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                videoItem.latitude = cursor.getDouble(latitudeIndex);
                videoItem.longitude = cursor.getDouble(longitudeIndex);
                videoItem.favorite = cursor.getInt(favoriteIndex) != 0;
                // isFile is true for every row here, because the query requires private != 0.
                videoItem.isFile = cursor.getInt(privateIndex) != 0;
                videoItem.localPath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                // usesAlternatePath can be true here, because recycled is not filtered.
                videoItem.usesAlternatePath = cursor.getInt(recycledIndex) != 0;
                videoItem.expiresAtMillis = cursor.getLong(recycledDateIndex);
                videoItem.alternatePath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                videoItem.extraText1 = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                videoItem.extraText2 = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                videoItem.extraText3 = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                videoItem.extraText4 = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                videoItem.extraText5 = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                videoItem.sortKey = cursor.getInt(clickTimesIndex);
                videoItem.setTimestampMillis(cursor.getLong(dateTakenIndex));
                videoItem.setRowId(cursor.getLong(dateAddedIndex));
                videoItem.setSortOrder(cursor.getLong(dateModifiedIndex));
                arrayList.add(videoItem);
            }
            // The list keeps the cursor's order: datetaken descending, then _id descending.
            return arrayList;
        } finally {
            // The cursor is closed before release() on the query, whether the loop finished or threw.
            cursor.close();
            query.release();
        }
    }

    @Override
    public VideoItem getVideoAt(int id) {
        // Declared before assignment so that the try below can read it.
        Cursor cursor;
        // Assigned on both branches below, so it is definitely set at the return.
        VideoItem videoItem;
        // Finds one VideoItem by int _id, or null if there is none. The ORDER BY matters only if
        // more than one row carries this _id; moveToFirst then takes the newest by datetaken.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC", 1);
        // The int id is widened for bindLong.
        query.bindLong(1, id);
        // Checked before the cursor is opened.
        __db.assertNotSuspendingTransaction();
        // The cursor is opened outside the try; finally covers the reads.
        cursor = DBUtil.query(__db, query, false, null);
        try {
            int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int resolutionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resolution");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int widthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int heightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            int bucketIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            int bucketDisplayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            int privateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            int privatePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            int recycledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            int recycledDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            int recycleBinPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int adminIndex = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            int localityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            int thoroughfareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int clickTimesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            int dateTakenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            int dateAddedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            int dateModifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            // Only the first row is mapped.
            if (cursor.moveToFirst()) {
                // The constructor takes the id read from the row.
                videoItem = new VideoItem(cursor.getInt(idIndex));
                videoItem.duration = cursor.getLong(durationIndex);
                videoItem.resolution = cursor.isNull(resolutionIndex) ? null : cursor.getString(resolutionIndex);
                videoItem.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                videoItem.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                videoItem.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                videoItem.width = cursor.getInt(widthIndex);
                videoItem.height = cursor.getInt(heightIndex);
                videoItem.size = cursor.getLong(sizeIndex);
                videoItem.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                videoItem.bucketId = cursor.getInt(bucketIdIndex);
                videoItem.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                videoItem.latitude = cursor.getDouble(latitudeIndex);
                videoItem.longitude = cursor.getDouble(longitudeIndex);
                videoItem.favorite = cursor.getInt(favoriteIndex) != 0;
                // isFile may be true, since the lookup goes by id alone.
                videoItem.isFile = cursor.getInt(privateIndex) != 0;
                videoItem.localPath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                videoItem.usesAlternatePath = cursor.getInt(recycledIndex) != 0;
                videoItem.expiresAtMillis = cursor.getLong(recycledDateIndex);
                videoItem.alternatePath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                videoItem.extraText1 = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                videoItem.extraText2 = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                videoItem.extraText3 = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                videoItem.extraText4 = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                videoItem.extraText5 = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                videoItem.sortKey = cursor.getInt(clickTimesIndex);
                videoItem.setTimestampMillis(cursor.getLong(dateTakenIndex));
                videoItem.setRowId(cursor.getLong(dateAddedIndex));
                videoItem.setSortOrder(cursor.getLong(dateModifiedIndex));
            } else {
                // No row had the requested id.
                videoItem = null;
            }
            // Either the mapped video or null.
            return videoItem;
        } finally {
            // Runs whether or not a row was found, closing the cursor before release() on the query.
            cursor.close();
            query.release();
        }
    }

    @Override
    public VideoItem getVideoById(long id) {
        // Declared here and assigned by DBUtil.query below.
        Cursor cursor;
        // Assigned on both branches, so it is always set at the return.
        VideoItem videoItem;
        // Same SQL as getVideoAt, but it takes a long id.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM VideoItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC", 1);
        // Bound as a long, so the lookup accepts the full long range of _id, while the VideoItem
        // itself is constructed from getInt of the stored value.
        query.bindLong(1, id);
        // Checked before the query runs.
        __db.assertNotSuspendingTransaction();
        cursor = DBUtil.query(__db, query, false, null);
        try {
            int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int resolutionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resolution");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int widthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int heightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_size");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            int bucketIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_id");
            int bucketDisplayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bucket_display_name");
            int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            int privateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "private");
            int privatePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "privatePath");
            int recycledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycled");
            int recycledDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycledDate");
            int recycleBinPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycleBinPath");
            int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int adminIndex = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
            int localityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locality");
            int thoroughfareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thoroughfare");
            int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int clickTimesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clickTimes");
            int dateTakenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "datetaken");
            int dateAddedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_added");
            int dateModifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            // An empty cursor means no row had this id.
            if (cursor.moveToFirst()) {
                // The constructor takes the id read with getInt.
                videoItem = new VideoItem(cursor.getInt(idIndex));
                videoItem.duration = cursor.getLong(durationIndex);
                videoItem.resolution = cursor.isNull(resolutionIndex) ? null : cursor.getString(resolutionIndex);
                videoItem.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                videoItem.displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                videoItem.mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                videoItem.width = cursor.getInt(widthIndex);
                videoItem.height = cursor.getInt(heightIndex);
                videoItem.size = cursor.getLong(sizeIndex);
                videoItem.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                videoItem.bucketId = cursor.getInt(bucketIdIndex);
                videoItem.bucketDisplayName = cursor.isNull(bucketDisplayNameIndex) ? null : cursor.getString(bucketDisplayNameIndex);
                videoItem.latitude = cursor.getDouble(latitudeIndex);
                videoItem.longitude = cursor.getDouble(longitudeIndex);
                videoItem.favorite = cursor.getInt(favoriteIndex) != 0;
                videoItem.isFile = cursor.getInt(privateIndex) != 0;
                videoItem.localPath = cursor.isNull(privatePathIndex) ? null : cursor.getString(privatePathIndex);
                videoItem.usesAlternatePath = cursor.getInt(recycledIndex) != 0;
                videoItem.expiresAtMillis = cursor.getLong(recycledDateIndex);
                videoItem.alternatePath = cursor.isNull(recycleBinPathIndex) ? null : cursor.getString(recycleBinPathIndex);
                videoItem.extraText1 = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                videoItem.extraText2 = cursor.isNull(adminIndex) ? null : cursor.getString(adminIndex);
                videoItem.extraText3 = cursor.isNull(localityIndex) ? null : cursor.getString(localityIndex);
                videoItem.extraText4 = cursor.isNull(thoroughfareIndex) ? null : cursor.getString(thoroughfareIndex);
                videoItem.extraText5 = cursor.isNull(countryNameIndex) ? null : cursor.getString(countryNameIndex);
                videoItem.sortKey = cursor.getInt(clickTimesIndex);
                videoItem.setTimestampMillis(cursor.getLong(dateTakenIndex));
                videoItem.setRowId(cursor.getLong(dateAddedIndex));
                videoItem.setSortOrder(cursor.getLong(dateModifiedIndex));
            } else {
                // No match gives null.
                videoItem = null;
            }
            // Either the mapped video or null.
            return videoItem;
        } finally {
            // Runs whether or not a row was found, closing the cursor before release() on the query.
            cursor.close();
            query.release();
        }
    }

    /**
     * Even an empty list goes through the full __db.assertNotMainThread(), __db.beginTransaction(), setTransactionSuccessful() and endTransaction() sequence.
     */
    @Override
    public void replaceFeaturedImages(List<FeaturedImageItem> list) {
        // Updates each listed FeaturedImageItem by _id through UPDATE OR ABORT; ids that are not
        // in the table produce no rows.
        __db.assertNotSuspendingTransaction();
        // the whole list is written in one transaction
        __db.assertNotMainThread();
        // The try opens only after assertNotMainThread() and beginTransaction() have both returned, so an exception from either of
        // them bypasses the endTransaction() in finally.
        __db.beginTransaction();
        try {
            // handleMultiple updates one element at a time in list order. An id that appears twice
            // is updated twice, and the later element's fields win.
            __updateAdapterOfFeaturedImageItem.handleMultiple(list);
            // setTransactionSuccessful() is reached only when handleMultiple(list) returns normally. If the adapter throws, setTransactionSuccessful() is
            // skipped and finally still calls endTransaction().
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }


    // ---- members from MediaDaoImpl.6.java ----
    @Override
    public List<ImageItem> getRecentImages() {
        // Returns images with both coordinates nonzero and a NULL address, with no private or
        // recycled filter and no ORDER BY. Example: a located image gains an address through
        // updateImage and then drops out of this list and, if it is also visible, shows up in
        // getAllImages.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ImageItem WHERE latitude != 0.0 AND longitude !=0.0 AND address IS NULL", 0);
        // Checked before the cursor is opened.
        __db.assertNotSuspendingTransaction();
        // The database cursor is read directly.
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            int _cursorIndexOfDatetaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            // Sized from the row count; no matches give an empty list.
            List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            // Each pass maps one row until the cursor is exhausted.
            while(_cursor.moveToNext()) {
                final ImageItem _item;
                final int _tmpId = _cursor.getInt(_cursorIndexOfId);
                // _item is declared final and assigned once, here, with the row's id.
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
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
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
                // isFile may be true, because private is not filtered.
                _item.isFile = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.localPath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                // usesAlternatePath may be true, because recycled is not filtered.
                _item.usesAlternatePath = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.expiresAtMillis = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.alternatePath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                // extraText1 is always null here, because the query requires address IS NULL.
                _item.extraText1 = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.extraText2 = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.extraText3 = _tmpLocality;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.extraText4 = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.extraText5 = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.sortKey = _tmpClickTimes;
                final long _tmpDatetaken;
                _tmpDatetaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _item.setTimestampMillis(_tmpDatetaken);
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.setRowId(_tmpDateAdded);
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.setSortOrder(_tmpDateModified);
                _result.add(_item);
            }
            // The order is SQLite's, with no ORDER BY applied.
            return _result;
        } finally {
            // The cursor is closed before the query is released.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Removes the FeaturedImageItem row whose _id matches. No other field of the argument is read.
     */
    @Override
    public void deleteFeaturedImage(final FeaturedImageItem featuredImage) {
        // Checked before the transaction opens.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // One DELETE keyed on featuredImage.id; an absent id removes nothing.
            __deletionAdapterOnFeaturedImageItem.handle(featuredImage);
            // Reached only if the delete returned.
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction on every path.
            __db.endTransaction();
        }
    }

    // Runs the shared statement inside a transaction and releases it afterwards.
    @Override
    public void clearImages() {
        // Sets clickTimes to 0 on every VideoItem row through
        // __preparedStmtOfClearVideoClickTimesQuery; ImageItem rows are not changed.
        __db.assertNotSuspendingTransaction();
        // acquire hands out the single compiled statement. It is taken before the transaction
        // opens and given back in finally.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearVideoClickTimesQuery.acquire();
        // Checked after the statement has been acquired and before the transaction begins.
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows changed, which is not used. With an
            // empty table it changes nothing and still succeeds.
            _stmt.executeUpdateDelete();
            // Reached only if the UPDATE completed.
            __db.setTransactionSuccessful();
        } finally {
            // The transaction ends first and the statement is returned afterwards; both run even
            // if executeUpdateDelete threw.
            __db.endTransaction();
            __preparedStmtOfClearVideoClickTimesQuery.release(_stmt);
        }
    }

    @Override
    public List<ImageItem> getFavoriteImages() {
        // Returns favorite images whose private and recycled columns are both 0, newest datetaken
        // first and then by _id descending. Example: favorite 1 with recycled 1 is excluded.
        final String _sql = "SELECT * FROM ImageItem WHERE favorite != 0  AND private == 0 AND recycled == 0 ORDER BY datetaken DESC, _id DESC";
        // No parameters; the ordering and filtering are done in SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Checked before the cursor is opened.
        __db.assertNotSuspendingTransaction();
        // The cursor is read in place.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDatetaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            // Sized from the row count; no favorites give an empty list.
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            // Rows arrive in the query's order, and the list keeps it.
            while (_cursor.moveToNext()) {
                final ImageItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The ImageItem constructor takes the id.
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
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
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
                // favorite is true for every row here, because the query requires favorite != 0.
                _item.favorite = _tmpFavorite;
                final boolean _tmpPrivate;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _tmpPrivate = _tmp_1 != 0;
                // isFile is false for every row here, because private must be 0.
                _item.isFile = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.localPath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                _item.usesAlternatePath = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.expiresAtMillis = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.alternatePath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.extraText1 = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.extraText2 = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.extraText3 = _tmpLocality;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.extraText4 = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.extraText5 = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.sortKey = _tmpClickTimes;
                final long _tmpDatetaken;
                _tmpDatetaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _item.setTimestampMillis(_tmpDatetaken);
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.setRowId(_tmpDateAdded);
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.setSortOrder(_tmpDateModified);
                _result.add(_item);
            }
            // The list is ordered by datetaken descending, then _id descending.
            return _result;
        } finally {
            // The cursor is closed before the query is released.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<VideoItem> getRecentVideos() {
        // Returns videos whose private and recycled columns are both 0, ordered by _id descending
        // only, so datetaken plays no part. Example: ids 3, 9 and 5 come back as 9, 5, 3.
        final String _sql = "SELECT * FROM VideoItem WHERE private == 0 AND recycled == 0 ORDER BY _id DESC";
        // No parameters are bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Checked before the query runs.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDatetaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            // Sized from the row count; no visible videos give an empty list.
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VideoItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The VideoItem constructor takes the id.
                _item = new VideoItem(_tmpId);
                final long _tmpDuration;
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
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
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
                // isFile is false for every row here, because private must be 0.
                _item.isFile = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.localPath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                // usesAlternatePath is false for every row here, because recycled must be 0.
                _item.usesAlternatePath = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.expiresAtMillis = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.alternatePath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.extraText1 = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.extraText2 = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.extraText3 = _tmpLocality;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.extraText4 = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.extraText5 = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.sortKey = _tmpClickTimes;
                final long _tmpDatetaken;
                _tmpDatetaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _item.setTimestampMillis(_tmpDatetaken);
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.setRowId(_tmpDateAdded);
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.setSortOrder(_tmpDateModified);
                _result.add(_item);
            }
            // The list is ordered from the highest _id to the lowest.
            return _result;
        } finally {
            // The cursor is closed before the query is released.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Writes every listed video with INSERT OR REPLACE through __insertionAdapterOfVideoItem,
     * inside one transaction.
     */
    @Override
    public void deleteVideos(final List<? extends VideoItem> videos) {
        // Checked before the transaction opens.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // Each element is inserted in list order. A later element with the same id replaces
            // the row written by an earlier one.
            __insertionAdapterOfVideoItem.insert(videos);
            // Reached only after every element has been written.
            __db.setTransactionSuccessful();
        } finally {
            // Commits the batch, or rolls it back if an insert threw.
            __db.endTransaction();
        }
    }

    @Override
    public List<ImageItem> getCachedImages() {
        // Returns images whose private column is nonzero, newest datetaken first and then by _id
        // descending, with no recycled filter.
        final String _sql = "SELECT * FROM ImageItem WHERE private != 0 ORDER BY datetaken DESC, _id DESC";
        // No parameters are bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Checked before the cursor is opened.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDatetaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            // Sized from the row count; no private images give an empty list.
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ImageItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The ImageItem constructor takes the id.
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
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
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
                // isFile is true for every row here, because the query requires private != 0.
                _item.isFile = _tmpPrivate;
                final String _tmpPrivatePath;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _tmpPrivatePath = null;
                } else {
                    _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                _item.localPath = _tmpPrivatePath;
                final boolean _tmpRecycled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _tmpRecycled = _tmp_2 != 0;
                // usesAlternatePath may be true, because recycled is not filtered.
                _item.usesAlternatePath = _tmpRecycled;
                final long _tmpRecycledDate;
                _tmpRecycledDate = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.expiresAtMillis = _tmpRecycledDate;
                final String _tmpRecycleBinPath;
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _tmpRecycleBinPath = null;
                } else {
                    _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                _item.alternatePath = _tmpRecycleBinPath;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.extraText1 = _tmpAddress;
                final String _tmpAdmin;
                if (_cursor.isNull(_cursorIndexOfAdmin)) {
                    _tmpAdmin = null;
                } else {
                    _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
                }
                _item.extraText2 = _tmpAdmin;
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                _item.extraText3 = _tmpLocality;
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                _item.extraText4 = _tmpThoroughfare;
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.extraText5 = _tmpCountryName;
                final int _tmpClickTimes;
                _tmpClickTimes = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.sortKey = _tmpClickTimes;
                final long _tmpDatetaken;
                _tmpDatetaken = _cursor.getLong(_cursorIndexOfDatetaken);
                _item.setTimestampMillis(_tmpDatetaken);
                final long _tmpDateAdded;
                _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
                _item.setRowId(_tmpDateAdded);
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                _item.setSortOrder(_tmpDateModified);
                _result.add(_item);
            }
            // Ordered by datetaken descending, then _id descending.
            return _result;
        } finally {
            // The cursor is closed before the query is released.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Updates the existing row of each listed image by _id with all of its fields, in one
     * transaction. Images whose ids are not in the table are not added.
     */
    @Override
    public void deleteImages(final List<? extends ImageItem> images) {
        // Checked before the transaction opens.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // One UPDATE OR ABORT per element. A constraint failure on any element throws and
            // rolls back the whole call.
            __updateAdapterOfImageItem.handleMultiple(images);
            // Reached only after every element has been updated.
            __db.setTransactionSuccessful();
        } finally {
            // Commits or rolls back the batch.
            __db.endTransaction();
        }
    }


    // ---- members from MediaDaoImpl.7.java ----
    @Override
    public void updateFeaturedImages(List<FeaturedImageItem> featuredImageItem) {
        // Deletes the row of each listed FeaturedImageItem by _id, in one transaction.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // One DELETE per element; ids that are not present remove nothing.
            __deletionAdapterOnFeaturedImageItem.handleMultiple(featuredImageItem);
            // Reached only after every element has been processed.
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction on every path.
            __db.endTransaction();
        }
    }

    @Override
    public ImageItem getImage(int id) {
        // Finds one ImageItem by int _id, or returns null. The ORDER BY matters only if more than
        // one row carries this _id.
        final String _sql = "SELECT * FROM ImageItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC";
        // One placeholder, reserved when the query is acquired.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int id fills parameter 1.
        _statement.bindLong(_argIndex, id);
        // Checked before the cursor is opened.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfDataPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycleBinDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdminArea = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            // Assigned on both branches below, so it is always set at the return.
            final ImageItem _result;
            // Only the first row is mapped; an empty cursor yields null.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result = new ImageItem(_tmpId);
                // Fields are assigned straight onto _result, without the temporary locals that the
                // other readers use.
                _result.orientation = _cursor.getInt(_cursorIndexOfOrientation);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                // _display_name is read through the _cursorIndexOfName index.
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
                _result.size = _cursor.getLong(_cursorIndexOfSize);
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
                // The value of the private column feeds isFile; this lookup does not filter on it.
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfPrivate);
                _result.isFile = _tmp_2 != 0;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _result.localPath = null;
                } else {
                    _result.localPath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRecycled);
                _result.usesAlternatePath = _tmp_3 != 0;
                _result.expiresAtMillis = _cursor.getLong(_cursorIndexOfRecycleBinDate);
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _result.alternatePath = null;
                } else {
                    _result.alternatePath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _result.extraText1 = null;
                } else {
                    _result.extraText1 = _cursor.getString(_cursorIndexOfAddress);
                }
                if (_cursor.isNull(_cursorIndexOfAdminArea)) {
                    _result.extraText2 = null;
                } else {
                    _result.extraText2 = _cursor.getString(_cursorIndexOfAdminArea);
                }
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _result.extraText3 = null;
                } else {
                    _result.extraText3 = _cursor.getString(_cursorIndexOfLocality);
                }
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _result.extraText4 = null;
                } else {
                    _result.extraText4 = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _result.extraText5 = null;
                } else {
                    _result.extraText5 = _cursor.getString(_cursorIndexOfCountryName);
                }
                _result.sortKey = _cursor.getInt(_cursorIndexOfClickTimes);
                _result.setTimestampMillis(_cursor.getLong(_cursorIndexOfDateTaken));
                _result.setRowId(_cursor.getLong(_cursorIndexOfDateAdded));
                _result.setSortOrder(_cursor.getLong(_cursorIndexOfDateModified));
            } else {
                // No row matched the id.
                _result = null;
            }
            // Either the mapped image or null.
            return _result;
        } finally {
            // The cursor is closed before the query is released.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ImageItem getImageById(long id) {
        // Same SQL as getImage, but it takes a long id.
        final String _sql = "SELECT * FROM ImageItem WHERE _id = ? ORDER BY datetaken DESC, _id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bound as a long, so the full long range of _id can be looked up.
        _statement.bindLong(_argIndex, id);
        // Checked before the query runs.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfDataPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycleBinDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdminArea = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            // Assigned on both branches, so it is always set at the return.
            final ImageItem _result;
            // Only the first row is mapped.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The constructor takes the id read with getInt.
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
                _result.size = _cursor.getLong(_cursorIndexOfSize);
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
                _result.isFile = _tmp_2 != 0;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _result.localPath = null;
                } else {
                    _result.localPath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRecycled);
                _result.usesAlternatePath = _tmp_3 != 0;
                _result.expiresAtMillis = _cursor.getLong(_cursorIndexOfRecycleBinDate);
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _result.alternatePath = null;
                } else {
                    _result.alternatePath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _result.extraText1 = null;
                } else {
                    _result.extraText1 = _cursor.getString(_cursorIndexOfAddress);
                }
                if (_cursor.isNull(_cursorIndexOfAdminArea)) {
                    _result.extraText2 = null;
                } else {
                    _result.extraText2 = _cursor.getString(_cursorIndexOfAdminArea);
                }
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _result.extraText3 = null;
                } else {
                    _result.extraText3 = _cursor.getString(_cursorIndexOfLocality);
                }
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _result.extraText4 = null;
                } else {
                    _result.extraText4 = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _result.extraText5 = null;
                } else {
                    _result.extraText5 = _cursor.getString(_cursorIndexOfCountryName);
                }
                _result.sortKey = _cursor.getInt(_cursorIndexOfClickTimes);
                _result.setTimestampMillis(_cursor.getLong(_cursorIndexOfDateTaken));
                _result.setRowId(_cursor.getLong(_cursorIndexOfDateAdded));
                _result.setSortOrder(_cursor.getLong(_cursorIndexOfDateModified));
            } else {
                // No match gives null.
                _result = null;
            }
            // Either the mapped image or null.
            return _result;
        } finally {
            // The cursor is closed before the query is released.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Writes one FeaturedVideoItem with INSERT OR REPLACE. A new id adds a row, and an existing id
     * has its row replaced in full.
     */
    @Override
    public void updateFeaturedVideo(FeaturedVideoItem featuredVideoItem) {
        // Checked before the transaction opens.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // The adapter binds all 30 columns from featuredVideoItem.
            __insertionAdapterOfFeaturedVideoItem.insert(featuredVideoItem);
            // Reached only if the insert returned.
            __db.setTransactionSuccessful();
        } finally {
            // Commits the write, or rolls it back if the insert threw.
            __db.endTransaction();
        }
    }

    /**
     * Updates the ImageItem row with imageItem's _id using every field of imageItem. If no such
     * row exists, nothing changes.
     */
    @Override
    public void deleteImage(ImageItem imageItem) {
        // Checked before the transaction opens.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // One UPDATE OR ABORT keyed on imageItem.id.
            __updateAdapterOfImageItem.handle(imageItem);
            // Reached only if the update returned.
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction on every path.
            __db.endTransaction();
        }
    }

    /**
     * Writes every listed FeaturedVideoItem with INSERT OR REPLACE in one transaction; an empty
     * list writes nothing.
     */
    @Override
    public void insertFeaturedVideos(List<FeaturedVideoItem> featuredVideoItem) {
        // Checked before the transaction opens.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // Inserts in list order, so a later duplicate id replaces the earlier row.
            __insertionAdapterOfFeaturedVideoItem.insert(featuredVideoItem);
            // Reached only after the last insert.
            __db.setTransactionSuccessful();
        } finally {
            // Commits or rolls back the batch.
            __db.endTransaction();
        }
    }

    @Override
    public List<ImageItem> getImageList() {
        // Returns images whose private and recycled columns are both 0, ordered by _id descending
        // only. Example: ids 4, 11 and 7 come back as 11, 7, 4.
        final String _sql = "SELECT * FROM ImageItem WHERE private == 0 AND recycled == 0 ORDER BY _id DESC";
        // No parameters are bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Checked before the cursor is opened.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfDataPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycleBinDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdminArea = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            // Sized from the row count; no visible images give an empty list.
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ImageItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The ImageItem constructor takes the id.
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
                _item.size = _cursor.getLong(_cursorIndexOfSize);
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
                // isFile is false for every row here, because private must be 0.
                _item.isFile = _tmp_2 != 0;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _item.localPath = null;
                } else {
                    _item.localPath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRecycled);
                // usesAlternatePath is false for every row here, because recycled must be 0.
                _item.usesAlternatePath = _tmp_3 != 0;
                _item.expiresAtMillis = _cursor.getLong(_cursorIndexOfRecycleBinDate);
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _item.alternatePath = null;
                } else {
                    _item.alternatePath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _item.extraText1 = null;
                } else {
                    _item.extraText1 = _cursor.getString(_cursorIndexOfAddress);
                }
                if (_cursor.isNull(_cursorIndexOfAdminArea)) {
                    _item.extraText2 = null;
                } else {
                    _item.extraText2 = _cursor.getString(_cursorIndexOfAdminArea);
                }
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _item.extraText3 = null;
                } else {
                    _item.extraText3 = _cursor.getString(_cursorIndexOfLocality);
                }
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _item.extraText4 = null;
                } else {
                    _item.extraText4 = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _item.extraText5 = null;
                } else {
                    _item.extraText5 = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.sortKey = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.setTimestampMillis(_cursor.getLong(_cursorIndexOfDateTaken));
                _item.setRowId(_cursor.getLong(_cursorIndexOfDateAdded));
                _item.setSortOrder(_cursor.getLong(_cursorIndexOfDateModified));
                _result.add(_item);
            }
            // The list is ordered from the highest _id down.
            return _result;
        } finally {
            // The cursor is closed before the query is released.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes the ImageItem row whose _id matches imageItem.id, inside a transaction; the other
     * fields are not read.
     */
    @Override
    public void insertImage(ImageItem imageItem) {
        // Checked before the transaction opens.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // One DELETE keyed on the id; an absent id removes nothing.
            __deletionAdapterOnImageItem.handle(imageItem);
            // Reached only if the delete returned.
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction on every path.
            __db.endTransaction();
        }
    }

    /**
     * Writes one VideoItem with INSERT OR REPLACE through __insertionAdapterOfVideoItem, adding or
     * fully replacing its row.
     */
    @Override
    public void deleteVideo(VideoItem videoItem) {
        // Checked before the transaction opens.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // Binds all 29 columns from videoItem.
            __insertionAdapterOfVideoItem.insert(videoItem);
            // Reached only if the insert returned.
            __db.setTransactionSuccessful();
        } finally {
            // Commits the write or rolls it back.
            __db.endTransaction();
        }
    }

    /**
     * Deletes the VideoItem row whose _id matches videoItem.id, inside a transaction.
     */
    @Override
    public void insertVideo(VideoItem videoItem) {
        // Checked before the transaction opens.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // One DELETE keyed on the id; an absent id removes nothing.
            __deletionAdapterOnVideoItem.handle(videoItem);
            // Reached only if the delete returned.
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction on every path.
            __db.endTransaction();
        }
    }

    /**
     * Writes every listed image with INSERT OR REPLACE in one transaction. New ids add rows and
     * existing ids are replaced in full.
     */
    @Override
    public void updateImages(List<? extends ImageItem> imageItem) {
        // Checked before the transaction opens.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // Inserts in list order. An empty list writes nothing and the empty transaction still
            // commits.
            __insertionAdapterOfImageItem.insert(imageItem);
            // Reached only after the last insert.
            __db.setTransactionSuccessful();
        } finally {
            // Commits or rolls back the batch.
            __db.endTransaction();
        }
    }

    @Override
    public List<VideoItem> getVideosByDate(long timeInMillis) {
        // Returns recycled videos whose recycledDate is at or before timeInMillis, newest
        // datetaken first with _id descending on ties. Example: a cut-off of 700 includes rows
        // dated 700 and 650 but not 701.
        final String _sql = "SELECT * FROM VideoItem WHERE recycled != 0 AND recycledDate <= ? ORDER BY datetaken DESC, _id DESC";
        // One placeholder, for the cut-off.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // timeInMillis fills parameter 1.
        _statement.bindLong(_argIndex, timeInMillis);
        // Checked before the query runs.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfDataPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycleBinDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdminArea = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            // Sized from the row count; nothing old enough gives an empty list.
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VideoItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The VideoItem constructor takes the id.
                _item = new VideoItem(_tmpId);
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
                _item.size = _cursor.getLong(_cursorIndexOfSize);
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
                _item.isFile = _tmp_2 != 0;
                if (_cursor.isNull(_cursorIndexOfPrivatePath)) {
                    _item.localPath = null;
                } else {
                    _item.localPath = _cursor.getString(_cursorIndexOfPrivatePath);
                }
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRecycled);
                // usesAlternatePath is true for every row here, because the query requires
                // recycled != 0.
                _item.usesAlternatePath = _tmp_3 != 0;
                // expiresAtMillis is at most timeInMillis for every row returned.
                _item.expiresAtMillis = _cursor.getLong(_cursorIndexOfRecycleBinDate);
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _item.alternatePath = null;
                } else {
                    _item.alternatePath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                }
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _item.extraText1 = null;
                } else {
                    _item.extraText1 = _cursor.getString(_cursorIndexOfAddress);
                }
                if (_cursor.isNull(_cursorIndexOfAdminArea)) {
                    _item.extraText2 = null;
                } else {
                    _item.extraText2 = _cursor.getString(_cursorIndexOfAdminArea);
                }
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _item.extraText3 = null;
                } else {
                    _item.extraText3 = _cursor.getString(_cursorIndexOfLocality);
                }
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _item.extraText4 = null;
                } else {
                    _item.extraText4 = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _item.extraText5 = null;
                } else {
                    _item.extraText5 = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.sortKey = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.setTimestampMillis(_cursor.getLong(_cursorIndexOfDateTaken));
                _item.setRowId(_cursor.getLong(_cursorIndexOfDateAdded));
                _item.setSortOrder(_cursor.getLong(_cursorIndexOfDateModified));
                _result.add(_item);
            }
            // Ordered by datetaken descending, then _id descending.
            return _result;
        } finally {
            // The cursor is closed before the query is released.
            _cursor.close();
            _statement.release();
        }
    }


    // ---- members from MediaDaoImpl.8.java ----
    @Override
    public void deleteFeaturedVideo(FeaturedVideoItem featuredVideoItem) {
        // Every write method uses the same bracket. __db.setTransactionSuccessful() sits after the adapter call inside
        // the try, so it is reached only when that call returns normally. __db.endTransaction() in finally runs
        // on every path, including when the adapter throws.
        __db.assertNotSuspendingTransaction();
        // Overwrites the FeaturedVideoItem row with the argument's _id through UPDATE OR ABORT;
        // with no such row, nothing changes.
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // handle returns the number of rows updated, which is not used.
            __updateAdapterOfFeaturedVideoItem.handle(featuredVideoItem);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Sets clickTimes to 0 on every ImageItem row through __preparedStmtOfClearAll. The
     * transaction is ended and the statement released on both the success and the failure path.
     */
    @Override
    public void clearAll() {
        // Checked before the statement is acquired.
        __db.assertNotSuspendingTransaction();
        // Takes the single compiled statement; it must be released again on every path that
        // follows.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        // Checked after acquiring the statement and before the transaction begins.
        __db.assertNotMainThread();
        // One transaction around the single UPDATE.
        __db.beginTransaction();
        try {
            // Changes every ImageItem row. The count of changed rows is returned and not used.
            _stmt.executeUpdateDelete();
            // Marks the UPDATE successful, so that endTransaction commits it.
            __db.setTransactionSuccessful();
        } catch (Throwable throwable) {
            // Ends the transaction before the statement is handed back.
            __db.endTransaction();
            // Returns the statement so the next clearAll can acquire it.
            __preparedStmtOfClearAll.release(_stmt);
            // Rethrows the original failure, so callers see the error and not a wrapped one.
            throw throwable;
        }
        // On success __db.setTransactionSuccessful() has already run. __db.endTransaction() is called here, outside the try, so it
        // runs exactly once on each path.
        __db.endTransaction();
        // Release the shared statement so that it can be acquired again
        __preparedStmtOfClearAll.release(_stmt);
    }

    @Override
    public List<VideoItem> getFavoriteVideos() {
        // Returns favorite videos whose private and recycled columns are both 0, newest datetaken
        // first and then by _id descending.
        final String _sql = "SELECT * FROM VideoItem WHERE favorite != 0 AND private == 0 AND recycled == 0 ORDER BY datetaken DESC, _id DESC";
        // No parameters are bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Checked before the cursor is opened.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDatetaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            // Sized from the row count; no favorites give an empty list.
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VideoItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The VideoItem constructor takes the id.
                _item = new VideoItem(_tmpId);
                _item.duration = _cursor.getLong(_cursorIndexOfDuration);
                // The ternary form keeps SQL NULL as Java null, the same as the if/else blocks
                // elsewhere.
                _item.resolution = _cursor.isNull(_cursorIndexOfResolution) ? null : _cursor.getString(_cursorIndexOfResolution);
                _item.title = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
                _item.displayName = _cursor.isNull(_cursorIndexOfDisplayName) ? null : _cursor.getString(_cursorIndexOfDisplayName);
                _item.mimeType = _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType);
                _item.width = _cursor.getInt(_cursorIndexOfWidth);
                _item.height = _cursor.getInt(_cursorIndexOfHeight);
                _item.size = _cursor.getLong(_cursorIndexOfSize);
                _item.path = _cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData);
                _item.bucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.bucketDisplayName = _cursor.isNull(_cursorIndexOfBucketDisplayName) ? null : _cursor.getString(_cursorIndexOfBucketDisplayName);
                _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                // favorite is true for every row here, because the query requires favorite != 0.
                _item.favorite = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                // isFile is false for every row here, because private must be 0.
                _item.isFile = _tmp_1 != 0;
                _item.localPath = _cursor.isNull(_cursorIndexOfPrivatePath) ? null : _cursor.getString(_cursorIndexOfPrivatePath);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                _item.usesAlternatePath = _tmp_2 != 0;
                _item.expiresAtMillis = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.alternatePath = _cursor.isNull(_cursorIndexOfRecycleBinPath) ? null : _cursor.getString(_cursorIndexOfRecycleBinPath);
                _item.extraText1 = _cursor.isNull(_cursorIndexOfAddress) ? null : _cursor.getString(_cursorIndexOfAddress);
                _item.extraText2 = _cursor.isNull(_cursorIndexOfAdmin) ? null : _cursor.getString(_cursorIndexOfAdmin);
                _item.extraText3 = _cursor.isNull(_cursorIndexOfLocality) ? null : _cursor.getString(_cursorIndexOfLocality);
                _item.extraText4 = _cursor.isNull(_cursorIndexOfThoroughfare) ? null : _cursor.getString(_cursorIndexOfThoroughfare);
                _item.extraText5 = _cursor.isNull(_cursorIndexOfCountryName) ? null : _cursor.getString(_cursorIndexOfCountryName);
                _item.sortKey = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.setTimestampMillis(_cursor.getLong(_cursorIndexOfDatetaken));
                _item.setRowId(_cursor.getLong(_cursorIndexOfDateAdded));
                _item.setSortOrder(_cursor.getLong(_cursorIndexOfDateModified));
                _result.add(_item);
            }
            // Ordered by datetaken descending, then _id descending.
            return _result;
        } finally {
            // The cursor is closed before _statement.release(), and both run even if a read inside the
            // loop throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ImageItem> getImagesSince(long date) {
        // Returns recycled images whose recycledDate is strictly after date, newest datetaken
        // first and then _id descending. Together with getImagesByDate at the same value, every
        // recycled image falls in exactly one of the two lists.
        final String _sql = "SELECT * FROM ImageItem WHERE recycled != 0 AND recycledDate > ? ORDER BY datetaken DESC, _id DESC";
        // One placeholder, for date.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // date fills parameter 1.
        _statement.bindLong(_argIndex, date);
        // Checked before the query runs.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDatetaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            // Sized from the row count; nothing newer than date gives an empty list.
            final List<ImageItem> _result = new ArrayList<ImageItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ImageItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The ImageItem constructor takes the id.
                _item = new ImageItem(_tmpId);
                _item.orientation = _cursor.getInt(_cursorIndexOfOrientation);
                _item.title = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
                _item.displayName = _cursor.isNull(_cursorIndexOfDisplayName) ? null : _cursor.getString(_cursorIndexOfDisplayName);
                _item.mimeType = _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType);
                _item.width = _cursor.getInt(_cursorIndexOfWidth);
                _item.height = _cursor.getInt(_cursorIndexOfHeight);
                _item.size = _cursor.getLong(_cursorIndexOfSize);
                _item.path = _cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData);
                _item.bucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.bucketDisplayName = _cursor.isNull(_cursorIndexOfBucketDisplayName) ? null : _cursor.getString(_cursorIndexOfBucketDisplayName);
                _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _item.favorite = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _item.isFile = _tmp_1 != 0;
                _item.localPath = _cursor.isNull(_cursorIndexOfPrivatePath) ? null : _cursor.getString(_cursorIndexOfPrivatePath);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                // usesAlternatePath is true for every row here, because the query requires
                // recycled != 0.
                _item.usesAlternatePath = _tmp_2 != 0;
                // expiresAtMillis is greater than date for every row returned.
                _item.expiresAtMillis = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.alternatePath = _cursor.isNull(_cursorIndexOfRecycleBinPath) ? null : _cursor.getString(_cursorIndexOfRecycleBinPath);
                _item.extraText1 = _cursor.isNull(_cursorIndexOfAddress) ? null : _cursor.getString(_cursorIndexOfAddress);
                _item.extraText2 = _cursor.isNull(_cursorIndexOfAdmin) ? null : _cursor.getString(_cursorIndexOfAdmin);
                _item.extraText3 = _cursor.isNull(_cursorIndexOfLocality) ? null : _cursor.getString(_cursorIndexOfLocality);
                _item.extraText4 = _cursor.isNull(_cursorIndexOfThoroughfare) ? null : _cursor.getString(_cursorIndexOfThoroughfare);
                _item.extraText5 = _cursor.isNull(_cursorIndexOfCountryName) ? null : _cursor.getString(_cursorIndexOfCountryName);
                _item.sortKey = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.setTimestampMillis(_cursor.getLong(_cursorIndexOfDatetaken));
                _item.setRowId(_cursor.getLong(_cursorIndexOfDateAdded));
                _item.setSortOrder(_cursor.getLong(_cursorIndexOfDateModified));
                _result.add(_item);
            }
            // Ordered by datetaken descending, then _id descending.
            return _result;
        } finally {
            // The cursor is closed before the query is released.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Writes one FeaturedImageItem with INSERT OR REPLACE, adding it or fully replacing the row
     * with the same _id.
     */
    @Override
    public void updateFeaturedImage(FeaturedImageItem featuredImageItem) {
        // Checked before the transaction opens.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // Binds all 29 columns from featuredImageItem.
            __insertionAdapterOfFeaturedImageItem.insert(featuredImageItem);
            // Reached only if the insert returned.
            __db.setTransactionSuccessful();
        } finally {
            // Commits the write or rolls it back.
            __db.endTransaction();
        }
    }

    /**
     * Deletes the row of each listed FeaturedVideoItem by _id, in one transaction.
     */
    @Override
    public void replaceFeaturedVideos(List<FeaturedVideoItem> featuredVideoItemList) {
        // Checked before the transaction opens.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // One DELETE per element; ids that are not present remove nothing.
            __deletionAdapterOnFeaturedVideoItem.handleMultiple(featuredVideoItemList);
            // Reached only after every element has been processed.
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction on every path.
            __db.endTransaction();
        }
    }

    @Override
    public List<VideoItem> getVideosSince(long date) {
        // Returns recycled videos whose recycledDate is strictly after date, newest datetaken
        // first and then _id descending. Example: with date 700, a row dated 701 is included and
        // one dated 700 is left to getVideosByDate.
        final String _sql = "SELECT * FROM VideoItem WHERE recycled != 0 AND recycledDate > ? ORDER BY datetaken DESC, _id DESC";
        // One placeholder, for date.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // date fills parameter 1.
        _statement.bindLong(_argIndex, date);
        // Checked before the query runs.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "_size");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_id");
            final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
            final int _cursorIndexOfPrivatePath = CursorUtil.getColumnIndexOrThrow(_cursor, "privatePath");
            final int _cursorIndexOfRecycled = CursorUtil.getColumnIndexOrThrow(_cursor, "recycled");
            final int _cursorIndexOfRecycledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recycledDate");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycleBinPath");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfClickTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "clickTimes");
            final int _cursorIndexOfDatetaken = CursorUtil.getColumnIndexOrThrow(_cursor, "datetaken");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            // Sized from the row count; nothing newer than date gives an empty list.
            final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VideoItem _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The VideoItem constructor takes the id.
                _item = new VideoItem(_tmpId);
                _item.duration = _cursor.getLong(_cursorIndexOfDuration);
                _item.resolution = _cursor.isNull(_cursorIndexOfResolution) ? null : _cursor.getString(_cursorIndexOfResolution);
                _item.title = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
                _item.displayName = _cursor.isNull(_cursorIndexOfDisplayName) ? null : _cursor.getString(_cursorIndexOfDisplayName);
                _item.mimeType = _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType);
                _item.width = _cursor.getInt(_cursorIndexOfWidth);
                _item.height = _cursor.getInt(_cursorIndexOfHeight);
                _item.size = _cursor.getLong(_cursorIndexOfSize);
                _item.path = _cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData);
                _item.bucketId = _cursor.getInt(_cursorIndexOfBucketId);
                _item.bucketDisplayName = _cursor.isNull(_cursorIndexOfBucketDisplayName) ? null : _cursor.getString(_cursorIndexOfBucketDisplayName);
                _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _item.favorite = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrivate);
                _item.isFile = _tmp_1 != 0;
                _item.localPath = _cursor.isNull(_cursorIndexOfPrivatePath) ? null : _cursor.getString(_cursorIndexOfPrivatePath);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRecycled);
                // usesAlternatePath is true for every row here, because the query requires
                // recycled != 0.
                _item.usesAlternatePath = _tmp_2 != 0;
                // expiresAtMillis is greater than date for every row returned.
                _item.expiresAtMillis = _cursor.getLong(_cursorIndexOfRecycledDate);
                _item.alternatePath = _cursor.isNull(_cursorIndexOfRecycleBinPath) ? null : _cursor.getString(_cursorIndexOfRecycleBinPath);
                _item.extraText1 = _cursor.isNull(_cursorIndexOfAddress) ? null : _cursor.getString(_cursorIndexOfAddress);
                _item.extraText2 = _cursor.isNull(_cursorIndexOfAdmin) ? null : _cursor.getString(_cursorIndexOfAdmin);
                _item.extraText3 = _cursor.isNull(_cursorIndexOfLocality) ? null : _cursor.getString(_cursorIndexOfLocality);
                _item.extraText4 = _cursor.isNull(_cursorIndexOfThoroughfare) ? null : _cursor.getString(_cursorIndexOfThoroughfare);
                _item.extraText5 = _cursor.isNull(_cursorIndexOfCountryName) ? null : _cursor.getString(_cursorIndexOfCountryName);
                _item.sortKey = _cursor.getInt(_cursorIndexOfClickTimes);
                _item.setTimestampMillis(_cursor.getLong(_cursorIndexOfDatetaken));
                _item.setRowId(_cursor.getLong(_cursorIndexOfDateAdded));
                _item.setSortOrder(_cursor.getLong(_cursorIndexOfDateModified));
                _result.add(_item);
            }
            // Ordered by datetaken descending, then _id descending.
            return _result;
        } finally {
            // The cursor is closed before the query is released.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Updates each listed FeaturedVideoItem by _id through UPDATE OR ABORT in one transaction; ids
     * not in the table produce no rows.
     */
    @Override
    public void deleteFeaturedVideos(List<FeaturedVideoItem> featuredVideoItemList) {
        // Checked before the transaction opens.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // One UPDATE per element in list order; a constraint failure on any element rolls back
            // the whole call.
            __updateAdapterOfFeaturedVideoItem.handleMultiple(featuredVideoItemList);
            // Reached only after the last update.
            __db.setTransactionSuccessful();
        } finally {
            // Commits or rolls back the batch.
            __db.endTransaction();
        }
    }

    @Override
    public int countVideos() {
        // Counts VideoItem rows whose private column is nonzero. SQLite matches table names
        // without regard to case, so the lower-case videoitem here names the same table.
        final String _sql = "SELECT  COUNT(*) FROM videoitem WHERE private != 0";
        // The count query takes no parameters.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Checked before the query runs.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) produces one row; the 0 fallback applies only to an empty cursor.
            if (_cursor.moveToFirst()) {
                // The only column holds the count.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor is closed and then the query released, even if reading the count threw.
            _cursor.close();
            _statement.release();
        }
    }
}
