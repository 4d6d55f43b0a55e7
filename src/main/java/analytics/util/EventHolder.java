/*
 * Process-wide singleton that remembers the latest event name and appends each one to the debug
 * log file through DebugLogUtils.
 */
package analytics.util;

import app.analytics2.AnalyticsManager;

public class EventHolder {
    /**
     * Volatile so that getCurrentEvent, which is not synchronized, sees the last value set by
     * sortEvent.
     */
    private volatile String currentEvent;
    private static final EventHolder instance = new EventHolder();

    private EventHolder() {
    }

    public static EventHolder getInstance() {
        return instance;
    }

    public String getCurrentEvent() {
        return currentEvent;
    }

    public synchronized void sortEvent(String eventsName) {
        DebugLogUtils.writeToLogFile(eventsName, AnalyticsManager.getContext());
        this.currentEvent = eventsName;
    }
}
