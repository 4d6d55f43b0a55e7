/*
 * Holds the current activation UUID in one lazily created, shared instance, null until
 * setActivationUuid is first called; the field is volatile so a value set on one thread is seen on
 * others. AdobeTracker builds activation_uuid keys from it.
 */
package h.l.l.a.c.session;

import androidx.annotation.NonNull;

import java.util.UUID;

public class ActivationState {

    private static volatile ActivationState instance = null;

    private volatile UUID activationUuid;

    private ActivationState() {
        activationUuid = null;
    }

    public static ActivationState getInstance() {
        if (instance == null) {
            synchronized (ActivationState.class) {
                if (instance == null) {
                    instance = new ActivationState();
                }
            }
        }
        return instance;
    }

    public UUID getActivationUuid() {
        return activationUuid;
    }

    public void setActivationUuid(@NonNull UUID activationUuid) {
        this.activationUuid = activationUuid;
    }
}
