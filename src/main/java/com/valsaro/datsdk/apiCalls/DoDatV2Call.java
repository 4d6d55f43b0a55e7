/*
 * Builds and sends the dat/v2 request. `call()` subscribes to an emitter that encrypts device
 * attributes, builds the request JSON and resolves the URL, then flat-maps the (url, body) pair
 * into a JSON POST whose result pairs the sent payload with the response. Encryption derives a DH
 * shared secret from the server public key stored in preferences and the device private key. It
 * then takes an AES key and the following 16 bytes as IV from that secret, and AES-CBC encrypts a
 * JSON of the push id, phone identifiers and the PEM signing public key. `parseDeviceDetails`
 * extracts the `Device_Details` string from a response body.
 */
package com.valsaro.datsdk.apiCalls;

import android.content.Context;
import android.util.Base64;
import android.util.Pair;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.datsdk.utils.Prefs;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.CryptoUtils;
import com.valsaro.popsigning.KeyAgent;
import com.valsaro.popsigning.KeyAgentImpl;
import com.valsaro.popsigning.RsaKeyPairHelper;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class DoDatV2Call {
    /**
     * Lazily created by the synchronized `get()`, so all callers share one instance.
     */
    private static DoDatV2Call INSTANCE = null;

    private DoDatV2Call() {

    }

    /**
     * <p>
     * Derive the DH common secret
     * </p>
     *
     * @param serverEPk      - Dat server public key
     * @param devicePrivateK - Device private key
     * @return Common secret byte[] - Derive DH common secret
     */
    private byte[] generateCommonSecret(PublicKey serverEPk, PrivateKey devicePrivateK) throws ASDKException {

        // Both keys are checked up front so a missing one raises a `NULL_VALUE` system exception
        // with a clear message instead of an error from inside `KeyAgreement`.
        if (serverEPk == null) {
            Timber.d("doDatV2Call : generateCommonSecret: Server public key is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Server public key is missing");
        }
        if (devicePrivateK == null) {
            Timber.d("doDatV2Call : generateCommonSecret: Device private key is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Device private key is missing");
        }
        try {
            // Two-party DH: the agreement is initialised with the device private key, then a
            // single last phase with the server key yields the shared secret.
            KeyAgreement keyAgreement = KeyAgreement.getInstance("DH");
            keyAgreement.init(devicePrivateK);
            // This call expects a Key as an argument ('server Public Key' is a key).
            // It verifies that the Key is an instance of the DHPublicKey
            // and it extracts the y,p, and g values from the key to get the Public Key of server.
            keyAgreement.doPhase(serverEPk, true);

            // Generates the secret resulting from this key agreement.
            return keyAgreement.generateSecret();
        } catch (Exception e) {
            e.printStackTrace();
            // Any JCE failure here, such as a key of the wrong type or mismatched DH parameters,
            // is reported as `UN_SUPPORTED_OPERATION` carrying the original message.
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.UN_SUPPORTED_OPERATION, e.getMessage());
        }
    }

    private byte[] encryptDeviceAttributes(final Context context) throws ASDKException {
        byte[] devAttr = null;

        try {

            KeyAgent keyAgent = KeyAgentImpl.getInstance();
            //Decode the stored server public key
            DHPublicKey serverEPk = keyAgent.decodeDHPublicKey(
                    Prefs.getInstance(context).get("com.valsaro.datsdk_server_pub_key"),
                    "NODE_JS_COMPATIBLE");

            // The server key must already be stored in preferences under this name; it is decoded
            // with the same encoding option the request uses for the device key.
            Timber.d("doDatV2Call : serverPublicKey  - %s", serverEPk);

            //Get the device key pair
            KeyPair keyPair = keyAgent.getKeyPair(context);
            PrivateKey devicePrivateK = keyPair.getPrivate();

            //Derive the DH common secret
            byte[] commonSecret = generateCommonSecret(serverEPk, devicePrivateK);

            /*
                Generate the AES key by truncating the common secret
                to be of length 'key bit size corresponding to algorithm'
             */
            byte[] keyBytes = CryptoUtils.shortenByteArray(commonSecret,
                    keyAgent.keyBitSizeByAlgo("AES-256-CBC"));

            /*
                The IV is the 16 bytes of the common secret that follow the AES key
             */
            byte[] iv = Arrays.copyOfRange(commonSecret, keyBytes.length,
                    (keyBytes.length + 16));

            // The plaintext is built after the key and IV are derived, so a failure in key
            // agreement stops before any phone identifiers are read.
            JSONObject dAJson = buildDeviceAttributes(keyPair, context);

            Timber.d("doDatV2Call : deviceAttributes, before encryption: " + dAJson.toString());

            // encode as byte array
            byte[] jsonBytes = dAJson.toString().getBytes(Charset.forName("UTF-8"));

            // PKCS7 padding always adds 1 to 16 bytes, so the ciphertext is a multiple of 16: a
            // 70-byte JSON becomes 80 bytes and an 80-byte JSON becomes 96.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            // Example: if the shortened key is 32 bytes, the IV is secret bytes 32 to 47, so a
            // 48-byte secret is needed to fill it; `copyOfRange` pads any missing IV bytes with
            // zeros.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                    new IvParameterSpec(iv));

            devAttr = cipher.doFinal(jsonBytes);

        } catch (NoSuchAlgorithmException e) {
            // Each JCE setup or encryption exception becomes a `NULL_VALUE` system exception
            // holding the exception text; `ASDKException`s from key agreement or attribute
            // building are not caught here and propagate unchanged.
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, e.toString());
        } catch (NoSuchPaddingException e) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, e.toString());
        } catch (InvalidAlgorithmParameterException e) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, e.toString());
        } catch (InvalidKeyException e) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, e.toString());
        } catch (BadPaddingException e) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, e.toString());
        } catch (IllegalBlockSizeException e) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, e.toString());
        }

        return devAttr;
    }

    @NotNull
    private JSONObject buildDeviceAttributes(KeyPair devKkeyPair, final Context context) throws ASDKException {

        // A null key pair is rejected as a custom `MISSING_INPUT` exception before any identifiers
        // are read.
        if (devKkeyPair == null) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "Device key pair is missing");
        }

        String fcmId = RunTimeVariables.getInstance().getFcmId();
        String imsi = null, imei = null, msisdn = null;
        // The lookups run in order, so a `SecurityException` from an earlier one leaves it and
        // every later value null. For example, if reading the subscriber id is refused, imei and
        // msisdn are also omitted.
        try {
            imsi = DatUtils.getSubscriberId(context);
            imei = DatUtils.getDeviceId(context);
            msisdn = DatUtils.getLine1Number(context);
        } catch (SecurityException e) {
            Timber.e(e + " Using empty values for imsi, imei and msisdn");
        }

        JSONObject deviceAttributesJson = new JSONObject();

        try {
            // Build Device Attributes json
            Timber.d("doDatV2Call : FCM ID:" + "%s", fcmId);
            // Each identifier is added only when it is non-null and non-empty, so the server sees
            // an absent key rather than an empty string.
            if (null != fcmId && !fcmId.isEmpty())
                deviceAttributesJson.put("FCM_ID", fcmId);

            Timber.d("doDatV2Call : MSISDN ID:" + "%s", msisdn);
            if (null != msisdn && !msisdn.isEmpty())
                deviceAttributesJson.put("msisdn", msisdn);

            Timber.d("doDatV2Call : IMEI ID:" + "%s", imei);
            if (null != imei && !imei.isEmpty())
                deviceAttributesJson.put("imei", imei);

            Timber.d("doDatV2Call : IMSI ID:" + "%s", imsi);
            if (null != imsi && !imsi.isEmpty())
                deviceAttributesJson.put("imsi", imsi);


            // The RSA device public key is sent as PEM text; a failure here or in any `put` above
            // is wrapped as `ILLEGAL_STATE` with the cause appended to the message.
            String popSigningKey = CryptoUtils.puKToPem(RsaKeyPairHelper.getInstance().getDevicePublicKey(context));
            Timber.d("doDatV2Call : Got PopSigningKey=\n" + popSigningKey);
            deviceAttributesJson.put("Pop_Signing_Key", popSigningKey);

            return deviceAttributesJson;
        } catch (Exception e) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.ILLEGAL_STATE, "can't build deviceAttributesJson element" + e);
        }
    }


    /**
     * The steps run in order: encrypt, build the body, then resolve the URL. A null URL therefore
     * raises `MISSING_INPUT` only after the crypto work is done. Exceptions thrown here surface as
     * `onError` of the created Observable.
     */
    private void emitDatRequest(Context context, ObservableEmitter<Pair<String, JSONObject>> emitter) throws Exception {
        final byte[] deviceAttributes = encryptDeviceAttributes(context);
        Timber.d("doDatV2Call device attributes" + deviceAttributes);
        final JSONObject unEnrichedDatRequestJson = buildUnEnrichedDatRequest(deviceAttributes, context);
        final String url = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(RunTimeVariables.getInstance().getEnvironment(),
                "API_DAT_TOKEN");
        if (url == null) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "url for dat is missing");
        }
        // Exactly one (url, body) pair is emitted before completion, so `call()` sends one request
        // per subscription.
        emitter.onNext(new Pair<>(url, unEnrichedDatRequestJson));
        emitter.onComplete();
    }

    public static synchronized DoDatV2Call get() {
        if (null == INSTANCE) {
            INSTANCE = new DoDatV2Call();
        }
        return INSTANCE;
    }


    /**
     * Parses the dat/v2 response's "Device_Details" element.
     *
     * @param resp dat/v2 server response
     * @return the "Device_Details" value as a {@link String}
     * @throws ASDKException if the element is missing or the response can't be parsed
     */
    private String parseDeviceDetails(String resp) throws ASDKException {
        JSONObject batJson;
        try {
            Timber.d("doDatV2Call : dat/v2 response: " + resp);
            // The text check rejects responses without the name early; a body that mentions the
            // name but lacks the key, such as {"x":"Device_Details"}, still fails at the `has()`
            // check. Both cases raise `BAD_REQUEST`, and malformed JSON raises `PARSE`.
            if (resp.contains("Device_Details")) {
                batJson = new JSONObject(resp);

                if (batJson.has("Device_Details")) {
                    String deviceDetailsToStoreEncoded =
                            batJson.getString("Device_Details");

                    return deviceDetailsToStoreEncoded;
                } else {
                    throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.BAD_REQUEST, "BAD_REQUEST");
                }
            } else {
                throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.BAD_REQUEST, "BAD_REQUEST");
            }

        } catch (JSONException e) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, e.getMessage());
        }

    }

    /**
     * Builds the un-enriched dat/v2 request json from the encrypted device attributes.
     */

    private JSONObject buildUnEnrichedDatRequest(byte[] deviceAttributes, final Context context) throws ASDKException {

        // Encrypted attributes are required; a null or empty array raises `MISSING_INPUT` before
        // any other field is built.
        if (deviceAttributes == null || deviceAttributes.length == 0) {
            Timber.d("doDatV2Call : updateUnEnrichedDatReqJson : Device attributes are missing");
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT,
                    "Device attributes are missing");
        }

        try {
            //Encode the device DH public key
            KeyAgent keyAgent = KeyAgentImpl.getInstance();
            String encodedDevicePublicKey = keyAgent.encodeDHPublicKey("NODE_JS_COMPATIBLE");
            Timber.d("doDatV2Call : encoded devicePublicKey  - %s", encodedDevicePublicKey);

            JSONObject datRequestJson = new JSONObject();
            // `NO_WRAP` keeps the Base64 text on one line, so the JSON value contains no newline
            // characters.
            String base64Data = Base64.encodeToString(deviceAttributes, Base64.NO_WRAP);
            Timber.d("doDatV2Call : deviceAttributes: " + base64Data);
            datRequestJson.put("Device_Attributes", base64Data);
            datRequestJson.put("Device_PK", encodedDevicePublicKey);

            datRequestJson.put("trans_id", RunTimeVariables.getInstance().getTransId());
            // The flags in this body are sent as the strings "true" or "false", not as JSON
            // booleans.
            datRequestJson.put("isPushNotificationsEnabled",
                    String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));

            JSONObject iam = new JSONObject();
            iam.put("client_id", RunTimeVariables.getInstance().getClientId());
            datRequestJson.put("iam", iam);

            datRequestJson.put("device", DeviceUtils.buildDeviceJson(context));

            datRequestJson.put("isDeviceBioEnrolled", String.valueOf(BasUtils.isBioEnrolled(context)));
            datRequestJson.put("isDeviceBioCapable", String.valueOf(BasUtils.isBioCapabale( context)));
            datRequestJson.put("isDeviceBioRegistered", String.valueOf(RunTimeVariables.getInstance().isBioRegistered()));

            Timber.d("un-enriched datRequest json: " + datRequestJson.toString());

            return datRequestJson;
        } catch (JSONException e) {
            Timber.e("unable to build JSON post body %s", e);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.ILLEGAL_STATE, e.getMessage());
        }
    }

    /**
     * `datType` only changes the network call's name, for example its type string followed by
     * "V2"; it does not change the URL or the body.
     */
    public Observable<Pair<String, Response>> call(final Context context, int datType) {
        return Observable.create((ObservableEmitter<Pair<String, JSONObject>> emitter) -> emitDatRequest(context, emitter))
                .doOnNext(urlAndBody -> {
                    final String url = urlAndBody.first;
                    final JSONObject body = urlAndBody.second;
                    Timber.d("doDatV2Call request json" + body.toString());
                    Timber.d("doDatV2Call url: " + url);
                })
                .flatMap((urlAndPayload) -> {
                    final String url = urlAndPayload.first;
                    final JSONObject payload = urlAndPayload.second;
                    NetworkCallable<JSONObject> datV2Call = new NetworkCallable<>();
                    datV2Call.setPreventDuplicates(true);
                    datV2Call.setName(DatUtils.getDatTypeString(datType) + "V2");
                    return datV2Call.applyHeaders("Content-Type", "application/json")
                            .applyUrl(url)
                            .applyRequestMethod("POST")
                            .applyPayload(payload.toString())
                            .asObservable()
                            .observeOn(Schedulers.io())
                            .map(body -> Pair.create(payload.toString(), body))
                            .subscribeOn(Schedulers.io())
                            .share();
                });
    }
}
