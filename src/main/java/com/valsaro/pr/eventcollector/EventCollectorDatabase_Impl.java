/*
 * Concrete Room database for the event store. createOpenHelper wires a RoomOpenHelper delegate
 * that creates the EventReference table and its indexes, checks on open that the stored schema
 * matches the expected columns and indexes, and drops the table on destructive migration. The
 * identity hash written into room_master_table must equal the one passed to RoomOpenHelper.
 * getEventDao lazily builds a single EventDaoImpl that all callers share, and clearAllTables
 * empties the table off the main thread.
 */
package com.valsaro.pr.eventcollector;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.events.storage.EventDao;
import app.events.storage.EventDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class EventCollectorDatabase_Impl extends EventCollectorDatabase {
    /**
     * Volatile so the double-checked lock in getEventDao never hands another thread a partly built
     * DAO.
     */
    private volatile EventDao eventDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Only EventReference is tracked; the empty maps mean there are no shadow tables and no
        // views.
        final HashMap<String, String> sh = new HashMap(0);
        final HashMap<String, Set<String>> shE = new HashMap(0);

        return new InvalidationTracker(this, sh, shE, "EventReference");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration cfg) {
        final RoomOpenHelper _openCallback =
            new RoomOpenHelper(cfg, new RoomOpenHelper.Delegate(2) {
                @Override
                public void createAllTables(final SupportSQLiteDatabase db) {
                    db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `EventReference` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hasEnvelope` INTEGER NOT NULL, `insertTime` INTEGER NOT NULL, `eventName` TEXT, `filter` TEXT, `jsonStr` TEXT)");
                    db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_EventReference_id` ON `EventReference` (`id`)");
                    // Composite index on insertTime then filter; onValidateSchema expects both
                    // indexes under these exact names.
                    db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_EventReference_insertTime_filter` ON `EventReference` (`insertTime`, `filter`)");
                    // On open, Room reads the hash stored at row 42 and compares it with the
                    // identity hash given to RoomOpenHelper below.
                    db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                    db.execSQL(
                        "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fdd14684f4a2c3fba31b55edd54b9549')");
                }

                @Override
                public void dropAllTables(final SupportSQLiteDatabase db) {
                    // After the table is dropped, each registered callback is told of the
                    // destructive migration.
                    db.execSQL("DROP TABLE IF EXISTS `EventReference`");

                    if (mCallbacks != null) {
                        for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                            mCallbacks.get(_i)
                                .onDestructiveMigration(db);
                        }
                    }
                }

                @Override
                public void onCreate(final SupportSQLiteDatabase db) {
                    if (mCallbacks != null) {
                        for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                            mCallbacks.get(_i)
                                .onCreate(db);
                        }
                    }
                }

                @Override
                public void onOpen(final SupportSQLiteDatabase db) {
                    // The database handle and the invalidation tracker are set up before the user
                    // callbacks run, so those callbacks can already query.
                    mDatabase = db;
                    internalInitInvalidationTracker(db);

                    if (mCallbacks != null) {
                        for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                            mCallbacks.get(_i)
                                .onOpen(db);
                        }
                    }
                }

                @Override
                public void onPostMigrate(final SupportSQLiteDatabase db) {
                }

                @Override
                public void onPreMigrate(final SupportSQLiteDatabase db) {
                    // Removes FTS sync triggers before migration; this schema defines no FTS
                    // tables.
                    DBUtil.dropFtsSyncTriggers(db);
                }

                @Override
                public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                    // Expected columns: id is NOT NULL with primary-key position 1, hasEnvelope
                    // and insertTime are NOT NULL, and eventName, filter and jsonStr may be null.
                    final HashMap<String, TableInfo.Column> sh = new HashMap(6);
                    sh.put(
                        "id",
                        new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                    sh.put(
                        "hasEnvelope",
                        new TableInfo.Column("hasEnvelope", "INTEGER", true, 0, null, 1));
                    sh.put(
                        "insertTime",
                        new TableInfo.Column("insertTime", "INTEGER", true, 0, null, 1));
                    sh.put(
                        "eventName",
                        new TableInfo.Column("eventName", "TEXT", false, 0, null, 1));
                    sh.put(
                        "filter",
                        new TableInfo.Column("filter", "TEXT", false, 0, null, 1));
                    sh.put(
                        "jsonStr",
                        new TableInfo.Column("jsonStr", "TEXT", false, 0, null, 1));

                    final HashSet<TableInfo.ForeignKey> shE = new HashSet(0);
                    // No foreign keys, and two non-unique indexes that match those created in
                    // createAllTables.
                    final HashSet<TableInfo.Index> shI = new HashSet(2);
                    shI.add(new TableInfo.Index(
                        "index_EventReference_id", false, Arrays.asList("id")
                    ));
                    shI.add(new TableInfo.Index(
                        "index_EventReference_insertTime_filter", false, Arrays.asList("insertTime", "filter")
                    ));

                    final TableInfo _iN =
                        new TableInfo(
                            "EventReference", sh, shE, shI
                        );
                    final TableInfo _iO =
                        TableInfo.read(db, "EventReference");

                    // Any difference in columns or indexes returns a failed result whose message
                    // lists the expected and the found table, and Room then refuses to open the
                    // database.
                    if (!_iN.equals(_iO)) {
                        return new RoomOpenHelper.ValidationResult(false,
                            "EventReference(com.valsaro.pr.eventcollector.models.EventReference).\n"
                                + " Expected:\n"
                                + _iN
                                + "\n"
                                + " Found:\n"
                                + _iO);
                    }

                    return new RoomOpenHelper.ValidationResult(true, null);
                }
            }, "fdd14684f4a2c3fba31b55edd54b9549", "6fc73d67402d1dd8b02dc3b0ff9a98d1"
            );
        final Context context = cfg.context;
        final String sqliteDatabase_Helper_Name = cfg.name;

        // Uses the factory and the database name from the configuration, so the caller decides
        // where the file lives.
        return cfg.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(context)
                .name(sqliteDatabase_Helper_Name)
                .callback(_openCallback)
                .build()
        );
    }

    /**
     * Must run off the main thread. Rows are deleted inside a transaction, and once it ends a full
     * WAL checkpoint moves the change into the main file and VACUUM reclaims the space. VACUUM is
     * skipped while an outer transaction is still open, because SQLite does not allow it inside
     * one.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper()
            .getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `EventReference`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();

            db.query("PRAGMA wal_checkpoint(FULL)")
                .close();

            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public EventDao getEventDao() {
        // Takes the fast path without locking once the DAO exists; the second null check inside
        // the lock stops two threads from each creating an EventDaoImpl.
        if (eventDao != null) {
            return eventDao;
        } else {
            synchronized (this) {
                if (eventDao == null) {
                    eventDao = new EventDaoImpl(this);
                }

                return eventDao;
            }
        }
    }
}
