package net.calnovan;

import java.util.Random;

/**
 * Retry schedule for ApiRequest.call(): how many retries a call gets and how long to wait before
 * each. The wait starts at one second and doubles with every retry; each value is spread by the
 * randomization factor (0.5 gives between half and one and a half times the interval).
 */
public class Backoff {

    private static final long INITIAL_INTERVAL_MILLIS = 1000;
    private static final long MAX_INTERVAL_MILLIS = 60000;

    private final int retries;
    private final double randomizationFactor;
    private final Random random = new Random();
    private long currentInterval = INITIAL_INTERVAL_MILLIS;

    public Backoff(int retries, double randomizationFactor) {
        this.retries = retries;
        this.randomizationFactor = randomizationFactor;
    }

    public int getRetries() {
        return retries;
    }

    public synchronized long nextBackoffInMills() {
        double delta = randomizationFactor * currentInterval;
        long next = (long) (currentInterval - delta + random.nextDouble() * 2 * delta);
        currentInterval = Math.min(currentInterval * 2, MAX_INTERVAL_MILLIS);
        return next;
    }
}
