package h.b.a.a;

/**
 * String helper of the push API's log lines: C(template, value) puts the value in the "$s" of the
 * template.
 */
public final class a {

    private a() {
    }

    public static String C(String template, String value) {
        return template.replace("$s", String.valueOf(value));
    }
}
