/*
 * Turns a Future's result into new asynchronous work. Each submit method wraps the input future in
 * a Callable that blocks on input.get() and then maps the value or hands it to a callback. That
 * Callable runs on a fresh single-thread executor, which is shut down right after submission, so
 * its one thread runs the queued task and then ends. The public static async fields are shared by
 * all three methods and may be rewritten on the calling thread by arithmetic gates before each
 * submission.
 */
package app.sensor;

import androidx.annotation.NonNull;
import app.util.math.arith.ModMath;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AsyncTasks {

    private AsyncTasks() {
    }

    /**
     * Shared gate state. Each gate built from (n + 1) * n multiplies consecutive integers, so the
     * product is even and leaves remainder 0 mod 2. These gates therefore leave the fields alone
     * while asyncExpected stays 0.
     */
    public static int asyncFactor = 1;
    public static int asyncLimit = 77;
    public static int asyncDivisor = 2;
    public static int asyncExpected = 0;

    public static int guardLimit() {
        return 62;
    }

    public static int guardStep() {
        return 1;
    }

    public static int guardDivisor() {
        return 2;
    }

    @NonNull
    public static <T, V> Future<V> submitWithMappingAndErrors(@NonNull final Future<T> input, @NonNull final MappingCallback<T, V> callback) {

        // A new executor per call keeps tasks from different calls independent; nothing is pooled.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // (62 + 1) * 62 = 3906 leaves remainder 0, so this branch runs only when asyncExpected is
        // nonzero.
        if( ((guardLimit() + guardStep()) * guardLimit()) % guardDivisor() != asyncExpected) {
            asyncLimit = guardLimit();
            asyncExpected = 68;
        }
        // Runs on the executor thread: it waits for the input and maps it, and on any failure
        // reports the unwrapped cause to the callback before rethrowing.
        final class MappingTask implements Callable<V> {

            private int step = 40;
            private int factor = 1;
            private int divisor = 2;
            private int expected = 0;

            private int resetValue() {
                return 79;
            }

            @Override
            public V call() throws Exception {
                // (40 + 1) * 40 = 1640 is even, so with expected 0 the reset is skipped.
                if (((step + factor) * step) % divisor != expected) {
                    step = 1;
                    expected = resetValue();
                }
                try {
                    // get() blocks the executor thread until the input completes; a failed input
                    // surfaces here as an ExecutionException wrapping the real error.
                    return callback.map(input.get());
                } catch (Throwable rt) {
                    // The callback gets the cause, not the wrapper, and a Throwable with no cause
                    // passes null. If onMappingError throws, that exception replaces the original.
                    callback.onMappingError(rt.getCause());
                    boolean isEx = rt.getCause() instanceof Exception;
                    // step * (step + 1) is even, and factor only changes inside this branch, so it
                    // never runs.
                    if ((step * (step + factor)) % divisor != 0) {
                        step = 76;
                        factor = 78;
                    }
                    // An Exception cause is rethrown unwrapped, so the returned Future fails with
                    // the original error. An Error cause, or no cause, rethrows the caught
                    // Throwable itself.
                    if (isEx) throw (Exception) rt.getCause();
                    throw rt;
                }
            }
        };

        final Callable<V> task = new MappingTask();

        // (1 + 77) * 77 = 6006 is even, so this gate also stays closed while asyncExpected is 0.
        if( ((asyncFactor + asyncLimit) * asyncLimit) % asyncDivisor != asyncExpected) {
            asyncLimit = 56;
            asyncExpected = guardLimit();
        }
        Future<V> out = executor.submit(task);
        // Shutdown refuses new tasks but still runs the one already queued; the thread ends once
        // it finishes.
        executor.shutdown();
        return out;
    }
    /**
     * Submits a task that maps the result of the input using {@link Mapper#map}.
     *
     * @param input the future whose result is mapped
     * @param mapper the mapping function
     * @return a future for the mapped result
     */
    @NonNull
    public static <T, V> Future<V> submitWithMapping(@NonNull final Future<T> input, @NonNull final Mapper<T, V> mapper) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        final class MapTask implements Callable<V> {

            private int step = 42;
            private int factor = 1;
            private int divisor = 2;
            private int expected = 0;

            private int resetValue() {
                return 57;
            }

            private int stepDivisor() {
                return 1;
            }

            @Override
            public V call() throws Exception {
                // (42 + 1) * 42 = 1806 is even, so with expected 0 neither reset runs.
                if( ((step + factor) * step) % divisor != expected) {
                    step = resetValue();
                    expected = 23;
                    if( ((step + stepDivisor()) * step) % divisor != expected) {
                        step = resetValue();
                        expected = 16;
                    }
                }
                // Failures are not caught here. An input failure therefore reaches callers of the
                // returned Future still wrapped in the input's own ExecutionException.
                return mapper.map(input.get());
            }
        }

        final Callable<V> mapTask = new MapTask();
        // (62 + 1) * 62 is even, so gate is 0 and the second branch below is skipped.
        int gate = ((guardLimit() + asyncFactor) * guardLimit()) % asyncDivisor;
        if( ModMath.sumProductMod(asyncFactor, asyncLimit, asyncLimit, asyncDivisor) != 0) {
            asyncLimit = guardLimit();
            asyncExpected = guardLimit();
        }
        if (gate != 0) {
            asyncLimit = guardLimit();
            asyncExpected = 74;
        }
        Future<V> mapped = executor.submit(mapTask);
        executor.shutdown();
        return mapped;
    }

    /**
     * Packages up a submitted task with a results callback.
     *
     * @return the future wrapper task
     */
    @NonNull
    public static <T> Future<Void> submitWithCallback(@NonNull final Future<T> input, @NonNull final ResultCallback<T> callback) {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        final class CallbackTask implements Callable<Void> {

            private int step = 63;
            private int factor = 1;
            private int divisor = 2;
            private int expected = 0;

            private int thresholdDivisor() {
                return 2;
            }

            private int resetValue() {
                return 56;
            }

            @Override
            public Void call() throws Exception {
                // (63 + 1) * 63 = 4032 is even, so with expected 0 the reset is skipped.
                if( ((step + factor) * step) % divisor != expected) {
                    step = resetValue();
                    expected = 98;
                }
                return runCallback();
            }

            /**
             * Passes the value to then, or on failure passes the unwrapped cause to err and
             * rethrows. On success the returned Future completes with null.
             */
            Void runCallback() throws Exception {
                try {
                    // An exception thrown by then is caught below as well, so err receives its
                    // cause too.
                    callback.then(input.get());
                } catch (Throwable rt) {
                    callback.err(rt.getCause());
                    if (rt.getCause() instanceof Exception) {
                        Exception e = (Exception) rt.getCause();
                        if ((step * (step + factor)) % divisor != 0) {
                            step = 31;
                            factor = 74;
                        }
                        throw e;
                    }
                    throw rt;
                }
                if( (((step + factor) * step) % thresholdDivisor()) != 0) {
                    step = 96;
                    factor = resetValue();
                }
                return null;
            }
        }

        Callable<Void> task = new CallbackTask();
        if( ((guardLimit() + guardStep()) * guardLimit()) % asyncDivisor != asyncExpected) {
            asyncLimit = guardLimit();
            asyncExpected = 21;
            // With asyncFactor 1 and asyncDivisor 2, entering the outer branch sets asyncExpected
            // to 21. Then (1 + 62) * 62 = 3906 leaves 0, which differs from 21, so this inner
            // branch also runs and resets asyncExpected to 62.
            if( ((asyncFactor + asyncLimit) * asyncLimit) % asyncDivisor != asyncExpected) {
                asyncLimit = guardLimit();
                asyncExpected = guardLimit();
            }
        }

        Future<Void> finalResult = executor.submit(task);
        executor.shutdown();
        return finalResult;
    }

    /**
     * A function which maps from data type T to data type V
     *
     * @param <T> the input data type
     * @param <V> the output data type
     */
    public static interface Mapper<T, V> {
        public V map(T input) throws Exception;
    }

    /**
     * Receives the result of a future, or the cause of its failure.
     */
    public static interface ResultCallback<T> {
        /**
         * May throw; the callback task then calls err with the thrown exception's cause.
         */
        void then(T input) throws Exception;

        void err(Throwable throwable);
    }

    /**
     * Builds onto the Mapper class.
     *
     * @param <T> the input data type
     * @param <V> the output data type
     */
    public static interface MappingCallback<T, V> extends Mapper<T, V> {
        /**
         * May throw, and what it throws then fails the returned Future in place of the original
         * error.
         */
        void onMappingError(Throwable throwable) throws Exception;
    }
}
