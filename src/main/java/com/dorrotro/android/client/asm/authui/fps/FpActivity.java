package com.dorrotro.android.client.asm.authui.fps;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;

import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.utils.ActivityStarter;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.ShowWhenLocked;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.security.Signature;

/**
 * Responsible to perform the Fingerprint system USER verification/registration
 */
public class FpActivity extends FragmentActivity {

	/**
	 * Key of the data passed to the activity
	 */
	public static final String KEY_FPS_ACTION = "FPS_ACTION",
							KEY_IN_TRANSACTION_TEXT = "TRANS_TEXT",
							KEY_FALLBACK_TEXT = "KEY_FALLBACK_TEXT",
							KEY_PROMPT_TEXT = "KEY_PROMPT_TEXT",
	                        KEY_SHOW_WHEN_LOCKED = "KEY_SHOW_WHEN_LOCKED";
	private final static String TAG = FpActivity.class.getSimpleName();

	/**
	 * Fingerprint system action code
	 */
	public enum FPS_ACTION{
		REGISTER,
		AUTHENTICATE,
		ACTION_MAX
	}

	private String transactionText = null;
	public boolean mAttachedToWindow = false;
	private String fallbackTitle = null;
	private String promptText = null;

	private Signature cryptoSignature;
	private FPS_ACTION action;
	private boolean showWhenLocked = false;


	/**
	 * Calls on com.dorrotro.android.client.asm.authui.fps.FpAuthUiFragment to perform the verification/registration
	 */
	private void showAuthenticationFragment() {
		Logger.d(TAG, "showAuthenticationFragment");

		FpAuthUiFragment authUIFragment;
		FragmentManager fm = getSupportFragmentManager();

		// Create the fragment
		authUIFragment = (FpAuthUiFragment) fm.findFragmentByTag("FPSFragment");
		if (authUIFragment == null) {
			authUIFragment = new FpAuthUiFragment();
			fm.beginTransaction().add(authUIFragment, "FPSFragment").commit();
		}
		// The Signature from the incoming data is wrapped for FingerprintManager before the
		// fragment receives it.
		final FingerprintManager.CryptoObject crypto = new FingerprintManager.CryptoObject(cryptoSignature);
		authUIFragment.setCryptoObject(crypto);

		if(promptText != null && !promptText.isEmpty()){
			authUIFragment.setDescriptionText(promptText);
		}else if (FPS_ACTION.REGISTER.equals(action)) {
			authUIFragment.setDescriptionText(getString(R.string.nnl_asm_reg_default_prompt));
		}else if (transactionText != null) {
			authUIFragment.setDescriptionText(getString(R.string.nnl_asm_trans_default_prompt));
		} else {
			authUIFragment.setDescriptionText(getString(R.string.nnl_asm_auth_default_prompt));

			// The fallback title is applied only in the plain authentication branch, not to
			// registration, transactions or custom prompts.
			if( fallbackTitle != null) {
				authUIFragment.setFallbackTitle(fallbackTitle);
			}
		}
	}

	/**
	 * Check if the keyguard is locked
	 * @return true if device is locked
	 */
	public boolean isKeyguardLocked2() {
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		return keyguardManager.isKeyguardLocked();
	}

	public boolean isShowWhenLocked() { return showWhenLocked; }

	/**
	 * Function called when Activity.onAttachedToWindow() was called
	 */
	@Override
	public void onAttachedToWindow(){
		super.onAttachedToWindow();
		Logger.i(TAG, "onAttachedToWindow");
		this.mAttachedToWindow = true;
	}

	/**
	 * Called when the activity back button is pressed
	 */
	@Override
	public void onBackPressed() {
		Logger.v(TAG, "onBackPressed");
		onCompleted(IMatcher.RESULT.CANCEL, null);
	}

	/*
    * Passes the result of authentication to the ActivityStarter and finishes the activity
    * Required API 23
    */
	@TargetApi(Build.VERSION_CODES.M)
	public void onCompleted(IMatcher.RESULT authSuccess, FingerprintManager.AuthenticationResult result) {
		Logger.d(TAG, "onCompleted, authSuccess = " + authSuccess);
		// A result is written only in the Started state. Completed just finishes, and New means
		// setActivity was never called.
		if (ActivityStarter.getState(getIntent()) == ActivityStarter.State.Started) {
			final FpMatcher.ActivityStarterResult activityStarterResult = new FpMatcher.ActivityStarterResult();
			activityStarterResult.Result = authSuccess;
			if (authSuccess == IMatcher.RESULT.SUCCESS) {
				//If success, get the signature
				if(result != null && result.getCryptoObject() != null) {
					FingerprintManager.CryptoObject cryptoObject = result.getCryptoObject();
					activityStarterResult.cryptoObject = cryptoObject;
				}else{
					// SUCCESS without a crypto object is reported as ERRORAUTH, so a caller never
					// gets success without a signature.
					activityStarterResult.Result = IMatcher.RESULT.ERRORAUTH;
					activityStarterResult.cryptoObject = null;
				}
			}
			ActivityStarter.setResult(getIntent(), activityStarterResult);
		} else if (ActivityStarter.getState(getIntent()) == ActivityStarter.State.New) {
			throw new IllegalStateException("Illegal AsctivityStarter state, should call AsctivityStarter.setActivity first");
		}
		finish();
	}

