/*
 * Holds one key/value string pair tied to an Endpoint, as a Gson-mapped model with getters,
 * setters and chainable with* methods that all act on the same instance.
 */
package app.trace.model;

import com.google.gson.annotations.Expose;

public class BinaryAnnotation {

    @Expose
    private Endpoint endpoint;
    @Expose
    private String key;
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
     *     The key
     */
    public String getKey() {
        return key;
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
     * @param key
     *     The key
     */
    public void setKey(String key) {
        this.key = key;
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
     * Assigns the field and returns this, so new BinaryAnnotation().withKey(k).withValue(v) builds
     * one object; a null argument is stored as given.
     */
    public BinaryAnnotation withEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public BinaryAnnotation withKey(String key) {
        this.key = key;
        return this;
    }

    public BinaryAnnotation withValue(String value) {
        this.value = value;
        return this;
    }

}
