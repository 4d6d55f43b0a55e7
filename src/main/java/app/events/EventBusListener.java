package app.events;

/**
 * Implementers subscribe to and unsubscribe from an EventBus as a matched pair.
 */
public interface EventBusListener {

    /**
     * Adds a listener's subscription to an {@link EventBus}.
     */
    void addEventBusListener();

    /**
     * Removes a listener's subscription from an {@link EventBus}.
     */
    void removeEventBusListener();
}
