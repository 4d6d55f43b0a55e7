/*
 * Writes a debug-only history of event collector activity to a text file in the app's external
 * cache directory, one JSON object per record followed by a comma and a newline.
 * setIsDebugEnabled(true) builds the Gson instance and opens or creates the file before the flag
 * turns on, and setIsDebugEnabled(false) deletes the file. Every record method returns at once
 * while the flag is off. insert, remove, schedule, sendStart and sendComplete each fill an
 * EventInfo, serialize it through historySerializer and append it under one static lock. The list
 * overloads call the single-event versions element by element, taking the lock once per event.
 */
package com.valsaro.pr.eventcollector.history;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import h.l.l.d.event.EventInfo;
import app.events.storage.EventReference;
import app.net.request.ConnectionSdk;
import app.log.TmoLog;
import app.text.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class will record the history of event collector activity in a file.
 */
public final class EventCollectorHistory {
    /**
     * Shared by every record method and null until initLogFile or deleteLogFile finds a Context;
     * appendLine skips writing when it is null.
     */
    private static File logFile;
    /**
     * Set to true by initLogFile even without a Context, so whether anything is written is then
     * decided only by appendLine's null and canWrite checks.
     */
    private static boolean initialized;
    private static Gson gson;
    /**
     * Volatile, so the unlocked check at the top of each record method sees the latest setting
     * from any thread.
     */
    private static volatile Boolean debugEnabled = Boolean.FALSE;
    /**
     * Held around the building and appending of each whole record, so lines from different threads
     * do not interleave in the file.
     */
    private static final ReentrantLock lock = new ReentrantLock();

    /**
     * Writes exactly these five properties, so the history format depends only on these EventInfo
     * getters, whatever other fields EventInfo has.
     */
    private static final JsonSerializer<EventInfo> historySerializer = new JsonSerializer<EventInfo>() {
        @Override
        public JsonElement serialize(EventInfo src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id", src.getId());
            jsonObject.addProperty("timestamp", src.getTimestamp());
            jsonObject.addProperty("action", src.getAction());
            jsonObject.addProperty("name", src.getName());
            jsonObject.addProperty("data", src.getData());
            return jsonObject;
        }
    };

    /**
     * Only serialized by gson into the data text of a Send_Complete record. For example, code 200
     * with msg "OK" becomes {"code":200,"msg":"OK"}, which then appears escaped inside the outer
     * record.
     */
    public static class SendResult {
        private final int code;
        private final String msg;

