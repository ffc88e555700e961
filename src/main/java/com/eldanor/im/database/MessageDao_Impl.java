/*
 * Maps MessageContent objects to and from rows of the MessageContent table through Room's SQLite
 * support classes. Writes use one insertion adapter built on INSERT OR REPLACE, so a new row that
 * conflicts with an existing one on a unique key replaces it. Deletes use four shared prepared
 * statements that are acquired, bound, run and released on each call. Reads build a
 * RoomSQLiteQuery per call, walk a Cursor and copy each column into a fresh MessageContent. The
 * two enum columns are stored as their constant names through private switch helpers, and the
 * sender user is stored as text through a UserConverter held by the instance.
 */
package com.eldanor.im.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.eldanor.im.modle.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements MessageDao over one RoomDatabase. Each write runs inside a transaction. Each query or
 * write method calls assertNotSuspendingTransaction before it touches the database.
 */
@SuppressWarnings("unchecked")
public final class MessageDao_Impl implements MessageDao {
  /**
   * Database handle passed in by the caller; every statement, query and transaction in the class
   * goes through it.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the INSERT OR REPLACE statement and binds one MessageContent per execution; insert
   * and insertList both use it.
   */
  private final EntityInsertionAdapter<MessageContent> __insertionAdapterOfMessageContent;

  /**
   * Turns the sender user into text on write and back on read, so whatever modelToJson produces
   * must be accepted by jsonToModel or stored users cannot be read back.
   */
  private final UserConverter __userConverter = new UserConverter();

