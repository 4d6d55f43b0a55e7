/*
 * Lazily created singleton holding the 4xx status codes treated as retryable, 408 and 409, which
 * are built into a set on the first getRetryCodes call.
 */
package app.net.request.retry;

import java.util.HashSet;
import java.util.Set;

/**
 * The client error codes that allow a request to be retried.
 */
public final class ClientErrorRetryCodes {
    private static ClientErrorRetryCodes instance;
    private Set<Integer> retryCodes;

    private ClientErrorRetryCodes() {
    }

    public static ClientErrorRetryCodes getInstance() {
        if (instance == null) {
            instance = new ClientErrorRetryCodes();
        }

        return instance;
    }

    public Set<Integer> getRetryCodes() {
        // The field itself is returned, so every caller shares one mutable set.
        if (retryCodes == null) {
            retryCodes = new HashSet<>();
            retryCodes.add(408);
            retryCodes.add(409);
        }

        return retryCodes;
    }
}
