package com.symerex.client.connect.core.ui.widgets;

/**
 * What an alert shows: its title and message. isAlertVisible() tells whether an alert is on screen.
 */
public class FilterDialogCallbacks {
    private static volatile boolean alertVisible;

    private final String title;
    private final String message;

    public FilterDialogCallbacks(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public static boolean isAlertVisible() {
        return alertVisible;
    }

    public static void setAlertVisible(boolean visible) {
        alertVisible = visible;
    }
}
