/*
 * Loads the raw resource mfac_config on the first getInstance call, parses it with Gson as one
 * JSON object and keeps that object for the rest of the process, so later calls get the same
 * instance whatever Context they pass. get looks a setting up by its enum name. If the resource is
 * missing, unreadable or not a JSON object, getInstance throws and stores nothing, so the next
 * call tries the read again.
 */
package com.dorrotro.android.client.utils;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The SDK settings of the raw resource mfac_config (mfac_config.json), read once per process.
 * A key missing from the file reads as null, a null value as JsonNull.
 */
public final class AppSDKConfig {

    /**
     * Each constant's name is the JSON key it reads, so a constant must be spelled exactly like
     * its key in the file.
     */
    public enum Key {
        multiProtocolSupport,
        defaultExtensions,
        usePreloadedOnly,
        useAidlService,
        customClient,
        sendKSAttestation,
        sendLocation,
        sendSafetyNet,
        sendWifiSSID,
        googleApiKey,
        conformanceTestEnabled
    }

    private static final String TAG = AppSDKConfig.class.getSimpleName();
    private static AppSDKConfig instance;
    private final JsonObject config;

    private AppSDKConfig(JsonObject config) {
        this.config = config;
    }

    /**
     * Synchronized so that threads making the first call at the same time read and parse the
     * resource only once.
     */
    public static synchronized AppSDKConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppSDKConfig(read(context.getApplicationContext()));
        }
        return instance;
    }

    public JsonElement get(Key key) {
        return config.get(key.name());
    }

    private static JsonObject read(Context context) {
        // getIdentifier looks the resource up by name and returns 0 when the app has none.
        int id = context.getResources().getIdentifier("mfac_config", "raw", context.getPackageName());
        if (id == 0) {
            throw new IllegalStateException("The raw resource mfac_config is missing");
        }
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return JsonParser.parseString(new String(out.toByteArray(), Charsets.utf8Charset)).getAsJsonObject();
        } catch (IOException e) {
            Logger.e(TAG, "Failed to read mfac_config", e);
            throw new IllegalStateException("The raw resource mfac_config can't be read", e);
        }
    }
}
