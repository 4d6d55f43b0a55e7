/*
 * Runs a SafetyNet attestation as an extension processor. start() uses the sendSafetyNet config
 * mode to decide whether to attest, builds a nonce from the FC_PARAMS_KEY parameter and sends the
 * request asynchronously. finish() waits for the outcome and adds it to the extension list under
 * "fido.uaf.safetynet". The success and failure callbacks store the outcome and release a
 * semaphore that finish() waits on, so start() must run before finish() on the same instance.
 * Paths that end without a request store their value at once, so finish() does not wait for them.
 */
package com.dorrotro.android.client.extension;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.safetynet.SafetyNetClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own success and failure listener, so the attestation task reports back into the
 * shared fields below.
 */
public class SafetyNetHelper implements IExtensionProcessor, OnSuccessListener<SafetyNetApi.AttestationResponse>, OnFailureListener {
    private static final String logTag = SafetyNetHelper.class.getSimpleName();

    private final Context context;
    /**
     * Set by start() once the mode allows attestation; finish() does nothing unless it is true,
     * and it clears it after adding the extension.
     */
    private boolean attestationStarted;
    /**
     * Starts with zero permits and gets one from each callback, so tryAcquire in finish() blocks
     * until onSuccess or onFailure runs or the timeout passes.
     */
    private final Semaphore attestationSemaphore = new Semaphore(0, true);
    /**
     * Null means no outcome yet; start() sets "a" or "p" itself when it cannot send a request, and
     * the callbacks set it otherwise.
     */
    private String attestationResult = null;

    public SafetyNetHelper(Context context) {
        this.context = context;
        this.attestationStarted = false;
    }

    @Override
    public void finish(IExtensionList extensionList, HashMap<ExtProcParamKey, String> params) {
        if (attestationStarted) {
            // A non-null value means the outcome is already stored, either by start() or by a
            // callback, so no wait is needed.
            if (attestationResult == null) {
                try {
                    // Waits at most 5000 ms; on timeout the value becomes "a", so the extension is
                    // still added with a value.
                    boolean res = attestationSemaphore.tryAcquire(5000, TimeUnit.MILLISECONDS);
                    if (!res) {
                        Logger.e(logTag, "Failed to acquire semaphore");
                        attestationResult = "a";
                    }
                } catch (InterruptedException e) {
                    Logger.e(logTag, "SafetyNet attestation process was interrupted.", e);
                    attestationResult = "a";
                }
            }
            String safetyNetExtId = "fido.uaf.safetynet";
            extensionList.addExtension(safetyNetExtId, attestationResult, false);
            // Clearing the flag turns a second finish() without a new start() into a no-op.
            attestationStarted = false;
        }
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Logger.e(logTag, "Failed to get attestation result.", e);
        // The value is written before release(), so the thread that acquires the permit in
        // finish() sees it.
        attestationResult = "a";
        attestationSemaphore.release();
    }

    @Override
    public void start(IExtensionList extensionList, HashMap<ExtProcParamKey, String> params) {
        String safetyNetExtId = "fido.uaf.safetynet";
        boolean existingExtension = extensionList.getExtension(safetyNetExtId) != null;
        String opType = params.get(ExtProcParamKey.EXT_OP_TYPE);
        ExtensionMode sendSafetyNetMode = ExtensionConfigHelper.getConfigExtensionMode(context,
                AppSDKConfig.Key.sendSafetyNet.name(), opType);
        // always and silently attest unconditionally, requested attests only when the caller
        // already put the extension in the list, and never or any other mode skips processing.
        switch (sendSafetyNetMode) {
            case always:
            case silently:
                // continue
                break;

            case never:
                if (existingExtension) {
                    Logger.i(logTag, "SafetyNet extension processing disabled");
                }
                return;
            case requested:
                if (!existingExtension) {
                    return;
                }
                break;
            default:
                return;
        }

        // State is reset here because one instance may serve several operations in turn.
        this.attestationStarted = true;
        this.attestationResult = null;
        // Discards any permit left by a callback that arrived after an earlier finish() timed out;
        // such a permit would let the next finish() return before this attestation completes.
        attestationSemaphore.drainPermits();

        // The caller's entry is dropped so that finish() adds a single entry holding this
        // processor's value.
        if (existingExtension) { //remove or overwrite if exists
            extensionList.removeExtension(safetyNetExtId);
        }

        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int isAvailable = availability.isGooglePlayServicesAvailable(context);
        switch (isAvailable) {
            case ConnectionResult.SUCCESS:
                JsonElement googleApiKeyElement = AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.googleApiKey);
                // A missing key ends the attempt with "a" and no request is sent, so finish() adds
                // that value without waiting.
                if (googleApiKeyElement.isJsonNull()) {
                    Logger.e(logTag, "Google API key is not provided, API key should be added in mfac_config.json with googleApiKey field name.");
                    this.attestationResult = "a";
                } else { //create nonce from fcParams, sha256 and then base64
                    String fcParams = params.get(ExtProcParamKey.FC_PARAMS_KEY);
                    byte[] nonce = null;
                    if (fcParams == null) {
                        Logger.e(logTag, "FC_PARAMS_KEY is not set");
                        this.attestationResult = "a";
                    } else {
                        byte[] fcParamsBytes = fcParams.getBytes(Charsets.utf8Charset);
                        try {
                            // If the digest algorithm is unavailable, the exception leaves nonce
                            // null, and the check below turns that into "a".
                            MessageDigest md = MessageDigest.getInstance("SHA256");
                            byte[] fcHashBytes = md.digest(fcParamsBytes);

                            // A 32-byte SHA-256 digest encodes to 43 URL-safe characters here,
                            // because padding and line wrapping are suppressed.
                            byte[] fcHashBase64 = Base64.encode(fcHashBytes, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
                            JsonObject nonceJson = new JsonObject();
                            nonceJson.addProperty("hashAlg", "S256");
                            nonceJson.addProperty("fcHash", new String(fcHashBase64, Charsets.utf8Charset));
                            // The nonce is the UTF-8 bytes of JSON such as
                            // {"hashAlg":"S256","fcHash":"<43 chars>"}, which ties the attestation
                            // to the FC params.
                            nonce = nonceJson.toString().getBytes(Charsets.utf8Charset);
                        } catch (NoSuchAlgorithmException e) {
                            Logger.e(logTag, "Failed to calculate nonce", e);
                        }

                        if (nonce == null) {
                            Logger.e(logTag, "Failed to create nonce");
                            this.attestationResult = "a";
                        } else {
                            SafetyNetClient client = SafetyNet.getClient(context);
                            // The request runs asynchronously; this object receives the outcome
                            // through onSuccess or onFailure, and each of them releases the
                            // semaphore.
                            client.attest(nonce, googleApiKeyElement.getAsString())
                                    .addOnSuccessListener(this).addOnFailureListener(this);
                        }
                    }
                }
                break;
            // These statuses store "p" rather than the "a" used for other connection results, so
            // the two cases stay distinct in the added extension.
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
            case ConnectionResult.API_UNAVAILABLE:
                Logger.w(logTag, "Google play services is not available");
                this.attestationResult = "p";
                break;
            default:
                Logger.w(logTag, "Google play services connection error: " + isAvailable);
                this.attestationResult = "a";
                break;
        }
    }

    @Override
    public void onSuccess(SafetyNetApi.AttestationResponse attestationResponse) {
        // The JWS string from the response becomes the extension value that finish() adds.
        this.attestationResult = attestationResponse.getJwsResult();
        attestationSemaphore.release();
    }
}
