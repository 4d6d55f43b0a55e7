/*
 * Keeps the guide's channels, programs and batches in SQLite and answers the guide's queries on
 * them. Writes go straight to the tables: channels are keyed by id and region and replaced on
 * conflict, batches are replaced by id, and programs are inserted with the id and region of their
 * batch, so batch and region clean-ups reach them. Reads go through readChannels and readPrograms,
 * which map cursor columns by position and order programs by start time. The tables are made on
 * the first database open; reset calls the listener before emptying them.
 */
package app.epg.guide;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.symerex.client.rest.data.ChannelData;
import com.symerex.client.rest.data.ProgramData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

/**
 * The guide's store in a SQLite database of the given name: channels per region, programs per
 * batch and the batches.
 */
public class GreenDaoEpgRepository extends SQLiteOpenHelper implements EpgRepository {
    /**
     * The column order here fixes the cursor indexes that readChannels and readPrograms use;
     * adding or moving a column means changing those getters too.
     */
    private static final String CHANNEL_COLUMNS = "id, name, region, channel_number, is_entitled, is_rsn";
    private static final String PROGRAM_COLUMNS = "id, channel_id, title, start_time, end_time, is_catchup_enabled, is_startover_enabled";

    /**
     * Null until setListener is called; reset skips the callback then.
     */
    private TableResetListener listener;

    public GreenDaoEpgRepository(Context context, String name) {
        // Version 1 with the default cursor factory; the file is opened, and onCreate run, only on
        // the first getReadableDatabase or getWritableDatabase call.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A channel may be stored once per region, since the key is the pair of id and region.
        db.execSQL("CREATE TABLE channels (id TEXT, name TEXT, region TEXT, channel_number INTEGER, is_entitled INTEGER, is_rsn INTEGER, PRIMARY KEY (id, region))");
        // Programs have no key, so every insert adds a row.
        db.execSQL("CREATE TABLE programs (id TEXT, channel_id TEXT, title TEXT, start_time INTEGER, end_time INTEGER, is_catchup_enabled INTEGER, is_startover_enabled INTEGER, batch_id TEXT, region TEXT)");
        db.execSQL("CREATE TABLE batches (id TEXT PRIMARY KEY, region TEXT, start_time INTEGER, duration INTEGER, used INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void setListener(TableResetListener listener) {
        this.listener = listener;
    }

    @Override
    public Observable<List<ChannelData>> getChannelsByRegion(String region) {
        return getChannelsByRegions(Collections.singletonList(region));
    }

    @Override
    public Observable<List<ChannelData>> getChannelsByRegions(List<String> regions) {
        // fromCallable defers the reads until subscription, and rows are appended region by
        // region, so a channel stored under two of the regions comes twice.
        return Observable.fromCallable(() -> {
            List<ChannelData> channels = new ArrayList<>();
            for (String region : regions) {
                channels.addAll(readChannels("region = ?", region));
            }
            return channels;
        });
    }

    @Override
    public List<String> getBatchRegions() {
        List<String> regions = new ArrayList<>();
        // DISTINCT gives each region once, however many batches it has.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT DISTINCT region FROM batches", null)) {
            while (cursor.moveToNext()) regions.add(cursor.getString(0));
        }
        return regions;
    }

    @Override
    public void deleteBatchesNotInRegions(List<String> regionIds) {
        deleteNotIn("batches", "region", regionIds);
    }

