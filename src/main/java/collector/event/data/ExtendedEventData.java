/*
 * Adds nothing to EventData, so it reads and writes the same two keys; Event types its payload
 * with this subclass.
 */
package collector.event.data;

public class ExtendedEventData extends EventData {

}
