/*
 * Builds and handles the client side of a FIDO UAF or FIDO2 message exchange between an app, its
 * server and one IAppSDK engine. addAppSDK must be called before any operation, and the engine is
 * initialized lazily once per instance by ensureInitialized. initOperation produces the first
 * base64 client message, holding device, app, SDK protocol and init-extension data. Each server
 * reply is passed to process, which decodes it, runs the finish extensions, fills a FidoIn through
 * prepareRequest and dispatches on the server's operation id. A static counter tracks overlapping
 * registration and authentication runs across all instances, but it is used only for warnings.
 */
package com.dorrotro.android.client.appsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.dorrotro.android.client.appsdk.common.DeviceIDUtil;
import com.dorrotro.android.client.asm.api.uaf.json.Extension;
import com.dorrotro.android.client.appsdk.jsonapi.App;
import com.dorrotro.android.client.appsdk.jsonapi.Device;
import com.dorrotro.android.client.appsdk.jsonapi.DiscoveryInfo;
import com.dorrotro.android.client.appsdk.jsonapi.Message;
import com.dorrotro.android.client.appsdk.jsonapi.Notify;
import com.dorrotro.android.client.appsdk.jsonapi.Protocol;
import com.dorrotro.android.client.appsdk.jsonapi.ProtocolMessage;
import com.dorrotro.android.client.appsdk.jsonapi.QuickAuthData;
import com.dorrotro.android.client.appsdk.jsonapi.QuickData;
import com.dorrotro.android.client.appsdk.jsonapi.Sdk;
import com.dorrotro.android.client.extension.ExtensionLoader;
import com.dorrotro.android.client.extension.ExtensionManager;
import com.dorrotro.android.client.extension.IExtension;
import com.dorrotro.android.client.extension.IExtensionList;
import com.dorrotro.android.client.extension.IExtensionProcessor;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.PBKDF2Helper;
import com.dorrotro.android.uaf.extensions.ExtensionList;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Version 2 of AppSDK, supports push
 */
public class AppSDK2 {

    private static final String TAG = "AppSDK2";

    /**
     * Static, so it counts REG and AUTH runs across every instance; initOperation and process
     * raise it on entry and lower it in their finally blocks, and it only triggers a log warning
     * when above one, never blocking a call.
     */
    private static final AtomicInteger ongoingOperations = new AtomicInteger(0);

    /**
     * Reported as sdk.version in every client message built by getMessage and prepareRequest.
     */
    private static final String SDK_VERSION = "7.0.0.746";
    /** Instance of the AppSDK SDK, which will do the work of processing FIDO requests */
    private IAppSDK sdkInstance = null;
    /** The context of the application making AppSDK calls */
    private final Context context;
    /**
     * Set once the engine's init returns SUCCESS or ALREADY_INITIALIZED; read and written only
     * inside the synchronized ensureInitialized.
     */
    private boolean initialized = false;


    /**
     * Built from the processors the ExtensionLoader finds at construction; processExtensions uses
     * it for both init and finish messages.
     */
    private ExtensionManager extensionManager;


    /**
     * Operation types accepted by initOperation; only the OOB types may carry OOBData, and
     * DELETE_REG skips init extensions and falls back to UAF 1.0 when no protocol is found.
     */
    public enum Operation {
        REG,
        AUTH,
        OOB_REG,
        OOB_AUTH,
        DELETE_REG,
        TRANSACT,
        CHECK_REG,
        CHECK_AUTH,
        CHECK_TRANSACT
    }


    /** Parameters for the AppSDK.process(RPData) method */
    public static class RPData {

        /** Activity from which this call is made. */
        public Activity callerActivity;

        /** Set if this is a remote call; the calling app is then described instead of this app. */
        public boolean remote;

        /** Out-of-band data; required for OOB operations only. */
        @Expose public String OOBData;

        /** Set this to true to just get the supported auth types without running the protocol */
        @Expose public boolean checkPolicy;

        /** List of channel binding tokens. */
        @Expose public Map<String, String> channelBindings;

        /** Contains the origin string used to apply Web Origin policies. */
        @Expose public String origin;

        /** Quick Authorization data */
        public QuickData quickData;

        /** Extensions to send to the FIDO client in addition to the configured defaults; may be null.
         * see {@link com.dorrotro.android.client.extension.ExtensionLoader} for discovery of IExtensions */
        public IExtensionList extensions;

        /** Set this to true to include the discovery info in the init message */
        public boolean sendDiscoveryInfo = false;

        /**
         * Passed unchanged into FidoIn.userDisplayName by prepareRequest.
         */
        public String userDisplayName;
    }


