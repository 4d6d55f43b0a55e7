/*
 * Test stand-in: the device's biometric hardware behind the system biometric prompt, which
 * Robolectric lacks (its own shadow drops the prompt's crypto object).
 * Replaces: android.hardware.biometrics.BiometricPrompt (a Robolectric shadow: tests name it in
 * @Config(shadows = BiometricPromptStandIn.class)) and the device's fingerprint features.
 * A prompt is answered at once, as the test set the finger: MATCH unlocks the prompt's crypto
 * object (a keystore signature) and reports success; NO_MATCH reports a wrong finger and then the
 * lockout the system imposes after it; CANCEL is the user pressing cancel. install() gives the
 * device a fingerprint sensor with an enrolled finger.
 */
package stubs.biometric;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(value = BiometricPrompt.class, minSdk = Build.VERSION_CODES.P)
public class BiometricPromptStandIn {

    public enum Finger {
        MATCH,
        NO_MATCH,
        CANCEL
    }

    private static volatile Finger finger = Finger.MATCH;
    private static final AtomicInteger prompts = new AtomicInteger();

    /** What the user does at the next prompts. */
    public static void answer(Finger next) {
        finger = next;
    }

    /** How many prompts were shown since the last reset. */
    public static int promptsShown() {
        return prompts.get();
    }

    /** A fingerprint sensor with one enrolled finger, seen by the package and biometric managers. */
    public static void install(Context context) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowBiometricManager biometrics = Shadow.extract(context.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
    }

    @Resetter
    public static void reset() {
        finger = Finger.MATCH;
        prompts.set(0);
    }

    @Implementation
    protected void authenticate(CancellationSignal cancel, Executor executor, BiometricPrompt.AuthenticationCallback callback) {
        authenticate(null, cancel, executor, callback);
    }

    @Implementation
    protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel, Executor executor,
                                BiometricPrompt.AuthenticationCallback callback) {
        prompts.incrementAndGet();
        final Finger given = finger;
        executor.execute(() -> {
            switch (given) {
                case MATCH:
                    callback.onAuthenticationSucceeded(ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                            ReflectionHelpers.ClassParameter.from(BiometricPrompt.CryptoObject.class, crypto),
                            ReflectionHelpers.ClassParameter.from(int.class, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)));
                    break;
                case NO_MATCH:
                    callback.onAuthenticationFailed();
                    callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts");
                    break;
                default:
                    callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled");
                    break;
            }
        });
    }
}
