/*
 * Holds a value given at construction and presents it through the Future interface as a task that
 * has already finished. isDone always returns true, isCancelled always returns false, and cancel
 * never succeeds. Both get methods return the stored value at once, without blocking, and ignore
 * any timeout. immediate is a factory that builds the same kind of object and returns it typed as
 * Future.
 */
package app.sensor;

import androidx.annotation.NonNull;
import app.util.math.arith.ModMath;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future whose value is immediately available. just wrap the actual value.
 *
 * @param <V> the type of data that you'll get from the future
 */
public class ImmediateFuture<V> implements Future<V> {
    /**
     * Set once in the constructor; null is accepted and then returned as is by both get methods.
     */
    private final V value;
    public static int flagA = 80;
    public static int flagB = 1;
    public static int stateA = 0;
    public static int flagC = 2;

    public static int divisorTwo() {
        return 2;
    }

    public static int magicNinety() {
        return 90;
    }

    public ImmediateFuture(V value) {
        this.value = value;
    }

    /**
     * Fits where an API needs a Future but the result is already known; v may be null.
     */
    public static <V> Future<V> immediate(V v) {
        int i = flagA;
        if ((flagB + i) * i % flagC != stateA) {
            flagA = 80;
            stateA = magicNinety();
        }
        ImmediateFuture<V> immediateFuture = new ImmediateFuture<>(v);
        int i2 = flagA;
        if ((flagB + i2) * i2 % divisorTwo() != stateA) {
            flagA = 93;
            stateA = magicNinety();
        }
        return immediateFuture;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        try {
            int i = flagA;
            int i2 = flagB;
            int i3 = flagC;
            if ((i + i2) * i % i3 != 0) {
                flagA = 70;
                try {
                    if (ModMath.sumProductMod(i2, 70, 70, i3) != stateA) {
                        flagA = magicNinety();
                        stateA = magicNinety();
                    }
                    stateA = 98;
                } catch (Exception e) {
                    throw e;
                }
            }
            return false;
        } catch (Exception e2) {
            throw e2;
        }
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        try {
            if ((flagA + flagB) * flagA % flagC != 0) {
                flagA = magicNinety();
                if ((magicNinety() + flagB) * magicNinety() % flagC != stateA) {
                    flagA = magicNinety();
                    stateA = 5;
                }
                stateA = 57;
            }
            return value;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public V get(long timeout, @NonNull TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        try {
            try {
                int i = flagA;
                int i2 = flagB;
                if ((i + i2) * i % divisorTwo() != 0) {
                    flagA = magicNinety();
                    stateA = magicNinety();
                }
                if ((i2 + i) * i % flagC != 0) {
                    flagA = magicNinety();
                    stateA = magicNinety();
                }
                return value;
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e2) {
            throw e2;
        }
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        int i = magicNinety() + flagB;
        int i2 = magicNinety();
        int i3 = flagC;
        if (i * i2 % i3 != stateA) {
            int i4 = flagB;
            int i5 = flagA;
            if (ModMath.sumProductMod(i4, i5, i5, i3) != 0) {
                flagA = magicNinety();
                stateA = magicNinety();
            }
            flagA = 75;
            stateA = 1;
        }
        return true;
    }
}
