package com.dorrotro.android.client.asm.json;

import android.content.Context;
import android.os.Build;

/**
 * How the fingerprint authenticator asks for the finger: through the system's biometric prompt
 * where the system has one (Android 9 on), else through the app's own fingerprint screen.
 */
public class FingerprintUIConfig {
    public final boolean useBiometricPrompt;

    private FingerprintUIConfig(boolean useBiometricPrompt) {
        this.useBiometricPrompt = useBiometricPrompt;
    }

    public static FingerprintUIConfig getConfig(Context context) {
        return new FingerprintUIConfig(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
    }
}
