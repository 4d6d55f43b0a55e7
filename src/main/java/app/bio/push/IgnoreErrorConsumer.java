/*
 * Shared consumer that accepts any value, casts it to Throwable, and otherwise discards it.
 */
package app.bio.push;

import io.reactivex.functions.Consumer;

public final class IgnoreErrorConsumer implements Consumer {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

    @Override
    public final void accept(Object value) {
        Throwable error = (Throwable) value;
    }
}
