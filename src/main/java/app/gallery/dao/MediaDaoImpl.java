package app.gallery.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import java.util.concurrent.atomic.AtomicBoolean;

// Sets up the database insert, delete and update adapters for the media tables,
// and the statements that reset the click times of images and videos.
public final class MediaDaoImpl implements AppMediaDao {
    /**
     * Every adapter and statement in this class is bound to this one database instance.
     */
    public final RoomDatabase __db;

    /**
     * Insertion adapters write a whole entity as one row. A column added to or removed from the
     * shared media fields must change in all four inserts, all four updates and their eight bind
     * methods.
     */
    public final EntityInsertionAdapter<ImageItem> __insertionAdapterOfImageItem;

    public final EntityInsertionAdapter<VideoItem> __insertionAdapterOfVideoItem;

    public final EntityInsertionAdapter<FeaturedImageItem> __insertionAdapterOfFeaturedImageItem;

    public final EntityInsertionAdapter<FeaturedVideoItem> __insertionAdapterOfFeaturedVideoItem;

    /**
     * Deletion adapters match rows by `_id` alone, so every other field of the passed entity is
     * ignored.
     */
    public final EntityDeletionOrUpdateAdapter<ImageItem> __deletionAdapterOnImageItem;

    public final EntityDeletionOrUpdateAdapter<VideoItem> __deletionAdapterOnVideoItem;

    public final EntityDeletionOrUpdateAdapter<FeaturedImageItem> __deletionAdapterOnFeaturedImageItem;

    public final EntityDeletionOrUpdateAdapter<FeaturedVideoItem> __deletionAdapterOnFeaturedVideoItem;

    public final SharedSQLiteStatement __preparedStmtOfClearAll;

    public final SharedSQLiteStatement __preparedStmtOfClearVideoClickTimesQuery;

    /**
     * Update adapters rewrite every column of the row whose `_id` equals the entity's id. They use
     * 28, 29, 29 and 30 SET placeholders, plus one WHERE placeholder each.
     */
    public final EntityDeletionOrUpdateAdapter<ImageItem> __updateAdapterOfImageItem;

    public final EntityDeletionOrUpdateAdapter<VideoItem> __updateAdapterOfVideoItem;

    public final EntityDeletionOrUpdateAdapter<FeaturedImageItem> __updateAdapterOfFeaturedImageItem;

    public final EntityDeletionOrUpdateAdapter<FeaturedVideoItem> __updateAdapterOfFeaturedVideoItem;

