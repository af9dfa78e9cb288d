/*
 * Sets up and checks the on-device SQLite schema behind the media DAO, using Room: four tables for
 * image, video, featured-image and featured-video rows, all keyed by `_id`. createOpenHelper
 * builds a RoomOpenHelper whose delegate creates tables on a fresh database, drops them when
 * asked, and validates an existing database against the expected column layout. The delegate's
 * onOpen stores the open database and starts the invalidation tracker, which watches the same four
 * tables that clearAllTables empties. getMediaDao lazily builds one MediaDaoImpl bound to this
 * database and shares it across threads.
 */
package com.fenvaro.photos.gallery.data.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.gallery.dao.AppMediaDao;
import app.gallery.dao.MediaDaoImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Concrete AppMediaDatabase whose table names, column lists and DAO wiring must stay consistent
 * across createAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, because
 * each method spells out the four tables separately.
 */
public final class AppMediaDatabase_Impl extends AppMediaDatabase {
  /**
   * Holds the shared DAO once built; volatile lets the unlocked null check in getMediaDao see a
   * fully constructed instance published by another thread.
   */
  public volatile AppMediaDao mediaDao;

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table here has an FTS shadow table and no view depends on
    // these tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are notified only for these four table names, so a new table must be added here
    // too or its changes will not trigger invalidation.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ImageItem","VideoItem","FeaturedImageItem","FeaturedVideoItem");
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 passed to the delegate is the schema version; RoomOpenHelper compares it with the
    // version stored in the file to decide between create, migrate or plain open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Image rows have 28 columns; `_id` is the sole primary key, and the NOT NULL flags here
        // must match the notNull arguments in onValidateSchema or validation fails on the next
        // open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ImageItem` (`orientation` INTEGER NOT NULL, `_id` INTEGER NOT NULL, `title` TEXT, `_display_name` TEXT, `mime_type` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `_size` INTEGER NOT NULL, `_data` TEXT, `bucket_id` INTEGER NOT NULL, `bucket_display_name` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `favorite` INTEGER NOT NULL, `private` INTEGER NOT NULL, `privatePath` TEXT, `recycled` INTEGER NOT NULL, `recycledDate` INTEGER NOT NULL, `recycleBinPath` TEXT, `address` TEXT, `admin` TEXT, `locality` TEXT, `thoroughfare` TEXT, `countryName` TEXT, `clickTimes` INTEGER NOT NULL, `datetaken` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // Video rows swap image `orientation` for `duration` and nullable `resolution`, giving 29
        // columns with the same shared media columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VideoItem` (`duration` INTEGER NOT NULL, `resolution` TEXT, `_id` INTEGER NOT NULL, `title` TEXT, `_display_name` TEXT, `mime_type` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `_size` INTEGER NOT NULL, `_data` TEXT, `bucket_id` INTEGER NOT NULL, `bucket_display_name` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `favorite` INTEGER NOT NULL, `private` INTEGER NOT NULL, `privatePath` TEXT, `recycled` INTEGER NOT NULL, `recycledDate` INTEGER NOT NULL, `recycleBinPath` TEXT, `address` TEXT, `admin` TEXT, `locality` TEXT, `thoroughfare` TEXT, `countryName` TEXT, `clickTimes` INTEGER NOT NULL, `datetaken` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // Same columns as ImageItem plus a nullable `featuredYear` TEXT column, so featured images
        // live in their own table with their own `_id` space.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FeaturedImageItem` (`featuredYear` TEXT, `orientation` INTEGER NOT NULL, `_id` INTEGER NOT NULL, `title` TEXT, `_display_name` TEXT, `mime_type` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `_size` INTEGER NOT NULL, `_data` TEXT, `bucket_id` INTEGER NOT NULL, `bucket_display_name` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `favorite` INTEGER NOT NULL, `private` INTEGER NOT NULL, `privatePath` TEXT, `recycled` INTEGER NOT NULL, `recycledDate` INTEGER NOT NULL, `recycleBinPath` TEXT, `address` TEXT, `admin` TEXT, `locality` TEXT, `thoroughfare` TEXT, `countryName` TEXT, `clickTimes` INTEGER NOT NULL, `datetaken` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // Same columns as VideoItem plus nullable `featuredYear`, 30 columns in all.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FeaturedVideoItem` (`featuredYear` TEXT, `duration` INTEGER NOT NULL, `resolution` TEXT, `_id` INTEGER NOT NULL, `title` TEXT, `_display_name` TEXT, `mime_type` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `_size` INTEGER NOT NULL, `_data` TEXT, `bucket_id` INTEGER NOT NULL, `bucket_display_name` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `favorite` INTEGER NOT NULL, `private` INTEGER NOT NULL, `privatePath` TEXT, `recycled` INTEGER NOT NULL, `recycledDate` INTEGER NOT NULL, `recycleBinPath` TEXT, `address` TEXT, `admin` TEXT, `locality` TEXT, `thoroughfare` TEXT, `countryName` TEXT, `clickTimes` INTEGER NOT NULL, `datetaken` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // Room keeps its bookkeeping row in this table; IF NOT EXISTS lets a repeated create pass
        // without error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash so later opens can compare it with the hash passed to
        // RoomOpenHelper; INSERT OR REPLACE overwrites any earlier row with that id instead of
        // failing.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '28114e67bb0444da7148f56c386e8350')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the four data tables but leaves room_master_table in place; IF EXISTS keeps a
        // partly created database from failing here.
        _db.execSQL("DROP TABLE IF EXISTS `ImageItem`");
        _db.execSQL("DROP TABLE IF EXISTS `VideoItem`");
        _db.execSQL("DROP TABLE IF EXISTS `FeaturedImageItem`");
        _db.execSQL("DROP TABLE IF EXISTS `FeaturedVideoItem`");
        // mCallbacks is read once into a local so the loop works on one list even if the field is
        // reassigned meanwhile.
        List<RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          // The loop only checks that each entry is non-null; a null entry throws
          // NullPointerException and stops the drop path.
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(_callbacks.get(_i));
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Same non-null check over the registered callbacks as in dropAllTables, done once the
        // tables exist on a new database.
        List<RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(_callbacks.get(_i));
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database must be stored before the tracker starts, since the rest of the class
        // reads it through mDatabase.
        mDatabase = _db;
        // Starts change tracking on this connection; doing it before the callbacks run means
        // writes made inside a callback's onOpen are already tracked.
        AppMediaDatabase_Impl.this.internalInitInvalidationTracker(_db);
        // Unlike the create and drop paths, here each registered callback's onOpen is actually
        // invoked, in list order.
        List<RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers left in the file before migrations change tables; none of
        // the four tables here is FTS, so on this schema it normally finds nothing.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing runs after a migration; any check of the migrated layout is done by
      // onValidateSchema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 28 matches the ImageItem column count exactly: the 27 shared media columns plus
        // orientation.
        final HashMap<String, TableInfo.Column> _columnsImageItem = new HashMap<String, TableInfo.Column>(28);
        // Column arguments are name, declared type, notNull, primary-key position, default value
        // and origin; true here mirrors `NOT NULL` in the CREATE statement.
        _columnsImageItem.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0, null, 1));
        // Position 1 marks `_id` as the first and only primary-key column; every other column
        // passes 0.
        _columnsImageItem.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsImageItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("_display_name", new TableInfo.Column("_display_name", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("_size", new TableInfo.Column("_size", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("_data", new TableInfo.Column("_data", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("bucket_id", new TableInfo.Column("bucket_id", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("bucket_display_name", new TableInfo.Column("bucket_display_name", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsImageItem.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsImageItem.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("private", new TableInfo.Column("private", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("privatePath", new TableInfo.Column("privatePath", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("recycled", new TableInfo.Column("recycled", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("recycledDate", new TableInfo.Column("recycledDate", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("recycleBinPath", new TableInfo.Column("recycleBinPath", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("admin", new TableInfo.Column("admin", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("locality", new TableInfo.Column("locality", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("thoroughfare", new TableInfo.Column("thoroughfare", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
        _columnsImageItem.put("clickTimes", new TableInfo.Column("clickTimes", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("datetaken", new TableInfo.Column("datetaken", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, 1));
        _columnsImageItem.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, 1));
        // No foreign keys or indices are declared, so a file that has an extra index on this table
        // will not compare equal.
        final HashSet<TableInfo.ForeignKey> _foreignKeysImageItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImageItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImageItem = new TableInfo("ImageItem", _columnsImageItem, _foreignKeysImageItem, _indicesImageItem);
        final TableInfo _existingImageItem = TableInfo.read(_db, "ImageItem");
        // A mismatch in any column name, type, nullability, key position, foreign key or index
        // fails validation, and the message shows both layouts.
        if (!_infoImageItem.equals(_existingImageItem)) {
          // Returns on the first table that differs, so later tables are not checked or reported
          // in that run.
          return new RoomOpenHelper.ValidationResult(false, "ImageItem(com.fenvaro.photos.gallery.data.bean.ImageItem).\n"
                  + " Expected:\n" + _infoImageItem + "\n"
                  + " Found:\n" + _existingImageItem);
        }
        // Capacity 29: the 27 shared columns plus duration and resolution.
        final HashMap<String, TableInfo.Column> _columnsVideoItem = new HashMap<String, TableInfo.Column>(29);
        _columnsVideoItem.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsVideoItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("_display_name", new TableInfo.Column("_display_name", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("_size", new TableInfo.Column("_size", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("_data", new TableInfo.Column("_data", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("bucket_id", new TableInfo.Column("bucket_id", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("bucket_display_name", new TableInfo.Column("bucket_display_name", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsVideoItem.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsVideoItem.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("private", new TableInfo.Column("private", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("privatePath", new TableInfo.Column("privatePath", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("recycled", new TableInfo.Column("recycled", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("recycledDate", new TableInfo.Column("recycledDate", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("recycleBinPath", new TableInfo.Column("recycleBinPath", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("admin", new TableInfo.Column("admin", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("locality", new TableInfo.Column("locality", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("thoroughfare", new TableInfo.Column("thoroughfare", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
        _columnsVideoItem.put("clickTimes", new TableInfo.Column("clickTimes", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("datetaken", new TableInfo.Column("datetaken", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, 1));
        _columnsVideoItem.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoItem = new TableInfo("VideoItem", _columnsVideoItem, _foreignKeysVideoItem, _indicesVideoItem);
        final TableInfo _existingVideoItem = TableInfo.read(_db, "VideoItem");
        if (!_infoVideoItem.equals(_existingVideoItem)) {
          return new RoomOpenHelper.ValidationResult(false, "VideoItem(com.fenvaro.photos.gallery.data.bean.VideoItem).\n"
                  + " Expected:\n" + _infoVideoItem + "\n"
                  + " Found:\n" + _existingVideoItem);
        }
        // Capacity 29: the ImageItem columns plus featuredYear.
        final HashMap<String, TableInfo.Column> _columnsFeaturedImageItem = new HashMap<String, TableInfo.Column>(29);
        _columnsFeaturedImageItem.put("featuredYear", new TableInfo.Column("featuredYear", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsFeaturedImageItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("_display_name", new TableInfo.Column("_display_name", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("_size", new TableInfo.Column("_size", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("_data", new TableInfo.Column("_data", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("bucket_id", new TableInfo.Column("bucket_id", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("bucket_display_name", new TableInfo.Column("bucket_display_name", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsFeaturedImageItem.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsFeaturedImageItem.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("private", new TableInfo.Column("private", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("privatePath", new TableInfo.Column("privatePath", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("recycled", new TableInfo.Column("recycled", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("recycledDate", new TableInfo.Column("recycledDate", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("recycleBinPath", new TableInfo.Column("recycleBinPath", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("admin", new TableInfo.Column("admin", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("locality", new TableInfo.Column("locality", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("thoroughfare", new TableInfo.Column("thoroughfare", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
        _columnsFeaturedImageItem.put("clickTimes", new TableInfo.Column("clickTimes", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("datetaken", new TableInfo.Column("datetaken", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, 1));
        _columnsFeaturedImageItem.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeaturedImageItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeaturedImageItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeaturedImageItem = new TableInfo("FeaturedImageItem", _columnsFeaturedImageItem, _foreignKeysFeaturedImageItem, _indicesFeaturedImageItem);
        final TableInfo _existingFeaturedImageItem = TableInfo.read(_db, "FeaturedImageItem");
        if (!_infoFeaturedImageItem.equals(_existingFeaturedImageItem)) {
          return new RoomOpenHelper.ValidationResult(false, "FeaturedImageItem(com.fenvaro.photos.gallery.data.bean.FeaturedImageItem).\n"
                  + " Expected:\n" + _infoFeaturedImageItem + "\n"
                  + " Found:\n" + _existingFeaturedImageItem);
        }
        // Capacity 30: the VideoItem columns plus featuredYear, the widest of the four tables.
        final HashMap<String, TableInfo.Column> _columnsFeaturedVideoItem = new HashMap<String, TableInfo.Column>(30);
        _columnsFeaturedVideoItem.put("featuredYear", new TableInfo.Column("featuredYear", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsFeaturedVideoItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("_display_name", new TableInfo.Column("_display_name", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("_size", new TableInfo.Column("_size", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("_data", new TableInfo.Column("_data", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("bucket_id", new TableInfo.Column("bucket_id", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("bucket_display_name", new TableInfo.Column("bucket_display_name", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("private", new TableInfo.Column("private", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("privatePath", new TableInfo.Column("privatePath", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("recycled", new TableInfo.Column("recycled", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("recycledDate", new TableInfo.Column("recycledDate", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("recycleBinPath", new TableInfo.Column("recycleBinPath", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("admin", new TableInfo.Column("admin", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("locality", new TableInfo.Column("locality", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("thoroughfare", new TableInfo.Column("thoroughfare", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
        _columnsFeaturedVideoItem.put("clickTimes", new TableInfo.Column("clickTimes", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("datetaken", new TableInfo.Column("datetaken", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, 1));
        _columnsFeaturedVideoItem.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeaturedVideoItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeaturedVideoItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeaturedVideoItem = new TableInfo("FeaturedVideoItem", _columnsFeaturedVideoItem, _foreignKeysFeaturedVideoItem, _indicesFeaturedVideoItem);
        final TableInfo _existingFeaturedVideoItem = TableInfo.read(_db, "FeaturedVideoItem");
        if (!_infoFeaturedVideoItem.equals(_existingFeaturedVideoItem)) {
          return new RoomOpenHelper.ValidationResult(false, "FeaturedVideoItem(com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem).\n"
                  + " Expected:\n" + _infoFeaturedVideoItem + "\n"
                  + " Found:\n" + _existingFeaturedVideoItem);
        }
        // Reached only when all four tables matched, in the order ImageItem, VideoItem,
        // FeaturedImageItem, FeaturedVideoItem.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "28114e67bb0444da7148f56c386e8350", "2bfe77a7a2329d387b310edbaeee0f43");
    // A null name is passed through unchanged, which the SQLite open helper takes to mean an
    // in-memory database.
    final Context context = configuration.context;
    final String name = configuration.name;
    // Fails before any helper is built, since the open-helper configuration builder needs a
    // context.
    if (context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The RoomOpenHelper is installed as the SQLite callback, so create, upgrade, downgrade and
    // open events all route through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(context)
        .name(name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides which SupportSQLiteOpenHelper implementation
    // backs the database.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the configuration allows main-thread queries,
    // since four table deletes can block.
    super.assertNotMainThread();
    // Fetching the writable database may itself open the file and run the delegate's create,
    // migrate and open steps first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Running the deletes in one transaction makes the four tables empty together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ImageItem`");
      _db.execSQL("DELETE FROM `VideoItem`");
      _db.execSQL("DELETE FROM `FeaturedImageItem`");
      _db.execSQL("DELETE FROM `FeaturedVideoItem`");
      // Marks the transaction for commit; if any DELETE throws, this line is skipped and
      // endTransaction rolls all four back.
      super.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, including after an exception, so the connection is not left
      // inside an open transaction.
      super.endTransaction();
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO class to the type converters it needs; the empty list for AppMediaDao means it
    // needs none.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(AppMediaDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public AppMediaDao getMediaDao() {
    // Fast path without locking once the DAO exists; each later call returns that same instance.
    if (mediaDao != null) {
      return mediaDao;
    } else {
      // Locking on this database instance makes concurrent first calls build only one
      // MediaDaoImpl.
      synchronized(this) {
        // Checked again under the lock because another thread may have built the DAO between the
        // first check and acquiring the lock.
        if(mediaDao == null) {
          mediaDao = new MediaDaoImpl(this);
        }
        return mediaDao;
      }
    }
  }
}
