/*
 * Derives an Android facet identifier for an installed app from the hash of its first signing
 * certificate, returning null when that cannot be done.
 */
package com.dorrotro.android.client.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
    public static final String TAG = "Utils";

    public static enum Algorithm {
        SHA1,
        SHA256
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static String computeFacetID(Context context, String appID, Algorithm algorithm) {
        // A null appID stands for the calling app's own package.
        if (appID == null) {
            appID = context.getPackageName();
        }

        final PackageManager packMan = context.getPackageManager();
        // SHA1 uses the standard Base64 alphabet and SHA256 the URL-safe one. Neither pads nor
        // wraps, so a 20-byte SHA-1 digest gives 27 characters and a 32-byte SHA-256 digest gives
        // 43.
        int flags = algorithm.equals(Algorithm.SHA1) ? Base64.NO_PADDING | Base64.NO_WRAP :
            Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        try {
            PackageInfo pi = packMan.getPackageInfo(appID, PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed; an empty array falls through to the null return.
            if (pi.signatures.length != 0) {
                // The enum constant's name is used as the algorithm name. If the platform lacks
                // that algorithm, the exception is logged and null is returned.
                MessageDigest md = MessageDigest.getInstance(algorithm.name());
                md.update(pi.signatures[0].toByteArray());
                return "android:apk-key-hash:" + Base64.encodeToString(md.digest(), flags);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            Logger.e(TAG, "Failed to generate FacetID for " + context.getPackageName(), e);
        }

        return null;
    }
}
