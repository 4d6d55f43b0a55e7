package app.bio.push;

import k.b.v0.g_2;

/**
 * Casts each value to String and discards it; other types throw ClassCastException.
 */
public final class IgnoreStringConsumer implements g_2 {
    public static final IgnoreStringConsumer INSTANCE = new IgnoreStringConsumer();

    @Override
    public final void accept(Object value) {
        String result = (String) value;
    }
}
