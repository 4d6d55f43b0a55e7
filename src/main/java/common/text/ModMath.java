package common.text;

/**
 * Builders the state machine's log lines start from.
 */
public final class ModMath {

    private ModMath() {
    }

    public static StringBuilder stringBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder charBuilder(char start) {
        return new StringBuilder().append(start);
    }
}
