package app.util.delay

/**
 * Yields a result after a random delay no longer than the given maximum.
 */
abstract class RandomDelay<T> {
    interface DelayedAction<T> {
        suspend fun seconds(): T
    }
    /**
     * Used as randomDelayUpTo(5).seconds(), where the final call names the unit.
     */
    abstract suspend fun randomDelayUpTo(maxDelay: Int): DelayedAction<T>
}
