/*
 * A type with no fields, so Gson writes it as an empty JSON object.
 */
package app.tracing.event;

public class EventDeviceData {
}
