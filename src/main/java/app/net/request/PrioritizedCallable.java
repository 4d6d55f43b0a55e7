/*
 * Wraps a Callable so it can be queued on JobExecutor as a NetworkJob carrying callbacks, a name,
 * an observe thread and a priority. call just forwards to the wrapped callable. Every subscribe
 * variant except subscribeInThread ends in subscribePriority, which builds the job and queues it,
 * using MED_PRIORTIY unless a priority method picks another level. observeOn must come before
 * subscribing, because its thread is copied into the job only when the job is built.
 * subscribeInThread runs the callable on the caller's thread instead.
 */
package app.net.request;

import java.util.Observer;
import java.util.concurrent.Callable;

/**
 * Wraps a callable to be run by the JobExecutor.  Jobs are enqueued on the job executor with a
 * priority value.
 */
public class PrioritizedCallable<T> implements Callable<T> {
    public static final int LOW_PRIORTIY = 1000;
    public static final int MED_PRIORTIY = 2000;
    public static final int HIGH_PRIORTIY = 3000;

    private Thread observeThread = null;
    private Callable<T> callable;

    public PrioritizedCallable(Callable<T> call) {
        callable = call;
    }

    @Override
    public T call() throws Exception {
        T result = callable.call();
        return result;
    }

    public void addObserver(Observer observer) {
        // No-op.
    }

    public void subscribeOn(Observer observer) {
        // No-op.
    }

    public PrioritizedCallable<T> observeOn(Thread thread) {
        observeThread = thread;
        return this;
    }

    /**
     * Submit this callable command to the job executor with the specified priority.
     */
    public final void subscribePriority(Consumer<? super T> onNext, Consumer<? super T> onError,
                                        int priority) {
        NetworkJob job = new NetworkJob();
        job.onNext = onNext;
        job.onError = onError;
        // The job is named after the wrapped callable's class, not after this wrapper.
        job.name = callable.getClass().getSimpleName();
        job.observableThread = observeThread;
        job.callable = this;
        job.priority = priority;
        JobExecutor.getInstance();
        JobExecutor.addJob(job);
    }

    public final void subscribe() {
        subscribe(null, null);
    }

    public final void subscribe(Consumer<? super T> onNext) {
        subscribePriority(onNext, null, MED_PRIORTIY);
    }

    public final void subscribe(Consumer<? super T> onNext, Consumer<? super T> onError) {
        subscribePriority(onNext, onError, MED_PRIORTIY);
    }

    public final void subscribeInThread(Consumer<ApiResponse> consumer) throws Exception {
        // The result must be an ApiResponse or null for this cast to succeed, and any exception
        // from call reaches the caller.
        consumer.accept((ApiResponse) call());
    }

    public final void subscribeMedPriority(Consumer<? super T> onNext, Consumer<? super T> onError) {
        subscribePriority(onNext, onError, MED_PRIORTIY);
    }

    public final void subscribeHighPriority(Consumer<? super T> onNext, Consumer<? super T> onError) {
        subscribePriority(onNext, onError, HIGH_PRIORTIY);
    }

    public final void subscribeLowPriority(Consumer<? super T> onNext, Consumer<? super T> onError) {
        subscribePriority(onNext, onError, LOW_PRIORTIY);
    }

}
