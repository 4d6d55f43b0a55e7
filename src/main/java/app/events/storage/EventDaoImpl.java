/*
 * Runs the EventReference table's SQL on a RoomDatabase. Reads go through rows, which builds
 * EventReference objects (array wraps it), or through count, which reads the first column of the
 * first row; both bind their arguments through query. Writes go through the insertion, deletion
 * and update adapters and the shared delete-all statement, each inside its own transaction. Every
 * read and write first asserts that no suspending transaction is open. bindRow holds the column
 * order that insert and update share, so both statements must list hasEnvelope, insertTime,
 * eventName, filter and jsonStr in that order.
 */
package app.events.storage;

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
 * The EventDao that Room's compiler would generate for the queries written on EventDao
 * (EventCollectorDatabase_Impl builds it). Each query runs the SQL of its annotation, with the
 * arguments bound in the order they appear there.
 */
public final class EventDaoImpl implements EventDao {

    private final RoomDatabase db;
    /**
     * Prepared INSERT; its bind fills the id and then the five value columns.
     */
    private final EntityInsertionAdapter<EventReference> insertionAdapter;
    /**
     * Prepared DELETE; its bind fills only the id.
     */
    private final EntityDeletionOrUpdateAdapter<EventReference> deletionAdapter;
    private final EntityDeletionOrUpdateAdapter<EventReference> updateAdapter;
    /**
     * One delete-all statement that nukeTable acquires and releases on each call.
     */
    private final SharedSQLiteStatement nukeStatement;

    public EventDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<EventReference>(db) {
            @Override
            protected String createQuery() {
                // nullif binds an id of 0 as NULL rather than 0, and any other id is inserted as
                // given. OR ABORT makes a conflicting row fail the statement and undo its changes.
                return "INSERT OR ABORT INTO `EventReference` (`id`,`hasEnvelope`,`insertTime`,`eventName`,`filter`,`jsonStr`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, EventReference value) {
                stmt.bindLong(1, value.id);
                // The id takes position 1, so the remaining five columns start at 2, matching the
                // column list.
                bindRow(stmt, 2, value);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<EventReference>(db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `EventReference` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, EventReference value) {
                // Only the id is bound, so the row is matched by id whatever the object's other
                // fields hold.
                stmt.bindLong(1, value.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<EventReference>(db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `EventReference` SET `hasEnvelope` = ?,`insertTime` = ?,`eventName` = ?,`filter` = ?,`jsonStr` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, EventReference value) {
                // Here the five value columns take positions 1 to 5, and the id goes last at 6 for
                // the WHERE placeholder.
                bindRow(stmt, 1, value);
                stmt.bindLong(6, value.id);
            }
        };
        this.nukeStatement = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                // There is no WHERE clause, so every row is removed.
                return "DELETE FROM EventReference";
            }
        };
    }

    /** Binds the columns after id, from the given index on. */
    private static void bindRow(SupportSQLiteStatement stmt, int first, EventReference value) {
        // Positions follow from first. With first = 2: hasEnvelope 2, insertTime 3, eventName 4,
        // filter 5, jsonStr 6. With first = 1 each is one lower.
        stmt.bindLong(first, value.hasEnvelope);
        stmt.bindLong(first + 1, value.insertTime);
        bindText(stmt, first + 2, value.eventName);
        bindText(stmt, first + 3, value.filter);
        bindText(stmt, first + 4, value.jsonStr);
    }