    /**
     * Each adapter and statement is built against the database passed in, and no query runs here.
     * Placeholders are filled purely by position, so a query's column list and its bind method's
     * indexes must always change together.
     */
    public MediaDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfImageItem = new EntityInsertionAdapter<ImageItem>(__db) {
            @Override
            protected String createQuery() {
                // With OR REPLACE, a new row that collides with a stored row on a unique or
                // primary key makes SQLite delete the old row and insert this one. Inserting an
                // item that is already stored therefore overwrites all 28 columns, clickTimes
                // included, instead of failing.
                return "INSERT OR REPLACE INTO `ImageItem` (`orientation`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final ImageItem entity) {
                // Bind positions follow the column list above. orientation comes first for images,
                // so `_id` is 2 and date_modified is 28.
                statement.bindLong(1, entity.orientation);
                statement.bindLong(2, entity.id);
                // Nullable strings go through bindNull because bindString does not accept null.
                // The column then holds SQL NULL, not an empty string.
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
                // Coordinates are stored as REAL exactly as the entity holds them. No value is
                // treated here as meaning "no location".
                statement.bindDouble(12, entity.latitude);
                statement.bindDouble(13, entity.longitude);
                final int _tmp;
                // SQLite has no boolean type. Flags are stored as 1 for true and 0 for false, and
                // queries that read them must compare against those two values.
                _tmp = entity.favorite ? 1 : 0;
                statement.bindLong(14, _tmp);
                final int _tmp_1;
                _tmp_1 = entity.isPrivate ? 1 : 0;
                statement.bindLong(15, _tmp_1);
                if (entity.privatePath == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.privatePath);
                }
                final int _tmp_2;
                _tmp_2 = entity.recycled ? 1 : 0;
                statement.bindLong(17, _tmp_2);
                // recycledDate is written even when recycled is false, so the column always
                // mirrors the entity field.
                statement.bindLong(18, entity.recycledDate);
                if (entity.recycleBinPath == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.recycleBinPath);
                }
                if (entity.address == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.address);
                }
                if (entity.admin == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.admin);
                }
                if (entity.locality == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.locality);
                }
                if (entity.thoroughfare == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.thoroughfare);
                }
                if (entity.countryName == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.countryName);
                }
                // clickTimes comes from the entity. Writing an object loaded earlier replaces any
                // count made since it was read.
                statement.bindLong(25, entity.clickTimes);
                statement.bindLong(26, entity.dateTaken);
                statement.bindLong(27, entity.dateAdded);
                statement.bindLong(28, entity.dateModified);
            }
        };
        this.__insertionAdapterOfVideoItem = new EntityInsertionAdapter<VideoItem>(__db) {
            @Override
            protected String createQuery() {
                // Video rows put duration and resolution before the shared fields, giving 29
                // columns and 29 placeholders.
                return "INSERT OR REPLACE INTO `VideoItem` (`duration`,`resolution`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final VideoItem entity) {
                // The two leading video columns shift every shared field by one compared with
                // ImageItem. Here `_id` is 3 instead of 2, and date_modified is 29 instead of 28.
                statement.bindLong(1, entity.duration);
                if (entity.resolution == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.resolution);
                }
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
                // Flags use the same 1/0 encoding as images, so one query shape works on both
                // tables.
                _tmp = entity.favorite ? 1 : 0;
                statement.bindLong(15, _tmp);
                final int _tmp_1;
                _tmp_1 = entity.isPrivate ? 1 : 0;
                statement.bindLong(16, _tmp_1);
                if (entity.privatePath == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.privatePath);
                }
                final int _tmp_2;
                _tmp_2 = entity.recycled ? 1 : 0;
                statement.bindLong(18, _tmp_2);
                statement.bindLong(19, entity.recycledDate);
                if (entity.recycleBinPath == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.recycleBinPath);
                }
                if (entity.address == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.address);
                }
                if (entity.admin == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.admin);
                }
                if (entity.locality == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.locality);
                }
                if (entity.thoroughfare == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.thoroughfare);
                }
                if (entity.countryName == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.countryName);
                }
                statement.bindLong(26, entity.clickTimes);
                statement.bindLong(27, entity.dateTaken);
                statement.bindLong(28, entity.dateAdded);
                statement.bindLong(29, entity.dateModified);
            }
        };
        this.__insertionAdapterOfFeaturedImageItem = new EntityInsertionAdapter<FeaturedImageItem>(__db) {
            @Override
            protected String createQuery() {
                // featuredYear comes first, then orientation. This puts `_id` at 3 and
                // date_modified at 29: the same count as VideoItem, with different columns.
                return "INSERT OR REPLACE INTO `FeaturedImageItem` (`featuredYear`,`orientation`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final FeaturedImageItem entity) {
                // featuredYear is stored as a string, and null becomes SQL NULL.
                if (entity.featuredYear == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.featuredYear);
                }
                statement.bindLong(2, entity.orientation);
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
                _tmp_1 = entity.isPrivate ? 1 : 0;
                statement.bindLong(16, _tmp_1);
                if (entity.privatePath == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.privatePath);
                }
                final int _tmp_2;
                _tmp_2 = entity.recycled ? 1 : 0;
                statement.bindLong(18, _tmp_2);
                statement.bindLong(19, entity.recycledDate);
                if (entity.recycleBinPath == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.recycleBinPath);
                }
                if (entity.address == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.address);
                }
                if (entity.admin == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.admin);
                }
                if (entity.locality == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.locality);
                }
                if (entity.thoroughfare == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.thoroughfare);
                }
                if (entity.countryName == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.countryName);
                }
                statement.bindLong(26, entity.clickTimes);
                statement.bindLong(27, entity.dateTaken);
                statement.bindLong(28, entity.dateAdded);
                statement.bindLong(29, entity.dateModified);
            }
        };
        this.__insertionAdapterOfFeaturedVideoItem = new EntityInsertionAdapter<FeaturedVideoItem>(__db) {
            @Override
            protected String createQuery() {
                // Three leading columns (featuredYear, duration, resolution) make this the widest
                // insert, with 30 columns and 30 placeholders.
                return "INSERT OR REPLACE INTO `FeaturedVideoItem` (`featuredYear`,`duration`,`resolution`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`,`address`,`admin`,`locality`,`thoroughfare`,`countryName`,`clickTimes`,`datetaken`,`date_added`,`date_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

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
                // `_id` lands at 4: one slot for featuredYear plus two video columns come before
                // it.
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
                _tmp_1 = entity.isPrivate ? 1 : 0;
                statement.bindLong(17, _tmp_1);
                if (entity.privatePath == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.privatePath);
                }
                final int _tmp_2;
                _tmp_2 = entity.recycled ? 1 : 0;
                statement.bindLong(19, _tmp_2);
                statement.bindLong(20, entity.recycledDate);
                if (entity.recycleBinPath == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.recycleBinPath);
                }
                if (entity.address == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.address);
                }
                if (entity.admin == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.admin);
                }
                if (entity.locality == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.locality);
                }
                if (entity.thoroughfare == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.thoroughfare);
                }
                if (entity.countryName == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.countryName);
                }
                statement.bindLong(27, entity.clickTimes);
                statement.bindLong(28, entity.dateTaken);
                statement.bindLong(29, entity.dateAdded);
                // The last index equals the column count, 30. A lower count means the final
                // placeholders are left unbound.
                statement.bindLong(30, entity.dateModified);
            }
        };
        this.__deletionAdapterOnImageItem = new EntityDeletionOrUpdateAdapter<ImageItem>(__db) {
            @Override
            protected String createQuery() {
                // An entity whose id is not in the table deletes nothing and raises no error.
                return "DELETE FROM `ImageItem` WHERE `_id` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final ImageItem entity) {
                statement.bindLong(1, entity.id);
            }
        };
        this.__deletionAdapterOnVideoItem = new EntityDeletionOrUpdateAdapter<VideoItem>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `VideoItem` WHERE `_id` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final VideoItem entity) {
                statement.bindLong(1, entity.id);
            }
        };
        this.__deletionAdapterOnFeaturedImageItem = new EntityDeletionOrUpdateAdapter<FeaturedImageItem>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `FeaturedImageItem` WHERE `_id` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final FeaturedImageItem entity) {
                statement.bindLong(1, entity.id);
            }
        };
        this.__deletionAdapterOnFeaturedVideoItem = new EntityDeletionOrUpdateAdapter<FeaturedVideoItem>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `FeaturedVideoItem` WHERE `_id` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final FeaturedVideoItem entity) {
                statement.bindLong(1, entity.id);
            }
        };
        // This statement resets ImageItem rows only. VideoItem counts are reset by the next
        // statement, and neither statement touches the featured tables.
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With no WHERE clause, every image row's clickTimes becomes 0, including private
                // and recycled ones.
                final String _query = "UPDATE ImageItem SET clickTimes = 0";
                return _query;
            }
        };
        this.__preparedStmtOfClearVideoClickTimesQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Every VideoItem row is reset. FeaturedVideoItem rows keep their counts.
                final String _query = "UPDATE VideoItem SET clickTimes = 0";
                return _query;
            }
        };
        this.__updateAdapterOfImageItem = new EntityDeletionOrUpdateAdapter<ImageItem>(__db) {
            @Override
            protected String createQuery() {
                // With OR ABORT, a constraint failure stops this statement and backs out its own
                // changes, while earlier statements in the same transaction keep theirs. `_id` is
                // in the SET list but always receives the same id used in WHERE.
                return "UPDATE OR ABORT `ImageItem` SET `orientation` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final ImageItem entity) {
                statement.bindLong(1, entity.orientation);
                // Position 2 sets `_id` to the entity's own id, the same value bound at 29, so
                // this adapter rewrites the key with itself and never moves a row to a new id.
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
                statement.bindDouble(12, entity.latitude);
                statement.bindDouble(13, entity.longitude);
                final int _tmp;
                _tmp = entity.favorite ? 1 : 0;
                statement.bindLong(14, _tmp);
                final int _tmp_1;
                _tmp_1 = entity.isPrivate ? 1 : 0;
                statement.bindLong(15, _tmp_1);
                if (entity.privatePath == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.privatePath);
                }
                final int _tmp_2;
                _tmp_2 = entity.recycled ? 1 : 0;
                statement.bindLong(17, _tmp_2);
                statement.bindLong(18, entity.recycledDate);
                if (entity.recycleBinPath == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.recycleBinPath);
                }
                if (entity.address == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.address);
                }
                if (entity.admin == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.admin);
                }
                if (entity.locality == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.locality);
                }
                if (entity.thoroughfare == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.thoroughfare);
                }
                if (entity.countryName == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.countryName);
                }
                statement.bindLong(25, entity.clickTimes);
                statement.bindLong(26, entity.dateTaken);
                statement.bindLong(27, entity.dateAdded);
                statement.bindLong(28, entity.dateModified);
                // The WHERE placeholder comes after the 28 SET values. If no row has this id,
                // nothing changes and no row is inserted.
                statement.bindLong(29, entity.id);
            }
        };
        this.__updateAdapterOfVideoItem = new EntityDeletionOrUpdateAdapter<VideoItem>(__db) {
            @Override
            protected String createQuery() {
                // 29 SET placeholders, with the WHERE id at 30.
                return "UPDATE OR ABORT `VideoItem` SET `duration` = ?,`resolution` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final VideoItem entity) {
                statement.bindLong(1, entity.duration);
                if (entity.resolution == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.resolution);
                }
                // Same id as position 30, so the key stays as it is.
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
                _tmp_1 = entity.isPrivate ? 1 : 0;
                statement.bindLong(16, _tmp_1);
                if (entity.privatePath == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.privatePath);
                }
                final int _tmp_2;
                _tmp_2 = entity.recycled ? 1 : 0;
                statement.bindLong(18, _tmp_2);
                statement.bindLong(19, entity.recycledDate);
                if (entity.recycleBinPath == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.recycleBinPath);
                }
                if (entity.address == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.address);
                }
                if (entity.admin == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.admin);
                }
                if (entity.locality == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.locality);
                }
                if (entity.thoroughfare == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.thoroughfare);
                }
                if (entity.countryName == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.countryName);
                }
                statement.bindLong(26, entity.clickTimes);
                statement.bindLong(27, entity.dateTaken);
                statement.bindLong(28, entity.dateAdded);
                statement.bindLong(29, entity.dateModified);
                // The WHERE id sits one past the 29 video columns.
                statement.bindLong(30, entity.id);
            }
        };
        this.__updateAdapterOfFeaturedImageItem = new EntityDeletionOrUpdateAdapter<FeaturedImageItem>(__db) {
            @Override
            protected String createQuery() {
                // 29 SET placeholders, with the WHERE id at 30, the same layout width as
                // VideoItem.
                return "UPDATE OR ABORT `FeaturedImageItem` SET `featuredYear` = ?,`orientation` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final FeaturedImageItem entity) {
                if (entity.featuredYear == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.featuredYear);
                }
                statement.bindLong(2, entity.orientation);
                // Same id as position 30, so the key is rewritten with its current value.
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
                _tmp_1 = entity.isPrivate ? 1 : 0;
                statement.bindLong(16, _tmp_1);
                if (entity.privatePath == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.privatePath);
                }
                final int _tmp_2;
                _tmp_2 = entity.recycled ? 1 : 0;
                statement.bindLong(18, _tmp_2);
                statement.bindLong(19, entity.recycledDate);
                if (entity.recycleBinPath == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.recycleBinPath);
                }
                if (entity.address == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.address);
                }
                if (entity.admin == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.admin);
                }
                if (entity.locality == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.locality);
                }
                if (entity.thoroughfare == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.thoroughfare);
                }
                if (entity.countryName == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.countryName);
                }
                statement.bindLong(26, entity.clickTimes);
                statement.bindLong(27, entity.dateTaken);
                statement.bindLong(28, entity.dateAdded);
                statement.bindLong(29, entity.dateModified);
                // The WHERE id sits one past the 29 featured image columns.
                statement.bindLong(30, entity.id);
            }
        };
        this.__updateAdapterOfFeaturedVideoItem = new EntityDeletionOrUpdateAdapter<FeaturedVideoItem>(__db) {
            @Override
            protected String createQuery() {
                // The widest update: 30 SET placeholders, with the WHERE id at 31.
                return "UPDATE OR ABORT `FeaturedVideoItem` SET `featuredYear` = ?,`duration` = ?,`resolution` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ?,`address` = ?,`admin` = ?,`locality` = ?,`thoroughfare` = ?,`countryName` = ?,`clickTimes` = ?,`datetaken` = ?,`date_added` = ?,`date_modified` = ? WHERE `_id` = ?";
            }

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
                // Same id as position 31, so the key is unchanged.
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
                _tmp_1 = entity.isPrivate ? 1 : 0;
                statement.bindLong(17, _tmp_1);
                if (entity.privatePath == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.privatePath);
                }
                final int _tmp_2;
                _tmp_2 = entity.recycled ? 1 : 0;
                statement.bindLong(19, _tmp_2);
                statement.bindLong(20, entity.recycledDate);
                if (entity.recycleBinPath == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.recycleBinPath);
                }
                if (entity.address == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.address);
                }
                if (entity.admin == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.admin);
                }
                if (entity.locality == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.locality);
                }
                if (entity.thoroughfare == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.thoroughfare);
                }
                if (entity.countryName == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.countryName);
                }
                statement.bindLong(27, entity.clickTimes);
                statement.bindLong(28, entity.dateTaken);
                statement.bindLong(29, entity.dateAdded);
                statement.bindLong(30, entity.dateModified);
                // 30 SET values come before this, so the WHERE id is at 31.
                statement.bindLong(31, entity.id);
            }
        };

        new AtomicBoolean(false);

        new AtomicBoolean(false);

        new AtomicBoolean(false);

        new AtomicBoolean(false);
    }
}
