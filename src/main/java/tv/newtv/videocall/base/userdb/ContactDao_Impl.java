/*
 * Maps Contact objects to rows of the Contact table and back through SQLite statements. The
 * constructor prepares three adapters (insert, delete by uid, update by uid) and one shared
 * statement that empties the table. The write methods run these and return row ids or counts. The
 * read methods acquire a pooled RoomSQLiteQuery, bind their arguments in placeholder order, and
 * turn each cursor row into a Contact through the same nine column lookups. Every method blocks
 * the calling thread, and each checks that no suspending transaction is open before it touches the
 * database.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.lang.StringBuilder;
import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the Contact table. Every write runs in its own transaction, and every read closes
 * its cursor and returns its pooled query in a finally block. userSig has no column, so it is
 * never written and reads back as "".
 */
@SuppressWarnings("unchecked")
public final class ContactDao_Impl implements ContactDao {
  /**
   * The database every adapter and query runs against; the transactions begun in the methods below
   * belong to it.
   */
  private final RoomDatabase __db;

  /**
   * Binds a Contact's fields in the order of the INSERT's placeholders; this one instance serves
   * every insert call.
   */
  private final EntityInsertionAdapter<Contact> __insertionAdapterOfContact;

  private final EntityDeletionOrUpdateAdapter<Contact> __deletionAdapterOfContact;

  private final EntityDeletionOrUpdateAdapter<Contact> __updateAdapterOfContact;

