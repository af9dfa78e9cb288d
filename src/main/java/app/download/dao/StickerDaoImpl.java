/*
 * Stores and reads sticker records in eight SQLite tables through Room: one `Sticker` table plus a
 * group table and a sticker table for each of the StickerGroup, Free, Poster and Splicing
 * families. The constructor builds everything against one shared RoomDatabase. Every table gets an
 * insertion adapter and an update adapter, and `Sticker` and `StickerGroup` also get a deletion
 * adapter. In each adapter, the SQL string and bind() must list the same columns in the same
 * order. Each write method wraps one adapter call in its own transaction. Each get method runs a
 * SELECT by id, copies only the first row into a new entity, and returns null when no row matches.
 */
package app.download.dao;

import android.database.Cursor;

import app.download.entity.ClickRecordEntity;
import app.download.entity.StickerCatalogEntity;
import app.download.entity.StickerDownloadEntity;
import app.download.entity.StickerEntity;
import app.download.entity.StickerInfoEntity;
import app.download.entity.StickerPreviewEntity;
import app.download.entity.StickerStateEntity;
import app.download.entity.ThemeEntity;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

/**
 * Room DAO for the downloadable sticker, free, poster and splicing tables.
 */
public final class StickerDaoImpl implements DownloadDao {
    /**
     * The single RoomDatabase behind every adapter, query and transaction in this class. The write
     * methods begin and end their transactions on it, and the get methods hand it to DBUtil.query.
     * Nothing here swaps it after the constructor, so all statements share its connection and
     * transaction state.
     */
    public final RoomDatabase database;
    /**
     * Maps an entity type to a table: ClickRecordEntity goes to `Sticker`, as the SQL in this
     * adapter's createQuery() shows. Go by the table named in each createQuery(), not by the field name.
     */
    public final EntityInsertionAdapter<ClickRecordEntity> __insertionAdapterOfShopSticker;

    /**
     * Inserts StickerEntity rows into `StickerGroup`, the widest table here at seventeen columns.
     * downloadTime and shopPosition appear only in this table's SQL, which pushes id to the ninth
     * placeholder.
     */
    public final EntityInsertionAdapter<StickerEntity> __insertionAdapterOfShopStickerGroup;

    /**
     * Inserts ThemeEntity rows into `FreeGroup`. The fifteen columns follow the group layout
     * (storeImg, needPay, a type column, position, bgColor, enName), with freeType as the type
     * column. Then come the nine columns from id to versionCode that every table in this class
     * ends with.
     */
    public final EntityInsertionAdapter<ThemeEntity> __insertionAdapterOfShopFreeGroup;

    /**
     * Inserts StickerStateEntity rows into `FreeSticker`. The row is keyed by freeType and carries
     * progress, downloadState and isHot ahead of the shared id-to-versionCode tail.
     */
    public final EntityInsertionAdapter<StickerStateEntity> __insertionAdapterOfShopFreeSticker;

    /**
     * Inserts StickerInfoEntity rows into `PosterGroup`. It has the same fifteen-column shape and
     * bind indices as `FreeGroup`, with posterType in the third placeholder where `FreeGroup` has
     * freeType.
     */
    public final EntityInsertionAdapter<StickerInfoEntity> __insertionAdapterOfShopPosterGroups;

    /**
     * Inserts StickerCatalogEntity rows into `PosterSticker`. The layout is that of `FreeSticker`
     * keyed by posterType, so the two bind() bodies differ only in the first field.
     */
    public final EntityInsertionAdapter<StickerCatalogEntity> __insertionAdapterOfShopPosterStickers;

    /**
     * Inserts StickerPreviewEntity rows into `SplicingGroup`, the third table with the
     * fifteen-column group layout. Its type column is splicingType.
     */
    public final EntityInsertionAdapter<StickerPreviewEntity> __insertionAdapterOfShopSplicingGroups;

    /**
     * Inserts StickerDownloadEntity rows into `SplicingSticker`. Unlike the free and poster
     * sticker tables, it also carries isSvg, which gives sixteen columns and moves id to the
     * eighth placeholder.
     */
    public final EntityInsertionAdapter<StickerDownloadEntity> __insertionAdapterOfShopSplicingStickers;

    /**
     * Deletes from `Sticker` by id alone. deleteStickers() drives it with a list.
     */
    public final EntityDeletionOrUpdateAdapter<ClickRecordEntity> __deletionAdapterOfShopSticker;

    /**
     * Deletes from `StickerGroup` by id alone. `Sticker` and `StickerGroup` are the only tables in
     * this class with a deletion adapter, so rows in the other six tables are never removed
     * through these adapters.
     */
    public final EntityDeletionOrUpdateAdapter<StickerEntity> __deletionAdapterOfShopStickerGroup;

    /**
     * Rewrites a whole `Sticker` row, chosen by the entity's id. updateSticker() calls it for one
     * entity and updateStickers() for a list.
     */
    public final EntityDeletionOrUpdateAdapter<ClickRecordEntity> __updateAdapterOfShopSticker;

    /**
     * Rewrites a whole `StickerGroup` row by id. It uses eighteen placeholders: seventeen for SET
     * and one for WHERE.
     */
    public final EntityDeletionOrUpdateAdapter<StickerEntity> __updateAdapterOfShopStickerGroup;

    /**
     * Rewrites a whole `FreeGroup` row by id, with sixteen placeholders: fifteen SET values plus
     * the WHERE id.
     */
    public final EntityDeletionOrUpdateAdapter<ThemeEntity> __updateAdapterOfShopFreeGroup;

    /**
     * Rewrites a whole `FreeSticker` row by id. updateFreeSticker() uses it for one entity and
     * updateFreeStickers() for a list.
     */
    public final EntityDeletionOrUpdateAdapter<StickerStateEntity> __updateAdapterOfShopFreeSticker;

    /**
     * Rewrites a whole `PosterGroup` row by id, with sixteen placeholders, the same count as
     * `FreeGroup`.
     */
    public final EntityDeletionOrUpdateAdapter<StickerInfoEntity> __updateAdapterOfShopPosterGroups;

    /**
     * Rewrites a whole `PosterSticker` row by id, for both updatePosterSticker() and
     * updatePosterStickers().
     */
    public final EntityDeletionOrUpdateAdapter<StickerCatalogEntity> __updateAdapterOfShopPosterStickers;

    /**
     * Rewrites a whole `SplicingGroup` row by id, with sixteen placeholders.
     */
    public final EntityDeletionOrUpdateAdapter<StickerPreviewEntity> __updateAdapterOfShopSplicingGroups;

    /**
     * Rewrites a whole `SplicingSticker` row by id. The extra isSvg column gives it seventeen
     * placeholders, sixteen in SET and the WHERE id last.
     */
    public final EntityDeletionOrUpdateAdapter<StickerDownloadEntity> __updateAdapterOfShopSplicingStickers;

    /**
     * Removes every `Sticker` row of one group, by the group's name.
     */
    public final SharedSQLiteStatement deleteByNameStatement;