    /**
     * Result of initOperation and process; message is set only on SUCCESS, while status may also
     * be NOT_INSTALLED, NOT_COMPATIBLE, INVALID_SERVER_RESPONSE or an engine status.
     */
    public static class ResponseData {

        /** Outcome of the UAF operation. */
        @Expose public ResultType status;

        /** Base64 encoded message for the server if status SUCCESS */
        @Expose public String message;

        /** Additional response parameters from the FIDO client */
        @Expose public JsonObject additionalData;
    }

    /**
     * Keeps only the application context, not the passed one; extension processors are loaded once
     * here, while the engine itself must still be supplied through addAppSDK.
     */
    public AppSDK2(@NonNull Context context) {
        this.context = context.getApplicationContext();
        List<IExtensionProcessor> activeExtensionServices = ExtensionLoader.getInstance(this.context).loadExtensions();
        this.extensionManager = new ExtensionManager(activeExtensionServices);
        Logger.i("ConfigReporter", "AppSDK version: V2");
    }



    /**
     * Initializes the engine at most once per instance; a failed init throws AppSDKException with
     * the engine's result and leaves the flag unset, so the next call tries again. Requires an
     * engine to have been added.
     */
    private synchronized void ensureInitialized() {
        if (initialized) return;
        ResultType result = sdkInstance.init(context);
        if (result == ResultType.SUCCESS || result == ResultType.ALREADY_INITIALIZED) {
            initialized = true;
        } else {
            throw new AppSDKException(result);
        }

    }

    /** Adds an instance of IAppSDK to be used as part of the process.
     *
     * @param appSDK the SDK instance; only one is allowed
     * @return this instance
     */
    public AppSDK2 addAppSDK(@NonNull IAppSDK appSDK) {
        // A second call throws ALREADY_INITIALIZED and keeps the first engine; returning this
        // allows chaining after the constructor.
        if (sdkInstance != null)
            throw new AppSDKException(ResultType.ALREADY_INITIALIZED, "Only one AppSDK instance allowed per AppSDK2");
        sdkInstance = appSDK;
        return this;
    }




    /**
     * Checks whether authentication is possible without displaying any UI.
     *
     * @param context The calling context (e.g. activity).
     * @param appID   Unique app identifier as defined by UAF spec, or an url for AppLink style.
     * @return SDK result, SUCCESS if auth is possible, or otherwise reason for failure.
     */
    public ResultType checkAuthPossible(Activity context, String appID) {
        // Passes a null policy to the engine, with no AAID restriction.
        return checkAuthPossible(context, appID, null);
    }

    /**
     * Checks whether authentication is possible without displaying any UI.
     *
     * @param context The calling context (e.g. activity).
     * @param appID   Unique app identifier as defined by UAF spec, or an url for AppLink style.
     * @param aaid    Authenticator AAID, optional, when supplied this method will check if supplied authenticator is available.
     * @return SDK result, SUCCESS if auth is possible, or otherwise reason for failure.
     */
    public ResultType checkAuthPossible(Activity context, String appID, String aaid) {
        // Init failures are returned as a result type here rather than thrown, unlike discover.
        // For aaid "ABCD#0001" the policy sent below is {"accepted":[[{"aaid":["ABCD#0001"]}]]},
        // with the AAID inserted without escaping.
        try {
            ensureInitialized();
        } catch (AppSDKException ae) {
            return ae.getResultType();
        }
        // The proxy takes a policy; an AAID asks for a policy that accepts just that authenticator.
        return sdkInstance.checkAuthPossible(context, appID, aaid == null ? null : String.format("{\"accepted\":[[{\"aaid\":[\"%s\"]}]]}", aaid));
    }

    /**
     * Queries the FIDO client for its discovery data.
     *
     * @param context The calling context (e.g. activity) that is required by the FIDO client.
     * @return JSON object with the discovery data, or null if not available.
     */
    public JSONObject discover(Activity context) {
        // Throws AppSDKException if the engine cannot be initialized.
        ensureInitialized();
        // Discovery is requested only from a UAF engine; for any other protocol type, and for a
        // non-SUCCESS status, the method returns null.
        if(sdkInstance.getProtocolType() == ProtocolType.UAF) {
            FidoIn fidoRequestData = new FidoIn();
            fidoRequestData.uafIntent = "DISCOVER";
            fidoRequestData.callerActivity = context;

            FidoOut fidoOut = sdkInstance.process(fidoRequestData);
            if (fidoOut.fidoStatus == ResultType.SUCCESS) {
                try {
                    // Malformed discovery data is rethrown as AppSDKException with FAILURE instead
                    // of a checked JSONException.
                    return new JSONObject(fidoOut.discoveryData);
                } catch (JSONException e) {
                    throw new AppSDKException(ResultType.FAILURE, "Invalid Discovery Data", e);
                }
            }
        }
        return null;
    }

