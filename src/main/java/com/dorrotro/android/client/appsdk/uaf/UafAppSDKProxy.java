/*
 * Forwards UAF requests either to a FIDO client in this process or, for a remote client, to
 * another app over an AIDL service or intents. For a remote client, init picks one client package
 * and IPC type once per process and keeps the pick in a static field shared by all instances. For
 * the AIDL route it waits on a semaphore until the main-looper handler gets a message, then sets
 * up the intent channel. process needs a prior successful init. It rewrites the request JSON in
 * buildAugmentedMessage, packs it into Intent extras, picks a channel in createClient and returns
 * the FidoOut from waitForResponse. checkAuthPossible runs a built-in Auth request through process
 * as a CHECK_POLICY.
 */
package com.dorrotro.android.client.appsdk.uaf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dorrotro.android.client.appsdk.FidoIn;
import com.dorrotro.android.client.appsdk.FidoOut;
import com.dorrotro.android.client.appsdk.IAppSDK;
import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.commlib.UafAidlCommClient;
import com.dorrotro.android.client.appsdk.commlib.UafIntentCommClient;
import com.dorrotro.android.client.appsdk.commlib.UafLocalCommClient;
import com.dorrotro.android.client.appsdk.common.AppSdkBase;
import com.dorrotro.android.client.commlib.ICommunicationClient;
import com.dorrotro.android.client.extension.IExtension;
import com.dorrotro.android.client.extension.IExtensionList;
import com.dorrotro.android.client.utils.ActivityStarter;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.SelectFromDialogActivity;
import com.dorrotro.android.uaf.framework.agent.UafAppSdkAidl;
import com.dorrotro.android.uaf.framework.agent.UafAppSdkIntent;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.fidoalliance.intent.api.UAFIntentType;
import org.fidoalliance.uaf.client.UAFMessage;

public class UafAppSDKProxy extends AppSdkBase {

    /**
     * Result of buildAugmentedMessage; the private constructor leaves creation to this class.
     */
    public static class AugmentedMessage {
        public String protocolMessage = null; // MFAC protocol message with added context-specific extensions if required
        /**
         * The default is true, so a null request, or one whose headers have no "op", counts as
         * deregistration and can go over AIDL silently.
         */
        public boolean deregRequest = true; // Stays true only if every request header has op Dereg

        private AugmentedMessage() {}
    }

    /**
     * Intent means the request goes by intents; Service means AIDL binding to the package.
     */
    public enum IpcType {
        Intent,
        Service
    }

    // The client selected to use out of possible IPC communication types
    private static Pair<IpcType, String> selectedClient;

    /**
     * Clears the process-wide choice, so the next remote init runs selectIpcClient again, which
     * may show the selection dialog.
     */
    public static void resetSelectedMfac() {
        selectedClient = null;
    }

    private final String TAG = UafAppSDKProxy.class.getSimpleName();
    /**
     * Starts with zero permits, so acquire in init waits until mainHandler releases one.
     */
    private final Semaphore initSemaphore = new Semaphore(0, true);

