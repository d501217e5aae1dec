/*
 * Room database implementation that defines and checks the schema of two tables, UserCallLog and
 * Contact, and hands out one data-access object for each. createOpenHelper wires a RoomOpenHelper
 * delegate into the configured SQLite open helper factory. Room then calls the delegate to create,
 * drop, validate and open the schema, and each open refreshes the shared database handle and the
 * invalidation tracker. Every raw SQL statement is sent to the instrumentation helper when the
 * handle is a framework SQLiteDatabase, and to the handle itself otherwise.
 */
package tv.newtv.videocall.base.userdb;

import android.database.sqlite.SQLiteDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class UserDb_Impl extends UserDb {
    /**
     * Created lazily by contactDao(); volatile so the unlocked null check in the getter sees a
     * fully built instance.
     */
    private volatile ContactDao _contactDao;

    private volatile UserCallLogDao _userCallLogDao;

    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed to the delegate is the schema version. The two strings after the delegate
        // are the identity hash and the legacy hash that Room checks against room_master_table
        // when it opens the file.
        RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            // Runs only for a new database file; IF NOT EXISTS makes a repeat run a no-op. The
            // column lists here must stay in step with onValidateSchema, or the first open after
            // creation fails validation.
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Statements on a framework SQLiteDatabase go through the monitoring agent
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `UserCallLog` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `nickName` TEXT, `mobile` TEXT, `serialNumber` TEXT, `numberType` TEXT, `avatar` TEXT, `linkUserRemark` TEXT, `avatarColor` TEXT, `timeStamp` INTEGER NOT NULL, `connectSuc` INTEGER NOT NULL, `ownerId` TEXT NOT NULL)");
                } else {
                    SQLiteDatabase sQLiteDb = (SQLiteDatabase) (Object) _db;
                    NBSSQLiteInstrumentation.execSQL(sQLiteDb,"CREATE TABLE IF NOT EXISTS `UserCallLog` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `nickName` TEXT, `mobile` TEXT, `serialNumber` TEXT, `numberType` TEXT, `avatar` TEXT, `linkUserRemark` TEXT, `avatarColor` TEXT, `timeStamp` INTEGER NOT NULL, `connectSuc` INTEGER NOT NULL, `ownerId` TEXT NOT NULL)");

                }
                // Contact has the same nine leading columns as UserCallLog but no timeStamp,
                // connectSuc or ownerId.
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `Contact` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `nickName` TEXT, `mobile` TEXT, `serialNumber` TEXT, `numberType` TEXT, `avatar` TEXT, `linkUserRemark` TEXT, `avatarColor` TEXT)");
                } else {
                    SQLiteDatabase sQLiteDb = (SQLiteDatabase) (Object) _db;
                    NBSSQLiteInstrumentation.execSQL(sQLiteDb,"CREATE TABLE IF NOT EXISTS `Contact` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `nickName` TEXT, `mobile` TEXT, `serialNumber` TEXT, `numberType` TEXT, `avatar` TEXT, `linkUserRemark` TEXT, `avatarColor` TEXT)");
                }
                // Room's bookkeeping table that stores the identity hash of the schema.
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                } else {
                    SQLiteDatabase sQLiteDb = (SQLiteDatabase) (Object) _db;
                    NBSSQLiteInstrumentation.execSQL(sQLiteDb,"CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");

                }
                // INSERT OR REPLACE keeps a single row under a fixed id, so rerunning creation
                // overwrites the hash instead of failing on a duplicate key.
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ce51660c9685c3ccad96ff6df8e38da6')");
                } else {
                    SQLiteDatabase sQLiteDb = (SQLiteDatabase) (Object) _db;
                    NBSSQLiteInstrumentation.execSQL(sQLiteDb,"INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ce51660c9685c3ccad96ff6df8e38da6')");
                }
            }

            // Used when Room falls back to destructive migration; both tables are dropped before
            // callbacks are told, so listeners see an empty schema.
            public void dropAllTables(SupportSQLiteDatabase _db) {
                if (!((Object) _db instanceof android.database.sqlite.SQLiteDatabase)) {
                    _db.execSQL("DROP TABLE IF EXISTS `UserCallLog`");
                } else {
                    android.database.sqlite.SQLiteDatabase sQLiteDb = (android.database.sqlite.SQLiteDatabase) (Object) _db;
                    NBSSQLiteInstrumentation.execSQL(sQLiteDb, "DROP TABLE IF EXISTS `UserCallLog`");
                }
                if (!((Object) _db instanceof android.database.sqlite.SQLiteDatabase)) {
                    _db.execSQL("DROP TABLE IF EXISTS `Contact`");
                } else {
                    android.database.sqlite.SQLiteDatabase sQLiteDb = (android.database.sqlite.SQLiteDatabase) (Object) _db;
                    NBSSQLiteInstrumentation.execSQL(sQLiteDb, "DROP TABLE IF EXISTS `Contact`");
                }
                // mCallbacks may be null when no callbacks were registered, so each notification
                // loop is guarded.
                if (UserDb_Impl.this.mCallbacks != null) {
                    int _size = UserDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        UserDb_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Fires after createAllTables for a fresh file, letting registered callbacks seed
            // data.
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (UserDb_Impl.this.mCallbacks != null) {
                    int _size = UserDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++)
                        UserDb_Impl.this.mCallbacks.get(_i).onCreate(_db);
                }
            }

            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle must be stored before the tracker is initialised and before callbacks
                // run, since both may issue queries through it.
                UserDb_Impl.this.mDatabase = _db;
                UserDb_Impl.this.internalInitInvalidationTracker(_db);
                if (UserDb_Impl.this.mCallbacks != null) {
                    int _size = UserDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++)
                        UserDb_Impl.this.mCallbacks.get(_i).onOpen(_db);
                }
            }

            // Removes Room's full-text-search sync triggers before migrations change tables.
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            public void onPostMigrate(SupportSQLiteDatabase _db) {}

            // Builds the expected shape of each table and compares it with what SQLite reports;
            // the first mismatch stops the check, and Room then refuses to open the database with
            // the returned message.
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Capacity 12 matches the twelve columns declared for UserCallLog.
                HashMap<String, TableInfo.Column> _columnsUserCallLog = new HashMap<>(12);
                // Column arguments are name, type, not-null flag, primary-key position, default
                // value and creation source; uid is the only key column, at position 1.
                _columnsUserCallLog.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                _columnsUserCallLog.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
                _columnsUserCallLog.put("nickName", new TableInfo.Column("nickName", "TEXT", false, 0, null, 1));
                _columnsUserCallLog.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, 1));
                _columnsUserCallLog.put("serialNumber", new TableInfo.Column("serialNumber", "TEXT", false, 0, null, 1));
                _columnsUserCallLog.put("numberType", new TableInfo.Column("numberType", "TEXT", false, 0, null, 1));
                _columnsUserCallLog.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
                _columnsUserCallLog.put("linkUserRemark", new TableInfo.Column("linkUserRemark", "TEXT", false, 0, null, 1));
                _columnsUserCallLog.put("avatarColor", new TableInfo.Column("avatarColor", "TEXT", false, 0, null, 1));
                // timeStamp, connectSuc and ownerId are flagged not-null here, matching the NOT
                // NULL clauses in the create statement; dropping one clause would fail validation.
                _columnsUserCallLog.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
                _columnsUserCallLog.put("connectSuc", new TableInfo.Column("connectSuc", "INTEGER", true, 0, null, 1));
                _columnsUserCallLog.put("ownerId", new TableInfo.Column("ownerId", "TEXT", true, 0, null, 1));

                // Empty sets mean the live table must have no foreign keys or indices, or equals
                // returns false.
                HashSet<TableInfo.ForeignKey> _foreignKeysUserCallLog = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesUserCallLog = new HashSet<>(0);
                TableInfo _infoUserCallLog = new TableInfo("UserCallLog", _columnsUserCallLog, _foreignKeysUserCallLog, _indicesUserCallLog);
                // Reads columns, keys and indices from the actual file; a missing table yields
                // info that cannot equal the expected one.
                TableInfo _existingUserCallLog = TableInfo.read(_db, "UserCallLog");
                if (!_infoUserCallLog.equals(_existingUserCallLog))
                    return new RoomOpenHelper.ValidationResult(false, "UserCallLog(tv.newtv.videocall.base.userdb.UserCallLog).\n Expected:\n" + _infoUserCallLog + "\n Found:\n" + _existingUserCallLog);

                // Nine columns, the same definitions as the first nine of UserCallLog.
                HashMap<String, TableInfo.Column> _columnsContact = new HashMap<>(9);
                _columnsContact.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                _columnsContact.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
                _columnsContact.put("nickName", new TableInfo.Column("nickName", "TEXT", false, 0, null, 1));
                _columnsContact.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, 1));
                _columnsContact.put("serialNumber", new TableInfo.Column("serialNumber", "TEXT", false, 0, null, 1));
                _columnsContact.put("numberType", new TableInfo.Column("numberType", "TEXT", false, 0, null, 1));
                _columnsContact.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
                _columnsContact.put("linkUserRemark", new TableInfo.Column("linkUserRemark", "TEXT", false, 0, null, 1));
                _columnsContact.put("avatarColor", new TableInfo.Column("avatarColor", "TEXT", false, 0, null, 1));

                HashSet<TableInfo.ForeignKey> _foreignKeysContact = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesContact = new HashSet<>(0);
                TableInfo _infoContact = new TableInfo("Contact", _columnsContact, _foreignKeysContact, _indicesContact);
                TableInfo _existingContact = TableInfo.read(_db, "Contact");
                if (!_infoContact.equals(_existingContact))
                    return new RoomOpenHelper.ValidationResult(false, "Contact(tv.newtv.videocall.base.userdb.Contact).\n Expected:\n" + _infoContact + "\n Found:\n" + _existingContact);

                // Reached only when both tables match exactly.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        },"ce51660c9685c3ccad96ff6df8e38da6","0605f075dd72ed78a8c5ec8b2befc94a");

        // The database file name comes from the Room configuration; the delegate wrapper becomes
        // the callback that the SQLite helper invokes on create, upgrade and open.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(_openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    /**
     * The tracker watches both tables by name so queries observing them are refreshed after
     * writes; there are no shadow tables or views to map.
     */
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[] { "UserCallLog","Contact" });
    }

    /**
     * Empties both tables while keeping the schema.
     */
    public void clearAllTables() {
        // Blocking work, so calling from the main thread throws.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes run in one transaction, so either both tables are cleared or, on
            // failure, neither is.
            super.beginTransaction();
            if (!((Object) _db instanceof android.database.sqlite.SQLiteDatabase)) {
                _db.execSQL("DELETE FROM `UserCallLog`");
            } else {
                android.database.sqlite.SQLiteDatabase sQLiteDb = (android.database.sqlite.SQLiteDatabase) (Object) _db;
                NBSSQLiteInstrumentation.execSQL(sQLiteDb,"DELETE FROM `UserCallLog`");
            }
            if (!((Object) _db instanceof android.database.sqlite.SQLiteDatabase)) {
                _db.execSQL("DELETE FROM `Contact`");
            } else {
                android.database.sqlite.SQLiteDatabase sQLiteDb = (android.database.sqlite.SQLiteDatabase) (Object) _db;
                NBSSQLiteInstrumentation.execSQL(sQLiteDb,"DELETE FROM `Contact`");
            }
            // Without this mark the transaction is rolled back when it ends.
            super.setTransactionSuccessful();
        } finally {
            // Runs even if a delete throws, so the transaction is always closed before the cleanup
            // below.
            super.endTransaction();
            // A full WAL checkpoint moves committed pages into the main file so VACUUM can shrink
            // it; the cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction
            // is still open on this handle.
            if (!_db.inTransaction())
                if (!((Object) _db instanceof android.database.sqlite.SQLiteDatabase)) {
                    _db.execSQL("VACUUM");
                } else {
                    android.database.sqlite.SQLiteDatabase sQLiteDb = (android.database.sqlite.SQLiteDatabase) (Object) _db;
                    NBSSQLiteInstrumentation.execSQL(sQLiteDb,"VACUUM");
                }
        }
    }

    /**
     * Double-checked locking: the fast path returns an existing DAO without locking, and the
     * synchronized block rechecks so two threads never build two instances.
     */
    public UserCallLogDao userCallLogDao() {
        if (this._userCallLogDao != null)
            return this._userCallLogDao;
        synchronized (this) {
            if (this._userCallLogDao == null)
                this._userCallLogDao = new UserCallLogDao_Impl(this);
            return this._userCallLogDao;
        }
    }

    /**
     * Same lazy, locked creation as userCallLogDao(), sharing this database as the lock.
     */
    public ContactDao contactDao() {
        if (this._contactDao != null)
            return this._contactDao;
        synchronized (this) {
            if (this._contactDao == null)
                this._contactDao = new ContactDao_Impl(this);
            return this._contactDao;
        }
    }
}