    /**
     * Returns the id of this device.
     *
     * @return string id
     */
    public String getDeviceId() {
        // A new DeviceIDUtil is created on each call; how the id is derived is left to that class.
        return new DeviceIDUtil(context).getDeviceId();
    }

    /**
     * Creates the client message for the init step of an operation.
     *
     * @param activity    The calling activity.
     * @param remote      Whether the calling app is described instead of this app.
     * @param checkPolicy Whether extensions are left out.
     * @param operation   The operation type.
     * @return The client message.
     */
    public Message getMessage(Activity activity, boolean remote, boolean checkPolicy, Operation operation) {
        // Builds the init-step message; initOperation then adds oobData and the protocol list.
        Message message = new Message();
        message.version = "1.0";
        message.sdk = new Sdk();
        message.sdk.version = SDK_VERSION;
        // The device is described from the activity here, whereas prepareRequest uses the
        // application context.
        message.device = new Device(activity);
        // For a remote call the calling app's identity is taken from the activity, otherwise this
        // app's identity from the application context.
        if (remote) {
            message.app = new App().computeForCallingApp(activity);
        } else {
            message.app = new App().computeForThisApp(activity.getApplicationContext());
        }
        // Extensions start from an empty list, so only what the processors add during the init
        // pass reaches the message; check-policy and delete calls carry none.
        if (!checkPolicy && !operation.equals(Operation.DELETE_REG)) {
            processExtensions(new ExtensionList(), message, IExtensionProcessor.ExtensionOpType.init);
        }
        return message;
    }

    /**
     * Removes local registrations for appId by building a UAF Dereg request shaped like a server
     * message and running it through initOperation and then process. A null aaid becomes an empty
     * AAID, the keyID is always empty, and the outcome is not returned.
     */
    public void clearLocalRegistrations(Activity callerActivity, String appId, String aaid) {
        // A null appId is only logged; nothing is deleted.
        if (appId == null) {
            Logger.e(TAG, "AppId is set null");
            return;
        }
        // process rejects a null callerActivity, so it is copied here; remote stays false, so this
        // app is the one described.
        RPData rpData = new RPData();
        rpData.callerActivity = callerActivity;
        rpData.checkPolicy = false;

        // The engine receives these four channel binding keys, each with a null value.
        rpData.channelBindings = new HashMap<>();
        rpData.channelBindings.put("serverEndPoint", null);
        rpData.channelBindings.put("tlsServerCertificate", null);
        rpData.channelBindings.put("cid_pubkey", null);
        rpData.channelBindings.put("tlsUnique", null);

        // Triggers engine initialization and the init extension pass; the returned response is not
        // used.
        initOperation(Operation.DELETE_REG, rpData);

        // Inner quotes are written as backslash-quote so that, once formatted into the outer JSON
        // below, the Dereg array is a correctly escaped JSON string value; appId "app" gives
        // ...\"appID\":\"app\"... inside that string.
        String protocolMessage = "[{\\\"header\\\":{\\\"upv\\\":{\\\"major\\\":1,\\\"minor\\\":0},\\\"op\\\":\\\"Dereg\\\",\\\"appID\\\":\\\"%s\\\"},\\\"authenticators\\\":[{\\\"aaid\\\":\\\"%s\\\",\\\"keyID\\\":\\\"\\\"}]}]";
        protocolMessage = String.format(protocolMessage, appId, ((aaid == null) ? "" : aaid));

        // The envelope has version 1.0, so it passes prepareRequest's check, and operation
        // DELETE_REG, so process loops over protocolMessages.
        String message = "{\"protocolMessages\":[{\"protocol\":\"uaf_1.0\",\"protocolMessage\":\"%s\"}],\"version\":\"1.0\",\"operation\":\"DELETE_REG\",\"protocol\":\"uaf_1.0\"}";

        protocolMessage = String.format(message, protocolMessage);
        // Encoded URL-safe, with no line wrapping, exactly as process expects server messages,
        // because process decodes every message with the URL-safe flag.
        process(rpData, new String(Base64.encode(protocolMessage.getBytes(Charsets.utf8Charset), Base64.URL_SAFE| Base64.NO_WRAP), Charsets.utf8Charset));
    }

