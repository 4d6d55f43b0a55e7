/*
 * Holds one static Gson instance shared by every job subclass. It is configured with a UTC date
 * adapter for Date, the DATE_FORMAT pattern, and the strategy that drops pageName fields. The
 * class also carries per-job Context and database fields with plain accessors.
 */
package app.events.jobs;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.UtcDateTypeAdapter;
import com.valsaro.pr.eventcollector.EventCollectorDatabase;

import java.util.Date;

public abstract class GsonJob extends EventJob {

    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * This is declared before GSON because static fields initialize in order and GSON reads it
     * during class initialization.
     */
    private static final AddEventJob.PageNameExclusionStrategy EXCLUSION_STRATEGY = new AddEventJob.PageNameExclusionStrategy();

    public static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new UtcDateTypeAdapter()).setDateFormat(DATE_FORMAT).setExclusionStrategies(EXCLUSION_STRATEGY).create();

    public Context context;

    public EventCollectorDatabase database;

    public GsonJob() {
        super();
        this.name = "GsonJob";
        this.jobId = GSON_JOB;
    }

    public Context getContext() {
        return context;
    }

    public EventCollectorDatabase getDb() {
        return database;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDb(EventCollectorDatabase database) {
        this.database = database;
    }
}
