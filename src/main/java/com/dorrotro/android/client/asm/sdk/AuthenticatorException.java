/*
 * A checked exception for kernel failures that carries an Outcome beside the message, so the
 * caller can turn the failure into an outcome code. The outcome is whatever either constructor was
 * given.
 */
package com.dorrotro.android.client.asm.sdk;

import com.dorrotro.android.client.utils.Outcome;

/**
 * A failure of the authenticator kernel, with the outcome it reports.
 */
public class AuthenticatorException extends Exception {
    private final Outcome outcome;

    public AuthenticatorException(Outcome outcome, String message) {
        super(message);
        this.outcome = outcome;
    }

    public AuthenticatorException(Outcome outcome, String message, Throwable cause) {
        super(message, cause);
        this.outcome = outcome;
    }

    public Outcome getOutcome() {
        return outcome;
    }
}