    /**
     * Create a protocol message to send to the server.
     *
     * @param operation The operation type.
     * @param rpData    The RPData used to initialize the operation.
     * @return The response data; its message is the base-64 encoded protocol message.
     */
    public ResponseData initOperation(Operation operation, RPData rpData) {
        // OOB validation errors are thrown as IllegalArgumentException to the caller, while any
        // AppSDKException, including an engine init failure, becomes the response status.
        ResponseData res = new ResponseData();
        boolean overlapping = false;
        try {
            Logger.i(TAG, "Init called for operation: " + operation.name());
            // Only real REG and AUTH runs are counted, not check-policy calls; the flag makes the
            // finally block lower the counter only when this call raised it.
            if (!rpData.checkPolicy && (operation.equals(Operation.REG) || operation.equals(Operation.AUTH))) {
                int ongoing = ongoingOperations.incrementAndGet();
                overlapping = true;
                if (ongoing > 1) {
                    Logger.w(TAG, "Overlapping Init. Ongoing operations: " + ongoing);
                }
            }
            // OOB operations must carry OOBData whose code matches the requested type, for example
            // "a|..." for OOB_AUTH; non-OOB operations must carry none.
            if (operation.equals(Operation.OOB_AUTH) || operation.equals(Operation.OOB_REG)) {
                if (rpData.OOBData == null) {
                    throw new IllegalArgumentException("OOB data not provided for OOB operation");
                }
                if (!operation.equals(parseOobOperation(rpData.OOBData))) {
                    throw new IllegalArgumentException("OOB data operation code does not match requested operation type");
                }
            } else {
                if (rpData.OOBData != null) {
                    throw new IllegalArgumentException("OOB data should not be provided for non OOB operation");
                }
            }

            ensureInitialized();

            Message message = getMessage(rpData.callerActivity, rpData.remote, rpData.checkPolicy, operation);

            // Stays null for non-OOB operations, as checked above.
            message.oobData = rpData.OOBData;

            Logger.i("ConfigReporter", "DeviceInfo : " + message.device.info);

            addProtocols(message, rpData);
            // An empty list means discovery failed or reported no versions; the caller then gets
            // NOT_INSTALLED, except for DELETE_REG, which proceeds with UAF 1.0.
            if (message.sdk.protocols.isEmpty() ) {
                if( operation != Operation.DELETE_REG ) {
                    res.status = ResultType.NOT_INSTALLED;
                    return res;
                }
                // For deregistration, send UAF version 1.0
                message.sdk.protocols.add(new Protocol(ProtocolType.UAF,"1.0"));
            }

            // Only @Expose fields of Message are serialized, so fields without that annotation
            // never reach the server.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String json = gson.toJson(message, Message.class);

            // URL-safe and unwrapped, matching the flags process uses to decode server messages.
            json = new String(Base64.encode(json.getBytes(Charsets.utf8Charset), Base64.URL_SAFE| Base64.NO_WRAP), Charsets.utf8Charset);

            res.status = ResultType.SUCCESS;
            res.message = json;

        } catch (AppSDKException appSDKException) {
            Logger.e(TAG, appSDKException.getMessage());
            res.status = appSDKException.getResultType();
        } finally {
            // Runs even when OOB validation throws, so the counter always returns to its earlier
            // value.
            if (overlapping) {
                ongoingOperations.decrementAndGet();
            }
        }
        return res;
    }


