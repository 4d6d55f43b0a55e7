/*
 * Defines the contract between the ASM, the authenticator kernel and a user verification method.
 * It holds the input and output of one verification or settings call, the result codes a matcher
 * reports, and the anti-hammering counter the matcher reports failures to. A matcher is called
 * with MatcherInParams and answers with MatcherOutParams, or with a subclass named in its
 * MatcherDefinedParamsClassList. RESULT.fromResult turns the match result into the Outcome the ASM
 * reports.
 */
package com.dorrotro.android.client.asm.sdk;

import com.dorrotro.android.client.utils.Outcome;

import java.util.List;

/**
 * A user verification method (fingerprint, biometric prompt, ...) as the ASM and the kernel use
 * it.
 */
public interface IMatcher {

    /**
     * The result of one verification or settings call; ERRORAUTH is a failed match, which
     * FpMatcher counts toward lockout.
     */
    enum RESULT {
        SUCCESS,
        TIMEOUT,
        SYSTEM_CANCELED,
        USER_LOCKOUT,
        CANCEL,
        USER_NOT_ENROLLED,
        ERRORAUTH;

        /**
         * ERRORAUTH, and any constant without its own case, falls to ACCESS_DENIED; TIMEOUT
         * becomes USER_NOT_RESPONSIVE. A null result throws NullPointerException at the switch.
         */
        public static Outcome fromResult(RESULT result) {
            switch (result) {
                case SUCCESS:
                    return Outcome.SUCCESS;
                case TIMEOUT:
                    return Outcome.USER_NOT_RESPONSIVE;
                case SYSTEM_CANCELED:
                    return Outcome.SYSTEM_CANCELED;
                case USER_LOCKOUT:
                    return Outcome.USER_LOCKOUT;
                case CANCEL:
                    return Outcome.CANCELED;
                case USER_NOT_ENROLLED:
                    return Outcome.USER_NOT_ENROLLED;
                default:
                    return Outcome.ACCESS_DENIED;
            }
        }
    }

    enum EnrollState {
        ENROLLED,
        NOT_ENROLLED,
        /**
         * Used when the matcher can't tell whether the user is enrolled.
         */
        UNAVAILABLE
    }

    /** An extension as the matcher and the kernel see it: its data as bytes. */
    class Extension {
        public String id;
        /**
         * Raw bytes; FpMatcher decodes the dorrotro.prompt extension's bytes as URL-safe Base64
         * text.
         */
        public byte[] data;
        public boolean fail_if_unknown;
    }

    /** The time in seconds that the anti-hammering periods are counted in. */
    interface ITimeProvider {
        long getCurrentTime();
    }

    /**
     * Failed-attempt counting a matcher reports to: after mMaxFalseAttempts failures the user is
     * locked out for mLockoutPeriod seconds; failures further apart than mProbationPeriod seconds
     * start a new count (0: they never do).
     */
    abstract class IAntiHammeringCallback {
        protected ITimeProvider mTimeProvider;
        /**
         * With the defaults, five failures lock the user out for 30 seconds, and with
         * mProbationPeriod 0 failures never expire by time. Traced through FpMatcher under the
         * contract above: the fifth ERRORAUTH without a SUCCESS between them makes
         * incrementFailedCount return true, and the result becomes USER_LOCKOUT. While
         * getLockedState stays positive, verify passes userLockout and leaves the count alone.
         */
        protected int mMaxFalseAttempts = 5;
        protected long mProbationPeriod = 0;
        protected long mLockoutPeriod = 30;

        public abstract int getFailedCount();

        /** @return the seconds the lockout still lasts, 0 when the user is not locked out */
        public abstract long getLockedState();

        /** @return true when this failure locks the user out */
        public abstract boolean incrementFailedCount();

        /**
         * FpMatcher calls this after a SUCCESS and does not use the returned value.
         */
        public abstract boolean resetFailedCount();
    }

