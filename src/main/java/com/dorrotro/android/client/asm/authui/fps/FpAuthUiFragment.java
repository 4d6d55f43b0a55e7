/*
 * Runs one fingerprint check in a dialog. The owner sets the crypto object, description and
 * optional fallback title before the dialog shows. onResume starts listening and onPause stops it.
 * Every ending (success, error, no enrolled fingerprint, or a button) goes through complete, which
 * stops listening before it reports to FpActivity.
 */
package com.dorrotro.android.client.asm.authui.fps;

import android.app.Dialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.dorrotro.android.client.asm.sdk.IMatcher;

/**
 * The fingerprint dialog of FpActivity: it listens through FingerprintManager with the crypto
 * object and reports to the activity. A wrong finger shows a hint and restarts the activity's
 * inactivity timer; the fallback button, shown only with a fallback title, and the cancel button
 * end with CANCEL.
 */
@SuppressWarnings("deprecation")
public class FpAuthUiFragment extends DialogFragment {
    private FingerprintManager.CryptoObject cryptoObject;
    private String descriptionText;
    private String fallbackTitle;
    /**
     * Non-null only while listening; its null state tells a cancel caused by this fragment apart
     * from one caused by the system.
     */
    private CancellationSignal cancellationSignal;
    private TextView status;
    private ImageView icon;

    /**
     * Must be set before onResume, which hands it to authenticate.
     */
    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setFallbackTitle(String fallbackTitle) {
        this.fallbackTitle = fallbackTitle;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nnl_asm_native_fps_dialog_container, container, false);
        ViewGroup content = view.findViewById(R.id.fingerprint_container);
        inflater.inflate(R.layout.nnl_asm_native_fps_dialog_content, content, true);
        ((TextView) view.findViewById(R.id.fingerprint_description)).setText(descriptionText);
        status = view.findViewById(R.id.fingerprint_status);
        icon = view.findViewById(R.id.fingerprint_icon);
        Button fallback = view.findViewById(R.id.fallback_button);
        if (fallbackTitle != null) {
            fallback.setText(fallbackTitle);
            // The fallback button reports the same CANCEL result as the cancel button.
            fallback.setOnClickListener(v -> complete(IMatcher.RESULT.CANCEL, null));
        } else {
            fallback.setVisibility(View.GONE);
        }
        view.findViewById(R.id.cancel_button).setOnClickListener(v -> complete(IMatcher.RESULT.CANCEL, null));
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.nnl_asm_native_fps_title);
        // Back presses and outside touches don't dismiss the dialog, so only the buttons or the
        // sensor end it.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        FingerprintManager manager = (FingerprintManager) requireContext().getSystemService(Context.FINGERPRINT_SERVICE);
        // Without the service or an enrolled fingerprint the dialog ends at once and never
        // listens.
        if (manager == null || !manager.hasEnrolledFingerprints()) {
            complete(IMatcher.RESULT.USER_NOT_ENROLLED, null);
            return;
        }
        cancellationSignal = new CancellationSignal();
        manager.authenticate(cryptoObject, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                complete(IMatcher.RESULT.SUCCESS, result);
            }

            @Override
            public void onAuthenticationFailed() {
                // A wrong finger is not final: listening continues, and the inactivity timer
                // restarts.
                icon.setImageResource(R.drawable.nnl_asm_native_fps_ic_fingerprint_error);
                status.setText(R.string.nnl_asm_native_fps_not_recognized);
                ((FpActivity) requireActivity()).resetInactivityTimer();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A cancel that arrives after stopListening cleared the signal came from this
                // fragment, for example on pause, and must not end the check.
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED && cancellationSignal == null) {
                    return;
                }
                // Both lockout kinds map to USER_LOCKOUT, timeout to TIMEOUT and a user cancel to
                // CANCEL; every other error becomes SYSTEM_CANCELED.
                complete(errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT
                        ? IMatcher.RESULT.USER_LOCKOUT
                        : errorCode == FingerprintManager.FINGERPRINT_ERROR_TIMEOUT ? IMatcher.RESULT.TIMEOUT
                        : errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED ? IMatcher.RESULT.CANCEL
                        : IMatcher.RESULT.SYSTEM_CANCELED, null);
            }
        }, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops listening on pause; onResume starts again with a new signal.
        stopListening();
    }

    private void stopListening() {
        if (cancellationSignal != null) {
            CancellationSignal signal = cancellationSignal;
            // The field is cleared before cancel() so the resulting CANCELED error is ignored.
            cancellationSignal = null;
            signal.cancel();
        }
    }

    private void complete(IMatcher.RESULT result, FingerprintManager.AuthenticationResult authenticationResult) {
        // Stopping first keeps further callbacks from reporting a second result.
        stopListening();
        // Reports only while attached, since requireActivity throws otherwise.
        if (isAdded()) {
            ((FpActivity) requireActivity()).onCompleted(result, authenticationResult);
        }
    }
}
