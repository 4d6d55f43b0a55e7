/*
 * Marks EventConfig entries that AdobeConfig reads from the action_events list.
 */
package app.analytics.adobe.config;

public class ActionEventConfig extends EventConfig {
}
