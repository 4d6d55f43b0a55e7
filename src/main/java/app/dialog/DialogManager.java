/*
 * Tracks the one dialog last shown through it and dismisses that dialog before showing each new
 * one, so dialogs opened here replace each other rather than stack. Every show method builds its
 * dialog from the given context or activity and passes it to show, which stores a weak reference
 * to it. The dismiss and PIN-check methods read that same reference. The record options path loads
 * its data on a background thread first, then builds and shows the dialog back on the UI thread.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.audio.AudioTrackPresenter;

import androidx.annotation.UiThread;

import core.rating.ContentRatingRules;
import core.options.PlaybackOptionsCallback;
import app.tv.client.connect.core.record.RecordOptionsCallback;
import app.ui.widgets.LeakSafeDialog;
import app.stream.request.PlaybackOptionsData;
import app.stream.request.RecordOptionsData;
import app.parental.pin.ChangePinDialog;
import app.parental.pin.ConfirmPinDialog;
import app.parental.pin.CreatePinDialog;
import app.parental.pin.PinEntryDialog;
import app.parental.pin.TogglePinDialog;
import mobile.playback.ui.AudioOptionsDialog;
import mobile.playback.ui.AudioOptionsListener;
import core.audio.tracks.AudioTrackOptions;
import app.overlay.info.InfoOverlayView;
import app.options.PlaybackOptionsViews;
import app.options.RecordOptionPresenter;

import java.lang.ref.WeakReference;

public final class DialogManager {
    /**
     * Created eagerly with the class and returned by getInstance, so all callers share one tracked
     * dialog.
     */
    private static DialogManager INSTANCE = new DialogManager();
    private static final String TAG = "d";
    /**
     * Weak, so the tracked dialog can be garbage collected once nothing else refers to it; a
     * cleared reference reads as no dialog showing.
     */
    private WeakReference<Dialog> dialogRef;

    private DialogManager() {
    }

    private void onDismissClick(View view) {
        dismissDialogIfShowing();
    }

    /**
     * The old dialog must be dismissed before dialogRef is reassigned. In the other order the
     * check would look at the new dialog, which is not shown yet, find nothing to dismiss, and
     * leave the old one on screen untracked.
     */
    @UiThread
    private void show(final Dialog dialog) {
        // Dismiss any existing dialog.
        dismissDialogIfShowing();

        // Show the dialog.
        this.dialogRef = new WeakReference<>(dialog);
        dialog.show();
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public void onCancelClick(View view) {
        dismissDialogIfShowing();
    }

    public void dismissDialogIfShowing() {
        // Dismisses only when a dialog is still referenced and on screen; a null, cleared or
        // already hidden dialog makes this a no-op.
        if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()) {
            dialogRef.get().dismiss();
        }
    }

    public boolean isPINEntryDialogShowing() {
        // True only for a showing PinEntryDialog; any other tracked dialog gives false.
        return dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()
                && dialogRef.get() instanceof PinEntryDialog;
    }

    @UiThread
    public void showAudioOptionsDialog(Context context, AudioTrackOptions options, AudioTrackPresenter control, AudioOptionsListener listener) {
        Dialog audioDialog = new AudioOptionsDialog(context, options, control, listener);
        this.show(audioDialog);
    }

    @UiThread
    public void showChangePinDialog(Activity activity) {
        Dialog changePinDialog = new ChangePinDialog(activity);
        this.show(changePinDialog);
    }

    @UiThread
    public void showConfirmPinDialog(Activity activity, String pin) {
        Dialog confirmPinDialog = new ConfirmPinDialog(activity, pin);
        this.show(confirmPinDialog);
    }

    @UiThread
    public void showCreatePinDialog(Activity activity) {
        Dialog createPinDialog = new CreatePinDialog(activity);
        this.show(createPinDialog);
    }

    @UiThread
    public void showInfoOverlayPopup(Context context, ContentData item, View view) {
        // A null item returns before anything is built, leaving the current dialog as it is.
        if (item == null) return;
        Dialog dialog = new LeakSafeDialog(context);
        // Use ViewGroup view as parent
        InfoOverlayView.ItemViewHolder itemVH = InfoOverlayView.createItemVH(context, (ViewGroup) view);
        dialog.setContentView(itemVH.view);
        InfoOverlayView presenter = new InfoOverlayView();
        presenter.bind(item, itemVH, context);
        this.show(dialog);
    }

    @UiThread
    public void showPinEntryOverlay(Activity activity, ContentRatingRules.Listener listener, String rating) {
        // Keeps the PIN entry dialog already on screen, together with its listener, instead of
        // replacing it; the new listener and rating are dropped.
        if (isPINEntryDialogShowing()) {
            return;
        }

        Dialog pinEntryDialog = new PinEntryDialog(activity, listener, rating);
        this.show(pinEntryDialog);
    }

    @UiThread
    public void showPlaybackOptionOverlay(ContentData item, Activity baseActivity, boolean isLive) {
        Dialog dialog = new PlaybackOptionsDialog(
                baseActivity,
                new PlaybackOptionsData(item),
                isLive);
        show(dialog);
    }

    @UiThread
    public void showRecordOptionOverlay(ContentData item, Activity baseActivity, View view,
                                        RecordOptionsCallback recordOptionsCallback,
                                        PlaybackOptionsCallback playbackOptionsCallback) {
        RecordOptionsData recordOptionsData = new RecordOptionsData(item);
        // Data is loaded off the main thread before the empty check. An empty result returns
        // without showing anything and without dismissing the current dialog.
        new Thread(() -> {
            recordOptionsData.loadDataBlocking();
            baseActivity.runOnUiThread(() -> {
                // A finishing activity is also skipped, since the load may end after the activity
                // has started to close.
                if (recordOptionsData.isEmpty() || baseActivity.isFinishing()) return;

                PlaybackOptionsViews presenter =
                        new RecordOptionPresenter(recordOptionsCallback, playbackOptionsCallback);

                Dialog dialog = new LeakSafeDialog(baseActivity);
                // Use ViewGroup view as parent
                PlaybackOptionsViews.PlaybackOptionsViewHolder vh =
                        PlaybackOptionsViews.createVH(baseActivity, (ViewGroup) view);
                dialog.setContentView(vh.view);
                // The close button dismisses whatever dialog is tracked, which is this one once
                // show has run.
                vh.mCloseButton.setOnClickListener(this::onCancelClick);
                dialog.setOnDismissListener((DialogInterface actionDialog) -> {
                    // Runs on every dismissal, including when a later show call replaces this
                    // dialog, and reports false and 0 to the playback callback.
                    playbackOptionsCallback.onStatusChanged(false, 0);
                });
                presenter.setupUI(recordOptionsData.getSubscribedSharedRefAssets(),
                        recordOptionsData.getUnSubscribedSharedRefAssets(), vh, baseActivity);
                this.show(dialog);
            });
        }).start();
    }

    @UiThread
    public void showTogglePinDialog(Activity activity, rx.functions.Action0 callback) {
        Dialog togglePinDialog = new TogglePinDialog(activity, callback);
        this.show(togglePinDialog);
    }
}
