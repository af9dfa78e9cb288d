/*
 * Supplies the Room database behind the download package: it creates, drops, checks and empties
 * eight SQLite tables of stickers and sticker groups, and hands out one shared DAO.
 * createOpenHelper wraps a RoomOpenHelper delegate whose hooks SQLite calls on first creation,
 * open, migration and schema validation; those hooks read and write the inherited mCallbacks and
 * mDatabase fields of the enclosing database. The same eight table names appear in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables.
 * A table added or renamed in one of them must therefore change in all five, together with the
 * schema version and identity hash passed to RoomOpenHelper.
 */
package com.fenvaro.lib.photos.download.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.download.dao.DownloadDao;
import app.download.dao.StickerDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete DownLoadDatabase whose schema is fixed by the SQL strings and column maps below; its
 * only own state is the cached DAO.
 */
public final class DownLoadDatabase_Impl extends DownLoadDatabase {
  /**
   * Cached DAO, written at most once under the lock in getDownLoadDao; volatile so a thread
   * reading it outside the lock sees a fully constructed StickerDaoImpl and never a partly
   * published reference.
   */
  public volatile DownloadDao downloadDao;

  /**
   * Returns the helper that opens the database file and drives the delegate hooks defined inline
   * below.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 5 is what RoomOpenHelper compares with the version stored in the file to
    // choose between opening directly, running migrations or a destructive rebuild; the two
    // strings passed after the delegate are the identity hashes it checks against
    // room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs when the file is first created or after dropAllTables; IF NOT EXISTS makes a
        // repeated call harmless. Every table ends with the same nine columns, id through
        // versionCode, and id is the single-column primary key, so a plain insert of an id already
        // present violates the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Sticker` (`type` INTEGER NOT NULL, `position` INTEGER NOT NULL, `lastClickTime` INTEGER NOT NULL, `clickCount` INTEGER NOT NULL, `isSvg` INTEGER NOT NULL, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
        // StickerGroup is the only group table with downloadTime and shopPosition, and like
        // Sticker it keys its kind by a column named type rather than a table-specific name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StickerGroup` (`storeImg` TEXT, `needPay` INTEGER NOT NULL, `type` INTEGER NOT NULL, `position` INTEGER NOT NULL, `bgColor` TEXT, `enName` TEXT, `downloadTime` INTEGER NOT NULL, `shopPosition` INTEGER NOT NULL, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
        // FreeGroup, PosterGroup and SplicingGroup share one layout that differs only in the name
        // of the kind column: freeType, posterType or splicingType.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FreeGroup` (`storeImg` TEXT, `needPay` INTEGER NOT NULL, `freeType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `bgColor` TEXT, `enName` TEXT, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
        // FreeSticker, PosterSticker and SplicingSticker add progress, downloadState and isHot to
        // the shared columns; of these three only SplicingSticker also has isSvg, which it shares
        // with Sticker.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FreeSticker` (`freeType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `needPay` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `downloadState` INTEGER NOT NULL, `isHot` INTEGER NOT NULL, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PosterGroup` (`storeImg` TEXT, `needPay` INTEGER NOT NULL, `posterType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `bgColor` TEXT, `enName` TEXT, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PosterSticker` (`posterType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `needPay` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `downloadState` INTEGER NOT NULL, `isHot` INTEGER NOT NULL, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SplicingGroup` (`storeImg` TEXT, `needPay` INTEGER NOT NULL, `splicingType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `bgColor` TEXT, `enName` TEXT, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SplicingSticker` (`splicingType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `needPay` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `downloadState` INTEGER NOT NULL, `isHot` INTEGER NOT NULL, `isSvg` INTEGER NOT NULL, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
        // The master table holds the schema identity hash; dropAllTables never drops it, so after
        // a destructive rebuild the INSERT OR REPLACE below overwrites the existing row instead of
        // adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash must equal the first hash passed to RoomOpenHelper below; if they
        // diverge, Room treats the file as having an unknown schema on the next open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '857c558711ccef237f843503d93804d0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the eight entity tables in creation order; no foreign keys link them, so the order
        // carries no constraint.
        _db.execSQL("DROP TABLE IF EXISTS `Sticker`");
        _db.execSQL("DROP TABLE IF EXISTS `StickerGroup`");
        _db.execSQL("DROP TABLE IF EXISTS `FreeGroup`");
        _db.execSQL("DROP TABLE IF EXISTS `FreeSticker`");
        _db.execSQL("DROP TABLE IF EXISTS `PosterGroup`");
        _db.execSQL("DROP TABLE IF EXISTS `PosterSticker`");
        _db.execSQL("DROP TABLE IF EXISTS `SplicingGroup`");
        _db.execSQL("DROP TABLE IF EXISTS `SplicingSticker`");
        // Callbacks run after the drops so they observe the emptied schema; mCallbacks is null
        // when none were registered, hence the check. The size is read once, so a callback
        // appended during the loop is not invoked.
        if (DownLoadDatabase_Impl.this.mCallbacks != null) {
          int _size = DownLoadDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DownLoadDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Fires only on first creation of the file, after createAllTables, passing the fresh
        // database to each registered callback in registration order.
        if (DownLoadDatabase_Impl.this.mCallbacks != null) {
          int _size = DownLoadDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DownLoadDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open handle in the base class first, so it is in place before the tracker
        // setup and the callbacks below run.
        DownLoadDatabase_Impl.this.mDatabase = _db;
        // Prepares the invalidation tracker's bookkeeping on this connection so later changes to
        // the eight tables can be reported to observers.
        DownLoadDatabase_Impl.this.internalInitInvalidationTracker(_db);
        // Callbacks come last, so each sees a database that is already stored and tracked.
        if (DownLoadDatabase_Impl.this.mCallbacks != null) {
          int _size = DownLoadDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DownLoadDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing to restore after migrations: the only pre-migration step removes FTS sync
      // triggers, and none of the tables created here is an FTS table.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any Room FTS content-sync triggers before migrations run, so migration
        // statements are not tangled with stale triggers; a database built by createAllTables has
        // none to remove.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks each table in creation order against what is on disk and stops at the first
      // mismatch, returning a failed result whose message shows the expected and found structures;
      // only when all eight match does it return success.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each map is sized to its table's column count, 14 here. A TableInfo.Column takes name,
        // type affinity, notNull, primary key position, default value and a created-from marker; a
        // key position of 0 means the column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsSticker = new HashMap<String, TableInfo.Column>(14);
        _columnsSticker.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsSticker.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsSticker.put("lastClickTime", new TableInfo.Column("lastClickTime", "INTEGER", true, 0, null, 1));
        _columnsSticker.put("clickCount", new TableInfo.Column("clickCount", "INTEGER", true, 0, null, 1));
        _columnsSticker.put("isSvg", new TableInfo.Column("isSvg", "INTEGER", true, 0, null, 1));
        // Key position 1 marks id as the first and only key column, matching PRIMARY KEY(`id`) in
        // createAllTables.
        _columnsSticker.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // Every TEXT column is nullable and every INTEGER column is NOT NULL; a change on either
        // side must be mirrored in the CREATE statement or validation fails.
        _columnsSticker.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
        _columnsSticker.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
        _columnsSticker.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
        _columnsSticker.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
        _columnsSticker.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
        _columnsSticker.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
        _columnsSticker.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
        _columnsSticker.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
        // No foreign keys or indices are declared, so the expected sets are empty and a matching
        // live table must report none either.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSticker = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoSticker = new TableInfo("Sticker", _columnsSticker, _foreignKeysSticker, new HashSet<TableInfo.Index>(0));
        // Reads the live table's structure from the open database for comparison with the expected
        // description above.
        final TableInfo _existingSticker = TableInfo.read(_db, "Sticker");
        // Columns are held in a map keyed by name, so the comparison does not depend on column
        // order, only on names, types, nullability and key position.
        if (! _infoSticker.equals(_existingSticker)) {
          // The message names the table and its entity class followed by both descriptions, so
          // schema drift can be read directly from the error Room raises for an invalid result.
          return new RoomOpenHelper.ValidationResult(false, "Sticker(com.fenvaro.lib.photos.download.bean.Sticker).\n"
                  + " Expected:\n" + _infoSticker + "\n"
                  + " Found:\n" + _existingSticker);
        }
        // 17 columns: the extra downloadTime and shopPosition make StickerGroup the widest table.
        final HashMap<String, TableInfo.Column> _columnsStickerGroup = new HashMap<String, TableInfo.Column>(17);
        _columnsStickerGroup.put("storeImg", new TableInfo.Column("storeImg", "TEXT", false, 0, null, 1));
        _columnsStickerGroup.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
        _columnsStickerGroup.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsStickerGroup.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsStickerGroup.put("bgColor", new TableInfo.Column("bgColor", "TEXT", false, 0, null, 1));
        _columnsStickerGroup.put("enName", new TableInfo.Column("enName", "TEXT", false, 0, null, 1));
        _columnsStickerGroup.put("downloadTime", new TableInfo.Column("downloadTime", "INTEGER", true, 0, null, 1));
        _columnsStickerGroup.put("shopPosition", new TableInfo.Column("shopPosition", "INTEGER", true, 0, null, 1));
        _columnsStickerGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsStickerGroup.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
        _columnsStickerGroup.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
        _columnsStickerGroup.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
        _columnsStickerGroup.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
        _columnsStickerGroup.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
        _columnsStickerGroup.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
        _columnsStickerGroup.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
        _columnsStickerGroup.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStickerGroup = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoStickerGroup = new TableInfo("StickerGroup", _columnsStickerGroup, _foreignKeysStickerGroup, new HashSet<TableInfo.Index>(0));
        final TableInfo _existingStickerGroup = TableInfo.read(_db, "StickerGroup");
        if (! _infoStickerGroup.equals(_existingStickerGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "StickerGroup(com.fenvaro.lib.photos.download.bean.StickerGroup).\n"
                  + " Expected:\n" + _infoStickerGroup + "\n"
                  + " Found:\n" + _existingStickerGroup);
        }
        // Same pattern with 15 columns: six own columns, id and the eight shared download columns;
        // the PosterGroup and SplicingGroup checks below repeat it with only the kind column
        // renamed.
        final HashMap<String, TableInfo.Column> _columnsFreeGroup = new HashMap<String, TableInfo.Column>(15);
        _columnsFreeGroup.put("storeImg", new TableInfo.Column("storeImg", "TEXT", false, 0, null, 1));
        _columnsFreeGroup.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
        _columnsFreeGroup.put("freeType", new TableInfo.Column("freeType", "INTEGER", true, 0, null, 1));
        _columnsFreeGroup.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsFreeGroup.put("bgColor", new TableInfo.Column("bgColor", "TEXT", false, 0, null, 1));
        _columnsFreeGroup.put("enName", new TableInfo.Column("enName", "TEXT", false, 0, null, 1));
        _columnsFreeGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFreeGroup.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
        _columnsFreeGroup.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
        _columnsFreeGroup.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
        _columnsFreeGroup.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
        _columnsFreeGroup.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
        _columnsFreeGroup.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
        _columnsFreeGroup.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
        _columnsFreeGroup.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFreeGroup = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoFreeGroup = new TableInfo("FreeGroup", _columnsFreeGroup, _foreignKeysFreeGroup, new HashSet<TableInfo.Index>(0));
        final TableInfo _existingFreeGroup = TableInfo.read(_db, "FreeGroup");
        if (! _infoFreeGroup.equals(_existingFreeGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "FreeGroup(com.fenvaro.lib.photos.download.bean.FreeGroup).\n"
                  + " Expected:\n" + _infoFreeGroup + "\n"
                  + " Found:\n" + _existingFreeGroup);
        }
        // FreeSticker also has 15 columns; PosterSticker repeats the same block with posterType as
        // its kind column.
        final HashMap<String, TableInfo.Column> _columnsFreeSticker = new HashMap<String, TableInfo.Column>(15);
        _columnsFreeSticker.put("freeType", new TableInfo.Column("freeType", "INTEGER", true, 0, null, 1));
        _columnsFreeSticker.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsFreeSticker.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
        // progress and downloadState are NOT NULL integers, so rows always store a number for them
        // and never a missing value.
        _columnsFreeSticker.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
        _columnsFreeSticker.put("downloadState", new TableInfo.Column("downloadState", "INTEGER", true, 0, null, 1));
        _columnsFreeSticker.put("isHot", new TableInfo.Column("isHot", "INTEGER", true, 0, null, 1));
        _columnsFreeSticker.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFreeSticker.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
        _columnsFreeSticker.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
        _columnsFreeSticker.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
        _columnsFreeSticker.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
        _columnsFreeSticker.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
        _columnsFreeSticker.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
        _columnsFreeSticker.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
        _columnsFreeSticker.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFreeSticker = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoFreeSticker = new TableInfo("FreeSticker", _columnsFreeSticker, _foreignKeysFreeSticker, new HashSet<TableInfo.Index>(0));
        final TableInfo _existingFreeSticker = TableInfo.read(_db, "FreeSticker");
        if (! _infoFreeSticker.equals(_existingFreeSticker)) {
          return new RoomOpenHelper.ValidationResult(false, "FreeSticker(com.fenvaro.lib.photos.download.bean.FreeSticker).\n"
                  + " Expected:\n" + _infoFreeSticker + "\n"
                  + " Found:\n" + _existingFreeSticker);
        }
        // Must stay column-for-column identical to FreeGroup apart from posterType, matching the
        // PosterGroup CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsPosterGroup = new HashMap<String, TableInfo.Column>(15);
        _columnsPosterGroup.put("storeImg", new TableInfo.Column("storeImg", "TEXT", false, 0, null, 1));
        _columnsPosterGroup.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
        _columnsPosterGroup.put("posterType", new TableInfo.Column("posterType", "INTEGER", true, 0, null, 1));
        _columnsPosterGroup.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsPosterGroup.put("bgColor", new TableInfo.Column("bgColor", "TEXT", false, 0, null, 1));
        _columnsPosterGroup.put("enName", new TableInfo.Column("enName", "TEXT", false, 0, null, 1));
        _columnsPosterGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPosterGroup.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
        _columnsPosterGroup.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
        _columnsPosterGroup.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
        _columnsPosterGroup.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
        _columnsPosterGroup.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
        _columnsPosterGroup.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
        _columnsPosterGroup.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
        _columnsPosterGroup.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPosterGroup = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoPosterGroup = new TableInfo("PosterGroup", _columnsPosterGroup, _foreignKeysPosterGroup, new HashSet<TableInfo.Index>(0));
        final TableInfo _existingPosterGroup = TableInfo.read(_db, "PosterGroup");
        if (! _infoPosterGroup.equals(_existingPosterGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "PosterGroup(com.fenvaro.lib.photos.download.bean.PosterGroup).\n"
                  + " Expected:\n" + _infoPosterGroup + "\n"
                  + " Found:\n" + _existingPosterGroup);
        }
        // Same shape as FreeSticker with posterType in place of freeType.
        final HashMap<String, TableInfo.Column> _columnsPosterSticker = new HashMap<String, TableInfo.Column>(15);
        _columnsPosterSticker.put("posterType", new TableInfo.Column("posterType", "INTEGER", true, 0, null, 1));
        _columnsPosterSticker.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsPosterSticker.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
        _columnsPosterSticker.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
        _columnsPosterSticker.put("downloadState", new TableInfo.Column("downloadState", "INTEGER", true, 0, null, 1));
        _columnsPosterSticker.put("isHot", new TableInfo.Column("isHot", "INTEGER", true, 0, null, 1));
        _columnsPosterSticker.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPosterSticker.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
        _columnsPosterSticker.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
        _columnsPosterSticker.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
        _columnsPosterSticker.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
        _columnsPosterSticker.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
        _columnsPosterSticker.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
        _columnsPosterSticker.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
        _columnsPosterSticker.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPosterSticker = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoPosterSticker = new TableInfo("PosterSticker", _columnsPosterSticker, _foreignKeysPosterSticker, new HashSet<TableInfo.Index>(0));
        final TableInfo _existingPosterSticker = TableInfo.read(_db, "PosterSticker");
        if (! _infoPosterSticker.equals(_existingPosterSticker)) {
          return new RoomOpenHelper.ValidationResult(false, "PosterSticker(com.fenvaro.lib.photos.download.bean.PosterSticker).\n"
                  + " Expected:\n" + _infoPosterSticker + "\n"
                  + " Found:\n" + _existingPosterSticker);
        }
        // Same shape as FreeGroup with splicingType in place of freeType.
        final HashMap<String, TableInfo.Column> _columnsSplicingGroup = new HashMap<String, TableInfo.Column>(15);
        _columnsSplicingGroup.put("storeImg", new TableInfo.Column("storeImg", "TEXT", false, 0, null, 1));
        _columnsSplicingGroup.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
        _columnsSplicingGroup.put("splicingType", new TableInfo.Column("splicingType", "INTEGER", true, 0, null, 1));
        _columnsSplicingGroup.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsSplicingGroup.put("bgColor", new TableInfo.Column("bgColor", "TEXT", false, 0, null, 1));
        _columnsSplicingGroup.put("enName", new TableInfo.Column("enName", "TEXT", false, 0, null, 1));
        _columnsSplicingGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSplicingGroup.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
        _columnsSplicingGroup.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
        _columnsSplicingGroup.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
        _columnsSplicingGroup.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
        _columnsSplicingGroup.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
        _columnsSplicingGroup.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
        _columnsSplicingGroup.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
        _columnsSplicingGroup.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSplicingGroup = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoSplicingGroup = new TableInfo("SplicingGroup", _columnsSplicingGroup, _foreignKeysSplicingGroup, new HashSet<TableInfo.Index>(0));
        final TableInfo _existingSplicingGroup = TableInfo.read(_db, "SplicingGroup");
        if (! _infoSplicingGroup.equals(_existingSplicingGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "SplicingGroup(com.fenvaro.lib.photos.download.bean.SplicingGroup).\n"
                  + " Expected:\n" + _infoSplicingGroup + "\n"
                  + " Found:\n" + _existingSplicingGroup);
        }
        // 16 = seven own columns (splicingType through isSvg) plus id and the eight shared
        // columns.
        final HashMap<String, TableInfo.Column> _columnsSplicingSticker = new HashMap<String, TableInfo.Column>(16);
        _columnsSplicingSticker.put("splicingType", new TableInfo.Column("splicingType", "INTEGER", true, 0, null, 1));
        _columnsSplicingSticker.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsSplicingSticker.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
        _columnsSplicingSticker.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
        _columnsSplicingSticker.put("downloadState", new TableInfo.Column("downloadState", "INTEGER", true, 0, null, 1));
        _columnsSplicingSticker.put("isHot", new TableInfo.Column("isHot", "INTEGER", true, 0, null, 1));
        // isSvg is the one column that sets SplicingSticker apart from the other two sticker
        // tables of its shape.
        _columnsSplicingSticker.put("isSvg", new TableInfo.Column("isSvg", "INTEGER", true, 0, null, 1));
        _columnsSplicingSticker.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSplicingSticker.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
        _columnsSplicingSticker.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
        _columnsSplicingSticker.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
        _columnsSplicingSticker.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
        _columnsSplicingSticker.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
        _columnsSplicingSticker.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
        _columnsSplicingSticker.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
        _columnsSplicingSticker.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSplicingSticker = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoSplicingSticker = new TableInfo("SplicingSticker", _columnsSplicingSticker, _foreignKeysSplicingSticker, new HashSet<TableInfo.Index>(0));
        final TableInfo _existingSplicingSticker = TableInfo.read(_db, "SplicingSticker");
        if (! _infoSplicingSticker.equals(_existingSplicingSticker)) {
          return new RoomOpenHelper.ValidationResult(false, "SplicingSticker(com.fenvaro.lib.photos.download.bean.SplicingSticker).\n"
                  + " Expected:\n" + _infoSplicingSticker + "\n"
                  + " Found:\n" + _existingSplicingSticker);
        }
        // Reached only when all eight tables matched; the message is null because a valid result
        // has nothing to report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "857c558711ccef237f843503d93804d0", "4e45884863a097747846945a1ea0e267");
    // Builds the SQLite configuration from the Room configuration: the database name, with the
    // RoomOpenHelper above as callback, which is how createAllTables, onOpen and the other hooks
    // get invoked when the file is opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory carried in the Room configuration chooses the concrete SQLite implementation;
    // the returned helper does no schema work until a database is first requested from it.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists every table whose changes observers may watch.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no FTS shadow tables and no views, so each change
    // notification is keyed directly by one of the eight table names.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers can only be told about these eight names; an entity table left out here would
    // change without notifying the queries that watch it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Sticker","StickerGroup","FreeGroup","FreeSticker","PosterGroup","PosterSticker","SplicingGroup","SplicingSticker");
  }

  /**
   * Removes every row from all eight tables while keeping the schema and the master table's hash
   * row.
   */
  @Override
  public void clearAllTables() {
    // The deletes and the VACUUM that follows do disk I/O, so calling this from the main thread
    // throws.
    super.assertNotMainThread();
    // Getting the writable database here also completes any pending creation, migration or
    // validation before the deletes run.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The eight DELETEs share one transaction: either every table is emptied or, if one
      // statement fails, endTransaction rolls all of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Sticker`");
      _db.execSQL("DELETE FROM `StickerGroup`");
      _db.execSQL("DELETE FROM `FreeGroup`");
      _db.execSQL("DELETE FROM `FreeSticker`");
      _db.execSQL("DELETE FROM `PosterGroup`");
      _db.execSQL("DELETE FROM `PosterSticker`");
      _db.execSQL("DELETE FROM `SplicingGroup`");
      _db.execSQL("DELETE FROM `SplicingSticker`");
      // Set only after the last DELETE succeeds; an exception before this leaves the flag unset,
      // so the transaction is rolled back.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded; ending through the base class rather than the
      // raw handle keeps its transaction bookkeeping and change notifications in step.
      super.endTransaction();
      // A full WAL checkpoint writes pending changes into the main database file before VACUUM
      // rebuilds it; the cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it runs only when no outer transaction is
      // still open, for example when clearAllTables was itself called inside one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns the one DAO instance for this database, creating it on first call.
   */
  @Override
  public DownloadDao getDownLoadDao() {
    // Lock-free fast path once the DAO exists; it relies on the field being volatile.
    if (downloadDao != null) {
      return downloadDao;
    } else {
      // The second null check inside the lock stops two threads that both saw null from creating
      // two DAOs.
      synchronized(this) {
        if(downloadDao == null) {
          // The DAO is given this database, so every DAO call shares its open helper, transactions
          // and invalidation tracker.
          downloadDao = new StickerDaoImpl(this);
        }
        return downloadDao;
      }
    }
  }
}
