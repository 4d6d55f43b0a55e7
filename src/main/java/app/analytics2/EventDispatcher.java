/*
 * Process-wide holder of one enabled flag, true by default. getInstance builds the shared instance
 * lazily, using double-checked locking on the class and a volatile field so that racing first
 * callers get the same object.
 */
package app.analytics2;

public class EventDispatcher {

    private static volatile EventDispatcher instance;

    //Enabled flag
    private boolean enabled = true;

    public static EventDispatcher getInstance () {
        if( instance == null ) {
            synchronized ( EventDispatcher.class ) {
                if( instance == null ) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
