package sysutil;

import android.util.Log;

/**
 * The device-signal SDK's log lines: a tag and a message, written to the device log.
 */
public final class FileHelper {

    private FileHelper() {
    }

    public static void write(String tag, String message) {
        Log.w(tag, message);
    }

    public static void writeFile(String tag, String message) {
        Log.w(tag, message);
    }

    public static void log(String tag, String message) {
        Log.w(tag, message);
    }
}
