package com.dorrotro.android.client.utils;

import app.log.TmoLog;

/**
 * Log of the UAF client code. Each call takes a tag and a message (and optionally a Throwable) and
 * goes to TmoLog as "tag: message" while logging is enabled through setLogEnabled. startTimer and
 * endTimer log the time between them under "tag: name".
 */
public final class Logger {

    private static volatile boolean logEnabled;

    private Logger() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void v(String tag, String msg) {
        if (logEnabled) TmoLog.v(tag + ": " + msg);
    }

    public static void d(String tag, String msg) {
        if (logEnabled) TmoLog.d(tag + ": " + msg);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable t) {
        if (logEnabled) TmoLog.i(tag + ": " + msg, t);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        if (logEnabled) TmoLog.w(tag + ": " + msg, t);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (logEnabled) TmoLog.e(tag + ": " + msg, t);
    }

    public static void startTimer(String tag, String name) {
        if (logEnabled) TmoLog.startTime(tag + ": " + name);
    }

    public static void endTimer(String tag, String name) {
        if (logEnabled) TmoLog.endTime(tag + ": " + name);
    }
}
