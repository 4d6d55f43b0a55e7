/*
 * Alerts pass through one shared stream: post() pushes each alert to every screen subscribed at
 * that moment, and each subscriber gets it on the main thread. A subscriber then shows it with
 * showAlertFromUIThread(), which builds a plain OK dialog. FilterDialogCallbacks.setAlertVisible
 * is called with true while a dialog is up and with false once it is dismissed.
 */
package app.tv.client.core.common.dialog.alert;

import android.app.Activity;
import android.app.AlertDialog;
import com.symerex.client.connect.core.ui.widgets.FilterDialogCallbacks;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * The app's alerts: post() hands an alert to the screens subscribed (the one in front shows it with
 * showAlertFromUIThread).
 */
public class AlertManager {
    private static final AlertManager INSTANCE = new AlertManager();

    /**
     * A PublishSubject keeps no history, so an alert posted while no screen is subscribed is
     * dropped, and a late subscriber never sees earlier alerts.
     */
    private final PublishSubject<FilterDialogCallbacks> alerts = PublishSubject.create();

    public static AlertManager getInstance() {
        return INSTANCE;
    }

    public Subscription subscribe(Subscriber<FilterDialogCallbacks> subscriber) {
        // observeOn moves delivery to the main thread, so post() can be called from any thread.
        return alerts.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void post(FilterDialogCallbacks alert) {
        alerts.onNext(alert);
    }

    public void showAlertFromUIThread(FilterDialogCallbacks alert, Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        // Called with true before the dialog is shown; the dismiss listener calls it with false,
        // so it tracks the dialog's lifetime.
        FilterDialogCallbacks.setAlertVisible(true);
        new AlertDialog.Builder(activity)
                .setTitle(alert.getTitle())
                .setMessage(alert.getMessage())
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> FilterDialogCallbacks.setAlertVisible(false))
                .show();
    }
}
