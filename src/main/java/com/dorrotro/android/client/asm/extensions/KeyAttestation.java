/*
 * Handles the Android key attestation extension in two phases. start removes any incoming key
 * attestation extension and combines its presence with the configured sendKSAttestation mode to
 * choose extensionMode; unless that is never, it adds an empty KS_ATTESTATION_KEY entry to the
 * shared parameter map. finish reads that entry back, with "a" as the default level, and may add
 * the extension back. start must run before finish on the same instance, because finish relies on
 * the mode that start stored.
 */
package com.dorrotro.android.client.asm.extensions;

import android.content.Context;

import com.dorrotro.android.client.extension.IExtensionList;
import com.dorrotro.android.client.extension.IExtensionProcessor;
import com.dorrotro.android.client.utils.AppSDKConfig;

import java.util.HashMap;

public class KeyAttestation implements IExtensionProcessor {
    private ExtensionMode extensionMode;
    private final Context context;

    public KeyAttestation(Context context) {
        this.extensionMode = ExtensionMode.never;
        this.context = context;
    }

    @Override
    public void start(IExtensionList exList, HashMap<ExtProcParamKey, String> param) {
        boolean containsKeyAttestationExtension = exList.getExtension("fido.uaf.android.key_attestation") != null ? true : false;
        if (containsKeyAttestationExtension)
            exList.removeExtension("fido.uaf.android.key_attestation");

        // valueOf throws IllegalArgumentException when the configured string is not exactly one of
        // the ExtensionMode constant names.
        ExtensionMode mode = ExtensionMode.valueOf(AppSDKConfig.getInstance(this.context).get(AppSDKConfig.Key.sendKSAttestation).getAsString());

        switch (mode) {
            case always:
                // When the request carried the extension, always is downgraded to requested, so
                // finish adds it back at whatever level comes back.
                extensionMode = containsKeyAttestationExtension ? ExtensionMode.requested : ExtensionMode.always;
                break;
            case requested:
                extensionMode = containsKeyAttestationExtension ? ExtensionMode.requested : ExtensionMode.never;
                break;
            case never:
                extensionMode = ExtensionMode.never;
                break;
        }

        if (extensionMode != ExtensionMode.never && param != null)
            param.put(ExtProcParamKey.KS_ATTESTATION_KEY, null);
    }

    @Override
    public void finish(IExtensionList exList, HashMap<ExtProcParamKey, String> param) {
        String att_level;

        if (extensionMode == ExtensionMode.never)
            return; // do nothing

        if (param == null)
            att_level = "a";
        else {
            att_level = param.get(ExtProcParamKey.KS_ATTESTATION_KEY);
            // Both a missing entry and an empty string fall back to level "a".
            if (att_level == null || ("".equals(att_level)))
                att_level = "a";
        }

        // Only always mode drops levels "p" and "a"; for example, level "p" in requested mode is
        // still added.
        if (extensionMode != ExtensionMode.always)
            exList.addExtension("fido.uaf.android.key_attestation", att_level, false);
        else if ("p".equals(att_level) || "a".equals(att_level))
            return; // do nothing
        else
            exList.addExtension("fido.uaf.android.key_attestation", att_level, false);
    }
}