    /**
     * Handles one server message: decodes it, runs the finish extension pass, prepares the engine
     * input and dispatches on the operation id. When the message is null, empty or "undefined" and
     * quickData is present, a locally generated INIT_AUTH message is used instead. On SUCCESS the
     * base64 client reply is in message.
     */
    public ResponseData process(RPData rpData, String message) {
        ResponseData res = new ResponseData();
        if (message == null || message.isEmpty() || message.equals("undefined")) {
            QuickData quickData = rpData.quickData;
            // With no server message and no quickData there is nothing to work from, so the result
            // is INVALID_SERVER_RESPONSE.
            if (quickData == null) {
                res.status = ResultType.INVALID_SERVER_RESPONSE;
                return res;
            }
            try {
                // PBKDF2Helper derives the challenge from the current client time, keyID, appID,
                // salt suffix, minIterations and key length; the time and iteration count used are
                // stored in quickAuthData, which prepareRequest copies into the client message for
                // an "auth" quickData.
                long clientTime = Calendar.getInstance().getTimeInMillis();
                quickData.quickAuthData.challenge = PBKDF2Helper.generateChallenge(clientTime, quickData.keyID, quickData.appID,
                        quickData.quickAuthData.saltSuffix, quickData.quickAuthData.algorithm.minIterations, quickData.quickAuthData.keyLength);
                quickData.quickAuthData.algorithm.iterations = quickData.quickAuthData.algorithm.minIterations.toString();
                quickData.quickAuthData.clientTime = String.valueOf(clientTime);

                Message generatedServerMessage = new Message();
                generatedServerMessage.operation = Message.OperationID.INIT_AUTH.toString();
                // A UAF Auth request whose policy accepts only the given key; appID "A", aaid "X"
                // and keyID "K" give accepted [[{"aaid":["X"],"keyIDs":["K"]}]] with appID "A" in
                // the header.
                generatedServerMessage.protocolMessage = String.format("[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"Auth\",\"appID\":\"%s\"},\"challenge\":\"%s\",\"policy\":{\"accepted\":[[{\"aaid\":[\"%s\"],\"keyIDs\":[\"%s\"]}]]}}]",
                        quickData.appID, quickData.quickAuthData.challenge, quickData.aaid, quickData.keyID);
                generatedServerMessage.protocol = new Protocol(ProtocolType.UAF,"1.0").protocolVersion;
                generatedServerMessage.version = "1.0";
                // Cleared after use; Gson omits null fields by default, so these derivation inputs
                // are left out of the client message.
                quickData.quickAuthData.algorithm.minIterations = null;
                quickData.quickAuthData.keyLength = null;
                quickData.quickAuthData.saltSuffix = null;


                String serverMessage = new Gson().toJson(generatedServerMessage);
                // Encoded like a real server message so that the shared decode step below handles
                // both cases.
                message = Base64.encodeToString(serverMessage.getBytes(Charsets.utf8Charset), Base64.URL_SAFE | Base64.NO_WRAP);
            } catch (IllegalArgumentException ex) {
                // This conversion happens outside the try below, so the AppSDKException reaches
                // the caller instead of becoming a status.
                throw new AppSDKException(ResultType.FAILURE, "Problem occurred during server message generation", ex);
            }

        }

        Message serverMessage = new Message();
        Message clientMessage = new Message();
        FidoIn fidoInData = new FidoIn();

        // Decoded with the URL-safe flag and copied into a fresh Message.
        message = new String(Base64.decode(message.getBytes(Charsets.utf8Charset), Base64.URL_SAFE), Charsets.utf8Charset);
        serverMessage.copy(new Gson().fromJson(message, Message.class));


        List<Extension> serverExtensions = serverMessage.extensions;

        // Server extensions, or an empty list, go through the finish pass; any that have data
        // afterwards are added to the client reply.
        ExtensionList extensions = serverExtensions == null ? new ExtensionList() : new ExtensionList(serverExtensions);
        processExtensions(extensions, clientMessage, IExtensionProcessor.ExtensionOpType.finish);


        // valueOf throws IllegalArgumentException for an unknown name; this happens before the
        // try, so the counter is not touched.
        Message.OperationID operationID = Message.OperationID.valueOf(serverMessage.operation);
        boolean overlapping = false;
        try {
            // Only INIT_REG and INIT_AUTH without checkPolicy are counted.
            if (!rpData.checkPolicy && (operationID.equals(Message.OperationID.INIT_REG) || operationID.equals(Message.OperationID.INIT_AUTH))) {
                int ongoing = ongoingOperations.incrementAndGet();
                overlapping = true;
                if (ongoing > 1) {
                    Logger.w(TAG, "Overlapping process. Ongoing operations: " + ongoing);
                }
            }
            // Preset to SUCCESS because prepareRequest reports its one non-throwing failure, the
            // NOT_COMPATIBLE version check, only by changing this status.
            res.status = ResultType.SUCCESS;
            prepareRequest(rpData, serverMessage, clientMessage, fidoInData, res);
            if (res.status != ResultType.SUCCESS) {
                return res;
            }

            Logger.i(TAG, "Processing " + operationID);
            switch (operationID) {
                case INIT_REG:
                case INIT_OOB_REG:
                case INIT_OOB_AUTH:
                    // With quickData on a registration or OOB init, the client asks for pbkdf2
                    // quick auth by sending only the algorithm name.
                    if (rpData.quickData != null) {
                        QuickAuthData quickAuthData = new QuickAuthData();
                        quickAuthData.algorithm = new QuickAuthData.Algorithm().setName("pbkdf2");
                        clientMessage.quickAuthData = quickAuthData;
                    }
                    break;

                case FINISH_REG:
                case FINISH_AUTH:
                case FINISH_OOB_REG:
                case FINISH_OOB_AUTH:
                    // A finish message needs no engine call, unless the server chains a
                    // deregistration by naming DELETE_REG in server.newOperation with its own
                    // protocolMessage; in that case the engine status of that request is returned.
                    if (serverMessage.server != null) {
                        String newOperation = serverMessage.server.newOperation;
                        if (newOperation != null && newOperation.equals(Message.OperationID.DELETE_REG.name())
                                && serverMessage.server.protocolMessage != null) {
                            Logger.i(TAG, "Processing new operation DELETE_REG");
                            fidoInData.fidoRequest = serverMessage.server.protocolMessage;
                            FidoOut fidoOut = sdkInstance.process(fidoInData);
                            res.status = fidoOut.fidoStatus;
                            return res;
                        }
                    }
                    res.status = ResultType.SUCCESS;
                    return res;

                case INIT_AUTH:
                    // INIT_AUTH goes on to the common path below and keeps any quickAuthData that
                    // prepareRequest copied.
                    break;

                case DELETE_REG:
                    // prepareRequest returns before setting uafIntent for DELETE_REG, so it is set
                    // here from the protocol type. Each protocol message is sent in turn, only a
                    // status is returned, and a missing or empty list yields SUCCESS.
                    List<ProtocolMessage> protocolMessages = serverMessage.protocolMessages;

                    if (protocolMessages != null && protocolMessages.size() > 0) {
                        for (ProtocolMessage protocolMessage : serverMessage.protocolMessages) {

                            if(sdkInstance.getProtocolType() == ProtocolType.UAF) {
                                fidoInData.uafIntent = "UAF_OPERATION";
                            } else if( sdkInstance.getProtocolType() == ProtocolType.FIDO2 ) {
                                fidoInData.uafIntent = operationID.name();
                            }
                            fidoInData.fidoRequest = protocolMessage.protocolMessage;
                            FidoOut fidoOut = sdkInstance.process(fidoInData);
                            // The reported status is that of the first protocol message that
                            // failed, or SUCCESS when none failed.
                            if (res.status == ResultType.SUCCESS && !fidoOut.fidoStatus.equals(ResultType.SUCCESS)) {
                                res.status = fidoOut.fidoStatus;
                            }
                        }
                    }

                    return res;
                default:
                    // Any id not handled above throws IllegalArgumentException, which passes the
                    // catch below and reaches the caller after the counter is lowered.
                    throw new IllegalArgumentException("Operation id " + operationID + " is not supported");
            }

            // Reached only for INIT_REG, INIT_OOB_REG, INIT_OOB_AUTH and INIT_AUTH. When quickData
            // is set but carries no challenge, the algorithm-only quickAuthData is sent; an
            // existing challenge keeps the data set by prepareRequest.
            if (rpData.quickData != null) {
                QuickAuthData quickAuthData = rpData.quickData.quickAuthData;
                if( quickAuthData == null || quickAuthData.challenge == null || quickAuthData.challenge.isEmpty()) {
                    // If we didn't send QuickAuth, then we still want client to send the algorithm
                    quickAuthData = new QuickAuthData();
                    quickAuthData.algorithm = new QuickAuthData.Algorithm().setName("pbkdf2");
                    clientMessage.quickAuthData = quickAuthData;
                }
            }

            // Added only when the server names a sender id and the optional push processor class
            // can be loaded.
            String registrationId = getPushRegId(serverMessage);
            if (registrationId != null && registrationId.length() > 0) {
                clientMessage.notify = new Notify();
                clientMessage.notify.gcm = new Notify.NotificationID();
                clientMessage.notify.gcm.id = registrationId;
            }
            fidoInData.fidoRequest = serverMessage.protocolMessage;
            // The server block is echoed back unchanged.
            clientMessage.server = serverMessage.server;

            FidoOut fidoResponse = sdkInstance.process(fidoInData);
            res.status = fidoResponse.fidoStatus;
            // Set from the engine's responseParams whatever the status, so extra data is available
            // even on failure.
            res.additionalData = new Gson().fromJson(fidoResponse.responseParams, JsonObject.class);

            if (fidoResponse.fidoStatus.equals(ResultType.SUCCESS)) {
                clientMessage.protocolMessage = fidoResponse.fidoResponse;
                String json = new Gson().toJson(clientMessage, Message.class);
                json = new String(Base64.encode(json.getBytes(Charsets.utf8Charset), Base64.URL_SAFE| Base64.NO_WRAP), Charsets.utf8Charset);
                res.message = json;
            }

        } catch (AppSDKException appSDKException) {
            Logger.e(TAG, appSDKException.getMessage());
            res.status = appSDKException.getResultType();
        } finally {
            if (overlapping) {
                ongoingOperations.decrementAndGet();
            }
        }

        return res;
    }

