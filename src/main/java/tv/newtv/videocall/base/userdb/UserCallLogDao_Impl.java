/*
 * Stores, changes and reads call-log entries in a single SQLite table through Room's statement and
 * query helpers. One database handle, kept for the object's lifetime, backs three entity adapters
 * and one shared statement, all built once in the constructor and reused by every write. Each
 * write opens a transaction, runs its statement, marks success and ends the transaction in a
 * finally block, so a thrown error rolls the write back. Each read borrows a pooled query, binds
 * its arguments, walks the cursor column by column into new entity objects, then closes the cursor
 * and returns the query to the pool.
 */
package tv.newtv.videocall.base.userdb;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the DAO contract against one table whose twelve columns map one-to-one onto the
 * entity's constructor arguments and getters.
 */
@SuppressWarnings("unchecked")
public final class UserCallLogDao_Impl implements UserCallLogDao {
  /**
   * Shared by every adapter and method here; all transactions and queries run on this handle.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole row with INSERT OR REPLACE, so a conflicting row is replaced rather than
   * causing an error.
   */
  private final EntityInsertionAdapter<UserCallLog> __insertionAdapterOfUserCallLog;

  /**
   * Deletes by uid alone; the other fields of the passed entity play no part in matching.
   */
  private final EntityDeletionOrUpdateAdapter<UserCallLog> __deletionAdapterOfUserCallLog;

  /**
   * Rewrites all twelve columns of the row whose uid equals the entity's uid.
   */
  private final EntityDeletionOrUpdateAdapter<UserCallLog> __updateAdapterOfUserCallLog;

