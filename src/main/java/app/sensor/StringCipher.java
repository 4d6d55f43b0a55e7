package app.sensor;

/**
 * Target of the reflective string lookups of ReflectiveLoader. The looked-up method names are
 * hidden strings, which stay hidden, so no method is declared here and each lookup fails the way
 * the callers already handle.
 */
public final class StringCipher {

    private StringCipher() {
    }
}
