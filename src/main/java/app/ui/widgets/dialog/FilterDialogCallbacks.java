package app.ui.widgets.dialog;

/**
 * The callbacks of the app's dialogs: which button of a dialog was clicked
 * (DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL).
 */
public final class FilterDialogCallbacks {

    private FilterDialogCallbacks() {
    }

    /** Told which button of an alert was clicked. */
    public interface ButtonListener {
        void onDialogButtonClicked(int button);
    }

    /** Told which button of the filter dialog was clicked. */
    public interface Callback {
        void onDialogButtonClicked(int button);
    }
}