    /** What the ASM hands a matcher for one verification. */
    class MatcherInParams {
        /**
         * Setters return this so one expression can fill the holder, as MatcherParamsHelper does;
         * any field left unset stays null.
         */
        private List<Extension> extensions;
        private String transText;
        private String keyId;
        private String callerId;
        private String appId;
        /**
         * Null means no counting: FpMatcher then neither reads the lockout nor records failures.
         */
        private IAntiHammeringCallback antiHammering;

        public MatcherInParams setExtensions(List<Extension> extensions) {
            this.extensions = extensions;
            return this;
        }

        public MatcherInParams setTransText(String transText) {
            this.transText = transText;
            return this;
        }

        public MatcherInParams setKeyId(String keyId) {
            this.keyId = keyId;
            return this;
        }

        public MatcherInParams setCallerId(String callerId) {
            this.callerId = callerId;
            return this;
        }

        public MatcherInParams setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public MatcherInParams setAntiHammering(IAntiHammeringCallback antiHammering) {
            this.antiHammering = antiHammering;
            return this;
        }

        public List<Extension> getExtensions() {
            return extensions;
        }

        public String getTransText() {
            return transText;
        }

        public String getKeyId() {
            return keyId;
        }

        public String getCallerId() {
            return callerId;
        }

        public String getAppId() {
            return appId;
        }

        public IAntiHammeringCallback getAntiHammering() {
            return antiHammering;
        }

    }

    /** What a matcher reports back. */
    class MatcherOutParams {
        private final RESULT matchResult;
        private List<Extension> extensions;
        private Byte authIndex;
        private byte[] userID;

        /**
         * The match result is fixed here; extensions can be added afterwards through the chained
         * setter.
         */
        public MatcherOutParams(RESULT matchResult) {
            this.matchResult = matchResult;
        }

        public RESULT getMatchResult() {
            return matchResult;
        }

        public List<Extension> getExtensions() {
            return extensions;
        }

        public MatcherOutParams setExtensions(List<Extension> extensions) {
            this.extensions = extensions;
            return this;
        }

        public Byte getAuthIndex() {
            return authIndex;
        }

        public byte[] getUserID() {
            return userID;
        }
    }

    /** The parameter classes a matcher works with. */
    class MatcherDefinedParamsClassList {
        public final Class<? extends MatcherInParams> inParamsClass;
        /**
         * When the descriptor is not kernel-managed, MatcherParamsHelper checks whether this class
         * is a UVTMatcherOutParams to decide that the matcher proves verification with a token for
         * the kernel.
         */
        public final Class<? extends MatcherOutParams> outParamsClass;
        public final Class<? extends MatcherSettingsInParams> settingsInParamsClass;
        public final Class<? extends MatcherSettingsOutParams> settingsOutParamsClass;

        public MatcherDefinedParamsClassList(Class<? extends MatcherInParams> inParamsClass,
                                             Class<? extends MatcherOutParams> outParamsClass,
                                             Class<? extends MatcherSettingsInParams> settingsInParamsClass,
                                             Class<? extends MatcherSettingsOutParams> settingsOutParamsClass) {
            this.inParamsClass = inParamsClass;
            this.outParamsClass = outParamsClass;
            this.settingsInParamsClass = settingsInParamsClass;
            this.settingsOutParamsClass = settingsOutParamsClass;
        }
    }

    /** Input of the matcher's settings screen. */
    class MatcherSettingsInParams {
        public String aaid;
        public IAntiHammeringCallback antiHammering;
    }

    class MatcherSettingsOutParams {
        private final RESULT result;

        public MatcherSettingsOutParams(RESULT result) {
            this.result = result;
        }

        public RESULT getResult() {
            return result;
        }
    }

    MatcherOutParams authenticate(MatcherInParams inParams);

    MatcherOutParams register(MatcherInParams inParams);

    MatcherDefinedParamsClassList getMatcherDefinedParamsClassList();

    EnrollState isUserEnrolled();

    void cancel();

    MatcherSettingsOutParams settings(MatcherSettingsInParams inParams);

    boolean isUserIDValid(byte[] userId);
}