        public SendResult(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    private static void deleteLogFile() {
        Context context = ConnectionSdk.getContext();
        if (context != null) {
            // The path is rebuilt here, so disabling also sets logFile to the file location even
            // if initLogFile never ran.
            logFile = new File(context.getExternalCacheDir(), "event_collector_history.txt");

            if (logFile.exists()) {
                try {
                    logFile.delete();
                    TmoLog.d("Deleted file: event_collector_history.txt");
                } catch(Exception e) {
                    TmoLog.e("Failed to delete file: event_collector_history.txt");
                }
            }
        } else {
            TmoLog.e("Context not set!");
        }
    }

    private static void appendLine(File file, String line) {
        if (file == null) return;
        if (StringUtils.isNullOrEmpty(line)) return;

        try {
            if (file.canWrite()) {
                file.createNewFile();
                // The true argument makes FileWriter append instead of truncating. The finally
                // block closes the writer even when a write throws, and closing also flushes the
                // 8192-character buffer.
                Writer writer = new BufferedWriter(new FileWriter(file, true), 8192);
                try {
                    writer.write(line);
                    // Every record gets this separator, the last one included, so the file is a
                    // run of comma-separated JSON objects, not one JSON array.
                    writer.write(",\n");
                } finally {
                    writer.close();
                }
            }
        } catch (java.io.IOException e) {
            // write failures are ignored
        }
    }

    private static void initLogFile() {
        // The date pattern applies only to types Gson writes by reflection; EventInfo is written
        // by historySerializer instead.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                .registerTypeAdapter(EventInfo.class, historySerializer).create();
        initialized = true;

        Context context = ConnectionSdk.getContext();
        if (context != null) {
            logFile = new File(context.getExternalCacheDir(), "event_collector_history.txt");
            if (!logFile.exists()) {
                try {
                    TmoLog.d("Event collector history log creation result: " + logFile.createNewFile());
                } catch (IOException e) {
                    TmoLog.e("Cannot create CSDK event collector history log file: " + e.getLocalizedMessage());
                    // Returning here leaves logFile pointing at a file that does not exist, and
                    // appendLine's canWrite check then skips every write.
                    return;
                }
            }

            // Only logged here; appendLine repeats the check on every write, so a file that
            // becomes writable later is still used.
            if (!logFile.canWrite()) {
                TmoLog.e("Cannot write to CSDK event collector history log file");
            }
        } else {
            TmoLog.e("Context not set!");
        }
    }

    public static void insert(final EventReference eventReference, final long intTime) {
        // Checked before taking the lock, so calls made while logging is off never wait on it.
        if (!debugEnabled) return;

        lock.lock();

        try {
            EventInfo eventInfo = new EventInfo();
            eventInfo.setName(eventReference.eventName);
            eventInfo.setAction("Insert");
            eventInfo.setTimestamp(eventReference.insertTime);
            eventInfo.setData(eventReference.jsonStr);
            // Here the record id is the caller's intTime argument and the timestamp is the
            // reference's insertTime, whereas remove and the send records use the reference's
            // stored id and the passed time.
            eventInfo.setId(intTime);

            String json = gson.toJson(eventInfo);

            if (EventCollectorHistory.initialized) {
                EventCollectorHistory.appendLine(logFile, json);
            }
        } finally {
            lock.unlock();
        }
    }

    public static void remove(final EventReference eventReference, long currentTime, final String reason) {
        if (!debugEnabled) return;

        lock.lock();

        try {
            EventInfo eventInfo = new EventInfo();
            eventInfo.setName(eventReference.eventName);
            eventInfo.setAction("Remove");
            eventInfo.setTimestamp(currentTime);
            eventInfo.setId(eventReference.id);
            // The removal reason goes into the data field.
            eventInfo.setData(reason);

            String json = gson.toJson(eventInfo);

            if (EventCollectorHistory.initialized) {
                EventCollectorHistory.appendLine(logFile, json);
            }
        } finally {
            lock.unlock();
        }
    }

    public static void remove(final List<EventReference> eventReferences, long currentTime, final String reason) {
        if (!debugEnabled) return;

        // Each element takes and releases the lock on its own, so records from other threads can
        // fall between them; an empty list writes nothing.
        for (EventReference eventReference: eventReferences
             ) {
            EventCollectorHistory.remove(eventReference, currentTime, reason);
        }
    }

    public static void schedule(long timeout) {
        if (!debugEnabled) return;

        lock.lock();

        try {
            EventInfo eventInfo = new EventInfo();
            eventInfo.setName("Scheduler");
            eventInfo.setAction("Next_Send_Time");
            eventInfo.setTimestamp(System.currentTimeMillis());
            // -1 stands in the id field because this scheduler record belongs to no event. The
            // timeout is stored as decimal text, so 30000 becomes "30000".
            eventInfo.setId(-1L);
            eventInfo.setData(Long.toString(timeout));

            String json = gson.toJson(eventInfo);

            if (EventCollectorHistory.initialized) {
                EventCollectorHistory.appendLine(logFile, json);
            }
        } finally {
            lock.unlock();
        }
    }

    public static void sendComplete(final EventReference eventReference, int code, final String msg, long currentTime) {
        if (!debugEnabled) return;

        lock.lock();

        try {
            EventInfo eventInfo = new EventInfo();
            eventInfo.setName(eventReference.eventName);
            eventInfo.setAction("Send_Complete");
            eventInfo.setTimestamp(currentTime);
            eventInfo.setId(eventReference.id);

            SendResult sendResult = new SendResult(code, msg);
            // This gson was built without serializeNulls, so a null msg drops out and the data
            // becomes, for example, {"code":500}.
            eventInfo.setData(gson.toJson(sendResult));

            String json = gson.toJson(eventInfo);

            if (EventCollectorHistory.initialized) {
                EventCollectorHistory.appendLine(logFile, json);
            }
        } finally {
            lock.unlock();
        }
    }

    public static void sendComplete(final List<EventReference> eventReferences, int code, final String msg, long currentTime) {
        if (!debugEnabled) return;

        for (EventReference eventReference: eventReferences
                ) {
            EventCollectorHistory.sendComplete(eventReference, code, msg, currentTime);
        }
    }

    public static void sendStart(final EventReference eventReference, long currentTime, final String url) {
        if (!debugEnabled) return;

        lock.lock();

        try {
            EventInfo eventInfo = new EventInfo();
            eventInfo.setName(eventReference.eventName);
            eventInfo.setAction("Send_Start");
            eventInfo.setTimestamp(currentTime);
            eventInfo.setId(eventReference.id);
            // The target URL of the send goes into the data field.
            eventInfo.setData(url);

            String json = gson.toJson(eventInfo);

            if (EventCollectorHistory.initialized) {
                EventCollectorHistory.appendLine(logFile, json);
            }
        } finally {
            lock.unlock();
        }
    }

    public static void sendStart(final List<EventReference> eventReferences, long currentTime, final String url) {
        if (!debugEnabled) return;

        for (EventReference eventReference: eventReferences
                ) {
            EventCollectorHistory.sendStart(eventReference, currentTime, url);
        }
    }

    public static void setIsDebugEnabled(Boolean enabled) {
        // Only a call with enabled true and different from the stored flag opens the log. A call
        // with enabled false deletes the file. enabled must be non-null, because "&& enabled" unboxes it.
        boolean change = debugEnabled != enabled && enabled;

        if (change) {
            initLogFile();
        } else if (!enabled) {
            deleteLogFile();
        }
        // Stored only after initLogFile returns, so no record method can see true before gson
        // exists.
        debugEnabled = enabled;
    }
}
