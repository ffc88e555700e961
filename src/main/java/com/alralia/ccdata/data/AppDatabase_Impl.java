package com.alralia.ccdata.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room database of CCData, written by hand in the form Room's code generator gives (no
 * annotation processing runs). Version 1: table CCData; the property data is not a column.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile CCDataDao _cCDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CCData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channel` TEXT NOT NULL, `client_ip` TEXT NOT NULL, `did` TEXT NOT NULL, `ds` TEXT NOT NULL, `event` TEXT NOT NULL, `ouid` TEXT NOT NULL, `platform` TEXT NOT NULL, `role_id` TEXT NOT NULL, `server` INTEGER NOT NULL, `dataInfo` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '80413232524fa8378e288aa89f72465f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CCData`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCCData = new HashMap<String, TableInfo.Column>(11);
        _columnsCCData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCCData.put("channel", new TableInfo.Column("channel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCCData.put("client_ip", new TableInfo.Column("client_ip", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCCData.put("did", new TableInfo.Column("did", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCCData.put("ds", new TableInfo.Column("ds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCCData.put("event", new TableInfo.Column("event", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCCData.put("ouid", new TableInfo.Column("ouid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCCData.put("platform", new TableInfo.Column("platform", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCCData.put("role_id", new TableInfo.Column("role_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCCData.put("server", new TableInfo.Column("server", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCCData.put("dataInfo", new TableInfo.Column("dataInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCCData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCCData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCCData = new TableInfo("CCData", _columnsCCData, _foreignKeysCCData, _indicesCCData);
        final TableInfo _existingCCData = TableInfo.read(_db, "CCData");
        if (!_infoCCData.equals(_existingCCData)) {
          return new RoomOpenHelper.ValidationResult(false, "CCData(com.alralia.ccdata.data.CCData).\n"
                  + " Expected:\n" + _infoCCData + "\n"
                  + " Found:\n" + _existingCCData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "80413232524fa8378e288aa89f72465f", "80413232524fa8378e288aa89f72465f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CCData");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CCData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CCDataDao.class, CCDataDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public CCDataDao ccDataDao() {
    if (_cCDataDao != null) {
      return _cCDataDao;
    } else {
      synchronized(this) {
        if(_cCDataDao == null) {
          _cCDataDao = new CCDataDao_Impl(this);
        }
        return _cCDataDao;
      }
    }
  }
}
