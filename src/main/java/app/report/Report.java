package app.report;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds a message, stack trace text and string extras. The constructors turn a null message or
 * stack trace into an empty string, so the getters never return null.
 */
public class Report {

    /**
     * The stack trace arrives as text and is stored unchanged.
     */
    public Report(String message, String stackTrace, Map<String, String> extras) {
        mStackTrace = stackTrace != null ? stackTrace : "";
        mMessage = message != null ? message : "";
        copyExtras(extras);
    }

    public Report(String message, Throwable throwable) {
        this(message, throwable, null);
    }

    /**
     * @param message a message describing the exception.
     * @param throwable the exception to be reported.
     * @param extras extras to be included (may be null).
     */
    public Report(String message, Throwable throwable, Map<String, String> extras) {
        // Convert the throwable into text
        if (throwable != null) {
            StringWriter sw = new StringWriter();
            // printStackTrace writes the whole trace, including any causes, so the text matches
            // what the throwable itself prints.
            throwable.printStackTrace(new PrintWriter(sw));
            mStackTrace = sw.toString();
        } else {
            mStackTrace = "";
        }

        mMessage = message != null ? message : "";

        copyExtras(extras);
    }

    public String getMessage() {
        return mMessage;
    }

    public String getStackTrace() {
        return mStackTrace;
    }

    public Map<String, String> getExtras() {
        return mExtras;
    }

    /**
     * Copy all the extras, map each null valued extra to the empty string.
     *
     * @param extras extras to be copied.
     */
    private void copyExtras(Map<String, String> extras) {
        // Create a copy of the extras while replacing each null value with the empty string
        mExtras = new LinkedHashMap<String, String>();
        // A null extras map gives an empty map, never null.
        if (extras != null) {
            Iterator<Map.Entry<String, String>> it = extras.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                // Keys are kept as they are, but a null value becomes "", so {"k": null} and {"k":
                // ""} make equal reports.
                String value = entry.getValue() == null ? "" : entry.getValue();
                mExtras.put(key, value);
            }
        }
    }

    /**
     * Compare the two reports.
     *
     * @param object Object to compare with.
     */
    @Override
    public boolean equals(Object object) {
        // A null argument fails instanceof, so equals(null) is false.
        if ((object instanceof Report) == false) {
            return false;
        }

        Report report = (Report) object;

        if (report.getMessage().equals(getMessage()) == false) {
            return false;
        }

        if (report.getStackTrace().equals(getStackTrace()) == false) {
            return false;
        }

        // Map equality ignores insertion order, so only the key/value pairs count.
        if (report.getExtras().equals(getExtras()) == false) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = getMessage().hashCode();
        result = 31 * result + getStackTrace().hashCode();
        result = 31 * result + getExtras().hashCode();
        return result;
    }

    private String mMessage; // description
    private String mStackTrace; // stack trace
    private Map<String, String> mExtras; // extras
}
