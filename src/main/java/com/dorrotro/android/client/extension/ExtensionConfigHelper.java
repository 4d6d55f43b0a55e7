package com.dorrotro.android.client.extension;

import android.content.Context;

import com.google.gson.JsonElement;
import com.dorrotro.android.client.utils.AppSDKConfig;

/**
 * Reads an extension processor's mode from mfac_config. The value is a mode name for every
 * operation type, or an object naming the mode per operation type ({"init": "always", "finish":
 * "never"}). A missing value is never.
 */
public final class ExtensionConfigHelper {
    private ExtensionConfigHelper() {
    }

    public static IExtensionProcessor.ExtensionMode getConfigExtensionMode(Context context, String key, String opType) {
        JsonElement value = AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.valueOf(key));
        if (value != null && value.isJsonObject()) {
            value = opType == null ? null : value.getAsJsonObject().get(opType);
        }
        if (value == null || value.isJsonNull()) {
            return IExtensionProcessor.ExtensionMode.never;
        }
        return IExtensionProcessor.ExtensionMode.valueOf(value.getAsString());
    }
}
