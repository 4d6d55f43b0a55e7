package app.sensor;

/**
 * Target of the JavaScript bridge's reflective calls (send, clearCallback). The looked-up method
 * names are hidden strings, which stay hidden, so no method is declared here and each call fails
 * the way the bridge already handles.
 */
public class CallbackHandler {
}