    /**
     * Builds one adapter per table and operation. In each adapter, createQuery() holds the SQL and bind() binds
     * one entity's fields to that SQL's placeholders in order. The placeholder count and the bind
     * indices must stay in step. Adding a column to a column list means adding a ? and shifting
     * every later index in the matching bind().
     */
    public StickerDaoImpl(RoomDatabase __db) {
        // Stored before any adapter is built. Every method below reaches the database through this
        // field, so it must be the same RoomDatabase the adapters were created with.
        this.database = __db;
        // A SharedSQLiteStatement keeps one compiled DELETE and hands it out for reuse, so the SQL
        // is not compiled again on each run.
        this.deleteByNameStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // groupName is compared with =, so a row whose groupName is NULL never matches:
                // NULL = ? is not true in SQL. Binding null as the argument therefore removes
                // nothing. A name no row has deletes zero rows without raising an error.
                return "DELETE FROM Sticker WHERE groupName = ?";
            }
        };
        // ClickRecordEntity carries lastClickTime and clickCount, the two columns that `Sticker`
        // has and no other table in this class has.
        this.__insertionAdapterOfShopSticker = new EntityInsertionAdapter<ClickRecordEntity>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint conflict makes SQLite undo this one statement and
                // report an error, which comes out of insert() as an exception. The calling write
                // method then never reaches setTransactionSuccessful(), so its transaction rolls
                // back. The SQL has fourteen column names and fourteen placeholders, with id
                // sixth.
                return "INSERT OR ABORT INTO `Sticker` (`type`,`position`,`lastClickTime`,`clickCount`,`isSvg`,`id`,`fileName`,`downloadPath`,`downloaded`,`localPath`,`groupName`,`downloadType`,`thumbPath`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ClickRecordEntity value) {
                // Binding is 1-based and follows the column list exactly. type takes the first
                // slot, so any column added before it shifts all fourteen indices.
                stmt.bindLong(1, value.type);
                stmt.bindLong(2, value.position);
                // lastClickTime and clickCount are bound as longs. getSticker() reads them back
                // with getLong, so their full long range survives the round trip.
                stmt.bindLong(3, value.lastClickTime);
                stmt.bindLong(4, value.clickCount);
                final int _tmp;
                // SQLite has no boolean storage class, so true is stored as 1 and false as 0. The
                // readers below test != 0, so 1 reads back as true, and so would any other nonzero
                // value such as 2 if written some other way.
                _tmp = value.isSvg ? 1 : 0;
                stmt.bindLong(5, _tmp);
                // id is written as the caller set it. The SQL puts no expression around this
                // placeholder, so the stored id is exactly this number and the database does not
                // pick one.
                stmt.bindLong(6, value.id);
                // Each nullable String chooses between bindNull and bindString with its own null check. Both
                // branches must pass the same index, or a later column would shift.
                if (value.fileName == null) {
                    // NULL is bound explicitly rather than leaving the index alone. SQLite keeps a
                    // statement's bindings until they are replaced or cleared, so a skipped index
                    // would carry the previous row's fileName when the compiled statement is
                    // reused for the next entity in a list.
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.fileName);
                }
                if (value.downloadPath == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.downloadPath);
                }
                final int _tmp_1;
                // downloaded sits between downloadPath and localPath in every table's shared tail,
                // so its index is always the id index plus three: here 6 + 3 = 9.
                _tmp_1 = value.downloaded ? 1 : 0;
                stmt.bindLong(9, _tmp_1);
                if (value.localPath == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.localPath);
                }
                if (value.groupName == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.groupName);
                }
                if (value.downloadType == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.downloadType);
                }
                if (value.thumbPath == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.thumbPath);
                }
                // versionCode is a nullable String, not a number, and in every insertion adapter
                // it fills the last placeholder. Here that is the fourteenth.
                if (value.versionCode == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.versionCode);
                }
            }
        };
        // Column order is storeImg, needPay, type, position, bgColor, enName, downloadTime,
        // shopPosition, then the nine shared columns starting at id. That gives 6 + 2 + 9 = 17
        // placeholders.
        this.__insertionAdapterOfShopStickerGroup = new EntityInsertionAdapter<StickerEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `StickerGroup` (`storeImg`,`needPay`,`type`,`position`,`bgColor`,`enName`,`downloadTime`,`shopPosition`,`id`,`fileName`,`downloadPath`,`downloaded`,`localPath`,`groupName`,`downloadType`,`thumbPath`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerEntity value) {
                // storeImg is the first placeholder in each of the four group tables. The four
                // sticker tables instead start with their numeric type column.
                if (value.storeImg == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.storeImg);
                }
                final int _tmp;
                _tmp = value.needPay ? 1 : 0;
                // needPay is stored as 1 or 0. It is the second placeholder in the group tables
                // and the third in the free, poster and splicing sticker tables.
                stmt.bindLong(2, _tmp);
                stmt.bindLong(3, value.type);
                stmt.bindLong(4, value.position);
                if (value.bgColor == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.bgColor);
                }
                if (value.enName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.enName);
                }
                // downloadTime is bound as a long and shopPosition right after it.
                // getStickerGroup() reads downloadTime back with getLong and shopPosition with
                // getInt.
                stmt.bindLong(7, value.downloadTime);
                stmt.bindLong(8, value.shopPosition);
                // id at 9 must match the ninth name in createQuery(). Every shared column after it is offset
                // by two compared with `FreeGroup`.
                stmt.bindLong(9, value.id);
                if (value.fileName == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.fileName);
                }
                if (value.downloadPath == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.downloadPath);
                }
                final int _tmp_1;
                _tmp_1 = value.downloaded ? 1 : 0;
                // Index 12 equals the id index 9 plus three, matching the shared-tail rule for
                // downloaded.
                stmt.bindLong(12, _tmp_1);
                if (value.localPath == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.localPath);
                }
                if (value.groupName == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.groupName);
                }
                if (value.downloadType == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.downloadType);
                }
                if (value.thumbPath == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.thumbPath);
                }
                if (value.versionCode == null) {
                    stmt.bindNull(17);
                } else {
                    // versionCode takes the seventeenth and last placeholder here. The VALUES list
                    // must keep exactly seventeen question marks to match.
                    stmt.bindString(17, value.versionCode);
                }
            }
        };
        // `FreeGroup` lacks StickerGroup's downloadTime and shopPosition and names its type column
        // freeType. That leaves 6 + 9 = 15 columns, with id at 7.
        this.__insertionAdapterOfShopFreeGroup = new EntityInsertionAdapter<ThemeEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `FreeGroup` (`storeImg`,`needPay`,`freeType`,`position`,`bgColor`,`enName`,`id`,`fileName`,`downloadPath`,`downloaded`,`localPath`,`groupName`,`downloadType`,`thumbPath`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ThemeEntity value) {
                if (value.storeImg == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.storeImg);
                }
                final int _tmp;
                _tmp = value.needPay ? 1 : 0;
                stmt.bindLong(2, _tmp);
                // freeType fills the third placeholder, the slot that type fills in
                // `StickerGroup`.
                stmt.bindLong(3, value.freeType);
                stmt.bindLong(4, value.position);
                if (value.bgColor == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.bgColor);
                }
                if (value.enName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.enName);
                }
                // With id at 7, the shared tail runs from fileName at 8 to versionCode at 15.
                stmt.bindLong(7, value.id);
                if (value.fileName == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.fileName);
                }
                if (value.downloadPath == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.downloadPath);
                }
                final int _tmp_1;
                _tmp_1 = value.downloaded ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                if (value.localPath == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.localPath);
                }
                if (value.groupName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.groupName);
                }
                if (value.downloadType == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.downloadType);
                }
                if (value.thumbPath == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.thumbPath);
                }
                if (value.versionCode == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.versionCode);
                }
            }
        };
        // `FreeSticker` has no storeImg, bgColor or enName. Its six leading columns are freeType,
        // position, needPay, progress, downloadState and isHot. id again lands at 7, so the
        // shared-tail indices match those in `FreeGroup`'s bind().
        this.__insertionAdapterOfShopFreeSticker = new EntityInsertionAdapter<StickerStateEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `FreeSticker` (`freeType`,`position`,`needPay`,`progress`,`downloadState`,`isHot`,`id`,`fileName`,`downloadPath`,`downloaded`,`localPath`,`groupName`,`downloadType`,`thumbPath`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerStateEntity value) {
                stmt.bindLong(1, value.freeType);
                stmt.bindLong(2, value.position);
                final int _tmp;
                _tmp = value.needPay ? 1 : 0;
                stmt.bindLong(3, _tmp);
                // progress and downloadState are bound with bindLong. getFreeSticker() reads both
                // back with getInt.
                stmt.bindLong(4, value.progress);
                stmt.bindLong(5, value.downloadState);
                final int _tmp_1;
                // isHot becomes 1 or 0, the same encoding as needPay and downloaded. This method
                // therefore builds three boolean temporaries in a row.
                _tmp_1 = value.isHot ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                stmt.bindLong(7, value.id);
                if (value.fileName == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.fileName);
                }
                if (value.downloadPath == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.downloadPath);
                }
                final int _tmp_2;
                _tmp_2 = value.downloaded ? 1 : 0;
                stmt.bindLong(10, _tmp_2);
                if (value.localPath == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.localPath);
                }
                if (value.groupName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.groupName);
                }
                if (value.downloadType == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.downloadType);
                }
                if (value.thumbPath == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.thumbPath);
                }
                if (value.versionCode == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.versionCode);
                }
            }
        };
        // `PosterGroup` repeats the `FreeGroup` layout with posterType as the type column: fifteen
        // columns, id at 7.
        this.__insertionAdapterOfShopPosterGroups = new EntityInsertionAdapter<StickerInfoEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `PosterGroup` (`storeImg`,`needPay`,`posterType`,`position`,`bgColor`,`enName`,`id`,`fileName`,`downloadPath`,`downloaded`,`localPath`,`groupName`,`downloadType`,`thumbPath`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerInfoEntity value) {
                if (value.storeImg == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.storeImg);
                }
                final int _tmp;
                _tmp = value.needPay ? 1 : 0;
                stmt.bindLong(2, _tmp);
                // posterType takes the third placeholder, the same slot as freeType in `FreeGroup`
                // and splicingType in `SplicingGroup`.
                stmt.bindLong(3, value.posterType);
                stmt.bindLong(4, value.position);
                if (value.bgColor == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.bgColor);
                }
                if (value.enName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.enName);
                }
                // id at 7 puts downloaded at 10 and versionCode at 15, exactly as in the other
                // fifteen-column tables.
                stmt.bindLong(7, value.id);
                if (value.fileName == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.fileName);
                }
                if (value.downloadPath == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.downloadPath);
                }
                final int _tmp_1;
                _tmp_1 = value.downloaded ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                if (value.localPath == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.localPath);
                }
                if (value.groupName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.groupName);
                }
                if (value.downloadType == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.downloadType);
                }
                if (value.thumbPath == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.thumbPath);
                }
                if (value.versionCode == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.versionCode);
                }
            }
        };
        // `PosterSticker` repeats the `FreeSticker` layout with posterType first. Both have
        // fifteen columns and id at 7.
        this.__insertionAdapterOfShopPosterStickers = new EntityInsertionAdapter<StickerCatalogEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `PosterSticker` (`posterType`,`position`,`needPay`,`progress`,`downloadState`,`isHot`,`id`,`fileName`,`downloadPath`,`downloaded`,`localPath`,`groupName`,`downloadType`,`thumbPath`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerCatalogEntity value) {
                // posterType leads the list here, while in `PosterGroup` it is third. Sticker
                // tables start with the type column, and group tables start with storeImg.
                stmt.bindLong(1, value.posterType);
                stmt.bindLong(2, value.position);
                final int _tmp;
                _tmp = value.needPay ? 1 : 0;
                stmt.bindLong(3, _tmp);
                stmt.bindLong(4, value.progress);
                stmt.bindLong(5, value.downloadState);
                final int _tmp_1;
                _tmp_1 = value.isHot ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                stmt.bindLong(7, value.id);
                if (value.fileName == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.fileName);
                }
                if (value.downloadPath == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.downloadPath);
                }
                final int _tmp_2;
                _tmp_2 = value.downloaded ? 1 : 0;
                stmt.bindLong(10, _tmp_2);
                if (value.localPath == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.localPath);
                }
                if (value.groupName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.groupName);
                }
                if (value.downloadType == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.downloadType);
                }
                if (value.thumbPath == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.thumbPath);
                }
                if (value.versionCode == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.versionCode);
                }
            }
        };
        // `SplicingGroup` uses the group layout with splicingType third: fifteen columns, id at 7.
        this.__insertionAdapterOfShopSplicingGroups = new EntityInsertionAdapter<StickerPreviewEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `SplicingGroup` (`storeImg`,`needPay`,`splicingType`,`position`,`bgColor`,`enName`,`id`,`fileName`,`downloadPath`,`downloaded`,`localPath`,`groupName`,`downloadType`,`thumbPath`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerPreviewEntity value) {
                if (value.storeImg == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.storeImg);
                }
                final int _tmp;
                _tmp = value.needPay ? 1 : 0;
                stmt.bindLong(2, _tmp);
                // splicingType is bound as a number with bindLong. getSplicingGroup() reads it
                // back with getInt.
                stmt.bindLong(3, value.splicingType);
                stmt.bindLong(4, value.position);
                if (value.bgColor == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.bgColor);
                }
                if (value.enName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.enName);
                }
                stmt.bindLong(7, value.id);
                if (value.fileName == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.fileName);
                }
                if (value.downloadPath == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.downloadPath);
                }
                final int _tmp_1;
                _tmp_1 = value.downloaded ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                if (value.localPath == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.localPath);
                }
                if (value.groupName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.groupName);
                }
                if (value.downloadType == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.downloadType);
                }
                if (value.thumbPath == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.thumbPath);
                }
                if (value.versionCode == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.versionCode);
                }
            }
        };
        // `SplicingSticker` has seven leading columns, one more than the other sticker tables
        // because of isSvg, so 7 + 9 = 16 placeholders in all.
        this.__insertionAdapterOfShopSplicingStickers = new EntityInsertionAdapter<StickerDownloadEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `SplicingSticker` (`splicingType`,`position`,`needPay`,`progress`,`downloadState`,`isHot`,`isSvg`,`id`,`fileName`,`downloadPath`,`downloaded`,`localPath`,`groupName`,`downloadType`,`thumbPath`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerDownloadEntity value) {
                stmt.bindLong(1, value.splicingType);
                stmt.bindLong(2, value.position);
                final int _tmp;
                _tmp = value.needPay ? 1 : 0;
                stmt.bindLong(3, _tmp);
                stmt.bindLong(4, value.progress);
                stmt.bindLong(5, value.downloadState);
                final int _tmp_1;
                _tmp_1 = value.isHot ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                final int _tmp_2;
                // isSvg sits at 7 here but at 5 in `Sticker`. Each table has its own position for
                // it, so the index cannot be copied from one bind() to another.
                _tmp_2 = value.isSvg ? 1 : 0;
                stmt.bindLong(7, _tmp_2);
                // id at 8 puts every shared-tail index one higher than in `FreeSticker` and
                // `PosterSticker`: downloaded at 11 and versionCode at 16.
                stmt.bindLong(8, value.id);
                if (value.fileName == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.fileName);
                }
                if (value.downloadPath == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.downloadPath);
                }
                final int _tmp_3;
                _tmp_3 = value.downloaded ? 1 : 0;
                stmt.bindLong(11, _tmp_3);
                if (value.localPath == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.localPath);
                }
                if (value.groupName == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.groupName);
                }
                if (value.downloadType == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.downloadType);
                }
                if (value.thumbPath == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.thumbPath);
                }
                if (value.versionCode == null) {
                    stmt.bindNull(16);
                } else {
                    // The sixteenth placeholder closes the list. Appending a column to this INSERT
                    // means the new bind goes at 17.
                    stmt.bindString(16, value.versionCode);
                }
            }
        };
        // Only id is bound, so no other field of the entity affects which row goes. An entity
        // holding just the right id is enough. An id with no row deletes nothing and raises no
        // error.
        this.__deletionAdapterOfShopSticker = new EntityDeletionOrUpdateAdapter<ClickRecordEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Sticker` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ClickRecordEntity value) {
                // The single placeholder is the WHERE id. The entity's other fields are never read
                // here.
                stmt.bindLong(1, value.id);
            }
        };
        // Same shape as the `Sticker` deletion adapter: only the entity's id is read, and a
        // missing id removes nothing.
        this.__deletionAdapterOfShopStickerGroup = new EntityDeletionOrUpdateAdapter<StickerEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `StickerGroup` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerEntity value) {
                stmt.bindLong(1, value.id);
            }
        };
        // Fourteen SET columns plus one WHERE id makes fifteen placeholders. The SET part binds in
        // the same order as the insert, so indices 1 to 14 line up with the insertion adapter for
        // `Sticker`.
        this.__updateAdapterOfShopSticker = new EntityDeletionOrUpdateAdapter<ClickRecordEntity>(__db) {
            @Override
            public String createQuery() {
                // SET lists every column, so this is a full-row overwrite. A null String in the
                // entity writes NULL and a false boolean writes 0; neither leaves the stored value
                // as it was. OR ABORT gives the same conflict behaviour as the inserts.
                return "UPDATE OR ABORT `Sticker` SET `type` = ?,`position` = ?,`lastClickTime` = ?,`clickCount` = ?,`isSvg` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ClickRecordEntity value) {
                stmt.bindLong(1, value.type);
                stmt.bindLong(2, value.position);
                stmt.bindLong(3, value.lastClickTime);
                stmt.bindLong(4, value.clickCount);
                final int _tmp;
                _tmp = value.isSvg ? 1 : 0;
                stmt.bindLong(5, _tmp);
                // id is bound into SET here and again into WHERE at the end, both from the same
                // field. For id 42 this gives SET `id` = 42 ... WHERE `id` = 42, so the row keeps
                // its id. Changing an entity's id before updating targets the row that has the new
                // id.
                stmt.bindLong(6, value.id);
                if (value.fileName == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.fileName);
                }
                if (value.downloadPath == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.downloadPath);
                }
                final int _tmp_1;
                _tmp_1 = value.downloaded ? 1 : 0;
                stmt.bindLong(9, _tmp_1);
                if (value.localPath == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.localPath);
                }
                if (value.groupName == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.groupName);
                }
                if (value.downloadType == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.downloadType);
                }
                if (value.thumbPath == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.thumbPath);
                }
                if (value.versionCode == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.versionCode);
                }
                // The fifteenth placeholder is the WHERE id, one past the SET list. Adding a
                // column to SET pushes this index up by one as well.
                stmt.bindLong(15, value.id);
            }
        };
        // Seventeen SET columns plus the WHERE id makes eighteen placeholders. Indices 1 to 17
        // match the `StickerGroup` insertion bind one for one.
        this.__updateAdapterOfShopStickerGroup = new EntityDeletionOrUpdateAdapter<StickerEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `StickerGroup` SET `storeImg` = ?,`needPay` = ?,`type` = ?,`position` = ?,`bgColor` = ?,`enName` = ?,`downloadTime` = ?,`shopPosition` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerEntity value) {
                if (value.storeImg == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.storeImg);
                }
                final int _tmp;
                _tmp = value.needPay ? 1 : 0;
                stmt.bindLong(2, _tmp);
                stmt.bindLong(3, value.type);
                stmt.bindLong(4, value.position);
                if (value.bgColor == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.bgColor);
                }
                if (value.enName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.enName);
                }
                stmt.bindLong(7, value.downloadTime);
                stmt.bindLong(8, value.shopPosition);
                // id in SET at 9 and again in WHERE at 18. Both read value.id, so the matched
                // row's id stays the same.
                stmt.bindLong(9, value.id);
                if (value.fileName == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.fileName);
                }
                if (value.downloadPath == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.downloadPath);
                }
                final int _tmp_1;
                _tmp_1 = value.downloaded ? 1 : 0;
                stmt.bindLong(12, _tmp_1);
                if (value.localPath == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.localPath);
                }
                if (value.groupName == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.groupName);
                }
                if (value.downloadType == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.downloadType);
                }
                if (value.thumbPath == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.thumbPath);
                }
                if (value.versionCode == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.versionCode);
                }
                // The WHERE id is the eighteenth placeholder. If no row has this id, the UPDATE
                // changes nothing and raises no error.
                stmt.bindLong(18, value.id);
            }
        };
        // Fifteen SET columns plus the WHERE id makes sixteen placeholders, bound in the same
        // order as the `FreeGroup` insert.
        this.__updateAdapterOfShopFreeGroup = new EntityDeletionOrUpdateAdapter<ThemeEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `FreeGroup` SET `storeImg` = ?,`needPay` = ?,`freeType` = ?,`position` = ?,`bgColor` = ?,`enName` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ThemeEntity value) {
                if (value.storeImg == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.storeImg);
                }
                final int _tmp;
                _tmp = value.needPay ? 1 : 0;
                stmt.bindLong(2, _tmp);
                stmt.bindLong(3, value.freeType);
                stmt.bindLong(4, value.position);
                if (value.bgColor == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.bgColor);
                }
                if (value.enName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.enName);
                }
                // id in SET at 7 and again in WHERE at 16, both from value.id.
                stmt.bindLong(7, value.id);
                if (value.fileName == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.fileName);
                }
                if (value.downloadPath == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.downloadPath);
                }
                final int _tmp_1;
                _tmp_1 = value.downloaded ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                if (value.localPath == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.localPath);
                }
                if (value.groupName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.groupName);
                }
                if (value.downloadType == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.downloadType);
                }
                if (value.thumbPath == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.thumbPath);
                }
                if (value.versionCode == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.versionCode);
                }
                // WHERE id at 16 picks the row. An unmatched id leaves the table unchanged.
                stmt.bindLong(16, value.id);
            }
        };
        // Sixteen placeholders: the fifteen `FreeSticker` columns in insert order, then the WHERE
        // id.
        this.__updateAdapterOfShopFreeSticker = new EntityDeletionOrUpdateAdapter<StickerStateEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `FreeSticker` SET `freeType` = ?,`position` = ?,`needPay` = ?,`progress` = ?,`downloadState` = ?,`isHot` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerStateEntity value) {
                stmt.bindLong(1, value.freeType);
                stmt.bindLong(2, value.position);
                final int _tmp;
                _tmp = value.needPay ? 1 : 0;
                stmt.bindLong(3, _tmp);
                stmt.bindLong(4, value.progress);
                stmt.bindLong(5, value.downloadState);
                final int _tmp_1;
                _tmp_1 = value.isHot ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                // id at 7 in SET mirrors the insert; the WHERE copy comes last at 16.
                stmt.bindLong(7, value.id);
                if (value.fileName == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.fileName);
                }
                if (value.downloadPath == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.downloadPath);
                }
                final int _tmp_2;
                _tmp_2 = value.downloaded ? 1 : 0;
                stmt.bindLong(10, _tmp_2);
                if (value.localPath == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.localPath);
                }
                if (value.groupName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.groupName);
                }
                if (value.downloadType == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.downloadType);
                }
                if (value.thumbPath == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.thumbPath);
                }
                if (value.versionCode == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.versionCode);
                }
                // Sixteenth placeholder, the WHERE id. progress and downloadState above are
                // overwritten along with every other column, not just changed ones.
                stmt.bindLong(16, value.id);
            }
        };
        // `PosterGroup` update has the `FreeGroup` shape, sixteen placeholders, with posterType at
        // 3.
        this.__updateAdapterOfShopPosterGroups = new EntityDeletionOrUpdateAdapter<StickerInfoEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `PosterGroup` SET `storeImg` = ?,`needPay` = ?,`posterType` = ?,`position` = ?,`bgColor` = ?,`enName` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerInfoEntity value) {
                if (value.storeImg == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.storeImg);
                }
                final int _tmp;
                _tmp = value.needPay ? 1 : 0;
                stmt.bindLong(2, _tmp);
                stmt.bindLong(3, value.posterType);
                stmt.bindLong(4, value.position);
                if (value.bgColor == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.bgColor);
                }
                if (value.enName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.enName);
                }
                stmt.bindLong(7, value.id);
                if (value.fileName == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.fileName);
                }
                if (value.downloadPath == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.downloadPath);
                }
                final int _tmp_1;
                _tmp_1 = value.downloaded ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                if (value.localPath == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.localPath);
                }
                if (value.groupName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.groupName);
                }
                if (value.downloadType == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.downloadType);
                }
                if (value.thumbPath == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.thumbPath);
                }
                if (value.versionCode == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.versionCode);
                }
                // WHERE id at 16, one past the fifteen SET columns.
                stmt.bindLong(16, value.id);
            }
        };
        // `PosterSticker` update: fifteen SET columns in insert order, then the WHERE id.
        this.__updateAdapterOfShopPosterStickers = new EntityDeletionOrUpdateAdapter<StickerCatalogEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `PosterSticker` SET `posterType` = ?,`position` = ?,`needPay` = ?,`progress` = ?,`downloadState` = ?,`isHot` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerCatalogEntity value) {
                stmt.bindLong(1, value.posterType);
                stmt.bindLong(2, value.position);
                final int _tmp;
                _tmp = value.needPay ? 1 : 0;
                stmt.bindLong(3, _tmp);
                stmt.bindLong(4, value.progress);
                stmt.bindLong(5, value.downloadState);
                final int _tmp_1;
                _tmp_1 = value.isHot ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                stmt.bindLong(7, value.id);
                if (value.fileName == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.fileName);
                }
                if (value.downloadPath == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.downloadPath);
                }
                final int _tmp_2;
                _tmp_2 = value.downloaded ? 1 : 0;
                stmt.bindLong(10, _tmp_2);
                if (value.localPath == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.localPath);
                }
                if (value.groupName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.groupName);
                }
                if (value.downloadType == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.downloadType);
                }
                if (value.thumbPath == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.thumbPath);
                }
                if (value.versionCode == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.versionCode);
                }
                // The sixteenth placeholder selects the row by id. A missing row makes the
                // statement a no-op.
                stmt.bindLong(16, value.id);
            }
        };
        // `SplicingGroup` update: sixteen placeholders, splicingType at 3 and id at 7.
        this.__updateAdapterOfShopSplicingGroups = new EntityDeletionOrUpdateAdapter<StickerPreviewEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `SplicingGroup` SET `storeImg` = ?,`needPay` = ?,`splicingType` = ?,`position` = ?,`bgColor` = ?,`enName` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerPreviewEntity value) {
                if (value.storeImg == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.storeImg);
                }
                final int _tmp;
                _tmp = value.needPay ? 1 : 0;
                stmt.bindLong(2, _tmp);
                stmt.bindLong(3, value.splicingType);
                stmt.bindLong(4, value.position);
                if (value.bgColor == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.bgColor);
                }
                if (value.enName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.enName);
                }
                stmt.bindLong(7, value.id);
                if (value.fileName == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.fileName);
                }
                if (value.downloadPath == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.downloadPath);
                }
                final int _tmp_1;
                _tmp_1 = value.downloaded ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                if (value.localPath == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.localPath);
                }
                if (value.groupName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.groupName);
                }
                if (value.downloadType == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.downloadType);
                }
                if (value.thumbPath == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.thumbPath);
                }
                if (value.versionCode == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.versionCode);
                }
                // WHERE id at 16 closes the binding, the same position as in the other
                // fifteen-column tables.
                stmt.bindLong(16, value.id);
            }
        };
        // Sixteen SET columns, including isSvg, plus the WHERE id makes seventeen placeholders,
        // one more than the `FreeSticker` and `PosterSticker` updates.
        this.__updateAdapterOfShopSplicingStickers = new EntityDeletionOrUpdateAdapter<StickerDownloadEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `SplicingSticker` SET `splicingType` = ?,`position` = ?,`needPay` = ?,`progress` = ?,`downloadState` = ?,`isHot` = ?,`isSvg` = ?,`id` = ?,`fileName` = ?,`downloadPath` = ?,`downloaded` = ?,`localPath` = ?,`groupName` = ?,`downloadType` = ?,`thumbPath` = ?,`versionCode` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerDownloadEntity value) {
                stmt.bindLong(1, value.splicingType);
                stmt.bindLong(2, value.position);
                final int _tmp;
                _tmp = value.needPay ? 1 : 0;
                stmt.bindLong(3, _tmp);
                stmt.bindLong(4, value.progress);
                stmt.bindLong(5, value.downloadState);
                final int _tmp_1;
                _tmp_1 = value.isHot ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isSvg ? 1 : 0;
                stmt.bindLong(7, _tmp_2);
                // id sits at 8 in SET, one later than in the other sticker tables, because isSvg
                // comes before it.
                stmt.bindLong(8, value.id);
                if (value.fileName == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.fileName);
                }
                if (value.downloadPath == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.downloadPath);
                }
                final int _tmp_3;
                _tmp_3 = value.downloaded ? 1 : 0;
                stmt.bindLong(11, _tmp_3);
                if (value.localPath == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.localPath);
                }
                if (value.groupName == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.groupName);
                }
                if (value.downloadType == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.downloadType);
                }
                if (value.thumbPath == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.thumbPath);
                }
                if (value.versionCode == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.versionCode);
                }
                // The WHERE id is the seventeenth placeholder, one past the SET list. An unmatched
                // id updates nothing.
                stmt.bindLong(17, value.id);
            }
        };
    }

    /**
     * Every write method in this DAO follows the same shape: assertNotSuspendingTransaction() and beginTransaction() before the try, then the
     * adapter call and setTransactionSuccessful() inside the try, and endTransaction() in finally. The order matters. endTransaction() runs on
     * every exit, while setTransactionSuccessful() runs only if the adapter call returned normally.
     */
    @Override
    public void insertSticker(ClickRecordEntity sticker) {
        // Room's guard against running this blocking call inside a suspending transaction. It
        // comes before beginTransaction(), so a failed check throws before any transaction is
        // opened.
        this.database.assertNotSuspendingTransaction();
        // Opens a transaction, or joins one the caller already holds. When joined, a failure here
        // marks the caller's whole transaction for rollback, and the commit happens only when the
        // outermost transaction ends.
        this.database.beginTransaction();
        try {
            // Here the insertion adapter's insert is called with a single entity. In the list inserts
            // below, it is called with a list. The update adapters use handle and handleMultiple.
            this.__insertionAdapterOfShopSticker.insert(sticker);
            // Marks the work for commit. Only endTransaction() should follow inside this
            // transaction, since any further statement would be committed under the same mark.
            this.database.setTransactionSuccessful();
        } finally {
            // Runs on both the normal and the exceptional path, so it pairs with the beginTransaction() call made
            // before the try.
            this.database.endTransaction();
        }
    }

    /**
     * The whole list goes through one call inside one try. If that call throws for any row, setTransactionSuccessful() is
     * skipped for the entire batch, not just for the failing row.
     */
    @Override
    public void insertStickerGroups(List<StickerEntity> stickerGroup) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // insert(List) runs the one compiled INSERT for each element in list order. An empty
            // list writes no rows but still opens and ends a transaction.
            this.__insertionAdapterOfShopStickerGroup.insert(stickerGroup);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Batch insert into `FreeGroup`. This class offers only a list form of insert for `FreeGroup`,
     * so a single group must be passed as a one-element list.
     */
    @Override
    public void insertFreeGroups(List<ThemeEntity> freeGroups) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Rows go in list order through the same INSERT OR ABORT. Because of the transaction,
            // rows that succeed before a failing one are not kept.
            this.__insertionAdapterOfShopFreeGroup.insert(freeGroups);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Single-entity insert into `FreeSticker`. This class has no list insert for this table,
     * though both a single and a list update exist.
     */
    @Override
    public void insertFreeSticker(StickerStateEntity freeSticker) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // One INSERT for one entity. A constraint conflict throws out of this call, and the
            // finally block ends the transaction unmarked, so nothing is written.
            this.__insertionAdapterOfShopFreeSticker.insert(freeSticker);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Batch insert into `PosterGroup`. One failing row leaves setTransactionSuccessful() unreached for the whole list.
     */
    @Override
    public void insertPosterGroups(List<StickerInfoEntity> posterGroups) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All elements share one compiled statement and one transaction. On a long list, no
            // row becomes visible outside the transaction until endTransaction() commits them all.
            this.__insertionAdapterOfShopPosterGroups.insert(posterGroups);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Single-entity insert into `PosterSticker`, using the fifteen-column layout with posterType
     * first.
     */
    @Override
    public void insertPosterSticker(StickerCatalogEntity posterSticker) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.__insertionAdapterOfShopPosterStickers.insert(posterSticker);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Batch insert into `SplicingGroup`, following the same transaction shape as the other list
     * inserts.
     */
    @Override
    public void insertSplicingGroups(List<StickerPreviewEntity> splicingGroups) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Each element is bound in full before its INSERT runs, so a null field in one entity
            // writes NULL and does not take the previous row's value.
            this.__insertionAdapterOfShopSplicingGroups.insert(splicingGroups);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Takes one entity even though the parameter is named splicingStickers. It inserts exactly one
     * `SplicingSticker` row.
     */
    @Override
    public void insertSplicingSticker(StickerDownloadEntity splicingStickers) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.__insertionAdapterOfShopSplicingStickers.insert(splicingStickers);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes `Sticker` rows by the ids of the given entities; no other field is looked at. An
     * entity whose id has no row is passed over without error. If the same id appears twice, the
     * second delete finds nothing.
     */
    @Override
    public void deleteStickers(List<ClickRecordEntity> stickers) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // On the deletion adapter, handleMultiple is called with a list here.
            this.__deletionAdapterOfShopSticker.handleMultiple(stickers);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Looks up one `Sticker` row by primary id and rebuilds a ClickRecordEntity from it, or
     * returns null when no row has that id. It opens no transaction, unlike the write methods.
     */
    @Override
    public ClickRecordEntity getSticker(final long id) {
        // The id is bound as an argument instead of being joined into the SQL text, so the SQL
        // string stays the same for every lookup.
        final String _sql = "SELECT * FROM Sticker WHERE id = ?";
        // acquire() takes a pooled query object sized for one argument. release() in the finally
        // block returns it, so _statement must not be used after this method returns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binds the method's id to the single placeholder. _argIndex starts at 1 because SQLite
        // arguments are 1-based.
        _statement.bindLong(_argIndex, id);
        // Checked just before the query runs, after the statement is bound but before any cursor
        // is opened.
        this.database.assertNotSuspendingTransaction();
        final ClickRecordEntity _result;
        // Runs the bound SELECT and returns a cursor over the matching rows. The last argument,
        // null, supplies no cancellation signal, so the query cannot be cancelled from outside.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Each index comes from getColumnIndexOrThrow with a column name, so the getters below use these looked-up
            // positions, not fixed ones.
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfLastClickTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastClickTime");
            final int _cursorIndexOfClickCount = CursorUtil.getColumnIndexOrThrow(_cursor, "clickCount");
            final int _cursorIndexOfIsSvg = CursorUtil.getColumnIndexOrThrow(_cursor, "isSvg");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPath");
            final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadType");
            final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
            final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
            // Only the first row is read. If several rows shared this id, the rest would be
            // ignored. With no rows, moveToFirst() is false and the method falls through to null.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                final String _tmpDownloadType;
                _tmpDownloadType = _cursor.getString(_cursorIndexOfDownloadType);
                // The constructor takes id, downloadType and fileName in that order, which is not
                // their column order. Because both strings are of type String, swapping them would
                // still compile. fileName and downloadType are not assigned again below, so the
                // constructor alone decides how they land in the entity.
                _result = new ClickRecordEntity(_tmpId, _tmpDownloadType, _tmpFileName);
                _result.type = _cursor.getInt(_cursorIndexOfType);
                // position is read with getLong here. The free, poster and splicing readers use
                // getInt for their position columns.
                _result.position = _cursor.getLong(_cursorIndexOfPosition);
                _result.lastClickTime = _cursor.getLong(_cursorIndexOfLastClickTime);
                _result.clickCount = _cursor.getLong(_cursorIndexOfClickCount);
                final boolean _tmpIsSvg;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsSvg);
                // Any nonzero stored value reads as true, so a row written with isSvg = true
                // (stored as 1) comes back as true.
                _tmpIsSvg = _tmp != 0;
                _result.isSvg = _tmpIsSvg;
                _result.downloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
                final boolean _tmpDownloaded;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDownloaded);
                _tmpDownloaded = _tmp_1 != 0;
                _result.downloaded = _tmpDownloaded;
                _result.localPath = _cursor.getString(_cursorIndexOfLocalPath);
                _result.groupName = _cursor.getString(_cursorIndexOfGroupName);
                _result.thumbPath = _cursor.getString(_cursorIndexOfThumbPath);
                _result.versionCode = _cursor.getString(_cursorIndexOfVersionCode);
            } else {
                // Callers must handle null: this is the only outcome when no row has the id, and
                // no exception is thrown for a missing row.
                _result = null;
            }
        } finally {
            // Both calls sit in finally, so the cursor is closed and _statement.release() runs even when
            // a getter throws partway through the row.
            _cursor.close();
            _statement.release();
        }
        // The finally block has already closed the cursor and released the statement. The entity
        // holds values copied out of the row, not a live view of it.
        return _result;
    }

    /**
     * Looks up one `StickerGroup` row by id and rebuilds a StickerEntity, or returns null when
     * none matches. It follows the same acquire, bind, query, read and release order as
     * getSticker().
     */
    @Override
    public StickerEntity getStickerGroup(final long id) {
        final String _sql = "SELECT * FROM StickerGroup WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        final StickerEntity _result;
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfStoreImg = CursorUtil.getColumnIndexOrThrow(_cursor, "storeImg");
            final int _cursorIndexOfNeedPay = CursorUtil.getColumnIndexOrThrow(_cursor, "needPay");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColor");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "enName");
            final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadTime");
            final int _cursorIndexOfShopPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "shopPosition");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPath");
            final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadType");
            final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
            final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                final String _tmpDownloadType;
                _tmpDownloadType = _cursor.getString(_cursorIndexOfDownloadType);
                // Same constructor order as in getSticker(): id, then downloadType, then fileName.
                // The remaining fields are assigned one by one after construction.
                _result = new StickerEntity(_tmpId, _tmpDownloadType, _tmpFileName);
                _result.storeImg = _cursor.getString(_cursorIndexOfStoreImg);
                final boolean _tmpNeedPay;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNeedPay);
                // needPay comes back true for any nonzero stored value, mirroring the 1 or 0
                // written by the insert and update binds.
                _tmpNeedPay = _tmp != 0;
                _result.needPay = _tmpNeedPay;
                _result.type = _cursor.getInt(_cursorIndexOfType);
                _result.position = _cursor.getLong(_cursorIndexOfPosition);
                _result.bgColor = _cursor.getString(_cursorIndexOfBgColor);
                _result.enName = _cursor.getString(_cursorIndexOfEnName);
                // downloadTime is read with getLong and shopPosition with getInt, matching the
                // types the StickerGroup binds put in.
                _result.downloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
                _result.shopPosition = _cursor.getInt(_cursorIndexOfShopPosition);
                _result.downloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
                final boolean _tmpDownloaded;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDownloaded);
                _tmpDownloaded = _tmp_1 != 0;
                _result.downloaded = _tmpDownloaded;
                _result.localPath = _cursor.getString(_cursorIndexOfLocalPath);
                _result.groupName = _cursor.getString(_cursorIndexOfGroupName);
                _result.thumbPath = _cursor.getString(_cursorIndexOfThumbPath);
                _result.versionCode = _cursor.getString(_cursorIndexOfVersionCode);
            } else {
                // No matching row leaves _result null. The final local must be assigned on both
                // branches before the finally block runs.
                _result = null;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Looks up one `FreeGroup` row by id and rebuilds a ThemeEntity, or returns null when none
     * matches.
     */
    @Override
    public ThemeEntity getFreeGroup(final long id) {
        final String _sql = "SELECT * FROM FreeGroup WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        final ThemeEntity _result;
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfStoreImg = CursorUtil.getColumnIndexOrThrow(_cursor, "storeImg");
            final int _cursorIndexOfNeedPay = CursorUtil.getColumnIndexOrThrow(_cursor, "needPay");
            // A missing freeType column makes this lookup throw before any row is read. That
            // happens if the table behind `FreeGroup` does not have every column named here.
            final int _cursorIndexOfFreeType = CursorUtil.getColumnIndexOrThrow(_cursor, "freeType");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColor");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "enName");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPath");
            final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadType");
            final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
            final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                final String _tmpDownloadType;
                _tmpDownloadType = _cursor.getString(_cursorIndexOfDownloadType);
                // Constructed from id, downloadType and fileName, in that argument order, before
                // the other fields are filled.
                _result = new ThemeEntity(_tmpId, _tmpDownloadType, _tmpFileName);
                _result.storeImg = _cursor.getString(_cursorIndexOfStoreImg);
                final boolean _tmpNeedPay;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNeedPay);
                _tmpNeedPay = _tmp != 0;
                _result.needPay = _tmpNeedPay;
                // freeType and position are both read with getInt.
                _result.freeType = _cursor.getInt(_cursorIndexOfFreeType);
                _result.position = _cursor.getInt(_cursorIndexOfPosition);
                _result.bgColor = _cursor.getString(_cursorIndexOfBgColor);
                _result.enName = _cursor.getString(_cursorIndexOfEnName);
                _result.downloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
                final boolean _tmpDownloaded;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDownloaded);
                _tmpDownloaded = _tmp_1 != 0;
                _result.downloaded = _tmpDownloaded;
                _result.localPath = _cursor.getString(_cursorIndexOfLocalPath);
                _result.groupName = _cursor.getString(_cursorIndexOfGroupName);
                _result.thumbPath = _cursor.getString(_cursorIndexOfThumbPath);
                _result.versionCode = _cursor.getString(_cursorIndexOfVersionCode);
            } else {
                // Returned as null when the id is absent, the same contract as every other get
                // method in this class.
                _result = null;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Looks up one `FreeSticker` row by id and rebuilds a StickerStateEntity, or returns null when
     * none matches.
     */
    @Override
    public StickerStateEntity getFreeSticker(final long id) {
        final String _sql = "SELECT * FROM FreeSticker WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        final StickerStateEntity _result;
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfFreeType = CursorUtil.getColumnIndexOrThrow(_cursor, "freeType");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfNeedPay = CursorUtil.getColumnIndexOrThrow(_cursor, "needPay");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadState");
            final int _cursorIndexOfIsHot = CursorUtil.getColumnIndexOrThrow(_cursor, "isHot");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPath");
            final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadType");
            final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
            final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                final String _tmpDownloadType;
                _tmpDownloadType = _cursor.getString(_cursorIndexOfDownloadType);
                // Constructor arguments are id, downloadType, fileName. The three temporaries
                // above are read before construction for this reason.
                _result = new StickerStateEntity(_tmpId, _tmpDownloadType, _tmpFileName);
                _result.freeType = _cursor.getInt(_cursorIndexOfFreeType);
                _result.position = _cursor.getInt(_cursorIndexOfPosition);
                final boolean _tmpNeedPay;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNeedPay);
                _tmpNeedPay = _tmp != 0;
                _result.needPay = _tmpNeedPay;
                // progress and downloadState are read with getInt, while the binds wrote them with
                // bindLong.
                _result.progress = _cursor.getInt(_cursorIndexOfProgress);
                _result.downloadState = _cursor.getInt(_cursorIndexOfDownloadState);
                final boolean _tmpIsHot;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsHot);
                // isHot is decoded the same way as needPay and downloaded, each through its own
                // temporary: nonzero means true.
                _tmpIsHot = _tmp_1 != 0;
                _result.isHot = _tmpIsHot;
                _result.downloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
                final boolean _tmpDownloaded;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfDownloaded);
                _tmpDownloaded = _tmp_2 != 0;
                _result.downloaded = _tmpDownloaded;
                _result.localPath = _cursor.getString(_cursorIndexOfLocalPath);
                _result.groupName = _cursor.getString(_cursorIndexOfGroupName);
                _result.thumbPath = _cursor.getString(_cursorIndexOfThumbPath);
                _result.versionCode = _cursor.getString(_cursorIndexOfVersionCode);
            } else {
                // No matching row yields null rather than an empty entity.
                _result = null;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Looks up one `PosterGroup` row by id and rebuilds a StickerInfoEntity, or returns null when
     * none matches.
     */
    @Override
    public StickerInfoEntity getPosterGroup(final long id) {
        final String _sql = "SELECT * FROM PosterGroup WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        final StickerInfoEntity _result;
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfStoreImg = CursorUtil.getColumnIndexOrThrow(_cursor, "storeImg");
            final int _cursorIndexOfNeedPay = CursorUtil.getColumnIndexOrThrow(_cursor, "needPay");
            final int _cursorIndexOfPosterType = CursorUtil.getColumnIndexOrThrow(_cursor, "posterType");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColor");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "enName");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPath");
            final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadType");
            final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
            final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                final String _tmpDownloadType;
                _tmpDownloadType = _cursor.getString(_cursorIndexOfDownloadType);
                // Same three-argument constructor order as the other readers: id, downloadType,
                // fileName.
                _result = new StickerInfoEntity(_tmpId, _tmpDownloadType, _tmpFileName);
                _result.storeImg = _cursor.getString(_cursorIndexOfStoreImg);
                final boolean _tmpNeedPay;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNeedPay);
                _tmpNeedPay = _tmp != 0;
                _result.needPay = _tmpNeedPay;
                // posterType and position come back with getInt. storeImg and bgColor before and
                // after them come back as Strings, null where the column is NULL.
                _result.posterType = _cursor.getInt(_cursorIndexOfPosterType);
                _result.position = _cursor.getInt(_cursorIndexOfPosition);
                _result.bgColor = _cursor.getString(_cursorIndexOfBgColor);
                _result.enName = _cursor.getString(_cursorIndexOfEnName);
                _result.downloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
                final boolean _tmpDownloaded;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDownloaded);
                _tmpDownloaded = _tmp_1 != 0;
                _result.downloaded = _tmpDownloaded;
                _result.localPath = _cursor.getString(_cursorIndexOfLocalPath);
                _result.groupName = _cursor.getString(_cursorIndexOfGroupName);
                _result.thumbPath = _cursor.getString(_cursorIndexOfThumbPath);
                _result.versionCode = _cursor.getString(_cursorIndexOfVersionCode);
            } else {
                // null when the id is absent.
                _result = null;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Looks up one `PosterSticker` row by id and rebuilds a StickerCatalogEntity, or returns null
     * when none matches.
     */
    @Override
    public StickerCatalogEntity getPosterSticker(final long id) {
        final String _sql = "SELECT * FROM PosterSticker WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        final StickerCatalogEntity _result;
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfPosterType = CursorUtil.getColumnIndexOrThrow(_cursor, "posterType");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfNeedPay = CursorUtil.getColumnIndexOrThrow(_cursor, "needPay");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadState");
            final int _cursorIndexOfIsHot = CursorUtil.getColumnIndexOrThrow(_cursor, "isHot");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPath");
            final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadType");
            final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
            final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                final String _tmpDownloadType;
                _tmpDownloadType = _cursor.getString(_cursorIndexOfDownloadType);
                // Constructed from id, downloadType and fileName. posterType and the rest are
                // assigned afterwards.
                _result = new StickerCatalogEntity(_tmpId, _tmpDownloadType, _tmpFileName);
                _result.posterType = _cursor.getInt(_cursorIndexOfPosterType);
                _result.position = _cursor.getInt(_cursorIndexOfPosition);
                final boolean _tmpNeedPay;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNeedPay);
                _tmpNeedPay = _tmp != 0;
                _result.needPay = _tmpNeedPay;
                _result.progress = _cursor.getInt(_cursorIndexOfProgress);
                _result.downloadState = _cursor.getInt(_cursorIndexOfDownloadState);
                final boolean _tmpIsHot;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsHot);
                _tmpIsHot = _tmp_1 != 0;
                // isHot is true for any nonzero stored value.
                _result.isHot = _tmpIsHot;
                _result.downloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
                final boolean _tmpDownloaded;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfDownloaded);
                _tmpDownloaded = _tmp_2 != 0;
                _result.downloaded = _tmpDownloaded;
                _result.localPath = _cursor.getString(_cursorIndexOfLocalPath);
                _result.groupName = _cursor.getString(_cursorIndexOfGroupName);
                _result.thumbPath = _cursor.getString(_cursorIndexOfThumbPath);
                _result.versionCode = _cursor.getString(_cursorIndexOfVersionCode);
            } else {
                // null when the id is absent.
                _result = null;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Looks up one `SplicingGroup` row by id and rebuilds a StickerPreviewEntity, or returns null
     * when none matches.
     */
    @Override
    public StickerPreviewEntity getSplicingGroup(final long id) {
        final String _sql = "SELECT * FROM SplicingGroup WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        final StickerPreviewEntity _result;
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfStoreImg = CursorUtil.getColumnIndexOrThrow(_cursor, "storeImg");
            final int _cursorIndexOfNeedPay = CursorUtil.getColumnIndexOrThrow(_cursor, "needPay");
            final int _cursorIndexOfSplicingType = CursorUtil.getColumnIndexOrThrow(_cursor, "splicingType");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColor");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "enName");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPath");
            final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadType");
            final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
            final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                final String _tmpDownloadType;
                _tmpDownloadType = _cursor.getString(_cursorIndexOfDownloadType);
                // Same constructor order: id, downloadType, fileName.
                _result = new StickerPreviewEntity(_tmpId, _tmpDownloadType, _tmpFileName);
                _result.storeImg = _cursor.getString(_cursorIndexOfStoreImg);
                final boolean _tmpNeedPay;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNeedPay);
                _tmpNeedPay = _tmp != 0;
                _result.needPay = _tmpNeedPay;
                // splicingType is read with getInt, matching the number bound by the
                // `SplicingGroup` adapters.
                _result.splicingType = _cursor.getInt(_cursorIndexOfSplicingType);
                _result.position = _cursor.getInt(_cursorIndexOfPosition);
                _result.bgColor = _cursor.getString(_cursorIndexOfBgColor);
                _result.enName = _cursor.getString(_cursorIndexOfEnName);
                _result.downloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
                final boolean _tmpDownloaded;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDownloaded);
                _tmpDownloaded = _tmp_1 != 0;
                _result.downloaded = _tmpDownloaded;
                _result.localPath = _cursor.getString(_cursorIndexOfLocalPath);
                _result.groupName = _cursor.getString(_cursorIndexOfGroupName);
                _result.thumbPath = _cursor.getString(_cursorIndexOfThumbPath);
                _result.versionCode = _cursor.getString(_cursorIndexOfVersionCode);
            } else {
                // null when the id is absent.
                _result = null;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Looks up one `SplicingSticker` row by id and rebuilds a StickerDownloadEntity, or returns
     * null when none matches. This reader alone among the free, poster and splicing readers also
     * restores isSvg.
     */
    @Override
    public StickerDownloadEntity getSplicingSticker(final long id) {
        final String _sql = "SELECT * FROM SplicingSticker WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        final StickerDownloadEntity _result;
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfSplicingType = CursorUtil.getColumnIndexOrThrow(_cursor, "splicingType");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfNeedPay = CursorUtil.getColumnIndexOrThrow(_cursor, "needPay");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadState");
            final int _cursorIndexOfIsHot = CursorUtil.getColumnIndexOrThrow(_cursor, "isHot");
            final int _cursorIndexOfIsSvg = CursorUtil.getColumnIndexOrThrow(_cursor, "isSvg");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPath");
            final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadType");
            final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
            final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                final String _tmpDownloadType;
                _tmpDownloadType = _cursor.getString(_cursorIndexOfDownloadType);
                // Constructed from id, downloadType and fileName before the sixteen-column row is
                // copied into fields.
                _result = new StickerDownloadEntity(_tmpId, _tmpDownloadType, _tmpFileName);
                _result.splicingType = _cursor.getInt(_cursorIndexOfSplicingType);
                _result.position = _cursor.getInt(_cursorIndexOfPosition);
                final boolean _tmpNeedPay;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNeedPay);
                _tmpNeedPay = _tmp != 0;
                _result.needPay = _tmpNeedPay;
                _result.progress = _cursor.getInt(_cursorIndexOfProgress);
                _result.downloadState = _cursor.getInt(_cursorIndexOfDownloadState);
                final boolean _tmpIsHot;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsHot);
                _tmpIsHot = _tmp_1 != 0;
                _result.isHot = _tmpIsHot;
                final boolean _tmpIsSvg;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsSvg);
                // isSvg is decoded like the other flags: a stored 1 becomes true, and 0 becomes
                // false.
                _tmpIsSvg = _tmp_2 != 0;
                _result.isSvg = _tmpIsSvg;
                _result.downloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
                final boolean _tmpDownloaded;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfDownloaded);
                _tmpDownloaded = _tmp_3 != 0;
                _result.downloaded = _tmpDownloaded;
                _result.localPath = _cursor.getString(_cursorIndexOfLocalPath);
                _result.groupName = _cursor.getString(_cursorIndexOfGroupName);
                _result.thumbPath = _cursor.getString(_cursorIndexOfThumbPath);
                _result.versionCode = _cursor.getString(_cursorIndexOfVersionCode);
            } else {
                // null when the id is absent.
                _result = null;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Overwrites every column of the `Sticker` row whose id matches the entity. handle() reports a
     * count of changed rows, but this method is void and drops it, so a caller cannot learn from
     * here whether the id existed.
     */
    @Override
    public void updateSticker(ClickRecordEntity sticker) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // On the update adapter, handle is called with a single entity here, and handleMultiple with a list in
            // updateStickers.
            this.__updateAdapterOfShopSticker.handle(sticker);
            // Marked successful even when the UPDATE matched no row, because a zero-row update is
            // not an error in SQL.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * All entities are updated inside one try. If any statement throws, setTransactionSuccessfusetTransactionSuccessful() is skipped for the
     * whole list.
     */
    @Override
    public void updateStickers(List<ClickRecordEntity> stickers) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Entities are written one after another with the same compiled UPDATE. If an id
            // appears twice in the list, both run, and the later entity's values are what remain.
            this.__updateAdapterOfShopSticker.handleMultiple(stickers);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Overwrites `StickerGroup` rows by id, one per list element, all inside one transaction. An
     * empty list changes nothing.
     */
    @Override
    public void updateStickerGroups(List<StickerEntity> stickerGroup) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Every column of each matched row is replaced, including downloadTime and
            // shopPosition. Fields the caller left unset still overwrite the stored values.
            this.__updateAdapterOfShopStickerGroup.handleMultiple(stickerGroup);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Overwrites `FreeGroup` rows by id, one per list element, in a single transaction.
     */
    @Override
    public void updateFreeGroups(List<ThemeEntity> freeGroups) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // List elements whose ids match no row are passed over without error, and the rest are
            // still updated.
            this.__updateAdapterOfShopFreeGroup.handleMultiple(freeGroups);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Overwrites one `FreeSticker` row by id, including progress and downloadState.
     */
    @Override
    public void updateFreeSticker(StickerStateEntity freeSticker) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // A constraint conflict aborts this UPDATE and throws. The finally block then ends the
            // transaction unmarked, so the row keeps its old values.
            this.__updateAdapterOfShopFreeSticker.handle(freeSticker);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * List form of updateFreeSticker. One throwing row leaves setTransactionSuccessful() unreached for the whole batch.
     */
    @Override
    public void updateFreeStickers(List<StickerStateEntity> freeStickers) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Each entity is bound in full before its UPDATE runs, so values from one element
            // never carry over to the next.
            this.__updateAdapterOfShopFreeSticker.handleMultiple(freeStickers);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Overwrites `PosterGroup` rows by id in one transaction. There is no single-entity form for
     * this table.
     */
    @Override
    public void updatePosterGroups(List<StickerInfoEntity> posterGroups) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Rows are updated in list order. A duplicated id leaves the last occurrence's values.
            this.__updateAdapterOfShopPosterGroups.handleMultiple(posterGroups);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Overwrites one `PosterSticker` row by id. updatePosterStickers() is the list form built on
     * the same adapter.
     */
    @Override
    public void updatePosterSticker(StickerCatalogEntity posterSticker) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // An id with no row makes this a no-op that still commits.
            this.__updateAdapterOfShopPosterStickers.handle(posterSticker);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Overwrites `PosterSticker` rows by id, all in one transaction.
     */
    @Override
    public void updatePosterStickers(List<StickerCatalogEntity> posterStickers) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.__updateAdapterOfShopPosterStickers.handleMultiple(posterStickers);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Overwrites `SplicingGroup` rows by id, one per list element, in one transaction.
     */
    @Override
    public void updateSplicingGroups(List<StickerPreviewEntity> splicingGroups) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.__updateAdapterOfShopSplicingGroups.handleMultiple(splicingGroups);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Overwrites one `SplicingSticker` row by id, all sixteen columns including isSvg, even though
     * the parameter is named splicingStickers.
     */
    @Override
    public void updateSplicingSticker(StickerDownloadEntity splicingStickers) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.__updateAdapterOfShopSplicingStickers.handle(splicingStickers);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Overwrites `SplicingSticker` rows by id in one transaction, in list order. An empty list
     * touches nothing.
     */
    @Override
    public void updateSplicingStickers(List<StickerDownloadEntity> splicingStickers) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Each UPDATE binds seventeen values: sixteen for SET and the id again for WHERE.
            this.__updateAdapterOfShopSplicingStickers.handleMultiple(splicingStickers);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
