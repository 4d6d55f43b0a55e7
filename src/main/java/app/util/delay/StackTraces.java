package app.util.delay;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The stack trace of a Throwable as text, for logging.
 */
public final class StackTraces {
    private StackTraces() {
    }

    public static String stackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