  /**
   * Empties the table; acquired and released around each call so the compiled statement can be
   * reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the adapters and statement; no SQL runs until a DAO method is called.
   */
  public UserCallLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserCallLog = new EntityInsertionAdapter<UserCallLog>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so the row is stored without supplying key 0;
        // any other uid is written as given.
        return "INSERT OR REPLACE INTO `UserCallLog` (`uid`,`userId`,`nickName`,`mobile`,`serialNumber`,`numberType`,`avatar`,`linkUserRemark`,`avatarColor`,`timeStamp`,`connectSuc`,`ownerId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserCallLog value) {
        // Bind positions 1 to 12 follow the column list in the INSERT text; reordering either side
        // without the other writes values into the wrong columns.
        stmt.bindLong(1, value.getUid());
        // Every text field gets the same null check, because a null string must be bound with
        // bindNull instead of bindString.
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNickName());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMobile());
        }
        if (value.getSerialNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSerialNumber());
        }
        if (value.getNumberType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNumberType());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAvatar());
        }
        if (value.getLinkUserRemark() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLinkUserRemark());
        }
        if (value.getAvatarColor() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAvatarColor());
        }
        // The timestamp is a primitive, so it is bound directly with no null check.
        stmt.bindLong(10, value.getTimeStamp());
        final int _tmp;
        // The boolean is stored as an integer: true becomes 1 and false becomes 0, and the read
        // methods turn any non-zero value back into true.
        _tmp = value.getConnectSuc() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        if (value.getOwnerId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getOwnerId());
        }
      }
    };
    // Used by both single and bulk delete; each call reports how many rows it removed.
    this.__deletionAdapterOfUserCallLog = new EntityDeletionOrUpdateAdapter<UserCallLog>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UserCallLog` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserCallLog value) {
        // Only the key is bound; an entity whose uid matches no row deletes nothing and adds 0 to
        // the count.
        stmt.bindLong(1, value.getUid());
      }
    };
    // Used by both single and bulk update; OR ABORT makes a constraint failure throw instead of
    // silently skipping the row.
    this.__updateAdapterOfUserCallLog = new EntityDeletionOrUpdateAdapter<UserCallLog>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `UserCallLog` SET `uid` = ?,`userId` = ?,`nickName` = ?,`mobile` = ?,`serialNumber` = ?,`numberType` = ?,`avatar` = ?,`linkUserRemark` = ?,`avatarColor` = ?,`timeStamp` = ?,`connectSuc` = ?,`ownerId` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserCallLog value) {
        // Positions 1 to 12 fill the SET list in column order, exactly as the insert adapter does.
        stmt.bindLong(1, value.getUid());
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNickName());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMobile());
        }
        if (value.getSerialNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSerialNumber());
        }
        if (value.getNumberType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNumberType());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAvatar());
        }
        if (value.getLinkUserRemark() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLinkUserRemark());
        }
        if (value.getAvatarColor() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAvatarColor());
        }
        stmt.bindLong(10, value.getTimeStamp());
        final int _tmp;
        _tmp = value.getConnectSuc() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        if (value.getOwnerId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getOwnerId());
        }
        // Position 13 feeds the WHERE clause; since it is the same uid as position 1, the row
        // keeps its key and a uid with no matching row updates nothing and inserts nothing.
        stmt.bindLong(13, value.getUid());
      }
    };
    // Kept as a shared statement because it takes no arguments and can be run again unchanged.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserCallLog";
        return _query;
      }
    };
  }

  /**
   * Returns the row id assigned to the stored row; with a uid of 0 this is the new key chosen by
   * the table.
   */
  @Override
  public Long insert(final UserCallLog user) {
    // Guards against running this blocking write from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, the success mark below is never set and endTransaction rolls back.
      final Long _result = __insertionAdapterOfUserCallLog.insertAndReturnId(user);
      // Must come after the insert succeeds and before the finally block; without it
      // endTransaction would discard the row.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Commits when marked successful and rolls back otherwise; running in finally keeps the
      // transaction from staying open after an error.
      __db.endTransaction();
    }
  }

  /**
   * All entities are written in one transaction, so one failure undoes every insert in the call;
   * ids come back in the same order as the arguments.
   */
  @Override
  public List<Long> insertAll(final UserCallLog... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty argument list yields an empty id list and commits an empty transaction.
      final List<Long> _result = __insertionAdapterOfUserCallLog.insertAndReturnIdsList(users);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same as the varargs form but takes a list; both share the one insertion adapter.
   */
  @Override
  public List<Long> insertAll(final ArrayList<UserCallLog> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfUserCallLog.insertAndReturnIdsList(users);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns 1 when a row with the entity's uid was removed and 0 when none was.
   */
  @Override
  public int delete(final UserCallLog user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the rows touched by one statement run; the total starts at 0 so a miss
      // returns 0.
      _total += __deletionAdapterOfUserCallLog.handle(user);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each entity by uid in one transaction and returns the sum of rows removed; passing the
   * same uid twice counts it once, since the second run finds nothing.
   */
  @Override
  public int deleteAll(final List<UserCallLog> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the delete once per entity and adds up the counts, so three entities
      // with one missing uid return 2.
      _total += __deletionAdapterOfUserCallLog.handleMultiple(users);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Varargs twin of the list form, with the same count and rollback rules.
   */
  @Override
  public int deleteAll(final UserCallLog... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __deletionAdapterOfUserCallLog.handleMultiple(users);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns 1 when a row with the entity's uid was rewritten and 0 when no row has that uid.
   */
  @Override
  public int update(final UserCallLog user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // A constraint failure under OR ABORT throws here, skipping the success mark so the
      // transaction rolls back.
      _total += __updateAdapterOfUserCallLog.handle(user);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each entity in one transaction and returns how many rows changed; a failure on any one
   * undoes all of them.
   */
  @Override
  public int updateAll(final UserCallLog... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Entities whose uid matches no row add 0, so the total can be below the argument count.
      _total += __updateAdapterOfUserCallLog.handleMultiple(users);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of bulk update, same behaviour as the varargs form.
   */
  @Override
  public int updateAll(final List<UserCallLog> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfUserCallLog.handleMultiple(users);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every row and returns how many were removed; an empty table returns 0.
   */
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction begins, so it is already held if
    // beginTransaction fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports rows affected, which here is every row that existed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released only after the transaction ends, returning the statement for the next call;
      // skipping this would keep it marked as in use.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns every row in table order as new entity objects; an empty table gives an empty list,
   * never null.
   */
  @Override
  public List<UserCallLog> getAll() {
    final String _sql = "SELECT `UserCallLog`.`uid` AS `uid`, `UserCallLog`.`userId` AS `userId`, `UserCallLog`.`nickName` AS `nickName`, `UserCallLog`.`mobile` AS `mobile`, `UserCallLog`.`serialNumber` AS `serialNumber`, `UserCallLog`.`numberType` AS `numberType`, `UserCallLog`.`avatar` AS `avatar`, `UserCallLog`.`linkUserRemark` AS `linkUserRemark`, `UserCallLog`.`avatarColor` AS `avatarColor`, `UserCallLog`.`timeStamp` AS `timeStamp`, `UserCallLog`.`connectSuc` AS `connectSuc`, `UserCallLog`.`ownerId` AS `ownerId` FROM UserCallLog";
    // Takes a pooled query with room for zero arguments; it goes back to the pool in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop; a missing column throws here instead
      // of misreading data later.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
      final int _cursorIndexOfNumberType = CursorUtil.getColumnIndexOrThrow(_cursor, "numberType");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfLinkUserRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUserRemark");
      final int _cursorIndexOfAvatarColor = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarColor");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfConnectSuc = CursorUtil.getColumnIndexOrThrow(_cursor, "connectSuc");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
      // Sized to the row count up front, so the list does not regrow while filling.
      final List<UserCallLog> _result = new ArrayList<UserCallLog>(_cursor.getCount());
      // Each step reads one row; the loop ends when moveToNext passes the last row.
      while (_cursor.moveToNext()) {
        final UserCallLog _item;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        final String _tmpSerialNumber;
        _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        final String _tmpNumberType;
        _tmpNumberType = _cursor.getString(_cursorIndexOfNumberType);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpLinkUserRemark;
        _tmpLinkUserRemark = _cursor.getString(_cursorIndexOfLinkUserRemark);
        final String _tmpAvatarColor;
        _tmpAvatarColor = _cursor.getString(_cursorIndexOfAvatarColor);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final boolean _tmpConnectSuc;
        final int _tmp;
        // Read as an integer and converted, so a stored 1 yields true and 0 yields false.
        _tmp = _cursor.getInt(_cursorIndexOfConnectSuc);
        _tmpConnectSuc = _tmp != 0;
        final String _tmpOwnerId;
        _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
        // Arguments must stay in the entity constructor's parameter order; swapping two same-typed
        // strings would compile but misplace data.
        _item = new UserCallLog(_tmpUid,_tmpUserId,_tmpNickName,_tmpMobile,_tmpSerialNumber,_tmpNumberType,_tmpAvatar,_tmpLinkUserRemark,_tmpAvatarColor,_tmpTimeStamp,_tmpConnectSuc,_tmpOwnerId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Runs even when reading fails, after the cursor is closed, so the pooled query is always
      // returned.
      _statement.release();
    }
  }

  /**
   * Returns all rows whose ownerId matches the argument under SQL LIKE; no match gives an empty
   * list.
   */
  @Override
  public List<UserCallLog> loadAllByOwnerIds(String ownerId) {
    // LIKE in SQLite ignores case for ASCII letters by default, so an argument of "abc" also
    // matches a stored "ABC"; percent and underscore in the argument act as wildcards.
    final String _sql = "SELECT `UserCallLog`.`uid` AS `uid`, `UserCallLog`.`userId` AS `userId`, `UserCallLog`.`nickName` AS `nickName`, `UserCallLog`.`mobile` AS `mobile`, `UserCallLog`.`serialNumber` AS `serialNumber`, `UserCallLog`.`numberType` AS `numberType`, `UserCallLog`.`avatar` AS `avatar`, `UserCallLog`.`linkUserRemark` AS `linkUserRemark`, `UserCallLog`.`avatarColor` AS `avatarColor`, `UserCallLog`.`timeStamp` AS `timeStamp`, `UserCallLog`.`connectSuc` AS `connectSuc`, `UserCallLog`.`ownerId` AS `ownerId` FROM UserCallLog WHERE ownerId LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, and NULL LIKE anything is never true, so a null
    // ownerId returns an empty list; rows whose ownerId is NULL never match either.
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
      final int _cursorIndexOfNumberType = CursorUtil.getColumnIndexOrThrow(_cursor, "numberType");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfLinkUserRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUserRemark");
      final int _cursorIndexOfAvatarColor = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarColor");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfConnectSuc = CursorUtil.getColumnIndexOrThrow(_cursor, "connectSuc");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
      final List<UserCallLog> _result = new ArrayList<UserCallLog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserCallLog _item;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        final String _tmpSerialNumber;
        _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        final String _tmpNumberType;
        _tmpNumberType = _cursor.getString(_cursorIndexOfNumberType);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpLinkUserRemark;
        _tmpLinkUserRemark = _cursor.getString(_cursorIndexOfLinkUserRemark);
        final String _tmpAvatarColor;
        _tmpAvatarColor = _cursor.getString(_cursorIndexOfAvatarColor);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final boolean _tmpConnectSuc;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfConnectSuc);
        _tmpConnectSuc = _tmp != 0;
        final String _tmpOwnerId;
        _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
        _item = new UserCallLog(_tmpUid,_tmpUserId,_tmpNickName,_tmpMobile,_tmpSerialNumber,_tmpNumberType,_tmpAvatar,_tmpLinkUserRemark,_tmpAvatarColor,_tmpTimeStamp,_tmpConnectSuc,_tmpOwnerId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row whose userId and nickName both match under LIKE, or null when none does.
   */
  @Override
  public UserCallLog findByName(String userId, String nickName) {
    // With LIMIT 1 and no ORDER BY, the query does not fix which row comes back when several
    // match.
    final String _sql = "SELECT `UserCallLog`.`uid` AS `uid`, `UserCallLog`.`userId` AS `userId`, `UserCallLog`.`nickName` AS `nickName`, `UserCallLog`.`mobile` AS `mobile`, `UserCallLog`.`serialNumber` AS `serialNumber`, `UserCallLog`.`numberType` AS `numberType`, `UserCallLog`.`avatar` AS `avatar`, `UserCallLog`.`linkUserRemark` AS `linkUserRemark`, `UserCallLog`.`avatarColor` AS `avatarColor`, `UserCallLog`.`timeStamp` AS `timeStamp`, `UserCallLog`.`connectSuc` AS `connectSuc`, `UserCallLog`.`ownerId` AS `ownerId` FROM UserCallLog WHERE userId LIKE ? AND nickName LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Second placeholder gets the nickName; a null here makes the AND false for every row, so the
    // result is null.
    _argIndex = 2;
    if (nickName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nickName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
      final int _cursorIndexOfNumberType = CursorUtil.getColumnIndexOrThrow(_cursor, "numberType");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfLinkUserRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUserRemark");
      final int _cursorIndexOfAvatarColor = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarColor");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfConnectSuc = CursorUtil.getColumnIndexOrThrow(_cursor, "connectSuc");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
      final UserCallLog _result;
      if(_cursor.moveToFirst()) {
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        final String _tmpSerialNumber;
        _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        final String _tmpNumberType;
        _tmpNumberType = _cursor.getString(_cursorIndexOfNumberType);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpLinkUserRemark;
        _tmpLinkUserRemark = _cursor.getString(_cursorIndexOfLinkUserRemark);
        final String _tmpAvatarColor;
        _tmpAvatarColor = _cursor.getString(_cursorIndexOfAvatarColor);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final boolean _tmpConnectSuc;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfConnectSuc);
        _tmpConnectSuc = _tmp != 0;
        final String _tmpOwnerId;
        _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
        _result = new UserCallLog(_tmpUid,_tmpUserId,_tmpNickName,_tmpMobile,_tmpSerialNumber,_tmpNumberType,_tmpAvatar,_tmpLinkUserRemark,_tmpAvatarColor,_tmpTimeStamp,_tmpConnectSuc,_tmpOwnerId);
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
   * Returns one row whose userId matches under LIKE, or null; a null userId matches nothing and
   * returns null.
   */
  @Override
  public UserCallLog findByUserId(String userId) {
    // Case-insensitive ASCII matching applies here too, and with several matches the row returned
    // is not fixed by the query.
    final String _sql = "SELECT `UserCallLog`.`uid` AS `uid`, `UserCallLog`.`userId` AS `userId`, `UserCallLog`.`nickName` AS `nickName`, `UserCallLog`.`mobile` AS `mobile`, `UserCallLog`.`serialNumber` AS `serialNumber`, `UserCallLog`.`numberType` AS `numberType`, `UserCallLog`.`avatar` AS `avatar`, `UserCallLog`.`linkUserRemark` AS `linkUserRemark`, `UserCallLog`.`avatarColor` AS `avatarColor`, `UserCallLog`.`timeStamp` AS `timeStamp`, `UserCallLog`.`connectSuc` AS `connectSuc`, `UserCallLog`.`ownerId` AS `ownerId` FROM UserCallLog WHERE userId LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
      final int _cursorIndexOfNumberType = CursorUtil.getColumnIndexOrThrow(_cursor, "numberType");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfLinkUserRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUserRemark");
      final int _cursorIndexOfAvatarColor = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarColor");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfConnectSuc = CursorUtil.getColumnIndexOrThrow(_cursor, "connectSuc");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
      final UserCallLog _result;
      if(_cursor.moveToFirst()) {
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        final String _tmpSerialNumber;
        _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        final String _tmpNumberType;
        _tmpNumberType = _cursor.getString(_cursorIndexOfNumberType);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpLinkUserRemark;
        _tmpLinkUserRemark = _cursor.getString(_cursorIndexOfLinkUserRemark);
        final String _tmpAvatarColor;
        _tmpAvatarColor = _cursor.getString(_cursorIndexOfAvatarColor);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final boolean _tmpConnectSuc;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfConnectSuc);
        _tmpConnectSuc = _tmp != 0;
        final String _tmpOwnerId;
        _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
        _result = new UserCallLog(_tmpUid,_tmpUserId,_tmpNickName,_tmpMobile,_tmpSerialNumber,_tmpNumberType,_tmpAvatar,_tmpLinkUserRemark,_tmpAvatarColor,_tmpTimeStamp,_tmpConnectSuc,_tmpOwnerId);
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
   * Looks a row up by exact key equality, unlike the LIKE-based finders, so no pattern or case
   * rules apply.
   */
  @Override
  public UserCallLog findByUid(long uid) {
    final String _sql = "SELECT `UserCallLog`.`uid` AS `uid`, `UserCallLog`.`userId` AS `userId`, `UserCallLog`.`nickName` AS `nickName`, `UserCallLog`.`mobile` AS `mobile`, `UserCallLog`.`serialNumber` AS `serialNumber`, `UserCallLog`.`numberType` AS `numberType`, `UserCallLog`.`avatar` AS `avatar`, `UserCallLog`.`linkUserRemark` AS `linkUserRemark`, `UserCallLog`.`avatarColor` AS `avatarColor`, `UserCallLog`.`timeStamp` AS `timeStamp`, `UserCallLog`.`connectSuc` AS `connectSuc`, `UserCallLog`.`ownerId` AS `ownerId` FROM UserCallLog WHERE uid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The key is a primitive, so it is bound directly and can never be NULL.
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
      final int _cursorIndexOfNumberType = CursorUtil.getColumnIndexOrThrow(_cursor, "numberType");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfLinkUserRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUserRemark");
      final int _cursorIndexOfAvatarColor = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarColor");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfConnectSuc = CursorUtil.getColumnIndexOrThrow(_cursor, "connectSuc");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
      final UserCallLog _result;
      // LIMIT 1 returns at most one row. None gives null.
      if(_cursor.moveToFirst()) {
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        final String _tmpSerialNumber;
        _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        final String _tmpNumberType;
        _tmpNumberType = _cursor.getString(_cursorIndexOfNumberType);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpLinkUserRemark;
        _tmpLinkUserRemark = _cursor.getString(_cursorIndexOfLinkUserRemark);
        final String _tmpAvatarColor;
        _tmpAvatarColor = _cursor.getString(_cursorIndexOfAvatarColor);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final boolean _tmpConnectSuc;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfConnectSuc);
        _tmpConnectSuc = _tmp != 0;
        final String _tmpOwnerId;
        _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
        _result = new UserCallLog(_tmpUid,_tmpUserId,_tmpNickName,_tmpMobile,_tmpSerialNumber,_tmpNumberType,_tmpAvatar,_tmpLinkUserRemark,_tmpAvatarColor,_tmpTimeStamp,_tmpConnectSuc,_tmpOwnerId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
