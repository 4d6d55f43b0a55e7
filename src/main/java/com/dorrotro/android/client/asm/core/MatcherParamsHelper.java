package com.dorrotro.android.client.asm.core;

import android.app.Activity;

import com.dorrotro.android.client.asm.authenticator.matcherparams.KSMatcherInParams;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.UVTMatcherOutParams;

/**
 * Decides how an authenticator's matcher is driven and makes its input.
 */
public final class MatcherParamsHelper {

    public enum AuthenticatorMatcherType {
        /** The kernel runs the matcher itself, with the key it signs with (keystore matchers). */
        MATCHER_TYPE_AKMANAGED,
        /** The ASM runs the matcher, which proves the verification with a token for the kernel. */
        MATCHER_TYPE_UVT,
        /** The ASM runs the matcher before the kernel is called. */
        MATCHER_TYPE_DEFAULT
    }

    private MatcherParamsHelper() {
    }

    public static AuthenticatorMatcherType getMatcherType(boolean akManaged, boolean roaming, IMatcher matcher) {
        if (akManaged) {
            return AuthenticatorMatcherType.MATCHER_TYPE_AKMANAGED;
        }
        if (matcher != null && UVTMatcherOutParams.class.isAssignableFrom(matcher.getMatcherDefinedParamsClassList().outParamsClass)) {
            return AuthenticatorMatcherType.MATCHER_TYPE_UVT;
        }
        return AuthenticatorMatcherType.MATCHER_TYPE_DEFAULT;
    }

    /**
     * The matcher's input for one verification. A kernel-managed matcher gets keystore input, to
     * which the kernel adds the signature it unlocks.
     */
    public static IMatcher.MatcherInParams createMatcherInParams(AuthenticatorMatcherType type, GetInfoParams getInfoParams,
                                                                 byte[] finalChallengeHash, IMatcher.IAntiHammeringCallback antiHammering,
                                                                 String aaid, Activity activity, boolean hasRegistrations) {
        IMatcher.MatcherInParams inParams = type == AuthenticatorMatcherType.MATCHER_TYPE_AKMANAGED
                ? new KSMatcherInParams() : new IMatcher.MatcherInParams();
        return inParams.setTransText(getInfoParams.transactionData).setAntiHammering(antiHammering);
    }

    /** Input of the matcher's settings screen. */
    public static IMatcher.MatcherSettingsInParams createMatcherManageInParams(IMatcher matcher, IMatcher.IAntiHammeringCallback antiHammering, String aaid) {
        IMatcher.MatcherSettingsInParams inParams = new IMatcher.MatcherSettingsInParams();
        inParams.aaid = aaid;
        inParams.antiHammering = antiHammering;
        return inParams;
    }
}
