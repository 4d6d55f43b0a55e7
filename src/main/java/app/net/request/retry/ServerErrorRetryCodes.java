/*
 * Lazily created singleton holding the 5xx status codes treated as retryable, 500, 502, 503 and
 * 504, which are built into a set on the first getRetryCodes call. 501 and all other 5xx codes are
 * absent.
 */
package app.net.request.retry;

import java.util.HashSet;
import java.util.Set;

/**
 * The server error retry codes that allow a request to be retried.
 */
public final class ServerErrorRetryCodes {
    private static ServerErrorRetryCodes instance;
    private Set<Integer> retryCodes;

    private ServerErrorRetryCodes() {
    }

    public static ServerErrorRetryCodes getInstance() {
        // Both getters create their object on first use and return that same object on later
        // calls.
        if (instance == null) {
            instance = new ServerErrorRetryCodes();
        }

        return instance;
    }

    public Set<Integer> getRetryCodes() {
        if (retryCodes == null) {
            retryCodes = new HashSet<>();
            retryCodes.add(500);
            retryCodes.add(502);
            retryCodes.add(503);
            retryCodes.add(504);
        }

        return retryCodes;
    }
}
