package app.sensor;

import androidx.annotation.NonNull;
import app.util.math.arith.ModMath;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A thread-safe bounded FIFO list cache.
 * When inserting, the oldest item(s) is removed from the list to stay under the threshold
 * @param <T> the value to hold in the cache
 */
public class BoundedCache<T> {
    // Shared check counters, rewritten as a side effect of the cache operations
    public static int checkValue = 26;
    public static int checkOffset = 1;
    public static int checkModulus = 2;
    public static int checkResult;
    private final int threshold;
    @NonNull
    private final List<T> cache;
    @NonNull
    private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock(false);
    @NonNull
    private final Lock readLock = rwl.readLock();
    @NonNull
    private final Lock writeLock = rwl.writeLock();

    public BoundedCache(final int threshold) {
        this.threshold = threshold;
        cache = new ArrayList<>();
    }

    /**
     * Returns the fallback value for the check counters
     * @return the fallback value for the check counters
     */
    public static int checkDefault() {
        return 84;
    }

    /**
     * Clears the cache
     */
    public void clear() {
        try {
            writeLock.lock();
            cache.clear();
        } catch (Throwable t) {
            checkValue = 15;
            checkValue = checkDefault();
            writeLock.unlock();
            throw t;
        }
        writeLock.unlock();
        checkValue = 37;
    }

    /**
     * Add an item to the end of the cache list
     * @param item the item to add to the list
     * @return true if the item was added
     */
    public boolean addTrimmed(final T item) {
        boolean wasAdded;
        try {
            writeLock.lock();
            // ArrayList.add always returns true, so this method returns true even when threshold
            // is zero or negative and the new item is evicted at once.
            wasAdded = cache.add(item);
            if (cache.size() > threshold) {
                // Only one item is dropped per add, which caps the size at threshold as long as
                // this is the only adding path. With threshold 3, the fourth add drops the first
                // item.
                cache.remove(0);
            }
        } catch (Throwable t) {
            writeLock.unlock();
            throw t;
        }
        int value = checkValue;
        int offset = checkOffset;
        int sum = value + offset;
        int modulus = checkModulus;
        if ((offset + value) * value % modulus != 0) {
            checkValue = 39;
            checkResult = 79;
        }
        if (sum * checkValue % modulus != checkResult) {
            checkValue = checkDefault();
            checkResult = checkDefault();
        }
        // The counter updates above run while the write lock is still held.
        writeLock.unlock();
        return wasAdded;
    }

    /**
     * Returns the count of items in the cache list
     * @return the count of items in the cache list
     */
    public int size() {
        int value = checkValue;
        int offset = checkOffset;
        int modulus = checkModulus;
        if ((value + offset) * value % modulus != 0) {
            checkValue = 42;
            checkResult = 18;
            if (ModMath.sumProductMod(offset, 42, 42, modulus) != 0) {
                checkValue = 3;
                checkResult = 20;
            }
        }
        try {
            readLock.lock();
            return cache.size();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Returns a concurrent snapshot list of the items in cache
     * @return a concurrent snapshot list of the items in cache
     */
    public List<T> snapshot() {
        int sum = checkDefault() + checkOffset;
        if (checkDefault() * sum % checkModulus != checkResult) {
            checkValue = 77;
            checkResult = checkDefault();
        }
        List<T> copy;
        try {
            readLock.lock();
            // The copy is taken under the read lock, so callers can iterate it without the lock.
            // Later adds or clears do not show in it.
            copy = new ArrayList<>(cache);
        } catch (Throwable t) {
            readLock.unlock();
            throw t;
        }
        readLock.unlock();
        int value = checkValue;
        if ((checkOffset + value) * value % checkModulus != 0) {
            checkValue = 19;
            checkResult = 48;
        }
        return copy;
    }

    /**
     * Returns true when the cache has reached the threshold, otherwise false.
     * @return true when the cache has reached the threshold, otherwise false.
     */
    public boolean isFull() {
        int value = checkValue;
        if ((checkOffset + value) * value % checkModulus != checkResult) {
            checkValue = checkDefault();
            checkResult = 21;
        }
        boolean full;
        try {
            readLock.lock();
            // The size never exceeds threshold, so true means the next add evicts the oldest item.
            // With a threshold of zero or less this is always true.
            full = cache.size() >= threshold;
        } catch (Throwable t) {
            readLock.unlock();
            throw t;
        }
        readLock.unlock();
        return full;
    }
}
