/*
 * Stores CCData records in the SQLite table CCData through Room. The constructor builds one
 * insertion adapter and one deletion adapter on the given database. Each write method uses its
 * adapter inside its own transaction. getAll and getCount run bound queries through DBUtil. getAll
 * maps result columns by name onto CCData setters, and getCount returns the row count. The
 * RoomDatabase is the only state the methods share.
 */
package com.alralia.ccdata.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CCDataDao_Impl implements CCDataDao {
  // Supplies the transactions and query helpers that every method uses; the caller passes it in.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCCData;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCCData;

  public CCDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCCData = new EntityInsertionAdapter<CCData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid. For example, an
        // entity with id 0 gets the next free id, while one with id 5 is stored as 5. OR ABORT
        // makes a second row with an id that already exists fail the statement.
        return "INSERT OR ABORT INTO `CCData` (`id`,`channel`,`client_ip`,`did`,`ds`,`event`,`ouid`,`platform`,`role_id`,`server`,`dataInfo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CCData value) {
        // Bind positions follow the column list: 1 is id, 11 is dataInfo. id and server are
        // primitives bound as longs with no null check; every other field binds NULL when it is
        // null.
        stmt.bindLong(1, value.getId());
        if (value.getChannel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChannel());
        }
        if (value.getClient_ip() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClient_ip());
        }
        if (value.getDid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDid());
        }
        if (value.getDs() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDs());
        }
        if (value.getEvent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEvent());
        }
        if (value.getOuid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOuid());
        }
        if (value.getPlatform() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPlatform());
        }
        if (value.getRole_id() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRole_id());
        }
        stmt.bindLong(10, value.getServer());
        if (value.getDataInfo() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDataInfo());
        }
      }
    };
    this.__deletionAdapterOfCCData = new EntityDeletionOrUpdateAdapter<CCData>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by primary key only; the entity's other fields play no part in the
        // delete.
        return "DELETE FROM `CCData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CCData value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  // No type converters are needed, since every column maps to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final CCData... CCData) {
    // Room requires this check for blocking DAO calls, so this method must not run inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole batch. If any insert throws, for instance on a duplicate
    // id, setTransactionSuccessful is skipped and endTransaction rolls back every row of the call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCCData.insert(CCData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<CCData> CCData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same all-or-nothing batch as the varargs overload, taking a List instead.
      __insertionAdapterOfCCData.insert(CCData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CCData CCData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row has this id, nothing is deleted and no error is raised.
      __deletionAdapterOfCCData.handle(CCData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CCData> getAll(int size) {
    // The LIMIT is bound from size. For example, size 0 yields an empty list, while SQLite treats
    // a negative limit as no limit, so -1 returns every row. With no ORDER BY, SQLite chooses
    // which rows come back.
    final String _sql = "SELECT * FROM CCData limit ?";
    // Takes a pooled query with one bind slot; it is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, size);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once before the loop; a missing column throws instead of
      // reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOfClientIp = CursorUtil.getColumnIndexOrThrow(_cursor, "client_ip");
      final int _cursorIndexOfDid = CursorUtil.getColumnIndexOrThrow(_cursor, "did");
      final int _cursorIndexOfDs = CursorUtil.getColumnIndexOrThrow(_cursor, "ds");
      final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final int _cursorIndexOfOuid = CursorUtil.getColumnIndexOrThrow(_cursor, "ouid");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
      final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "role_id");
      final int _cursorIndexOfServer = CursorUtil.getColumnIndexOrThrow(_cursor, "server");
      final int _cursorIndexOfDataInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "dataInfo");
      // The list is pre-sized to the cursor's row count, which is at most size.
      final List<CCData> _result = new ArrayList<CCData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CCData _item;
        _item = new CCData();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        // Each text column is tested for NULL so that a SQL NULL becomes a Java null; id and
        // server are read as ints without this test.
        if (_cursor.isNull(_cursorIndexOfChannel)) {
          _item.setChannel(null);
        } else {
          _item.setChannel(_cursor.getString(_cursorIndexOfChannel));
        }
        if (_cursor.isNull(_cursorIndexOfClientIp)) {
          _item.setClient_ip(null);
        } else {
          _item.setClient_ip(_cursor.getString(_cursorIndexOfClientIp));
        }
        if (_cursor.isNull(_cursorIndexOfDid)) {
          _item.setDid(null);
        } else {
          _item.setDid(_cursor.getString(_cursorIndexOfDid));
        }
        if (_cursor.isNull(_cursorIndexOfDs)) {
          _item.setDs(null);
        } else {
          _item.setDs(_cursor.getString(_cursorIndexOfDs));
        }
        if (_cursor.isNull(_cursorIndexOfEvent)) {
          _item.setEvent(null);
        } else {
          _item.setEvent(_cursor.getString(_cursorIndexOfEvent));
        }
        if (_cursor.isNull(_cursorIndexOfOuid)) {
          _item.setOuid(null);
        } else {
          _item.setOuid(_cursor.getString(_cursorIndexOfOuid));
        }
        if (_cursor.isNull(_cursorIndexOfPlatform)) {
          _item.setPlatform(null);
        } else {
          _item.setPlatform(_cursor.getString(_cursorIndexOfPlatform));
        }
        if (_cursor.isNull(_cursorIndexOfRoleId)) {
          _item.setRole_id(null);
        } else {
          _item.setRole_id(_cursor.getString(_cursorIndexOfRoleId));
        }
        _item.setServer(_cursor.getInt(_cursorIndexOfServer));
        if (_cursor.isNull(_cursorIndexOfDataInfo)) {
          _item.setDataInfo(null);
        } else {
          _item.setDataInfo(_cursor.getString(_cursorIndexOfDataInfo));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to its pool even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*)  FROM CCData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row; the else branch returns 0 if the cursor comes back empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
