package h.l.l.d.event;

/**
 * Plain holder for one event. Every field stays 0 or null until its setter runs, and no setter
 * checks its value.
 */
final public class EventInfo {

    private long id;

    private String name;

    private long timestamp;

    private String action;

    private String data;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Gets the action of the event.
     *
     * @return The action of the event.
     */
    public String getAction() {
        return action;
    }

    /**
     * Gets the data associated with the event.
     *
     * @return The data associated with the event.
     */
    public String getData() {
        return data;
    }

    /**
     * Gets the id of the event.
     *
     * @return The id of the event.
     */
    public long getId() {
        return id;
    }

    /**
     * Gets the name of the event.
     *
     * @return The name of the event.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the timestamp of the event.
     *
     * @return The timestamp of the event.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The id is not generated here, so two instances can share an id when callers assign one.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
