/*
 * Implements EditorDatabase on Room. createOpenHelper builds the SQLite open helper whose delegate
 * creates, drops, opens and validates the BackgroundGroup and Background tables at schema version
 * 3. createInvalidationTracker watches those two tables for changes, and clearAllTables empties
 * both on a worker thread. Queries depend on onOpen having run first, because it stores the open
 * database in mDatabase and starts the tracker. getBackgroundDao hands out one StickerDaoImpl
 * built on first use and shared by all callers.
 */
package com.fenvaro.lib.photos.editor.data;

import android.content.Context;

import app.editor.db.StickerDao;
import app.editor.db.StickerDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class EditorDatabase_Impl extends EditorDatabase {
  /**
   * volatile so the double-checked lock in getBackgroundDao publishes a fully built DAO to other
   * threads.
   */
  public volatile StickerDao _backgroundDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 3 is the version the open helper checks the on-disk database against.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Both tables key on a non-null integer _id; every other column is nullable TEXT, which is
        // exactly what onValidateSchema expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BackgroundGroup` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Background` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, `highRes` TEXT, `groupName` TEXT, `type` TEXT, `localPath` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The master row at id 42 stores the same hash string that is passed to RoomOpenHelper
        // below, which checks it when the database opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2a0107ba2550d34813d807f03453c455')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `BackgroundGroup`");
        _db.execSQL("DROP TABLE IF EXISTS `Background`");
        // Each registered callback is only null-checked here: a null entry throws
        // NullPointerException, and no callback method is called.
        List<RoomDatabase.Callback> _callbacks = EditorDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(EditorDatabase_Impl.this.mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        List<RoomDatabase.Callback> _callbacks = EditorDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(EditorDatabase_Impl.this.mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker is initialised on it and before
        // the onOpen callbacks run, so that tracker and DAO calls see the open database.
        EditorDatabase_Impl.this.mDatabase = _db;
        EditorDatabase_Impl.this.internalInitInvalidationTracker(_db);
        List<RoomDatabase.Callback> _callbacks = EditorDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            EditorDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected layout of each table and compares it with TableInfo.read on the open
        // database; the first mismatch returns false with an Expected/Found message, which
        // RoomOpenHelper raises as an error. Column arguments are name, SQL type, not-null,
        // primary key position, default value and created-from; only _id is not null and first in
        // the key.
        final HashMap<String, TableInfo.Column> _columnsBackgroundGroup = new HashMap<String, TableInfo.Column>(3);
        _columnsBackgroundGroup.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsBackgroundGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsBackgroundGroup.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysBackgroundGroup = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesBackgroundGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBackgroundGroup = new TableInfo("BackgroundGroup", _columnsBackgroundGroup, _foreignKeysBackgroundGroup, _indicesBackgroundGroup);
        final TableInfo _existingBackgroundGroup = TableInfo.read(_db, "BackgroundGroup");
        if (! _infoBackgroundGroup.equals(_existingBackgroundGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "BackgroundGroup(com.fenvaro.lib.photos.editor.background.BackgroundGroup).\n"
                  + " Expected:\n" + _infoBackgroundGroup + "\n"
                  + " Found:\n" + _existingBackgroundGroup);
        }
        // Background is checked only after BackgroundGroup has matched: seven columns, with no
        // foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsBackground = new HashMap<String, TableInfo.Column>(7);
        _columnsBackground.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsBackground.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsBackground.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsBackground.put("highRes", new TableInfo.Column("highRes", "TEXT", false, 0, null, 1));
        _columnsBackground.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
        _columnsBackground.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsBackground.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysBackground = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesBackground = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBackground = new TableInfo("Background", _columnsBackground, _foreignKeysBackground, _indicesBackground);
        final TableInfo _existingBackground = TableInfo.read(_db, "Background");
        if (! _infoBackground.equals(_existingBackground)) {
          return new RoomOpenHelper.ValidationResult(false, "Background(com.fenvaro.lib.photos.editor.background.Background).\n"
                  + " Expected:\n" + _infoBackground + "\n"
                  + " Found:\n" + _existingBackground);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2a0107ba2550d34813d807f03453c455", "ae3b3609f5c0792c156328f6576a678f");
    final Context _context = config.context;
    final String _name = config.name;
    // A null context fails here before any SQLite helper is built; a null name is allowed and
    // gives an in-memory database.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _viewTables = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _shadowTablesMap = new HashMap<String, Set<String>>(0);
    // Tracks changes to both tables; there are no views or shadow tables.
    return new InvalidationTracker(this, _viewTables,  _shadowTablesMap, "BackgroundGroup","Background");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed when the database was
    // built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BackgroundGroup`");
      _db.execSQL("DELETE FROM `Background`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and then VACUUM reclaim space; VACUUM is
      // skipped while an outer transaction is still open, because SQLite rejects it there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public StickerDao getBackgroundDao() {
    // Double-checked locking: the unsynchronised read serves the common case, and the second check
    // inside the lock stops two threads from each building a StickerDaoImpl.
    if (_backgroundDao != null) {
      return _backgroundDao;
    } else {
      synchronized(this) {
        if(_backgroundDao == null) {
          _backgroundDao = new StickerDaoImpl(this);
        }
        return _backgroundDao;
      }
    }
  }
}
