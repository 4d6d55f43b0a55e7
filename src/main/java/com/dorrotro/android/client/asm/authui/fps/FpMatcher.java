/*
 * Verifies the user's fingerprint for both registration and authentication by starting FpActivity
 * and waiting for what it reports. authenticate and register differ only in the FpActivity action
 * they pass to verify. verify hands the activity the keystore Signature and the current lockout
 * flag through ActivityParams. It then reads back an ActivityStarterResult whose crypto object
 * carries the signature the finger unlocked. In between it updates the anti-hammering counter, and
 * it wraps the final result and signature in KSMatcherOutParams.
 */
package com.dorrotro.android.client.asm.authui.fps;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.util.Base64;

import com.dorrotro.android.client.asm.authenticator.matcherparams.KSMatcherInParams;
import com.dorrotro.android.client.asm.authenticator.matcherparams.KSMatcherOutParams;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;
import com.dorrotro.android.client.utils.ActivityStarter;

import java.security.Signature;

/**
 * Fingerprint matcher of the systems before the biometric prompt: FpActivity asks for the finger
 * through FingerprintManager with the key's signature, and the anti-hammering counter locks the
 * user out after too many wrong fingers.
 */
public class FpMatcher implements IMatcher {
    /**
     * 60000 ms, one minute, passed to ActivityStarter together with the intent.
     */
    private static final long TIMEOUT_MS = 60000;
    private final Context context;

    /** What FpActivity gets: the signature to unlock and whether the user is locked out. */
    public static class ActivityParams {
        public Signature signature;
        public boolean userLockout;
    }

    /** What FpActivity reports. */
    public static class ActivityStarterResult {
        public IMatcher.RESULT Result;
        public FingerprintManager.CryptoObject cryptoObject;
    }

    public FpMatcher(Context context, ProtocolType protocolType) {
        this.context = context;
    }

    private MatcherOutParams verify(MatcherInParams inParams, FpActivity.FPS_ACTION action) {
        // Callers must pass KSMatcherInParams, which MatcherParamsHelper builds for kernel-managed
        // matchers; any other MatcherInParams fails here with ClassCastException.
        KSMatcherInParams ksInParams = (KSMatcherInParams) inParams;
        IAntiHammeringCallback antiHammering = inParams.getAntiHammering();
        ActivityParams params = new ActivityParams();
        params.signature = ksInParams.getSignatureObject();
        // A null counter means no lockout; otherwise any positive number of remaining lockout
        // seconds marks the user as locked out before the prompt is shown.
        params.userLockout = antiHammering != null && antiHammering.getLockedState() > 0;
        Intent intent = new Intent(context, FpActivity.class);
        // The action travels as its ordinal int, so the order of the FPS_ACTION constants is what
        // FpActivity receives.
        intent.putExtra(FpActivity.KEY_FPS_ACTION, action.ordinal());
        intent.putExtra(FpActivity.KEY_IN_TRANSACTION_TEXT, inParams.getTransText());
        if (inParams.getExtensions() != null) {
            for (Extension extension : inParams.getExtensions()) {
                if ("dorrotro.prompt".equals(extension.id)) {
                    // Only the first extension with id dorrotro.prompt is used; its data is
                    // URL-safe Base64 without padding or line breaks, decoded to bytes and then to
                    // a String for the prompt.
                    intent.putExtra(FpActivity.KEY_PROMPT_TEXT, new String(Base64.decode(extension.data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)));
                    break;
                }
            }
        }
        ActivityStarterResult result = (ActivityStarterResult) ActivityStarter.startActivityForResult(context, intent, params, TIMEOUT_MS);
        // A null result from ActivityStarter is reported as TIMEOUT.
        RESULT matchResult = result == null ? RESULT.TIMEOUT : result.Result;
        // Counting is skipped when the user was already locked out, so attempts during a lockout
        // neither reset nor extend it. SUCCESS clears the count, and ERRORAUTH adds one; when that
        // failure reaches the limit, the result becomes USER_LOCKOUT. CANCEL, TIMEOUT and the
        // other results leave the count as it was.
        if (antiHammering != null && !params.userLockout) {
            if (matchResult == RESULT.SUCCESS) {
                antiHammering.resetFailedCount();
            } else if (matchResult == RESULT.ERRORAUTH && antiHammering.incrementFailedCount()) {
                matchResult = RESULT.USER_LOCKOUT;
            }
        }
        // The signature is null when there is no result or no crypto object, for example after a
        // timeout.
        Signature signature = result != null && result.cryptoObject != null ? result.cryptoObject.getSignature() : null;
        return new KSMatcherOutParams.KSMatcherOutParamsBuilder()
                .setAuthSignature(signature)
                .setMatchResult(matchResult)
                .createKSMatcherOutParams(context);
    }

    @Override
    public MatcherOutParams authenticate(MatcherInParams inParams) {
        return verify(inParams, FpActivity.FPS_ACTION.AUTHENTICATE);
    }

    @Override
    public MatcherOutParams register(MatcherInParams inParams) {
        return verify(inParams, FpActivity.FPS_ACTION.REGISTER);
    }

    @Override
    public MatcherDefinedParamsClassList getMatcherDefinedParamsClassList() {
        return new MatcherDefinedParamsClassList(KSMatcherInParams.class, KSMatcherOutParams.class,
                MatcherSettingsInParams.class, MatcherSettingsOutParams.class);
    }

    /** Enrolment is known only from the prompt, which reports USER_NOT_ENROLLED. */
    @Override
    public EnrollState isUserEnrolled() {
        return EnrollState.UNAVAILABLE;
    }

    @Override
    public void cancel() {
    }

    @Override
    public MatcherSettingsOutParams settings(MatcherSettingsInParams inParams) {
        // There is no settings screen: every call reports ERRORAUTH.
        return new MatcherSettingsOutParams(RESULT.ERRORAUTH);
    }

    @Override
    public boolean isUserIDValid(byte[] userId) {
        return true;
    }
}
