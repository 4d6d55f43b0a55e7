/*
 * Marks EventConfig entries that AdobeConfig reads from the state_events list.
 */
package app.analytics.adobe.config;

public class StateEventConfig extends EventConfig {
}