    /**
     * Not supported; does nothing.
     */
    public void cancel() {

    }

    /**
     * Reads the code from pipe-separated OOB data: with two fields it is the first, with three or
     * more it is the second, so "r|x" gives OOB_REG and "q|a|x" gives OOB_AUTH. split drops
     * trailing empty fields, so "a|" has one field and is rejected; only "a" and "r" are accepted.
     */
    private Operation parseOobOperation(String oobData) {
        String operation;
        String[] splitData = oobData.split("\\|");
        if(splitData.length == 2) {
            operation = splitData[0];
        } else if(splitData.length > 2){
            operation = splitData[1];
        } else {
            throw new AppSDKException(ResultType.SERVER_ERROR, "Invalid OOB data structure");
        }

        switch (operation) {
            case "a" :
                return Operation.OOB_AUTH;
            case "r" :
                return Operation.OOB_REG;
            default:
                throw new AppSDKException(ResultType.SERVER_ERROR, "Not supported operation code in OOB data");
        }
    }



    /**
     * Add the protocol support
     */
    private void addProtocols(Message message,RPData rpData) {
        // First create the field
        message.sdk.protocols = new ArrayList<>();

        // At most one protocol is added; each early return leaves the list empty, which
        // initOperation treats as NOT_INSTALLED.
        Protocol currentProtocol;

        switch (sdkInstance.getProtocolType()) {
            case UAF:
                // Do discovery
                FidoIn fidoRequestData = new FidoIn();
                fidoRequestData.uafIntent = "DISCOVER";
                fidoRequestData.callerActivity = rpData.callerActivity;
                fidoRequestData.remote = rpData.remote;
                // Discovery runs with the caller's activity and remote flag.
                FidoOut fidoOut = sdkInstance.process(fidoRequestData);
                if (fidoOut.fidoStatus != ResultType.SUCCESS) {
                    return;
                }

                DiscoveryInfo info = new Gson().fromJson(fidoOut.discoveryData, DiscoveryInfo.class);
                if (info.supportedUAFVersions.isEmpty()) {
                    return;
                }

                // The multiProtocolSupport config value is passed with the discovery info to the
                // Protocol constructor.
                boolean multiProtocolSupport = AppSDKConfig.getInstance(context)
                        .get(AppSDKConfig.Key.multiProtocolSupport)
                        .getAsBoolean();

                currentProtocol = new Protocol(multiProtocolSupport, ProtocolType.UAF, info);
                // Discovery info is dropped from the message unless the caller set
                // sendDiscoveryInfo.
                if (!rpData.sendDiscoveryInfo) {
                    currentProtocol.discoveryInfo = null;
                }
                break;
            case FIDO2:
                // A FIDO2 engine is always advertised as version 1.0, without discovery.
                currentProtocol = new Protocol(ProtocolType.FIDO2,"1.0");
                break;
            default:
                return;
        }
        message.sdk.protocols.add(currentProtocol);
    }

