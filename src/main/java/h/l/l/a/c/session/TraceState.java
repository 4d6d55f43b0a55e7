/*
 * Holds a trace UUID in a lazily created shared instance; it is null until setTraceId is called,
 * and it is volatile for cross-thread visibility. The constructor is public, so separate instances
 * can also exist.
 */
package h.l.l.a.c.session;

import androidx.annotation.NonNull;

import java.util.UUID;

public class TraceState {
    private static volatile TraceState instance = null;
    private volatile UUID traceId;

    public TraceState() {
        this.traceId = null;
    }

    public static TraceState getInstance() {
        if (instance == null) {
            synchronized (TraceState.class) {
                if (instance == null) {
                    instance = new TraceState();
                }
            }
        }
        return instance;
    }

    public UUID getTraceId() {
        return traceId;
    }

    public void setTraceId(@NonNull UUID traceId) {
        this.traceId = traceId;
    }
}
