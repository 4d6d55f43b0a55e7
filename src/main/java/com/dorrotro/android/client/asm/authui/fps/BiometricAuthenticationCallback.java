package com.dorrotro.android.client.asm.authui.fps;

import android.annotation.TargetApi;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.CountDownTimer;

import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.utils.Logger;

/**
 * Biometric generic authentication callback called by the Android Biometric system
 */
@TargetApi(Build.VERSION_CODES.P)
public class BiometricAuthenticationCallback extends BiometricPrompt.AuthenticationCallback {
	private final static String TAG = BiometricAuthenticationCallback.class.getSimpleName();
	private final BiometricMatcher.BiometricResult result;
	private CancellationSignal cancellationSignal;
	private final CountDownTimer timer;

	/**
	 * Constructor
	 * @param result the result param that will be updated
	 */
	public BiometricAuthenticationCallback(final BiometricMatcher.BiometricResult result) {
		this.result = result;
		cancellationSignal = new CancellationSignal();
		// One-shot 60 second timeout: the tick interval equals the total, so onTick does no work
		// and onFinish fires once. It runs on the main looper because the callback is built inside
		// the Runnable posted there.
		timer = new CountDownTimer(60000,60000) {
			@Override
			public void onTick(long millisUntilFinished) {}

			@Override
			public void onFinish() {
				// Locks on the result's semaphore so the timeout and the error path never both
				// cancel and null the signal. The timer only dismisses the prompt; the waiting
				// thread is released solely by a callback.
				synchronized (result.semaphore) {
					if (cancellationSignal != null) {
						cancellationSignal.cancel();
						cancellationSignal=null;
					}
					Logger.d("Timer", "Time out: Biometric dialog is closed");
				}
			}
		}.start();
	}

	/**
	 * Call back called when an authentication error occurs
	 * @param errorCode the integer identifier for the error
	 * @param errString a human-readable error string that can be shown to the User
	 */
	@Override
	public void onAuthenticationError(int errorCode, CharSequence errString){
		super.onAuthenticationError(errorCode, errString);
		// Every error, including the negative button routed here, stops the timer, cancels the
		// prompt once, clears the signature and releases the semaphore exactly once.
		timer.cancel();
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
			cancellationSignal=null;
		}
		result.signature = null;
		switch(errorCode) {
			case BiometricPrompt.BIOMETRIC_ERROR_TIMEOUT:
				result.result = IMatcher.RESULT.TIMEOUT;
				break;
			case BiometricPrompt.BIOMETRIC_ERROR_CANCELED:
				result.result = IMatcher.RESULT.SYSTEM_CANCELED;
				break;
			case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT:
			case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT:
				result.result = IMatcher.RESULT.USER_LOCKOUT;
				break;
			case BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED:
				result.result = IMatcher.RESULT.CANCEL;
				break;
			case BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS:
				result.result = IMatcher.RESULT.USER_NOT_ENROLLED;
				break;
			default:
				result.result = IMatcher.RESULT.ERRORAUTH;
				break;
		}
		result.semaphore.release();
	}

	/**
	 * Call back called when an authentication failed
	 */
	@Override
	public void onAuthenticationFailed(){
		super.onAuthenticationFailed();
			// Each rejected attempt restarts the full 60 second window instead of counting down
			// from the first prompt.
			timer.cancel();
			timer.start();
		Logger.d(TAG, "timeout is restarted");
	}

	/**
	 * Call back called when a help requested
	 * @param helpCode the integer identifier for the help message
	 * @param helpString a human-readable help string that can be shown to the User
	 */
	@Override
	public void onAuthenticationHelp(int helpCode, CharSequence helpString){
		super.onAuthenticationHelp(helpCode,helpString);
	}

	/**
	 * Call back called when an authentication succeed
	 * @param authenticationResult the result of the success
	 */
	@Override
	public void onAuthenticationSucceeded (BiometricPrompt.AuthenticationResult authenticationResult){
		super.onAuthenticationSucceeded(authenticationResult);
		timer.cancel();
		// Never null here: the prompt is always started with a CryptoObject wrapping the caller's
		// Signature.
		result.signature = authenticationResult.getCryptoObject().getSignature();
		result.result = IMatcher.RESULT.SUCCESS;
		result.semaphore.release();
	}

	/**
	 * Returns null once the prompt has been cancelled, so it must be read before any cancel, as it
	 * is when the prompt is started.
	 */
	public CancellationSignal getCancellationSignal(){
		return this.cancellationSignal;
	}
}
