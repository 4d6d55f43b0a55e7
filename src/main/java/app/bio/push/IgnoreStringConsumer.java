/*
 * Shared consumer that accepts any value, casts it to String, and otherwise discards it.
 */
package app.bio.push;

import io.reactivex.functions.Consumer;

public final class IgnoreStringConsumer implements Consumer {
    public static final IgnoreStringConsumer INSTANCE = new IgnoreStringConsumer();

    @Override
    public final void accept(Object value) {
        String result = (String) value;
    }
}
