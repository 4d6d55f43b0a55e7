/*
 * Base for jobs that keep their Context and database in their own context2 and database2 fields.
 * The overridden getters and setters point at these fields, so the GsonJob context and database
 * fields stay unset when the setters are used.
 */
package app.events.jobs;

import android.content.Context;

import com.valsaro.pr.eventcollector.EventCollectorDatabase;

public abstract class DatabaseJob extends GsonJob {

    public Context context2;

    public EventCollectorDatabase database2;

    public DatabaseJob() {
        super();
        this.name = getClass().getSimpleName();
    }

    @Override
    public Context getContext() {
        return context2;
    }

    @Override
    public EventCollectorDatabase getDb() {
        return database2;
    }

    @Override
    public void setContext(Context context) {
        this.context2 = context;
    }

    @Override
    public void setDb(EventCollectorDatabase database) {
        this.database2 = database;
    }
}
