/*
 * Answers biometric questions for the SDK from three sources: PackageManager hardware features,
 * the androidx BiometricManager authentication status and, for the "enabled" checks, feature
 * switches read from RunTimeVariables. The private helpers each test one source, and the public
 * checks chain them with short-circuit logic, so later sources are queried only when earlier ones
 * pass. Fingerprint takes priority throughout: face or iris counts as enabled only when
 * fingerprint is not both present and enrolled, and a device with both reports fingerprint as its
 * preferred type.
 */
package com.valsaro.commonssdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.valsaro.commonssdk.models.ConfigService;
import com.valsaro.commonssdk.models.RunTimeVariables;

import androidx.biometric.BiometricManager;

public final class BasUtils {
    private BasUtils() {
    }

    private static boolean canAuthenticateNow(Context context) {
        return BiometricManager.from(context).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * FEATURE_FACE and FEATURE_IRIS exist from API 29, so the version test comes first and
     * short-circuits on older devices.
     */
    private static boolean hasFaceOrIrisFeature(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return Build.VERSION.SDK_INT >= 29 && (packageManager.hasSystemFeature(PackageManager.FEATURE_IRIS) || packageManager.hasSystemFeature(PackageManager.FEATURE_FACE));
    }

    private static boolean isFaceConfigEnabled() {
        return RunTimeVariables.getInstance().configServiceEnabled(ConfigService.BIO_FACE);
    }

    private static boolean isFingerprintConfigEnabled() {
        return RunTimeVariables.getInstance().configServiceEnabled(ConfigService.BIO_FINGER_PRINT);
    }

    private static boolean isFingerprintEnrolled(Context context) {
        return hasEnrolledFingerPrints(context);
    }

    /**
     * Below API 23 this is false without querying PackageManager.
     */
    private static boolean hasFingerprintFeature(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return Build.VERSION.SDK_INT >= 23 && packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    /**
     * Builds a comma-separated list without any API level check. Fingerprint alone gives
     * "FingerPrint", face or iris alone gives "FaceId", both give "FingerPrint,FaceId", and
     * neither gives an empty string.
     */
    public static String getBioMetricType(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String bioMetryTypes = "";
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            bioMetryTypes = BiometryType.FingerPrint.toString();
        }
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_IRIS) || packageManager.hasSystemFeature(PackageManager.FEATURE_FACE)) {
            bioMetryTypes = (bioMetryTypes + (bioMetryTypes.isEmpty() ? "" : ",") + BiometryType.FaceId.toString());
        }

        return bioMetryTypes;
    }

    /**
     * Returns the bio metric type if only a single type is available.
     * If both fingerprint and faceID are available, returns Fingerprint.
     */
    public static String getPreferredBioMetricType(Context context) {
        // A comma appears only when both types were appended.
        String bioMetricType = getBioMetricType(context);
        if (bioMetricType.contains(",")) {
            return BiometryType.FingerPrint.toString();
        }

        return bioMetricType;
    }

    public static boolean hasDualBioMetricTypes(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) && (packageManager.hasSystemFeature(PackageManager.FEATURE_IRIS) || packageManager.hasSystemFeature(PackageManager.FEATURE_FACE));
    }

    @SuppressWarnings("deprecation")
    public static boolean hasEnrolledFingerPrints(Context context) {
        // FingerprintManager and getSystemService(Class) need API 23, so older devices report no
        // enrolled fingerprints.
        if (Build.VERSION.SDK_INT >= 23) {
            FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
            return fingerprintManager.hasEnrolledFingerprints();
        } else {
            return false;
        }
    }

    /**
     * A device that can authenticate, or that has biometric hardware but nothing enrolled yet,
     * counts as bio capable.
     */
    public static boolean isBioCapabale(Context context) {
        int canAuthenticateStatus = BiometricManager.from(context).canAuthenticate();
        return (canAuthenticateStatus == BiometricManager.BIOMETRIC_SUCCESS || canAuthenticateStatus == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
    }

    /**
     * On a device with both fingerprint and face or iris hardware, only fingerprint enrolment
     * counts here. On other devices, a BIOMETRIC_SUCCESS status is taken as proof that something
     * is enrolled.
     */
    public static boolean isBioEnrolled(Context context) {
        if (hasDualBioMetricTypes(context)) {
            return hasEnrolledFingerPrints(context);
        } else {
            return BiometricManager.from(context).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
        }
    }

    public static boolean isBiometricAvailable(Context context) {
        return isFingerprintEnabled(context) || isFaceIdEnabled(context);
    }

    /**
     * Example: a fingerprint sensor with nothing enrolled, face hardware on API 29,
     * BIOMETRIC_SUCCESS and BIO_FACE switched on give true. Enrolling one fingerprint makes the
     * first clause false, so the result becomes false.
     */
    public static boolean isFaceIdEnabled(Context context) {
        return !(hasFingerprintFeature(context) && isFingerprintEnrolled(context)) && (hasFaceOrIrisFeature(context) && canAuthenticateNow(context) && isFaceConfigEnabled());
    }

    /**
     * The config switch is checked last, so devices without the feature or without enrolled prints
     * never query RunTimeVariables.
     */
    public static boolean isFingerprintEnabled(Context context) {
        return (hasFingerprintFeature(context) && isFingerprintEnrolled(context) && isFingerprintConfigEnabled());
    }

    public enum BiometryType {
        FaceId,
        FingerPrint
    }
}
