package app.bio.push;

import k.b.v0.g_2;

/**
 * Casts each value to Throwable and drops it; other types throw ClassCastException.
 */
public final class IgnoreErrorConsumer implements g_2 {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

    @Override
    public final void accept(Object value) {
        Throwable error = (Throwable) value;
    }
}
