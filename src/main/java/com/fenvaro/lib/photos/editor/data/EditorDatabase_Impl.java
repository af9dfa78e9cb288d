package com.fenvaro.lib.photos.editor.data;

import android.content.Context;

import app.editor.db.StickerDao;
import app.editor.db.StickerDaoImpl;

import g.w.j_2;
import g.w.k_2;
import g.w.l_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class EditorDatabase_Impl extends EditorDatabase {
  public volatile StickerDao _backgroundDao;

  @Override
  public g.z.a.c_2 d(g.w.c_2 config) {
    // The 3 is the schema version. A table change here must also change the identity hash in both
    // places.
    final l_2 _openCallback = new l_2(config, new l_2.a(3) {
      @Override
      public void a(g.z.a.b _db) {
        _db.B0("CREATE TABLE IF NOT EXISTS `BackgroundGroup` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, PRIMARY KEY(`_id`))");
        _db.B0("CREATE TABLE IF NOT EXISTS `Background` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, `highRes` TEXT, `groupName` TEXT, `type` TEXT, `localPath` TEXT, PRIMARY KEY(`_id`))");
        _db.B0("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed at the end of this callback.
        _db.B0("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2a0107ba2550d34813d807f03453c455')");
      }

      @Override
      public void b(g.z.a.b _db) {
        // Drops both tables outright, so all stored rows are lost. Registered callbacks are only
        // null-checked here.
        _db.B0("DROP TABLE IF EXISTS `BackgroundGroup`");
        _db.B0("DROP TABLE IF EXISTS `Background`");
        List<k_2.b> _callbacks = EditorDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(EditorDatabase_Impl.this.h.get(_i));
          }
        }
      }

      @Override
      public void c(g.z.a.b _db) {
        List<k_2.b> _callbacks = EditorDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(EditorDatabase_Impl.this.h.get(_i));
          }
        }
      }

      @Override
      public void d(g.z.a.b _db) {
        // The open database is stored and initialised before the registered callbacks see it.
        EditorDatabase_Impl.this.a_4 = _db;
        EditorDatabase_Impl.this.i(_db);
        List<k_2.b> _callbacks = EditorDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            EditorDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void e(g.z.a.b _db) {
      }

      @Override
      public void f(g.z.a.b _db) {
        g.w.s.b.a(_db);
      }

      // Checks the on-disk schema against the expected one. Any difference in columns, types,
      // nullability or key position returns false with an Expected and Found dump.
      @Override
      public l_2.b g(g.z.a.b _db) {
        final HashMap<String, g.w.s.d.a> _columnsBackgroundGroup = new HashMap<String, g.w.s.d.a>(3);
        // Only _id is NOT NULL and is the first and only primary key column. Every other column is
        // nullable and has no default.
        _columnsBackgroundGroup.put("_id", new g.w.s.d.a("_id", "INTEGER", true, 1, null, 1));
        _columnsBackgroundGroup.put("name", new g.w.s.d.a("name", "TEXT", false, 0, null, 1));
        _columnsBackgroundGroup.put("icon", new g.w.s.d.a("icon", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysBackgroundGroup = new HashSet(0);
        final HashSet<g.w.s.d.d_2> _indicesBackgroundGroup = new HashSet<g.w.s.d.d_2>(0);
        final g.w.s.d _infoBackgroundGroup = new g.w.s.d("BackgroundGroup", _columnsBackgroundGroup, _foreignKeysBackgroundGroup, _indicesBackgroundGroup);
        final g.w.s.d _existingBackgroundGroup = g.w.s.d.a(_db, "BackgroundGroup");
        if (! _infoBackgroundGroup.equals(_existingBackgroundGroup)) {
          return new l_2.b(false, "BackgroundGroup(com.fenvaro.lib.photos.editor.background.BackgroundGroup).\n"
                  + " Expected:\n" + _infoBackgroundGroup + "\n"
                  + " Found:\n" + _existingBackgroundGroup);
        }
        final HashMap<String, g.w.s.d.a> _columnsBackground = new HashMap<String, g.w.s.d.a>(7);
        _columnsBackground.put("_id", new g.w.s.d.a("_id", "INTEGER", true, 1, null, 1));
        _columnsBackground.put("name", new g.w.s.d.a("name", "TEXT", false, 0, null, 1));
        _columnsBackground.put("icon", new g.w.s.d.a("icon", "TEXT", false, 0, null, 1));
        _columnsBackground.put("highRes", new g.w.s.d.a("highRes", "TEXT", false, 0, null, 1));
        _columnsBackground.put("groupName", new g.w.s.d.a("groupName", "TEXT", false, 0, null, 1));
        _columnsBackground.put("type", new g.w.s.d.a("type", "TEXT", false, 0, null, 1));
        _columnsBackground.put("localPath", new g.w.s.d.a("localPath", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysBackground = new HashSet(0);
        final HashSet<g.w.s.d.d_2> _indicesBackground = new HashSet<g.w.s.d.d_2>(0);
        final g.w.s.d _infoBackground = new g.w.s.d("Background", _columnsBackground, _foreignKeysBackground, _indicesBackground);
        final g.w.s.d _existingBackground = g.w.s.d.a(_db, "Background");
        if (! _infoBackground.equals(_existingBackground)) {
          return new l_2.b(false, "Background(com.fenvaro.lib.photos.editor.background.Background).\n"
                  + " Expected:\n" + _infoBackground + "\n"
                  + " Found:\n" + _existingBackground);
        }
        return new l_2.b(true, null);
      }
    }, "2a0107ba2550d34813d807f03453c455", "ae3b3609f5c0792c156328f6576a678f");
    final Context _context = config.b;
    final String _name = config.c;
    // A missing name is passed through, but a missing context is rejected.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final g.z.a.c_2.b _sqliteConfig = new g.z.a.c_2.b(_context, _name, _openCallback, false);
    return config.a.a(_sqliteConfig);
  }

  @Override
  public j_2 c() {
    final HashMap<String, String> _viewTables = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _shadowTablesMap = new HashMap<String, Set<String>>(0);
    return new j_2(this, _viewTables,  _shadowTablesMap, "BackgroundGroup","Background");
  }

  /**
   * Lazy, double-checked creation. The volatile field lets other threads see the finished DAO, and
   * at most one StickerDaoImpl exists per database.
   */
  @Override
  public StickerDao getBackgroundDao() {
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