    private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
        // A null string is bound as SQL NULL instead of being passed to bindString.
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    /** A query with its arguments: String (or null) as text, Long as integer. */
    private static RoomSQLiteQuery query(String sql, Object... args) {
        // acquire is given the argument count so the query has that many slots. SQL argument
        // indexes are 1-based, hence i + 1.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                query.bindNull(i + 1);
            } else if (args[i] instanceof Long) {
                query.bindLong(i + 1, (Long) args[i]);
            } else {
                query.bindString(i + 1, (String) args[i]);
            }
        }
        return query;
    }

    private List<EventReference> rows(String sql, Object... args) {
        RoomSQLiteQuery query = query(sql, args);
        // Room's check that this blocking read is not made from within a suspending transaction.
        db.assertNotSuspendingTransaction();
        // false means the cursor is used as returned rather than copied; null means there is no
        // cancellation signal.
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // Indexes are looked up by name once, so SELECT * works whatever the column order is.
            // A missing column throws here.
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int hasEnvelope = CursorUtil.getColumnIndexOrThrow(cursor, "hasEnvelope");
            int insertTime = CursorUtil.getColumnIndexOrThrow(cursor, "insertTime");
            int eventName = CursorUtil.getColumnIndexOrThrow(cursor, "eventName");
            int filter = CursorUtil.getColumnIndexOrThrow(cursor, "filter");
            int jsonStr = CursorUtil.getColumnIndexOrThrow(cursor, "jsonStr");
            List<EventReference> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                EventReference row = new EventReference();
                row.id = cursor.getInt(id);
                row.hasEnvelope = cursor.getInt(hasEnvelope);
                row.insertTime = cursor.getLong(insertTime);
                // A SQL NULL in a text column stays null in the row object.
                row.eventName = cursor.isNull(eventName) ? null : cursor.getString(eventName);
                row.filter = cursor.isNull(filter) ? null : cursor.getString(filter);
                row.jsonStr = cursor.isNull(jsonStr) ? null : cursor.getString(jsonStr);
                result.add(row);
            }
            return result;
        } finally {
            // The cursor is closed and the query returned to Room's pool even if reading throws,
            // so the query must not be used after release.
            cursor.close();
            query.release();
        }
    }

    private EventReference[] array(String sql, Object... args) {
        // Passing a zero-length array lets toArray allocate one of the right size. An empty result
        // gives an empty array, not null.
        return rows(sql, args).toArray(new EventReference[0]);
    }

    private int count(String sql, Object... args) {
        RoomSQLiteQuery query = query(sql, args);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // With no row, the count is 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public EventReference[] loadEvents(String byFilter, long limit) {
        // byFilter is a LIKE pattern, so callers supply any % or _ wildcards. hasEnvelope = 0
        // keeps only events without an envelope. With no ORDER BY, which rows fill the limit is up
        // to SQLite.
        return array("SELECT * FROM EventReference WHERE filter LIKE ? AND hasEnvelope = 0 LIMIT ?", byFilter, limit);
    }

    @Override
    public EventReference[] loadEventsByFilterPriorityTime(String byFilter, long aTime, long limit) {
        // insertTime <= aTime includes events inserted exactly at aTime. hasEnvelope is not
        // checked, so both kinds come back.
        return array("SELECT * FROM EventReference WHERE filter LIKE ? AND insertTime <= ? LIMIT ?", byFilter, aTime, limit);
    }

    @Override
    public int countOfAllEvents() {
        return count("SELECT COUNT(*) FROM EventReference");
    }

    @Override
    public int countForegroundEvents() {
        // Matches a filter containing "now" anywhere, for example "now_high" or "snow". SQLite's
        // LIKE ignores ASCII case, so "NOW" matches as well.
        return count("SELECT COUNT(*) FROM EventReference WHERE filter LIKE \"%now%\"");
    }

    @Override
    public EventReference[] loadEventsOldestEventsToLimit(String byFilter, long limit) {
        // Ordering by insertTime makes the limit take the oldest rows. With limit 10 and 25
        // matches, the 10 smallest insertTime values are returned.
        return array("SELECT * FROM EventReference WHERE filter LIKE ? ORDER BY insertTime ASC LIMIT ? ", byFilter, limit);
    }

    @Override
    public EventReference[] loadEventsStringEventOlderThan(long aTime, long limit) {
        // Strictly older than aTime, enveloped rows only. The next query is the same with
        // hasEnvelope = 0.
        return array("SELECT * FROM EventReference WHERE insertTime < ? AND hasEnvelope = 1 LIMIT ?", aTime, limit);
    }

    @Override
    public EventReference[] loadEventsOlderThan(long aTime, long limit) {
        return array("SELECT * FROM EventReference WHERE insertTime < ? AND hasEnvelope = 0 LIMIT ?", aTime, limit);
    }

    @Override
    public int agedNonObservabilityEvents(long aTime) {
        // Counts rows at or before aTime whose filter does not start with "observability". A row
        // whose filter is NULL gives NULL for NOT LIKE, so it is not counted.
        return count("SELECT COUNT(*) FROM EventReference WHERE insertTime <= ? AND filter NOT LIKE \"observability%\"", aTime);
    }

    @Override
    public EventReference[] loadJSONEvents(String byFilter, long limit) {
        return array("SELECT * FROM EventReference WHERE filter LIKE ? AND hasEnvelope = 1 LIMIT ?", byFilter, limit);
    }

    @Override
    public int countEventsOfTypeNoEnvelope(String byFilter) {
        return count("SELECT COUNT(*) FROM EventReference WHERE filter LIKE ? AND hasEnvelope = 0", byFilter);
    }

    @Override
    public int countEventsOfTypeWithEnvelope(String byFilter) {
        return count("SELECT COUNT(*) FROM EventReference WHERE filter LIKE ? AND hasEnvelope = 1", byFilter);
    }

    @Override
    public int countEventsOfType(String byFilter) {
        return count("SELECT COUNT(*) FROM EventReference WHERE filter LIKE ?", byFilter);
    }

    @Override
    public EventReference[] loadRemovalCandidatesEvents(String byFilter, long toOld, long limit) {
        // Strictly before toOld, with or without an envelope.
        return array("SELECT * FROM EventReference WHERE filter LIKE ? AND insertTime < ? LIMIT ?", byFilter, toOld, limit);
    }

    @Override
    public int countObservabilityEvents() {
        // This count and nonObservabilityEvents split the table by prefix, except rows with a NULL
        // filter, which neither counts.
        return count("SELECT COUNT(*) FROM EventReference WHERE filter LIKE \"observability%\"");
    }

    @Override
    public int nonObservabilityEvents() {
        return count("SELECT COUNT(*) FROM EventReference WHERE filter NOT LIKE \"observability%\"");
    }

    @Override
    public long insertEvent(EventReference events) {
        db.assertNotSuspendingTransaction();
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the insert back. On success the new row id is returned.
        db.beginTransaction();
        try {
            long id = insertionAdapter.insertAndReturnId(events);
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteEvent(EventReference events) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The count of removed rows that handle returns is dropped here. An event whose id has
            // no row changes nothing.
            deletionAdapter.handle(events);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteEvents(List<EventReference> events) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // All deletes share one transaction, so a failure partway through rolls back those
            // already made.
            deletionAdapter.handleMultiple(events);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void nukeTable() {
        db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released after it ends, whether or
        // not the delete succeeds.
        SupportSQLiteStatement stmt = nukeStatement.acquire();
        try {
            db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            nukeStatement.release(stmt);
        }
    }

    @Override
    public void updateEvent(EventReference event) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The row is matched by id. If no row has that id, nothing changes and no error is
            // raised.
            updateAdapter.handle(event);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<EventReference> selectAllEvents() {
        return rows("Select * FROM EventReference");
    }

    @Override
    public EventReference findEventById(long id) {
        // Only the first matching row is returned; no match gives null.
        List<EventReference> found = rows("Select * FROM EventReference WHERE id = ?", id);
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public EventReference findEventUsingFilter(String aFilter) {
        // aFilter is a LIKE pattern. With several matches, the first row SQLite returns is taken,
        // and without ORDER BY that row is not fixed.
        List<EventReference> found = rows("Select * FROM EventReference WHERE filter LIKE ?", aFilter);
        return found.isEmpty() ? null : found.get(0);
    }
}
