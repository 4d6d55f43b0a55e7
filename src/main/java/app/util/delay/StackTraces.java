package app.util.delay;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A throwable's stack trace as text, for the log.
 */
public final class StackTraces {

    private StackTraces() {
    }

    public static String stackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer, true));
        return writer.toString();
    }
}
