package app.tv.client.core.common.data.rx;

import rx.Subscriber;

/** A subscriber to the alert stream that only handles onNext. */
public abstract class AlertSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
