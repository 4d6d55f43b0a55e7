/*
 * Represents one named, timed unit of work in a trace as a Gson-mapped model extending EventData.
 * It relates to other spans only through string ids and carries two lists: Annotation entries with
 * timestamps and BinaryAnnotation key/value entries, each referencing an Endpoint. Callers fill it
 * through setters or chained with* methods; nothing here checks that ids match, that lists are
 * ordered or that duration agrees with timestamp.
 */
package app.trace.model;

import com.google.gson.annotations.Expose;

import collector.event.data.EventData;

import java.util.List;

public class Span extends EventData {

    /**
     * No object reference to a parent span is kept; linkage rests only on the string values of
     * traceId, parentId and id.
     */
    @Expose
    private String traceId;
    @Expose
    private String name;
    @Expose
    private String parentId;
    @Expose
    private String id;
    /**
     * Timestamp and duration are boxed Longs that stay null until set; no unit is enforced here.
     */
    @Expose
    private Long timestamp;
    @Expose
    private Long duration;
    /**
     * Boolean rather than boolean, so debug has three states: unset null, true or false.
     */
    @Expose
    private Boolean debug;
    /**
     * Both lists start as null, not empty, so their getters return null until a list is set and
     * callers must check before iterating.
     */
    @Expose
    private List<Annotation> annotations = null;
    @Expose
    private List<BinaryAnnotation> binaryAnnotations = null;

    /**
     * 
     * @return
     *     The annotations
     */
    public List<Annotation> getAnnotations() {
        // Returns the stored list itself, so adding to the result changes this span.
        return annotations;
    }

    /**
     * 
     * @return
     *     The binaryAnnotations
     */
    public List<BinaryAnnotation> getBinaryAnnotations() {
        return binaryAnnotations;
    }

    /**
     * 
     * @return
     *     The debug
     */
    public Boolean getDebug() {
        return debug;
    }

    /**
     * 
     * @return
     *     The duration
     */
    public Long getDuration() {
        return duration;
    }

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @return
     *     The parentId
     */
    public String getParentId() {
        return parentId;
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
     *     The traceId
     */
    public String getTraceId() {
        return traceId;
    }

    /**
     * 
     * @param annotations
     *     The annotations
     */
    public void setAnnotations(List<Annotation> annotations) {
        // Keeps the caller's list reference without copying, so later changes the caller makes to
        // that list show up in this span.
        this.annotations = annotations;
    }

    /**
     * 
     * @param binaryAnnotations
     *     The binaryAnnotations
     */
    public void setBinaryAnnotations(List<BinaryAnnotation> binaryAnnotations) {
        this.binaryAnnotations = binaryAnnotations;
    }

    /**
     * 
     * @param debug
     *     The debug
     */
    public void setDebug(Boolean debug) {
        this.debug = debug;
    }

    /**
     * 
     * @param duration
     *     The duration
     */
    public void setDuration(Long duration) {
        this.duration = duration;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @param parentId
     *     The parentId
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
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
     * @param traceId
     *     The traceId
     */
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * Like the setter, stores the given list reference and returns this, e.g. new
     * Span().withName(n).withAnnotations(list).
     */
    public Span withAnnotations(List<Annotation> annotations) {
        this.annotations = annotations;
        return this;
    }

    public Span withBinaryAnnotations(List<BinaryAnnotation> binaryAnnotations) {
        this.binaryAnnotations = binaryAnnotations;
        return this;
    }

    public Span withDebug(Boolean debug) {
        this.debug = debug;
        return this;
    }

    public Span withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public Span withId(String id) {
        this.id = id;
        return this;
    }

    public Span withName(String name) {
        this.name = name;
        return this;
    }

    public Span withParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public Span withTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * Returns this so a chain can end here; every with* method mutates the same instance instead
     * of building a copy.
     */
    public Span withTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }

}
