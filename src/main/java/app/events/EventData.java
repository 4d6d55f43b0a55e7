/*
 * Marker type for the payloads an Event can carry; it declares no methods.
 */
package app.events;

public interface EventData {
}
