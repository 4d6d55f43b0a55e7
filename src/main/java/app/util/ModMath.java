package app.util;

/**
 * The arithmetic of the guard code's opaque checks: (a + b) * c mod m.
 */
public final class ModMath {

    private ModMath() {
    }

    public static int combine(int a, int b, int c, int m) {
        return (a + b) * c % m;
    }
}