  /**
   * Wraps "delete from Contact" so deleteAll() can acquire and release one prepared statement
   * rather than building it on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContact = new EntityInsertionAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation fails the statement with an exception, which skips
        // setTransactionSuccessful and rolls back the whole batch. nullif turns a uid of 0 into
        // NULL: a Contact with uid 5 is written with 5, one with uid 0 is written with NULL.
        return "INSERT OR ABORT INTO `Contact` (`uid`,`userId`,`nickName`,`mobile`,`serialNumber`,`numberType`,`avatar`,`linkUserRemark`,`avatarColor`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        // Indexes start at 1 and follow the query's column list: 1 uid, 2 userId, 3 nickName and
        // so on up to 9 avatarColor. Reordering the columns in the query needs the same change
        // here.
        stmt.bindLong(1, value.getUid());
        // Every String field follows this pattern, so a null field is stored as SQL NULL rather
        // than passed to bindString.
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
      }
    };
    this.__deletionAdapterOfContact = new EntityDeletionOrUpdateAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        // Matches on uid alone and ignores every other field of the Contact passed in, so an
        // object whose uid has no row deletes nothing.
        return "DELETE FROM `Contact` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__updateAdapterOfContact = new EntityDeletionOrUpdateAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        // uid is both set from parameter 1 and matched by parameter 10, and both are bound from
        // the same getter, so the matched row keeps its uid and only the other columns change.
        return "UPDATE OR ABORT `Contact` SET `uid` = ?,`userId` = ?,`nickName` = ?,`mobile` = ?,`serialNumber` = ?,`numberType` = ?,`avatar` = ?,`linkUserRemark` = ?,`avatarColor` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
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
        // The WHERE value; an object whose uid has no row updates nothing and makes the count 0.
        stmt.bindLong(10, value.getUid());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row is removed.
        final String _query = "delete from Contact";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final Contact... users) {
    // Room throws here if a suspending transaction is in progress, instead of running this
    // blocking write beside it.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the batch all-or-nothing: if one insert throws, endTransaction rolls
    // back the ones before it.
    __db.beginTransaction();
    try {
      // One id per contact, in argument order, so three contacts give a list of three ids.
      final List<Long> _result = __insertionAdapterOfContact.insertAndReturnIdsList(users);
      // Reached only if every insert returned normally; it is what lets endTransaction commit
      // rather than roll back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both the normal and the exception path, so no call leaves a transaction open.
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<Contact> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same as the array form; an empty list gives an empty id list.
      final List<Long> _result = __insertionAdapterOfContact.insertAndReturnIdsList(users);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insert(final Contact user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The new row's id, boxed as Long.
      final Long _result = __insertionAdapterOfContact.insertAndReturnId(user);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Contact user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns how many rows matched the uid, so 0 means no row had it.
      _total += __deletionAdapterOfContact.handle(user);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll(final Contact... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple deletes each contact and sums the counts. For example, two contacts with
      // only one uid present give 1.
      _total += __deletionAdapterOfContact.handleMultiple(users);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll(final List<Contact> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Same summing as the array form, over the list.
      _total += __deletionAdapterOfContact.handleMultiple(users);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Contact user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // 0 means no row carried this contact's uid, and nothing changed.
      _total += __updateAdapterOfContact.handle(user);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final Contact... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // The sum of rows changed over all contacts; an unknown uid adds 0.
      _total += __updateAdapterOfContact.handleMultiple(users);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<Contact> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Same summing as the array form, over the list.
      _total += __updateAdapterOfContact.handleMultiple(users);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * In Java, a call to deleteAll() with no arguments resolves to this method and empties the
   * table, not to the varargs overload with zero contacts.
   */
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released only in the finally, after endTransaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of rows removed: 12 on a table of 12 rows, 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Hands the statement back for the next deleteAll() call; it must not be used after this
      // point.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Contact> getAll() {
    final String _sql = "SELECT * FROM Contact";
    // A pooled query with no arguments to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for no copy of the cursor and null gives no cancellation signal; the read runs
    // without an explicit transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name once before the loop, so the results do not depend on the column
      // order SELECT * returns. A missing column throws.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
      final int _cursorIndexOfNumberType = CursorUtil.getColumnIndexOrThrow(_cursor, "numberType");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfLinkUserRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUserRemark");
      final int _cursorIndexOfAvatarColor = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarColor");
      // Sized to the row count so the list does not grow while filling.
      final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once. An empty table
      // gives an empty list, never null.
      while (_cursor.moveToNext()) {
        final Contact _item;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpUserId;
        // getString returns null for a NULL column, so the String fields of the Contact can be
        // null.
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
        // The arguments follow the Contact constructor's parameter order; a change there must be
        // matched here and in the three other read methods.
        _item = new Contact(_tmpUid,_tmpUserId,_tmpNickName,_tmpMobile,_tmpSerialNumber,_tmpNumberType,_tmpAvatar,_tmpLinkUserRemark,_tmpAvatarColor,"");
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor first, then returns the pooled query, which must not be touched
      // afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Contact> loadAllByIds(final int[] userIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Contact WHERE uid IN (");
    final int _inputSize = userIds.length;
    // One placeholder per id: for {3, 7} the SQL becomes "SELECT * FROM Contact WHERE uid IN
    // (?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The pooled query must be acquired with exactly as many arguments as there are placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds ids in array order from index 1, so 3 goes to the first "?" and 7 to the second.
    for (int _item : userIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // IN matches a row once, so {3, 3} returns one contact. There is no ORDER BY, so rows need not
    // come back in the order of userIds.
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
      final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Contact _item;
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
        _item = new Contact(_tmpUid,_tmpUserId,_tmpNickName,_tmpMobile,_tmpSerialNumber,_tmpNumberType,_tmpAvatar,_tmpLinkUserRemark,_tmpAvatarColor,"");
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Contact findByUid(final long uid) {
    // LIMIT 1 returns at most one row even if several share the uid.
    final String _sql = "SELECT * FROM Contact WHERE uid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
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
      final Contact _result;
      // moveToFirst is false when no row matched, and the method then returns null.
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
        _result = new Contact(_tmpUid,_tmpUserId,_tmpNickName,_tmpMobile,_tmpSerialNumber,_tmpNumberType,_tmpAvatar,_tmpLinkUserRemark,_tmpAvatarColor,"");
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Contact findByUserId(final String userId) {
    final String _sql = "SELECT * FROM Contact WHERE userId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds NULL. "userId = NULL" is never true in SQL, so the result is then null.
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
      final Contact _result;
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
        _result = new Contact(_tmpUid,_tmpUserId,_tmpNickName,_tmpMobile,_tmpSerialNumber,_tmpNumberType,_tmpAvatar,_tmpLinkUserRemark,_tmpAvatarColor,"");
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Contact findByName(final String userId, final String nickName) {
    // nickName is a LIKE pattern, so "%" and "_" are wildcards: "Li%" matches "Lily". In SQLite,
    // LIKE ignores case for ASCII letters, so "lily" also matches "Lily".
    final String _sql = "SELECT * FROM Contact WHERE userId = ? AND nickName LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The second placeholder, the LIKE pattern; a null nickName binds NULL and then matches no
    // row.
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
      final Contact _result;
      // When several rows match, the first one the query returns is the result.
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
        _result = new Contact(_tmpUid,_tmpUserId,_tmpNickName,_tmpMobile,_tmpSerialNumber,_tmpNumberType,_tmpAvatar,_tmpLinkUserRemark,_tmpAvatarColor,"");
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
