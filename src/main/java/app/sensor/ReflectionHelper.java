package app.sensor;

/**
 * Target of the guard code's reflective lookups. The looked-up method names are hidden strings,
 * which stay hidden, so no method is declared here and each lookup fails the way the callers
 * already handle.
 */
public final class ReflectionHelper {

    private ReflectionHelper() {
    }
}