	/*
	* Called when the activity starts
	* Get the information, or potential error, in the intent
	*/
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fallbackTitle = getIntent().getStringExtra(KEY_FALLBACK_TEXT);
		promptText = getIntent().getStringExtra(KEY_PROMPT_TEXT);
		// Read before the lifecycle checks in onPause and onResume, which depend on it.
		showWhenLocked = getIntent().getBooleanExtra(KEY_SHOW_WHEN_LOCKED, false);
		if (showWhenLocked) {
			ShowWhenLocked.enable(this);
		}
		setContentView(R.layout.nnl_asm_native_fps_activity_main);
		final Intent intent = getIntent();
		final ActivityStarter.State state = ActivityStarter.getState(intent);
		switch (state) {
			case New:
				ActivityStarter.setActivity(this, intent);
				// The action travels as an ordinal. A missing extra defaults to ACTION_MAX, and
				// any value beyond the enum throws, so ACTION_MAX must stay last.
				action = FPS_ACTION.values()[intent.getIntExtra(KEY_FPS_ACTION, FPS_ACTION.ACTION_MAX.ordinal())];
				if (FPS_ACTION.ACTION_MAX.equals(action)) {
					// invalid action do nothing
					return;
				}
				transactionText = intent.getStringExtra(KEY_IN_TRANSACTION_TEXT);
				if (transactionText != null) {
					Logger.d(TAG, "Transaction Text: " + transactionText);
				}

				Logger.d(TAG, "Starting Identify and Sign Action");

				// The incoming data must be FpMatcher.ActivityParams or the cast throws.
				FpMatcher.ActivityParams scopedParams = (FpMatcher.ActivityParams) ActivityStarter.getIncomingData(getIntent());
				cryptoSignature = scopedParams.signature;
				if(cryptoSignature == null) {
					Logger.e(TAG, "Signature crypto object is null");
					return;

				} else if (scopedParams.userLockout) {
					// TOO many attempts
					Logger.e(TAG, "FPMatcher.UserLockout");
					onCompleted(IMatcher.RESULT.USER_LOCKOUT, null);
				} else {
					showAuthenticationFragment();
				}
				break;
			case Started:
				// A recreated activity only re-registers with ActivityStarter. It does not re-read
				// the action or show the fragment again.
				ActivityStarter.setActivity(this, intent);
				break;
			case Completed:
				Logger.e(TAG, "Activity had been recreated in Completed state and will be finished.");
				finish();
				break;
		}
	}

	/*
    * Calls if Activity loses focus
    * Cancels if the keyguard is locked or the activity was attached to a window,
    * unless it may show when locked
    */
	@Override
	public void onPause() {
		Logger.v(TAG, "onPause");
		super.onPause();

		if (!showWhenLocked) {
			// mAttachedToWindow is never reset, so after the first attach any pause completes with
			// SYSTEM_CANCELED unless the activity may show when locked.
			if(isKeyguardLocked2() || this.mAttachedToWindow){
				onCompleted(IMatcher.RESULT.SYSTEM_CANCELED, null);
			}
		}
	}


	/**
	 * Function called when the activity is getting a permission result
	 * @param requestCode the request code passed when requesting the permissions
	 * @param permissions the requested permissions
	 * @param grantResults permission status Granted/denied
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only request code 0 and the first grant result are checked. An empty result array counts
		// as not granted.
		if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Fingerprint permission has been granted.
			Logger.d(TAG, "FPS permission granted, performing authentication");
			showAuthenticationFragment();
		}else {
			// FPS permission was NOT granted.
			Logger.d(TAG, "FPS permission not granted");
		}
	}

	/*
	* Called if resumed from background, cancels if the keyguard is locked and the activity may not show when locked
	*/
	@Override
	public void onResume() {
		super.onResume();
		boolean locked = isKeyguardLocked2();
		if (locked && !showWhenLocked)
			onCompleted(IMatcher.RESULT.CANCEL, null);
	}

	/*
	* Called if activity is forcibly destroyed (by screen rotation for example)
	*/
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 *  Reset Inactivity timer
	 */
	public void resetInactivityTimer() {
		ActivityStarter.resetTimeout(getIntent());
	}

}