    /**
     * Each element must be a JSON object with a string id, string data and boolean
     * fail_if_unknown; entries are appended in array order.
     */
    private void addExtensions(IExtensionList target, JsonArray exts) {

        for (int i = 0; i < exts.size(); i++) {
            JsonObject tmp = exts.get(i).getAsJsonObject();

            target.addExtension(
                    tmp.get("id").getAsString(),
                    tmp.get("data").getAsString(),
                    tmp.get("fail_if_unknown").getAsBoolean()
            );
        }
    }


    /**
     * Fills the client message and the FIDO input from the received server message and the RP data.
     */
    private void prepareRequest(RPData rpData, Message serverMessage, Message clientMessage, FidoIn fidoInData, ResponseData responseData) {
        // A missing activity throws IllegalArgumentException, which process does not catch.
        if (rpData.callerActivity == null) {
            throw new IllegalArgumentException("RpData.callerActivity is null");
        }


        // Any version other than "1.0" yields NOT_COMPATIBLE without throwing, and process then
        // returns at once.
        if (!serverMessage.version.equals("1.0")) {
            responseData.status = ResultType.NOT_COMPATIBLE;
            return;
        }

        // Only a DELETE_REG message may lack a top-level protocol; otherwise a missing operation
        // or protocol throws PROTOCOL_ERROR.
        if(serverMessage.operation == null || ( serverMessage.protocol == null && !serverMessage.operation.equals(Operation.DELETE_REG.name()))) {
            throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Operation or protocol is null");
        }

        clientMessage.version = "1.0";

        clientMessage.sdk = new Sdk();
        clientMessage.sdk.version = SDK_VERSION;

        // Unlike getMessage, the device here is described from the application context.
        clientMessage.device = new Device(context);

        if (rpData.remote)
            clientMessage.app = new App().computeForCallingApp(rpData.callerActivity);
        else
            clientMessage.app = new App().computeForThisApp(context);



        //QuickAuth
        if (rpData.quickData != null && rpData.quickData.operation.equals("auth")) {
            // quickData.operation must be non-null whenever quickData is set; only "auth" copies
            // the quickAuthData, including any challenge generated in process.
            clientMessage.quickAuthData = rpData.quickData.quickAuthData;
        }

        fidoInData.channelBindings = rpData.channelBindings;
        fidoInData.checkPolicyOnly = rpData.checkPolicy;
        fidoInData.origin = rpData.origin;
        fidoInData.callerActivity = rpData.callerActivity;
        fidoInData.remote = rpData.remote;

        // Fresh list: the configured default extensions go first, then the caller's.
        fidoInData.extensions = new ExtensionList();
        fidoInData.userDisplayName = rpData.userDisplayName;

        JsonElement defaultExts = AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.defaultExtensions);
        if (defaultExts != null) {
            JsonArray array = defaultExts.getAsJsonArray();
            if (array.size() > 0) {
                addExtensions(fidoInData.extensions, array);
            }
        }