  /**
   * Each SharedSQLiteStatement keeps one compiled statement for reuse, so every acquire must be
   * matched by a release, as the finally blocks below do.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePrivateMsg;

  private final SharedSQLiteStatement __preparedStmtOfDeleteChannelMsg;

  private final SharedSQLiteStatement __preparedStmtOfDeleteChanelEx;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEx;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binding is positional, so each field's index in bind must match its column's position in the
    // INSERT column list.
    this.__insertionAdapterOfMessageContent = new EntityInsertionAdapter<MessageContent>(__db) {
      @Override
      public String createQuery() {
        // Twelve columns and twelve placeholders. Adding a column means extending this list, the
        // bind method and every read path together, or the values shift into the wrong columns.
        return "INSERT OR REPLACE INTO `MessageContent` (`msgId`,`senderUserId`,`content`,`createdDate`,`modifiedDate`,`reciveUserId`,`channelId`,`msgType`,`msgSrcType`,`senderUser`,`voiceContent`,`extData`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageContent value) {
        if (value.getMsgId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getMsgId());
        }
        if (value.getSenderUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getSenderUserId());
        }
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        if (value.getCreatedDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCreatedDate());
        }
        if (value.getModifiedDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getModifiedDate());
        }
        if (value.getReciveUserId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getReciveUserId());
        }
        if (value.getChannelId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getChannelId());
        }
        if (value.getMsgType() == null) {
          stmt.bindNull(8);
        } else {
          // The enum is stored by its constant name, so MESSAGE_TYPE_VOICE is written as the text
          // "MESSAGE_TYPE_VOICE". A constant missing from the helper's switch makes the helper
          // throw and the insert fail.
          final String _tmp = __MessageType_enumToString(value.getMsgType());
          if (_tmp == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmp);
          }
        }
        if (value.getMsgSrcType() == null) {
          stmt.bindNull(9);
        } else {
          // Same name-based storage as msgType, for example MESSAGE_SOURCE_TYPE_CHANNEL becomes
          // "MESSAGE_SOURCE_TYPE_CHANNEL".
          final String _tmp_1 = __MessageSourceType_enumToString(value.getMsgSrcType());
          if (_tmp_1 == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmp_1);
          }
        }
        // There is no null check before the converter here, so the converter alone decides what a
        // null sender user becomes. Only a null result from it is bound as NULL.
        final String _tmp_2 = __userConverter.modelToJson(value.getSenderUser());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        if (value.getVoiceContent() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVoiceContent());
        }
        if (value.getExtData() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getExtData());
        }
      }
    };
    // Deletes one direction of a private conversation, from sender to receiver, within an
    // inclusive msgId range. With start 10 and end 20, ids 10 through 20 go, and messages sent the
    // other way are kept.
    this.__preparedStmtOfDeletePrivateMsg = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A NULL bound to any placeholder makes its comparison unknown in SQL, so a null argument
        // deletes nothing rather than widening the match.
        final String _query = "DELETE FROM messagecontent where senderUserId= ? and reciveUserId=? and msgId >= ? and msgId<= ?";
        return _query;
      }
    };
    // Channel variant of the range delete: it removes one sender's messages in one channel, with
    // both msgId bounds inclusive.
    this.__preparedStmtOfDeleteChannelMsg = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM messagecontent where channelId= ? and senderUserId=? and msgId >= ? and msgId<= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChanelEx = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The 500 oldest rows are chosen among channel messages only, so up to 500 channel rows go
        // per call whatever private messages are among the oldest. Rows whose channelId is NULL or
        // zero are never deleted here.
        final String _query = "DELETE FROM messagecontent where  channelId > 0  and msgId IN (SELECT msgId FROM messagecontent where channelId > 0 order by createdDate asc limit 500)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllEx = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unlike the channel variant, this takes the 500 oldest rows of any kind. SQLite sorts
        // NULL createdDate values first in ascending order, so rows without a date are removed
        // before dated ones.
        final String _query = "DELETE FROM messagecontent where msgId IN (SELECT msgId FROM messagecontent order by createdDate asc limit 500)";
        return _query;
      }
    };
  }

  /**
   * Runs the adapter inside a transaction. If the insert throws, setTransactionSuccessful is
   * skipped and endTransaction in the finally rolls the work back.
   */
  @Override
  public void insert(final MessageContent messageContent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessageContent.insert(messageContent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The whole list goes in one transaction, so a failure partway leaves none of its rows inserted.
   * An empty list commits an empty transaction.
   */
  @Override
  public void insertList(final List<MessageContent> messageContents) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessageContent.insert(messageContents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Any boxed argument may be null and is then bound as NULL. Per the WHERE clause, that means no
   * row matches.
   */
  @Override
  public void deletePrivateMsg(final Long sendUserId, final Long receiveUserId,
      final Long startMsgId, final Long endMsgId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before binding because each acquire can hand back the same
    // compiled statement, whose bindings from an earlier call are replaced here.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePrivateMsg.acquire();
    int _argIndex = 1;
    if (sendUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, sendUserId);
    }
    _argIndex = 2;
    if (receiveUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, receiveUserId);
    }
    _argIndex = 3;
    if (startMsgId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, startMsgId);
    }
    _argIndex = 4;
    if (endMsgId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, endMsgId);
    }
    // endTransaction runs before release in the finally, so the statement returns to the shared
    // slot only after the transaction is closed, on success or failure.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePrivateMsg.release(_stmt);
    }
  }

  /**
   * Same flow as deletePrivateMsg: bind four values, run the delete in a transaction, release in
   * the finally.
   */
  @Override
  public void deleteChannelMsg(final Long channelId, final Long sendUserId,
      final Long startMsgId, final Long endMsgId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChannelMsg.acquire();
    int _argIndex = 1;
    if (channelId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, channelId);
    }
    _argIndex = 2;
    if (sendUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, sendUserId);
    }
    _argIndex = 3;
    if (startMsgId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, startMsgId);
    }
    _argIndex = 4;
    if (endMsgId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, endMsgId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChannelMsg.release(_stmt);
    }
  }

  /**
   * Removes up to 500 of the oldest channel messages per call. It covers the same channelId > 0
   * rows that queryChannelCount counts, so a count taken before and after shows how many went.
   */
  @Override
  public void deleteChanelEx() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChanelEx.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChanelEx.release(_stmt);
    }
  }

  /**
   * Removes up to 500 of the oldest messages of any type per call, with no filter on channel or
   * user.
   */
  @Override
  public void deleteAllEx() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEx.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllEx.release(_stmt);
    }
  }

  /**
   * Reads the whole table with no ORDER BY, so SQLite does not fix the order of the returned list.
   * An empty table gives an empty list, never null.
   */
  @Override
  public List<MessageContent> getAll() {
    final String _sql = "SELECT * FROM messagecontent";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The read runs without a cancellation signal, and false means the cursor is used as returned
    // rather than copied first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once by name before the loop; a missing column throws here
      // instead of failing row by row.
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfSenderUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderUserId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedDate");
      final int _cursorIndexOfReciveUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "reciveUserId");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfMsgSrcType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgSrcType");
      final int _cursorIndexOfSenderUser = CursorUtil.getColumnIndexOrThrow(_cursor, "senderUser");
      final int _cursorIndexOfVoiceContent = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceContent");
      final int _cursorIndexOfExtData = CursorUtil.getColumnIndexOrThrow(_cursor, "extData");
      // The list is sized from the cursor's row count so it does not grow while rows are added.
      final List<MessageContent> _result = new ArrayList<MessageContent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageContent _item;
        _item = new MessageContent();
        final Long _tmpMsgId;
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _tmpMsgId = null;
        } else {
          _tmpMsgId = _cursor.getLong(_cursorIndexOfMsgId);
        }
        _item.setMsgId(_tmpMsgId);
        final Long _tmpSenderUserId;
        if (_cursor.isNull(_cursorIndexOfSenderUserId)) {
          _tmpSenderUserId = null;
        } else {
          _tmpSenderUserId = _cursor.getLong(_cursorIndexOfSenderUserId);
        }
        _item.setSenderUserId(_tmpSenderUserId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final Long _tmpCreatedDate;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDate = null;
        } else {
          _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _item.setCreatedDate(_tmpCreatedDate);
        final Long _tmpModifiedDate;
        if (_cursor.isNull(_cursorIndexOfModifiedDate)) {
          _tmpModifiedDate = null;
        } else {
          _tmpModifiedDate = _cursor.getLong(_cursorIndexOfModifiedDate);
        }
        _item.setModifiedDate(_tmpModifiedDate);
        final Long _tmpReciveUserId;
        if (_cursor.isNull(_cursorIndexOfReciveUserId)) {
          _tmpReciveUserId = null;
        } else {
          _tmpReciveUserId = _cursor.getLong(_cursorIndexOfReciveUserId);
        }
        _item.setReciveUserId(_tmpReciveUserId);
        final Long _tmpChannelId;
        if (_cursor.isNull(_cursorIndexOfChannelId)) {
          _tmpChannelId = null;
        } else {
          _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
        }
        _item.setChannelId(_tmpChannelId);
        final MessageContent.MessageType _tmpMsgType;
        final String _tmp;
        // No isNull check on msgType: Android's getString returns null for a NULL column, and the
        // helper then maps null to a null enum.
        _tmp = _cursor.getString(_cursorIndexOfMsgType);
        // Stored text that names no known constant makes the helper throw, which aborts the whole
        // read. The finally still closes the cursor and releases the query.
        _tmpMsgType = __MessageType_stringToEnum(_tmp);
        _item.setMsgType(_tmpMsgType);
        final MessageContent.MessageSourceType _tmpMsgSrcType;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfMsgSrcType);
        _tmpMsgSrcType = __MessageSourceType_stringToEnum(_tmp_1);
        _item.setMsgSrcType(_tmpMsgSrcType);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSenderUser)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfSenderUser);
        }
        // The converter receives null for a NULL column and decides itself what sender user that
        // yields.
        _item.setSenderUser(__userConverter.jsonToModel(_tmp_2));
        final String _tmpVoiceContent;
        if (_cursor.isNull(_cursorIndexOfVoiceContent)) {
          _tmpVoiceContent = null;
        } else {
          _tmpVoiceContent = _cursor.getString(_cursorIndexOfVoiceContent);
        }
        _item.setVoiceContent(_tmpVoiceContent);
        final String _tmpExtData;
        if (_cursor.isNull(_cursorIndexOfExtData)) {
          _tmpExtData = null;
        } else {
          _tmpExtData = _cursor.getString(_cursorIndexOfExtData);
        }
        _item.setExtData(_tmpExtData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts messages sent by userId to myUserId whose msgId is strictly greater than the given one.
   * With msgId 100, rows 101 and 150 are counted but row 100 is not.
   */
  @Override
  public Long selectOfflineCount(final Long userId, final Long myUserId, final Long msgId) {
    final String _sql = "SELECT count(*) FROM messagecontent where senderUserId = ? and reciveUserId=? and msgId > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    _argIndex = 2;
    if (myUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, myUserId);
    }
    _argIndex = 3;
    if (msgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, msgId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // count(*) always yields exactly one non-NULL row, so in practice the null branches are not
      // reached. A null argument gives a count of 0, not null.
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts only rows with channelId above zero. Rows whose channelId is NULL or zero are left out,
   * matching the filter in deleteChanelEx.
   */
  @Override
  public Long queryChannelCount() {
    final String _sql = "SELECT count(*) FROM messagecontent where channelId > 0 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row whose msgId equals the argument, or null when none matches. A null argument
   * matches nothing, because msgId = NULL is never true.
   */
  @Override
  public MessageContent getMsgById(final Long msgId) {
    final String _sql = "SELECT * FROM messagecontent where msgId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (msgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, msgId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfSenderUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderUserId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedDate");
      final int _cursorIndexOfReciveUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "reciveUserId");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfMsgSrcType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgSrcType");
      final int _cursorIndexOfSenderUser = CursorUtil.getColumnIndexOrThrow(_cursor, "senderUser");
      final int _cursorIndexOfVoiceContent = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceContent");
      final int _cursorIndexOfExtData = CursorUtil.getColumnIndexOrThrow(_cursor, "extData");
      final MessageContent _result;
      // Only the first cursor row is mapped; the copy logic is the same as in getAll, including
      // the throwing enum lookups.
      if(_cursor.moveToFirst()) {
        _result = new MessageContent();
        final Long _tmpMsgId;
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _tmpMsgId = null;
        } else {
          _tmpMsgId = _cursor.getLong(_cursorIndexOfMsgId);
        }
        _result.setMsgId(_tmpMsgId);
        final Long _tmpSenderUserId;
        if (_cursor.isNull(_cursorIndexOfSenderUserId)) {
          _tmpSenderUserId = null;
        } else {
          _tmpSenderUserId = _cursor.getLong(_cursorIndexOfSenderUserId);
        }
        _result.setSenderUserId(_tmpSenderUserId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _result.setContent(_tmpContent);
        final Long _tmpCreatedDate;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDate = null;
        } else {
          _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _result.setCreatedDate(_tmpCreatedDate);
        final Long _tmpModifiedDate;
        if (_cursor.isNull(_cursorIndexOfModifiedDate)) {
          _tmpModifiedDate = null;
        } else {
          _tmpModifiedDate = _cursor.getLong(_cursorIndexOfModifiedDate);
        }
        _result.setModifiedDate(_tmpModifiedDate);
        final Long _tmpReciveUserId;
        if (_cursor.isNull(_cursorIndexOfReciveUserId)) {
          _tmpReciveUserId = null;
        } else {
          _tmpReciveUserId = _cursor.getLong(_cursorIndexOfReciveUserId);
        }
        _result.setReciveUserId(_tmpReciveUserId);
        final Long _tmpChannelId;
        if (_cursor.isNull(_cursorIndexOfChannelId)) {
          _tmpChannelId = null;
        } else {
          _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
        }
        _result.setChannelId(_tmpChannelId);
        final MessageContent.MessageType _tmpMsgType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMsgType);
        _tmpMsgType = __MessageType_stringToEnum(_tmp);
        _result.setMsgType(_tmpMsgType);
        final MessageContent.MessageSourceType _tmpMsgSrcType;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfMsgSrcType);
        _tmpMsgSrcType = __MessageSourceType_stringToEnum(_tmp_1);
        _result.setMsgSrcType(_tmpMsgSrcType);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSenderUser)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfSenderUser);
        }
        _result.setSenderUser(__userConverter.jsonToModel(_tmp_2));
        final String _tmpVoiceContent;
        if (_cursor.isNull(_cursorIndexOfVoiceContent)) {
          _tmpVoiceContent = null;
        } else {
          _tmpVoiceContent = _cursor.getString(_cursorIndexOfVoiceContent);
        }
        _result.setVoiceContent(_tmpVoiceContent);
        final String _tmpExtData;
        if (_cursor.isNull(_cursorIndexOfExtData)) {
          _tmpExtData = null;
        } else {
          _tmpExtData = _cursor.getString(_cursorIndexOfExtData);
        }
        _result.setExtData(_tmpExtData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Filters on reciveUserId, not msgId, and returns the message with the highest msgId received by
   * that user. For received ids 5, 9 and 7 it returns 9; null when the user has received none.
   */
  @Override
  public MessageContent getLastMsgById(final long userId) {
    final String _sql = "SELECT * FROM messagecontent where reciveUserId =? order by msgId desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The parameter is a primitive long, so there is no null branch here, unlike the other
    // queries.
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfSenderUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderUserId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedDate");
      final int _cursorIndexOfReciveUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "reciveUserId");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfMsgSrcType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgSrcType");
      final int _cursorIndexOfSenderUser = CursorUtil.getColumnIndexOrThrow(_cursor, "senderUser");
      final int _cursorIndexOfVoiceContent = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceContent");
      final int _cursorIndexOfExtData = CursorUtil.getColumnIndexOrThrow(_cursor, "extData");
      final MessageContent _result;
      if(_cursor.moveToFirst()) {
        _result = new MessageContent();
        final Long _tmpMsgId;
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _tmpMsgId = null;
        } else {
          _tmpMsgId = _cursor.getLong(_cursorIndexOfMsgId);
        }
        _result.setMsgId(_tmpMsgId);
        final Long _tmpSenderUserId;
        if (_cursor.isNull(_cursorIndexOfSenderUserId)) {
          _tmpSenderUserId = null;
        } else {
          _tmpSenderUserId = _cursor.getLong(_cursorIndexOfSenderUserId);
        }
        _result.setSenderUserId(_tmpSenderUserId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _result.setContent(_tmpContent);
        final Long _tmpCreatedDate;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDate = null;
        } else {
          _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _result.setCreatedDate(_tmpCreatedDate);
        final Long _tmpModifiedDate;
        if (_cursor.isNull(_cursorIndexOfModifiedDate)) {
          _tmpModifiedDate = null;
        } else {
          _tmpModifiedDate = _cursor.getLong(_cursorIndexOfModifiedDate);
        }
        _result.setModifiedDate(_tmpModifiedDate);
        final Long _tmpReciveUserId;
        if (_cursor.isNull(_cursorIndexOfReciveUserId)) {
          _tmpReciveUserId = null;
        } else {
          _tmpReciveUserId = _cursor.getLong(_cursorIndexOfReciveUserId);
        }
        _result.setReciveUserId(_tmpReciveUserId);
        final Long _tmpChannelId;
        if (_cursor.isNull(_cursorIndexOfChannelId)) {
          _tmpChannelId = null;
        } else {
          _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
        }
        _result.setChannelId(_tmpChannelId);
        final MessageContent.MessageType _tmpMsgType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMsgType);
        _tmpMsgType = __MessageType_stringToEnum(_tmp);
        _result.setMsgType(_tmpMsgType);
        final MessageContent.MessageSourceType _tmpMsgSrcType;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfMsgSrcType);
        _tmpMsgSrcType = __MessageSourceType_stringToEnum(_tmp_1);
        _result.setMsgSrcType(_tmpMsgSrcType);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSenderUser)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfSenderUser);
        }
        _result.setSenderUser(__userConverter.jsonToModel(_tmp_2));
        final String _tmpVoiceContent;
        if (_cursor.isNull(_cursorIndexOfVoiceContent)) {
          _tmpVoiceContent = null;
        } else {
          _tmpVoiceContent = _cursor.getString(_cursorIndexOfVoiceContent);
        }
        _result.setVoiceContent(_tmpVoiceContent);
        final String _tmpExtData;
        if (_cursor.isNull(_cursorIndexOfExtData)) {
          _tmpExtData = null;
        } else {
          _tmpExtData = _cursor.getString(_cursorIndexOfExtData);
        }
        _result.setExtData(_tmpExtData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes the enum by its exact constant name; the read side reverses this in
   * __MessageType_stringToEnum, so both switches must list the same constants.
   */
  private String __MessageType_enumToString(final MessageContent.MessageType _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case MESSAGE_TYPE_TEXT: return "MESSAGE_TYPE_TEXT";
      case MESSAGE_TYPE_VOICE: return "MESSAGE_TYPE_VOICE";
      case MESSAGE_TYPE_CMD: return "MESSAGE_TYPE_CMD";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Two source types are known; any other constant throws instead of being written.
   */
  private String __MessageSourceType_enumToString(final MessageContent.MessageSourceType _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case MESSAGE_SOURCE_TYPE_PRIVATE: return "MESSAGE_SOURCE_TYPE_PRIVATE";
      case MESSAGE_SOURCE_TYPE_CHANNEL: return "MESSAGE_SOURCE_TYPE_CHANNEL";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * The match is exact and case-sensitive, so "message_type_text" or text with stray spaces throws
   * IllegalArgumentException, while null maps to null.
   */
  private MessageContent.MessageType __MessageType_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case "MESSAGE_TYPE_TEXT": return MessageContent.MessageType.MESSAGE_TYPE_TEXT;
      case "MESSAGE_TYPE_VOICE": return MessageContent.MessageType.MESSAGE_TYPE_VOICE;
      case "MESSAGE_TYPE_CMD": return MessageContent.MessageType.MESSAGE_TYPE_CMD;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * Inverse of __MessageSourceType_enumToString with the same exact matching; a value not written
   * by that helper throws.
   */
  private MessageContent.MessageSourceType __MessageSourceType_stringToEnum(
      final String _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case "MESSAGE_SOURCE_TYPE_PRIVATE": return MessageContent.MessageSourceType.MESSAGE_SOURCE_TYPE_PRIVATE;
      case "MESSAGE_SOURCE_TYPE_CHANNEL": return MessageContent.MessageSourceType.MESSAGE_SOURCE_TYPE_CHANNEL;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * Reports no converters for Room to supply; the UserConverter used above is created directly by
   * its field initializer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