    // Inner handler
    private final Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback()
    {
        @Override
        public boolean handleMessage(@NonNull Message msg)
        {
            // Any message that reaches this handler frees exactly one waiting init.
            initSemaphore.release();
            return false;
        }
    });

    /**
     * Creates AppSDK proxy with defined clientlocation
     * @param clientLocation client location parameter
     * @throws ClassNotFoundException
     */
    public UafAppSDKProxy(IAppSDK.ClientLocation clientLocation) throws ClassNotFoundException {
        mClientLocation = clientLocation;

        if (mClientLocation == IAppSDK.ClientLocation.LOCAL_CLIENT) {
            Logger.i(TAG, "Using Local client");
            // Fails construction with ClassNotFoundException when the local processor class is not
            // on the classpath.
            Class.forName("com.dorrotro.android.uaf.framework.service.UafIntentProcessor");
        }
    }

    /**
     * init will perform discovery
     * @param ctx Specifies context
     * @return ResultType
     */
    @Override
    public ResultType init(Context ctx) {
        //call and check base init
        ResultType result = super.init(ctx);

        // A repeated init returns here and keeps the existing client selection.
        if (result == ResultType.ALREADY_INITIALIZED)
        {
            Logger.i(TAG, "UafAppSDKProxy init: " + result.toString());
            return result;
        }
        else if (result != ResultType.SUCCESS)
        {
            Logger.e(TAG, "UafAppSDKProxy AppSDKBase init failed with an error: " + result.toString());
            return result;
        }

        switch (mClientLocation)
        {
            case REMOTE_CLIENT:
                // Reads the static field once, so a concurrent reset cannot null it in the middle
                // of this block.
                Pair<IpcType, String> ipcClient = selectedClient;
                if (ipcClient == null)
                {
                    // Checks again under the class lock, so concurrent inits select only once and
                    // show the dialog at most once.
                    synchronized (UafAppSDKProxy.class)
                    {
                        if (selectedClient == null)
                        {
                            selectedClient = selectIpcClient();
                        }
                        ipcClient = selectedClient;
                    }
                    // A null pick means no installed client was found.
                    if (ipcClient == null)
                        return ResultType.NOT_INSTALLED;
                }

                Logger.i("ConfigReporter", "Client: " + ipcClient.first.name() + "/" + ipcClient.second);

                if (ipcClient.first.equals(IpcType.Service)) { // ipcClient.second is package name for service
                    Logger.i(TAG, "Trying initialize appsdk with AIDL");
                    // The package name in ipcClient.second is the AIDL service to bind; the
                    // handler gets the signal that releases the semaphore.
                    result = UafAppSdkAidl.Instance().init(ctx.getApplicationContext(), mainHandler, ipcClient.second);

                    try {
                        // acquire is called whatever the init result, and it returns once
                        // mainHandler has had a message.
                        initSemaphore.acquire();
                    } catch (InterruptedException e) {
                        Logger.w(TAG, "Error while initializing App SDK with AIDL", e);
                        result = ResultType.FAILURE;
                    }

                    // Clears the pick and returns NOT_COMPATIBLE instead of the AIDL result.
                    if (result != ResultType.SUCCESS) {
                        selectedClient = null; // Select the client again on next init
                        return ResultType.NOT_COMPATIBLE;
                    }
                }

                // The intent channel is initialized in either case
                if (result == ResultType.SUCCESS) {
                    Logger.i(TAG, "Trying initialize appsdk with Intents");
                    // For an Intent pick, result is still SUCCESS from the base init, so this is
                    // the only channel set up.
                    result = ResultType.fromOutcome(UafAppSdkIntent.instance().init(ctx, null, ipcClient.second));
                }

                // isInitialized is left false on failure, so a later init runs the remote setup
                // again.
                if (result == ResultType.SUCCESS)
                    isInitialized = true;

                break;
            case LOCAL_CLIENT:
                Logger.i(TAG, "Init done, returning SUCCESS");
                isInitialized = true;
                break;
            // A null location fails at the switch with a NullPointerException before it reaches
            // here.
            default:
                Logger.e(TAG, "Invalid client location parameter");
                throw new IllegalArgumentException("Invalid client location parameter");
        }

        return result;
    }

    /**
     * Sends the FIDO request to the selected client and waits for its response.
     *
     * @param fidoIn FidoIn object containing all needed parameters for operation
     * @return FidoOut containing status
     */
    @Override
    public FidoOut process(FidoIn fidoIn){
        // The timer is closed in the finally block, so returns and exceptions both end it.
        Logger.startTimer(TAG, "uafProxy.process");
        try
        {
            assertState();

            // String required to detect version/operation
            if (fidoIn.uafIntent == null) {
               // Without an intent type the request cannot be routed.
               return new FidoOut().setStatus(ResultType.PROTOCOL_ERROR);
            }

            // Allow only UAF related Intents
            if(fidoIn.uafIntent.equals(UAFIntentType.DISCOVER.toString()) || fidoIn.uafIntent.equals(UAFIntentType.UAF_OPERATION.toString()) || fidoIn.uafIntent.equals(UAFIntentType.CHECK_POLICY.toString())) {
                // Only DISCOVER, UAF_OPERATION and CHECK_POLICY pass, compared as their toString
                // text; any other value returns FAILURE.
                Gson gSonBuilder = new GsonBuilder().create();
                Intent intent = new Intent();
                intent.putExtra("UAFIntentType", fidoIn.uafIntent);

                UAFMessage uafRequest = new UAFMessage();

                // Process extensions if any
                AugmentedMessage augmentedMessage = buildAugmentedMessage(fidoIn);

                // This stays null when fidoRequest is null; Gson by default omits null fields in
                // the JSON below.
                uafRequest.uafProtocolMessage = augmentedMessage.protocolMessage;

                intent.putExtra("message", gSonBuilder.toJson(uafRequest));
                if (fidoIn.channelBindings != null) {
                    intent.putExtra("channelBindings", gSonBuilder.toJson(fidoIn.channelBindings));
                }
                if (fidoIn.remote) {
                    // Only the presence of the extra is meaningful; its value is empty.
                    intent.putExtra("remote", "");
                }

                Activity activity = fidoIn.callerActivity;
                if (activity == null) {
                    // Thrown inside the try, so the timer still ends.
                    throw new IllegalArgumentException("FidoIn.callerActivity is null");
                }

                ICommunicationClient client = createClient(fidoIn, augmentedMessage);
                if (client == null) {
                    // A null client happens when the local processor cannot be instantiated.
                    return new FidoOut().setStatus(ResultType.NOT_INSTALLED);
                }

                // The CommunicationResponse callback receives the reply, and waitForResponse turns
                // it into the returned FidoOut.
                client.sendRequest("MFAC:NNL",
                        null,
                        intent,
                        new CommunicationResponse());

                return waitForResponse();
            } else {
                return new FidoOut().setStatus(ResultType.FAILURE);
            }
        }
        finally
        {
            Logger.endTimer(TAG, "uafProxy.process");
        }
    }

    /**
     * Select the MFAC client and the IPC type used to talk to it
     */
    private  Pair<IpcType,String> selectIpcClient() {
        // Both clients use mContext, so the base init must have run first.
        ICommunicationClient aidlClient = new UafAidlCommClient(mContext);
        ICommunicationClient intentClient = new UafIntentCommClient(mContext);

        boolean useAidl = AppSDKConfig.getInstance(mContext)
                .get(AppSDKConfig.Key.useAidlService).getAsBoolean();
        // With AIDL off this stays empty, so no package can be paired with Service.
        String[] aidlService = new String[0];

        // AIDL is opt-in
        if (useAidl) {
            aidlService = aidlClient.getServiceModuleList(null);
        }
        // Candidates come only from the intent module list; the AIDL list only decides the IPC
        // type at the end.
        String[] intentService = intentClient.getServiceModuleList(null);
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and cannot
        // remove through its iterator.
        List<String> sList = new ArrayList<>(Arrays.asList(intentService));
        List<String> nameList = new ArrayList<>();

        // Request friendly names and check if application really exists
        PackageManager pm = mContext.getPackageManager();
        String id = null;

        for (Iterator<String> i = sList.iterator(); i.hasNext(); ) {
            try {
                id = i.next();
                ApplicationInfo ai = pm.getApplicationInfo(id, 0);
                String appName;
                if (ai != null) {
                    appName = (String) pm.getApplicationLabel(ai);
                } else {
                    appName = mContext.getString(R.string.nnl_appsdk_unknown);
                }
                nameList.add(appName); // Has to be LAST operation in the block
            } catch (PackageManager.NameNotFoundException e) {
                // The package is dropped from sList before any name was added, which keeps
                // nameList indexes matching sList.
                i.remove();
                Logger.e(TAG, "No application with " + id + " found", e);
            }
        }

        if (sList.size() == 0) {
            // A null pick makes init return NOT_INSTALLED.
            return null;
        } else {
            id = sList.get(0);
        }

        // With several candidates the user picks one in SelectFromDialogActivity. The returned
        // index maps into sList: for [a, b] a result of 1 picks b, while a null or negative result
        // keeps a.
        if (sList.size() > 1) {
            // Let the user have a say...
            Intent intent = new Intent(mContext, SelectFromDialogActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The cast holds because nameList was created as an ArrayList.
            intent.putStringArrayListExtra("DIALOGLIST", (ArrayList<String>) nameList);
            intent.putExtra("DIALOGTITLEID", mContext.getString
                (R.string.nnl_appsdk_select_fido_client));

            Integer result = (Integer) ActivityStarter.startActivityForResult(mContext, intent, null, 0);

            if (result != null && result >= 0) {
                id = sList.get(result);
            }
        }

        // Service is used only when the chosen package is also in the AIDL list; for example, a
        // package listed only by intent gets Intent.
        return  Arrays.asList(aidlService).contains(id) ? new Pair<>(IpcType.Service,id) : new Pair<>(IpcType.Intent,id);
    }

    @Override
    public ProtocolType getProtocolType() {
        return ProtocolType.UAF;
    }

    /**
     * Checks whether authentication is possible for the given app ID with the default policy.
     *
     * @param activity caller activity
     * @param appID caller app id
     * @return ResultType
     */
    @Override
    public ResultType checkAuthPossible(Activity activity, String appID) {
        // A null third argument makes the built-in policy apply.
        return checkAuthPossible(activity, appID, null);
    }

    @Override
    public ResultType checkAuthPossible(Activity callingActivity, String appID, String transactionText) {
        FidoIn fidoIn = new FidoIn();
        // A null appID becomes an empty string inside the quoted JSON field.
        appID = appID==null?"":appID;
        // transactionText goes in unquoted as the policy value, so it must be a JSON object. The
        // default accepts UAFV1TLV with algorithms 1 through 9; challenge and serverData are
        // fixed.
        String request = String.format("[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"Auth\",\"appID\":\"%s\",\"serverData\":\"any\"},\"challenge\":\"n_1rVKXiuEof6V9sjESwmMVmqXqEH7tWx2FWjAoZoMQ\",\"policy\":%s}]", appID,
                transactionText == null ? "{\"accepted\":[[{\"assertionSchemes\": [\"UAFV1TLV\"], \"authenticationAlgorithms\":[1, 2, 3, 4, 5, 6, 7, 8, 9] }]]}": transactionText);

        fidoIn.fidoRequest = request;
        fidoIn.checkPolicyOnly = true;

        // This value must equal UAFIntentType.CHECK_POLICY.toString() to pass the filter in
        // process.
        fidoIn.uafIntent = "CHECK_POLICY";
        fidoIn.callerActivity = callingActivity;
        // Only the status is returned; any response payload is dropped.
        return process(fidoIn).fidoStatus;
    }

    private ICommunicationClient createClient(FidoIn fidoIn, AugmentedMessage augmentedMessage) {
        ICommunicationClient client = null;

        switch (mClientLocation) {
            case REMOTE_CLIENT:
                // AIDL service client allows silent operations if authorized
                Pair<IpcType, String> selected = selectedClient;
                // Silent AIDL use is possible only when the shared pick is a Service; a null pick
                // falls through to intents.
                boolean silent = selected != null && selected.first.equals(IpcType.Service);

                if (!silent) {
                    client = new UafIntentCommClient(fidoIn.callerActivity);
                    break;
                }

                // CHECK_POLICY, DISCOVER and all-Dereg requests stay on AIDL. A request with any
                // header op of "Reg" has deregRequest false and falls back to intents.
                if (UAFIntentType.CHECK_POLICY.toString().equals(fidoIn.uafIntent)) {
                    Logger.i(TAG, "The request is silent: CHECK_POLICY");
                } else if (UAFIntentType.DISCOVER.toString().equals(fidoIn.uafIntent)) {
                    Logger.i(TAG, "The request is silent: DISCOVER");
                } else if (augmentedMessage.deregRequest) {
                    Logger.i(TAG, "The request is silent: Dereg");
                } else {
                    Logger.i(TAG, "Fallback to Intent");
                    silent = false;
                }
                // Use AIDL client for silent requests
                if (silent) {
                    Logger.i(TAG, "Use AIDL");
                    client = new UafAidlCommClient(fidoIn.callerActivity);
                } else {
                    client = new UafIntentCommClient(fidoIn.callerActivity);
                }
                break;
            case LOCAL_CLIENT:
                try {
                    // A new processor instance is made on each call; any failure is logged and
                    // leaves client null, so process returns NOT_INSTALLED.
                    Class.forName("com.dorrotro.android.uaf.framework.service.UafIntentProcessor").newInstance();
                    client = new UafLocalCommClient(fidoIn.callerActivity);
                } catch (Exception e) {
                    Logger.e(TAG, "Error instantiating uaf local client", e);
                }
                break;
        }
        return client;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private AugmentedMessage buildAugmentedMessage(FidoIn fidoIn) {
        AugmentedMessage augmentedMessage = new AugmentedMessage();

        // A null request gives a null protocolMessage and keeps deregRequest true.
        if (fidoIn.fidoRequest == null) {
            return augmentedMessage;
        }

        // Malformed JSON, or JSON that is not an array, throws here and leaves process through its
        // finally block.
        JsonArray jsonRequestArray = JsonParser.parseString(fidoIn.fidoRequest).getAsJsonArray();

        for (JsonElement jsonRequest : jsonRequestArray) {
            // A message that is not an object is passed on unchanged; the client reports it as
            // a protocol error.
            if (!jsonRequest.isJsonObject()) {
                continue;
            }
            JsonObject jsonRequestObject = jsonRequest.getAsJsonObject();

            // The name is replaced only when the request already has a "username" field and the
            // display name is non-empty.
            if (fidoIn.userDisplayName != null && !fidoIn.userDisplayName.isEmpty() && jsonRequestObject.has("username")) {
                jsonRequestObject.addProperty("username", fidoIn.userDisplayName);
            }

            if (jsonRequest.getAsJsonObject().has("header")) {
                // getAsJsonObject throws if "header" is not a JSON object.
                JsonObject jsonHeader = jsonRequest.getAsJsonObject().get("header").getAsJsonObject();

                IExtensionList extensions = fidoIn.extensions;

                if (extensions != null && extensions.getExtensions() != null) {
                    // An "exts" array is created when missing, so extensions are appended after
                    // any existing ones in every header.
                    if (jsonHeader.get("exts") == null) {
                        jsonHeader.add("exts", new JsonArray()); // Create array of exts
                    }

                    Gson gson = new Gson();

                    JsonArray ja = gson.toJsonTree(extensions.getExtensions(),
                            new TypeToken<ArrayList<IExtension>>() {
                            }.getType()).getAsJsonArray();

                    jsonHeader.get("exts").getAsJsonArray().addAll(ja);
                }

                // Deregistration check: stays set only while every header has op Dereg
                if (augmentedMessage.deregRequest && jsonHeader.has("op")) {
                    String op = jsonHeader.get("op").getAsString();
                    augmentedMessage.deregRequest = "Dereg".equals(op);
                }
            }
        }
        // The edits were made in place on the parsed tree, so this text holds them, with
        // non-object elements unchanged.
        augmentedMessage.protocolMessage = jsonRequestArray.toString();
        return augmentedMessage;
    }
}