    @Override
    public EpgBatch getBatchesById(String batchId) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, region, start_time, duration, used FROM batches WHERE id = ?", new String[]{batchId})) {
            // Null when no batch has the id; used is stored as 0 or 1.
            if (!cursor.moveToNext()) return null;
            return new EpgBatch(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3), cursor.getInt(4) != 0);
        }
    }

    @Override
    public ChannelData getChannelsByIdAndRegion(String channelId, String region) {
        // A null region matches the id in any region, and then only the first row the cursor
        // yields is returned.
        List<ChannelData> channels = region != null
            ? readChannels("id = ? AND region = ?", channelId, region)
            : readChannels("id = ?", channelId);
        return channels.isEmpty() ? null : channels.get(0);
    }

    @Override
    public ProgramData getProgramsById(String programId) {
        List<ProgramData> programs = readPrograms("id = ?", programId);
        return programs.isEmpty() ? null : programs.get(0);
    }

    @Override
    public ProgramData getProgramsByChannelId(String channelId, long timeInSecs, boolean requireCatchupEnabled) {
        String time = String.valueOf(timeInSecs);
        // Finds the program airing at the time: with start 100 and end 200, times 100 to 199 match
        // and 200 does not. The times are bound as text; the columns' integer affinity makes
        // SQLite compare them as numbers.
        List<ProgramData> programs = readPrograms("channel_id = ? AND start_time <= ? AND end_time > ?"
            + (requireCatchupEnabled ? " AND is_catchup_enabled = 1" : ""), channelId, time, time);
        // readPrograms sorts by start_time, so when rows overlap the earliest start wins.
        return programs.isEmpty() ? null : programs.get(0);
    }

    @Override
    public List<ProgramData> getProgramsByChannelIds(List<String> channelIds, long timeInSecs) {
        List<ProgramData> programs = new ArrayList<>();
        for (String channelId : channelIds) {
            ProgramData program = getProgramsByChannelId(channelId, timeInSecs, false);
            // Channels with nothing airing are skipped, so the result may be shorter than
            // channelIds and its positions need not line up with it.
            if (program != null) programs.add(program);
        }
        return programs;
    }

    @Override
    public List<ProgramData> getProgramsByBatchId(String batchId) {
        return readPrograms("batch_id = ?", batchId);
    }

    /** One row of slots per channel, in the order of channelIds. */
    @Override
    public List<List<ProgramSlot>> getProgramsByChannelIdsAndTimeRange(List<String> channelIds, long startTime, long duration) {
        List<List<ProgramSlot>> rows = new ArrayList<>();
        for (String channelId : channelIds) {
            List<ProgramSlot> row = new ArrayList<>();
            // Overlap test: for start 1000 and duration 3600, a program qualifies when it starts
            // before 4600 and ends after 1000; one ending at exactly 1000 is left out.
            for (ProgramData program : readPrograms("channel_id = ? AND start_time < ? AND end_time > ?",
                channelId, String.valueOf(startTime + duration), String.valueOf(startTime))) {
                row.add(new ProgramSlot(program));
            }
            // An empty row is still added, which keeps row i for channelIds[i].
            rows.add(row);
        }
        return rows;
    }

    @Override
    public void storeBatches(List<? extends EpgBatch> batches) {
        SQLiteDatabase db = getWritableDatabase();
        for (EpgBatch batch : batches) {
            ContentValues values = new ContentValues();
            values.put("id", batch.getId());
            values.put("region", batch.getRegion());
            values.put("start_time", batch.getStartTime());
            values.put("duration", batch.getDuration());
            values.put("used", batch.isUsed() ? 1 : 0);
            // Replaces a batch with the same id, so storing a batch again updates its used flag.
            db.insertWithOnConflict("batches", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    @Override
    public void storeChannels(List<? extends ChannelData> channels, String region) {
        SQLiteDatabase db = getWritableDatabase();
        for (ChannelData channel : channels) {
            ContentValues values = new ContentValues();
            values.put("id", channel.id);
            values.put("name", channel.name);
            // The region argument is stored, not the channel's own region field.
            values.put("region", region);
            values.put("channel_number", channel.channel_number);
            values.put("is_entitled", channel.is_entitled ? 1 : 0);
            values.put("is_rsn", channel.is_rsn ? 1 : 0);
            db.insertWithOnConflict("channels", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    @Override
    public void storeProgramsForBatch(List<? extends ProgramData> programs, EpgBatch epgBatch) {
        // The batch row is written first, and each program carries its id and region, which
        // getProgramsByBatchId and removeProgramsNotInRegions filter on.
        storeBatches(Collections.singletonList(epgBatch));
        SQLiteDatabase db = getWritableDatabase();
        for (ProgramData program : programs) {
            ContentValues values = new ContentValues();
            values.put("id", program.id);
            values.put("channel_id", program.channel_id);
            values.put("title", program.title);
            values.put("start_time", program.start_time);
            values.put("end_time", program.end_time);
            values.put("is_catchup_enabled", program.is_catchup_enabled ? 1 : 0);
            values.put("is_startover_enabled", program.is_startover_enabled ? 1 : 0);
            values.put("batch_id", epgBatch.getId());
            values.put("region", epgBatch.getRegion());
            db.insert("programs", null, values);
        }
    }

    @Override
    public void removeChannelData(List<? extends ChannelData> channels) {
        SQLiteDatabase db = getWritableDatabase();
        for (ChannelData channel : channels) {
            // Matches on id and the channel's region, turned to text by String.valueOf.
            db.delete("channels", "id = ? AND region = ?", new String[]{channel.id, String.valueOf(channel.region)});
        }
    }

    @Override
    public void removeProgramsNotInRegions(List<String> regionIds) {
        deleteNotIn("programs", "region", regionIds);
    }

    @Override
    public Integer removeChannelsNotInRegions(List<String> regionIds) {
        // Returns the count of deleted channel rows.
        return deleteNotIn("channels", "region", regionIds);
    }

    @Override
    public void deleteAllBatches() {
        getWritableDatabase().delete("batches", null, null);
    }

    /** Empties every table, after the listener has stopped what reads them. */
    @Override
    public void reset() {
        if (listener != null) listener.onTableReset();
        SQLiteDatabase db = getWritableDatabase();
        // Programs, then channels, then batches; each delete is its own statement, not one
        // transaction.
        db.delete("programs", null, null);
        db.delete("channels", null, null);
        db.delete("batches", null, null);
    }

    private int deleteNotIn(String table, String column, List<String> values) {
        // An empty list keeps no values, so every row of the table goes, instead of an empty NOT
        // IN list being built.
        if (values.isEmpty()) return getWritableDatabase().delete(table, null, null);
        // For two values this gives "?,?" and the clause "region NOT IN (?,?)"; rows whose column
        // is NULL are kept, as NOT IN yields NULL for them.
        String placeholders = String.join(",", Collections.nCopies(values.size(), "?"));
        return getWritableDatabase().delete(table, column + " NOT IN (" + placeholders + ")", values.toArray(new String[0]));
    }

    private List<ChannelData> readChannels(String where, String... args) {
        List<ChannelData> channels = new ArrayList<>();
        // Callers pass constant where clauses with ? placeholders whose values are bound from
        // args; try-with-resources closes the cursor.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT " + CHANNEL_COLUMNS + " FROM channels WHERE " + where, args)) {
            while (cursor.moveToNext()) {
                ChannelData channel = new ChannelData();
                channel.id = cursor.getString(0);
                channel.name = cursor.getString(1);
                channel.region = cursor.getString(2);
                channel.channel_number = cursor.getLong(3);
                channel.is_entitled = cursor.getInt(4) != 0;
                channel.is_rsn = cursor.getInt(5) != 0;
                channels.add(channel);
            }
        }
        return channels;
    }

    private List<ProgramData> readPrograms(String where, String... args) {
        List<ProgramData> programs = new ArrayList<>();
        // ORDER BY start_time gives every program query its earliest-first order.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT " + PROGRAM_COLUMNS + " FROM programs WHERE " + where + " ORDER BY start_time", args)) {
            while (cursor.moveToNext()) {
                ProgramData program = new ProgramData();
                program.id = cursor.getString(0);
                program.channel_id = cursor.getString(1);
                program.title = cursor.getString(2);
                program.start_time = cursor.getLong(3);
                program.end_time = cursor.getLong(4);
                // The flags are stored as 0 or 1 and read as true for any nonzero value.
                program.is_catchup_enabled = cursor.getInt(5) != 0;
                program.is_startover_enabled = cursor.getInt(6) != 0;
                programs.add(program);
            }
        }
        return programs;
    }
}
