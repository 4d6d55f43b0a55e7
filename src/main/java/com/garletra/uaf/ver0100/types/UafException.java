package com.garletra.uaf.ver0100.types;

import com.dorrotro.android.client.utils.Outcome;

/**
 * A UAF operation that ends with the given outcome instead of a response.
 */
public class UafException extends RuntimeException {
    private final Outcome outcome;

    public UafException(Outcome outcome) {
        super(outcome.name());
        this.outcome = outcome;
    }

    public UafException(Outcome outcome, String message) {
        super(outcome.name() + ": " + message);
        this.outcome = outcome;
    }

    public Outcome getOutcome() {
        return outcome;
    }
}
