/*
 * Holds the event collector settings that Gson fills from JSON keys, and answers routing questions
 * from them. An event type reaches a queue through the ordered eventMappings list, where each
 * mapping's pattern must match the whole type string. The queue name is then resolved by a linear
 * search of queues for an equal name. getUrlForEventType and getQueueForEventTypeStr follow that
 * path to an endpoint or a QueueConfig, and getCurrentFilters turns every resolvable mapping into
 * a QueueLimit. isValidConfig reports whether both lists are present and non-empty.
 */
package com.valsaro.pr.eventcollector.config;

import android.text.format.DateUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import h.l.l.d.config.EventMapping;
import h.l.l.d.config.QueueConfig;
import app.events.jobs.QueueLimit;
import app.log.TmoLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventCollectorConfig implements Serializable {
    /**
     * One day in milliseconds, 86,400,000, and the starting value of minLatency, which stays in
     * place when the JSON has no min_latency key.
     */
    public static final long MIN_LATENCY = DateUtils.DAY_IN_MILLIS;
    @Expose
    @SerializedName("keep_alive")
    private boolean keepAlive = true;

    @Expose
    @SerializedName("event_collector_sending")
    private boolean sendingEnabled = true;

    @Expose
    @SerializedName("queues")
    private List<QueueConfig> queues;

    @Expose
    @SerializedName("event_mappings")
    private List<EventMapping> eventMappings;

    @Expose
    @SerializedName("envelope_size")
    private int envelopeSize = EventCollectorConfig.DEFAULT_ENVELOPE_SIZE;

    @Expose
    @SerializedName("min_latency")
    private long minLatency = MIN_LATENCY;
    public static final int DEFAULT_ENVELOPE_SIZE = 50;
    public static String
            DEFAULT_ANALYTICS_END_POINT = "https://collector.example/collector/0.5";

    public static final String DEFAULT_ANALYTICS_PREPROD_END_POINT = "https://preview-collector.example/collector/0.5";
    public static final String DEFAULT_ANALYTICS_PROD_END_POINT = "https://collector.example/collector/0.5";

    public boolean getKeepAlive() {
        return keepAlive;
    }

    public List<QueueConfig> getQueues() {
        return queues;
    }

    public List<EventMapping> getEventMappings() {
        return eventMappings;
    }

    public int getEnvelopeSize() {
        // A stored size of zero or below falls back to the default: envelope_size 0 or -3 gives
        // 50, while 20 gives 20.
        return envelopeSize > 0 ? envelopeSize : EventCollectorConfig.DEFAULT_ENVELOPE_SIZE;
    }

    public long getMinLatency() {
        return minLatency;
    }

    public boolean eventCollectorSending() {
        return sendingEnabled;
    }

    public boolean isValidConfig() {
        // Both lists must be non-null and hold at least one entry, so a config with queues but an
        // empty event_mappings list counts as invalid.
        return queues != null && queues.size() > 0
                && eventMappings != null && eventMappings.size() > 0;
    }

    /**
     * The first mapping whose regex pattern matches the whole eventType wins. The default endpoint
     * is used only when eventType is null or no mapping matches. If a mapping matches but names no
     * known queue, the result is null.
     */
    public String getUrlForEventType(String eventType) {
        if (eventType != null) {
            List<EventMapping> mappings = getEventMappings();
            if (mappings != null) {
                for (EventMapping mapping : mappings) {
                    // This is the same whole-string regex match as in
                    // getQueueForEventTypeStr, so both methods select the same mapping.
                    if (eventType.matches(mapping.getEventTypePattern())) {
                        return getEndPointForQueue(mapping.getQueueName());
                    }
                }
            }
        }
        return DEFAULT_ANALYTICS_END_POINT;
    }

    public long getCollectionDuration(String queueName) {
        if (queueName != null) {
            // Names are compared with equals, so the first queue with an exactly equal name wins
            // and later duplicates are never reached.
            for (QueueConfig queueConfig : getQueues()) {
                if (queueName.equals(queueConfig.getName())) {
                    return queueConfig.getCollectionDuration();
                }
            }
        }
        // A null or unknown queue name yields Integer.MAX_VALUE widened to long, 2,147,483,647,
        // instead of an error.
        return Integer.MAX_VALUE;
    }

    public String getEndPointForQueue(String name) {
        if (name != null) {
            for (QueueConfig queueConfig : getQueues()) {
                if (name.equals(queueConfig.getName())) {
                    return queueConfig.getEndpointUrl();
                }
            }
        }
        // A null name also ends here, and getUrlForEventType hands this null straight back to its
        // own caller.
        return null;
    }

    public QueueConfig getQueueForEventTypeStr(String eventType) {
        if (eventType != null) {
            List<EventMapping> mappings = getEventMappings();
            if (mappings != null) {
                for (EventMapping mapping : mappings) {
                    if (eventType.matches(mapping.getEventTypePattern())) {
                        // The first matching mapping decides even when its queue is unknown; the
                        // loop does not go on to later mappings, and null is returned.
                        return getQueueForQueueNamed(mapping.getQueueName());
                    }
                }
            }
        }
        return null;
    }

    public QueueConfig getQueueForQueueNamed(String name) {
        if (name != null) {
            for (QueueConfig queueConfig : getQueues()) {
                if (name.equals(queueConfig.getName())) {
                    return queueConfig;
                }
            }
        }
        return null;
    }

    public List<QueueLimit> getCurrentFilters() {
        List<EventMapping> mappings = getEventMappings();
        // A new list is built on every call and stays empty when there are no mappings.
        List<QueueLimit> filters = new ArrayList<>();

        if (mappings != null) {
            for (EventMapping m : mappings) {
                try {
                    QueueLimit f = new QueueLimit();
                    f.filter = m.getEventTypePattern();
                    // An unknown queue name makes getQueueForQueueNamed return null, so this line
                    // throws. The catch below logs that, leaves this mapping out, and still adds
                    // the remaining mappings.
                    f.maxAge = getQueueForQueueNamed(m.getQueueName()).getMaxAge();
                    f.maxQueueLength = getQueueForQueueNamed(m.getQueueName()).getMaxQueueLength();

                    filters.add(f);
                } catch (Exception e) {
                    TmoLog.e("Error in config.  This should not happen which means we got an invalid config from server.");
                }
            }
        }
        return filters;
    }
}
