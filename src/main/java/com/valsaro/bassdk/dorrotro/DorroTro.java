/*
 * Drives a UAF client from the imported AppSDK library on behalf of one Activity. The constructor
 * gets a client from AppSDKFactory, and init() initializes it and wraps it in an AppSDK2.
 * initOperation and sendCommand then pass requests through that wrapper and return its message
 * string. Every request carries the caller Activity and a fresh map of empty channel bindings.
 * Library failures become ASDKException through the shared ExceptionHandler, while initialization
 * problems surface as IllegalStateException.
 */
package com.valsaro.bassdk.dorrotro;

import android.app.Activity;
import android.content.Context;

import com.dorrotro.android.client.appsdk.AppSDK2;
import com.dorrotro.android.client.appsdk.AppSDKFactory;
import com.dorrotro.android.client.appsdk.IAppSDK;
import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.utils.Logger;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.util.HashMap;
import java.util.Map;

import app.log.TmoLog;

public class DorroTro {
    /**
     * Null until initClient succeeds; initOperation and sendCommand call it directly, so init must
     * run first.
     */
    private AppSDK2 appSdk;
    private Activity callerActivity = null;
    private Context context;
    /**
     * Comes from the factory and may be null. initClient also nulls it after a failed init, so
     * every later init call throws "Client not available".
     */
    private IAppSDK iAppSdk;
    private ProtocolType protocolType = null;

    /**
     * POLICY_CHECK is the only mode that sets checkPolicy, and WITH_RESPONSE is the only mode that
     * rejects a null message.
     */
    public enum CommandMode {
        WITH_RESPONSE,
        WITHOUT_RESPONSE,
        POLICY_CHECK
    }

    /**
     * A null client is only logged here; the failure surfaces later, when init() throws
     * IllegalStateException.
     */
    public DorroTro(Activity activity) {
        Logger.setLogEnabled(true);
        this.callerActivity = activity;
        this.context = activity.getApplicationContext();
        this.iAppSdk = AppSDKFactory.createInstance(ProtocolType.UAF);
        if (this.iAppSdk == null) {
            TmoLog.e("Client not available");
        }
    }

    // All channel binding values are left unset
    private Map<String, String> createChannelBindings() {
        // A new map is built per call, so no two requests share one bindings map.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("serverEndPoint", null);
        hashMap.put("tlsServerCertificate", null);
        hashMap.put("cid_pubkey", null);
        hashMap.put("tlsUnique", null);
        return hashMap;
    }

    private void initClient(ProtocolType protocolType) {
        // Returns once the wrapper exists, so repeated init() calls have no further effect.
        if (this.appSdk != null) {
            return;
        }
        if (this.iAppSdk != null) {
            this.protocolType = protocolType;
            Enum result = this.iAppSdk.init(this.context);
            // ALREADY_INITIALIZED is handled like SUCCESS: both wrap the client in a new AppSDK2.
            if (result == ResultType.ALREADY_INITIALIZED) {
                this.appSdk = new AppSDK2(this.context).addAppSDK(this.iAppSdk);
                return;
            }
            if (result == ResultType.SUCCESS) {
                this.appSdk = new AppSDK2(this.context).addAppSDK(this.iAppSdk);
                TmoLog.i("V2 REST APIs will be used");
                return;
            }
            // Any other result drops the client before throwing, so a retry fails with "Client not
            // available" rather than calling init on it again.
            this.iAppSdk = null;
            TmoLog.i("Init result: %s", result.toString());
            throw new IllegalStateException("Could not initialize client");
        }
        throw new IllegalStateException("Client not available");
    }

    public String initOperation(AppSDK2.Operation operation) throws ASDKException {
        try {
            AppSDK2.RPData rpData = new AppSDK2.RPData();
            rpData.callerActivity = this.callerActivity;
            AppSDK2.ResponseData initOperation = this.appSdk.initOperation(operation, rpData);
            if (initOperation.status == ResultType.SUCCESS) {
                TmoLog.d("DORROTRO initOperation::" + initOperation.message);
                return initOperation.message;
            }
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NOK_NOK_SERVER_DOWN, "initOperation failed with result status " + initOperation.status);
        } catch (ASDKException e) {
            throw e;
        } catch (Exception e) {
            ExceptionHandler instance = ExceptionHandler.getInstance();
            ExceptionCode exceptionCode = ExceptionCode.NOK_NOK_LIBRARY_EXCEPTION;
            throw instance.getSystemException(exceptionCode, exceptionCode.error_description);
        }
    }

    /**
     * Overwrites callerActivity, checkPolicy and channelBindings on the given rpData, so any
     * values the caller set in those fields are discarded.
     */
    public String sendCommand(CommandMode commandMode, String request, AppSDK2.RPData rpData) throws ASDKException {
        if (rpData == null) {
            rpData = new AppSDK2.RPData();
        }
        rpData.callerActivity = this.callerActivity;
        boolean checkPolicy = true;
        if (commandMode != CommandMode.POLICY_CHECK) {
            checkPolicy = false;
        }
        rpData.checkPolicy = checkPolicy;
        rpData.channelBindings = createChannelBindings();
        AppSDK2.ResponseData process = this.appSdk.process(rpData, request);
        if (process.status != ResultType.SUCCESS) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NOK_NOK_SERVER_DOWN, "process failed with status: " + process.status);
        } else if (commandMode != CommandMode.WITH_RESPONSE || process.message != null) {
            TmoLog.d("DORROTRO sendToClientV2Api::" + process.message);
            return process.message;
        } else {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NOK_NOK_SERVER_DOWN, "no response message from client");
        }
    }

    public void init() {
        initClient(ProtocolType.UAF);
    }

    /**
     * Passes a null rpData, so sendCommand builds a fresh one.
     */
    public String sendToClientV2Api(CommandMode commandMode, String request) throws ASDKException {
        return sendCommand(commandMode, request, null);
    }
}
