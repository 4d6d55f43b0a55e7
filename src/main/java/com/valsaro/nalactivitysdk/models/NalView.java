package com.valsaro.nalactivitysdk.models;

/**
 * The host app's choice of what the sign-in screen shows. An element also needs its feature to be
 * enabled in the feature config; the default shows everything the config allows. A non-null header
 * replaces the screen's header text (it may carry simple HTML).
 */
public class NalView {
    private final boolean backButton;
    private final boolean keepMeLoggedIn;
    private final boolean showPassword;
    private final boolean notMe;
    private final boolean forgotPassword;
    private final boolean signUp;
    private final boolean unauthorizedPayment;
    private final boolean bio;
    private final String header;

    public NalView() {
        this(true, true, true, true, true, true, true, true, null);
    }

    public NalView(boolean backButton, boolean keepMeLoggedIn, boolean showPassword, boolean notMe,
                   boolean forgotPassword, boolean signUp, boolean unauthorizedPayment, boolean bio,
                   String header) {
        this.backButton = backButton;
        this.keepMeLoggedIn = keepMeLoggedIn;
        this.showPassword = showPassword;
        this.notMe = notMe;
        this.forgotPassword = forgotPassword;
        this.signUp = signUp;
        this.unauthorizedPayment = unauthorizedPayment;
        this.bio = bio;
        this.header = header;
    }

    public boolean isBackButton() {
        return backButton;
    }

    public boolean isKeepMeLoggedIn() {
        return keepMeLoggedIn;
    }

    public boolean isShowPassword() {
        return showPassword;
    }

    public boolean isNotMe() {
        return notMe;
    }

    public boolean isForgotPassword() {
        return forgotPassword;
    }

    public boolean isSignUp() {
        return signUp;
    }

    public boolean isUnauthorizedPayment() {
        return unauthorizedPayment;
    }

    public boolean isBio() {
        return bio;
    }

    public String getHeader() {
        return header;
    }
}
