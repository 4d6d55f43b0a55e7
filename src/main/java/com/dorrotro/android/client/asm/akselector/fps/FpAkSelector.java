/*
 * Decides whether a fingerprint authenticator kernel can be built on this device, and only if the
 * checks pass calls the inherited init with the FP kernel mode. Devices below Marshmallow are
 * rejected. On Android 10 or later with the biometric prompt enabled in the fingerprint UI config,
 * BiometricManager reports the hardware status; otherwise the package manager's fingerprint
 * feature flag decides. Each rejection logs a warning and returns before init, so
 * getAuthenticatorKernel stays null.
 */
package com.dorrotro.android.client.asm.akselector.fps;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

import com.dorrotro.android.client.asm.akselector.generic.GenericAKSelector;
import com.dorrotro.android.client.asm.authenticator.KSUtils;
import com.dorrotro.android.client.asm.json.FingerprintUIConfig;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;
import com.dorrotro.android.client.utils.Logger;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

public class FpAkSelector extends GenericAKSelector implements ActivityCompat.OnRequestPermissionsResultCallback{

    private static final String logTag = FpAkSelector.class.getSimpleName();

    @TargetApi(Build.VERSION_CODES.M)
    public FpAkSelector(Context context, ProtocolType protocolType, IAuthenticatorDescriptor authenticatorDescriptor, IMatcher matcher, IAuthenticatorDescriptor.AAIDInfo aaidInfo) {

        super();
        int sdkVersion = Build.VERSION.SDK_INT;

        // Returning from the constructor skips init and leaves the selector without a kernel; the
        // same holds for every early return below.
        if (sdkVersion < Build.VERSION_CODES.M) {
            Logger.w(logTag,"Android version should be Marshmallow or above, disabling the ASM");
            return;
        }
        else if (sdkVersion >= Build.VERSION_CODES.Q && FingerprintUIConfig.getConfig(context).useBiometricPrompt) {

            BiometricManager biometricManager = context.getSystemService(BiometricManager.class);
            if (biometricManager == null) {
                Logger.w(logTag,"BiometricManager not supported on the system, disabling the ASM");
                return;
            }

            int status;
            // From Android 11 the query asks specifically for strong biometrics; on Android 10
            // only the no-argument canAuthenticate is available.
            if (sdkVersion >= Build.VERSION_CODES.R) {
                status = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
            } else {
                status = biometricManager.canAuthenticate();
            }

            // Only these three statuses disable the ASM; any other result, such as no enrolled
            // fingerprints, still goes on to init.
            if (status == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE ||
                    status == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE) {
                Logger.w(logTag,"Biometric hardware not detected, disabling the ASM");
                return;
            }
            else if (status == BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED) {
                Logger.w(logTag, "The sensor's strength can currently only meet BIOMETRIC_WEAK");
                return;
            }
        } else if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            Logger.w(logTag,"Fingerprint hardware not detected, disabling the ASM");
            return;
        }
        init(context, protocolType, authenticatorDescriptor, matcher, KSUtils.AkMode.FP, aaidInfo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only logs the outcome: request code 0 with the first result granted counts as granted,
        // and an empty result array falls to the not-granted branch.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Logger.d(logTag,"FPS permission granted, performing authentication");
        } else {
            Logger.d(logTag,"FPS permission not granted");
        }
    }
}
