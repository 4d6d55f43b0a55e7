/*
 * Holds one timestamped string value tied to an Endpoint, as a Gson-mapped model. Fields are
 * reached through getters and setters, or through with* methods that set a field and return the
 * same instance so calls can be chained.
 */
package app.trace.model;

import com.google.gson.annotations.Expose;

public class Annotation {

    @Expose
    private Endpoint endpoint;
    @Expose
    private Long timestamp;
    @Expose
    private String value;

    /**
     * 
     * @return
     *     The endpoint
     */
    public Endpoint getEndpoint() {
        return endpoint;
    }

    /**
     * 
     * @return
     *     The timestamp
     */
    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * 
     * @return
     *     The value
     */
    public String getValue() {
        return value;
    }

    /**
     * 
     * @param endpoint
     *     The endpoint
     */
    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * 
     * @param timestamp
     *     The timestamp
     */
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 
     * @param value
     *     The value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Mutates this object rather than copying it, so new
     * Annotation().withValue(v).withTimestamp(t) yields one instance holding both values.
     */
    public Annotation withEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public Annotation withTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public Annotation withValue(String value) {
        this.value = value;
        return this;
    }

}
