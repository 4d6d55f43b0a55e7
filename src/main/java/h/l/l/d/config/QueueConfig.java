/*
 * Gson-bound settings for one queue, read from the JSON keys name, max_queue_length, max_age,
 * collection_duration and endpoint. The EndpointUrl accessors read and write the field bound to
 * the endpoint key.
 */
package h.l.l.d.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QueueConfig {

    /**
     * AddEventJob drops any event whose queue has the name delete_immediately.
     */
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("max_queue_length")
    @Expose
    private int maxQueueLength;

    /**
     * RemoveExpiredEventsJob subtracts this from the millisecond clock, so it is treated as
     * milliseconds; as an int, it reaches at most about 24.8 days.
     */
    @SerializedName("max_age")
    @Expose
    private int maxAge;

    @SerializedName("collection_duration")
    @Expose
    private int collectionDuration;

    @SerializedName("endpoint")
    @Expose
    private String endpoint;

    public QueueConfig() {
    }

    public int getCollectionDuration() {
        return collectionDuration;
    }

    public String getEndpointUrl() {
        return endpoint;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public int getMaxQueueLength() {
        return maxQueueLength;
    }

    public String getName() {
        return name;
    }

    public void setCollectionDuration(int collectionDuration) {
        this.collectionDuration = collectionDuration;
    }

    public void setEndpointUrl(String endpointUrl) {
        this.endpoint = endpointUrl;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public void setMaxQueueLength(int maxQueueLength) {
        this.maxQueueLength = maxQueueLength;
    }

    public void setName(String name) {
        this.name = name;
    }
}
