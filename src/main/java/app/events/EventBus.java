package app.events;

import io.reactivex.subjects.PublishSubject;

import java.util.Locale;

import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import app.instance.TrimMemoryListener;
import app.log.TmoLog;

public final class EventBus implements TrimMemoryListener {

    /**
     * A PublishSubject delivers only events broadcast after a subscriber joins. Nothing is
     * replayed.
     */
    private final PublishSubject<Event> subject = PublishSubject.create();

    public EventBus() {
        TmoLog.d("Created " + EventBus.class.getSimpleName());
    }

    /**
     * Broadcast an {@link Event} to all listeners.
     *
     * @param event The event that will be broadcast.
     */
    public void broadcast(final Event event) {
        // Every event is logged through its toString.
        TmoLog.d(String.format(Locale.US, "%s", event));
        // Subject onNext calls must not overlap across threads, because the subject does not
        // serialize them itself.
        subject.onNext(event);
    }

    public boolean hasObservers() {
        return subject.hasObservers();
    }

    /**
     * Subscribes to the event bus and consumes incoming messages on a background IO thread.
     *
     * @param  onNext The consumer invoked for each event.
     * @return The subscription reference that can be used to unsubscribe from the emitter.
     */
    public io.reactivex.disposables.Disposable observe(Consumer<Event> onNext) {
        // Each event is handed to onNext on an IO background thread.
        return toObservable()
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(onNext);
    }

    /**
     * Subscribes to the event bus and allows the caller to specify the scheduler
     * to which elements will be observed.
     *
     * @param  onNext The consumer invoked for each event.
     * @param  scheduler The scheduler to run the observation of item emission.
     * @return The subscription reference that can be used to unsubscribe from the emitter.
     */
    public io.reactivex.disposables.Disposable observeOn(Consumer<Event> onNext, Scheduler scheduler) {
        return toObservable()
                .observeOn(scheduler)
                .subscribe(onNext);
    }

    /**
     * Subscribes to the event bus and consumes incoming messages on the main thread.
     *
     * @param  onNext The consumer invoked for each event.
     * @return The subscription reference that can be used to unsubscribe from the emitter.
     */
    public io.reactivex.disposables.Disposable observeOnMain(Consumer<Event> onNext) {
        // Events are delivered to onNext on the main thread.
        return toObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    public Observable<Event> toObservable() {
        // This returns the subject itself, and every observe variant builds on it.
        return subject;
    }

    @Override
    public void onTrimMemory(int level) {
        // Nothing is held here, so there is nothing to release.
    }
}