        if (rpData.extensions != null) {
            // Caller extensions are turned into a JSON tree with Gson so that addExtensions reads
            // them like the defaults; their serialized form must therefore carry id, data and
            // fail_if_unknown.
            Type listType = new TypeToken<ArrayList<IExtension>>(){}.getType();
            JsonArray caller = new Gson().toJsonTree(rpData.extensions.getExtensions(),listType).getAsJsonArray();
            addExtensions(fidoInData.extensions, caller);
        }
        if( serverMessage.operation.equals(Operation.DELETE_REG.name())) {
            // Nothing more to prepare for a delete operation
            return;
        }

        clientMessage.protocol = serverMessage.protocol;

        // UAF engines get CHECK_POLICY or UAF_OPERATION; FIDO2 engines get the server operation
        // name, such as INIT_REG. Any other type leaves uafIntent unset.
        switch (sdkInstance.getProtocolType()) {
            case UAF:
                fidoInData.uafIntent = fidoInData.checkPolicyOnly
                ? "CHECK_POLICY"
                        : "UAF_OPERATION";
                break;
            case FIDO2:
                fidoInData.uafIntent = serverMessage.operation;

                break;
        }

    }

    /**
     * Returns null when there is no sender id or the push processor class is absent, so that class
     * is optional at runtime. Once it is found, any failure to construct it or call
     * getRegId(String) is rethrown as a RuntimeException that escapes process.
     */
    private String getPushRegId(Message serverMessage) {

        String senderID = serverMessage.notify != null && serverMessage.notify.gcm != null
                ? serverMessage.notify.gcm.senderID
                : null;
        if (senderID == null || senderID.length() == 0) {
            return null;
        }

        Class<?> pushProcessor;
        try {
            pushProcessor = Class.forName("com.dorrotro.android.client.oobsdk.service.PushNotificationProcessor");
        } catch (ClassNotFoundException e) {
            Logger.i(TAG, "Do not get PN registration ID", e);
            return null;
        }

        Object instance;
        try {
            Constructor<?> constructor = pushProcessor.getConstructor(Context.class);
            instance = constructor.newInstance(context);
            Method method = pushProcessor.getMethod("getRegId", String.class);
            return (String) method.invoke(instance, senderID);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException("Failed to get PN registration ID", e);
        }

    }

    /**
     * Passes the same list, tagged with opType, to the manager's start and then finish, and the
     * list may change in between. Afterwards only extensions with non-null data are copied; the
     * message's list is created only when one exists, so otherwise it stays null.
     */
    private void processExtensions(ExtensionList In, Message clientMessage, IExtensionProcessor.ExtensionOpType opType) {
        HashMap<IExtensionProcessor.ExtProcParamKey, String> parameters = new HashMap();
        parameters.put(IExtensionProcessor.ExtProcParamKey.EXT_OP_TYPE, opType.name());

        extensionManager.start(In,parameters);
        extensionManager.finish(In,parameters);


        for (Extension extension : In.getExtensions()) {
            if (extension.getData() != null) {
                if (clientMessage.extensions == null)
                    clientMessage.extensions = new ArrayList();
                clientMessage.extensions.add(extension);
            }
        }
    }

}
