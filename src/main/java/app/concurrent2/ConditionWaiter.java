package app.concurrent2;

/**
 * Static helpers only; the private constructor prevents instantiation.
 */
public final class ConditionWaiter {

    private ConditionWaiter() {

    }

    /**
     * Wait on the specified lock object for the condition to become true.<br/>
     * <strong>Do not</strong> use "while(condition is false)" loops around the wait() call.
     *
     * @param lock      Lock object to synchronize on.
     * @param condition Supply a boolean from this condition.
     */
    public static void synchronizedUncheckedWaitForCondition(Object lock, BooleanCondition condition) {
        // wait() needs the monitor of lock, so the loop runs inside synchronized; without it
        // wait() throws IllegalMonitorStateException.
        synchronized (lock) {
            uncheckedWaitForCondition(lock, condition);
        }
    }

    /**
     * Calls wait() on the given object, ignoring any interruption.
     *
     * @param lock Object to call wait() on.
     * @see Object#wait()
     */
    public static void uncheckedWait(Object lock) {
        try {
            // A thrown InterruptedException clears the interrupt flag, and it is not restored
            // here, so the caller's loop simply checks its condition again.
            lock.wait();
        } catch (InterruptedException ignore) {
        }
    }

    /**
     * Wait on the specified lock object for the condition to become true.<br/>
     * This does <strong>NOT</strong> synchronize on the lock object.  You are responsible
     * for that.
     *
     * @param lock      Object to call wait() on.
     * @param condition Supply a boolean from this condition.
     */
    public static void uncheckedWaitForCondition(Object lock, BooleanCondition condition) {
        // The condition is checked again after every wake-up, since a thread may wake up
        // while the condition is still false.
        while (!condition.getAsBoolean()) {
            uncheckedWait(lock);
        }
    }
}
