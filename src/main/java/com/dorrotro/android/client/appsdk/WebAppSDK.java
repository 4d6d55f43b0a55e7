/*
 * Exposes SDK operations to page JavaScript through a WebView bridge named NNLAppSdk. init must
 * run first: it stores the activity and WebView and creates the request parameters whose origin
 * onPageFinished fills in and every task stamps onto its request. Each bridge call starts a fresh
 * AsyncTask that parses the JSON request in the background, hands it to IAppSDK or AppSDK2, and
 * then on the main thread calls the page function named by callbackName through a javascript: URL.
 * The two-argument process call reports a status string and response, the other calls a ResultType
 * ordinal and a message.
 */
package com.dorrotro.android.client.appsdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.dorrotro.android.client.appsdk.common.WebRequestParams;
import com.dorrotro.android.client.utils.JsonObjectAdapter;
import com.dorrotro.android.client.utils.Logger;

import java.util.HashMap;

/**
 * Interface to allow JS script to invoke AppSDK
 */
public class WebAppSDK {
    private static final String TAG = WebAppSDK.class.getSimpleName();

    private final IAppSDK iAppSdk;
    private final AppSDK2 appSdk;
    private WebView webView;
    /**
     * Created by init; holds the page origin set in onPageFinished and read by every task.
     */
    private WebRequestParams requestParams = null;
    private Activity activity = null;
    /**
     * Injected script text, read once and reused for later page loads.
     */
    private String scriptSource;

    public WebAppSDK(IAppSDK iAppSdk, AppSDK2 appSdk) {
        this.iAppSdk = iAppSdk;
        this.appSdk = appSdk;
    }

    @JavascriptInterface
    public void deleteSession() {
        // From API 22 cookies are cleared with the asynchronous call and no completion callback;
        // earlier levels use the older synchronous call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            CookieManager.getInstance().removeAllCookies(null);
        else
            CookieManager.getInstance().removeAllCookie();
    }

    /**
     * It must be called before anything else.
     *
     * @param activity
     * @param webView
     * @throws IllegalArgumentException if activity is a null
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init(Activity activity, WebView webView) {
        // The bridge methods test activity, not webView, to decide whether init has run.
        if (activity == null)
            throw new IllegalArgumentException();
        requestParams = new WebRequestParams();
        this.webView = webView;
        this.activity = activity;

        this.webView.getSettings().setJavaScriptEnabled(true);
        // Only methods annotated with @JavascriptInterface are callable from the page, as
        // NNLAppSdk.name(...).
        this.webView.addJavascriptInterface(this, "NNLAppSdk");
        this.webView.getSettings().setDomStorageEnabled(true);

        this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are enabled for this WebView only, while file-scheme cookies are a
        // process-wide static setting.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        CookieManager.setAcceptFileSchemeCookies(true);
    }

    @JavascriptInterface
    public void initOperation(String operation, String requestParams, String callbackName) {
        if (activity == null)
            throw new IllegalArgumentException("Init not called");

        // An AsyncTask can be executed only once, so each call creates a new one.
        initOperationAsync task = new initOperationAsync();
        task.execute(operation, requestParams, callbackName);
    }

    /**
     * Invoked when the page done loading.
     *
     * @param webView
     */
    public void onPageFinished(WebView webView, String origin) {
        // Depends on init having created requestParams; the origin recorded here is attached to
        // every later request from the page.
        requestParams.setOrigin(origin);
        // If the read yields null, the field stays null and the read is tried again on the next
        // page load.
        if (scriptSource == null)
            scriptSource = WebRequestParams.readRawFile(activity, "injectedappsdk");
        if (scriptSource != null) {
            Logger.i(TAG, "onPageFinished (" + origin + "): Inject injectedappsdk.js");
            // The script's return value is ignored.
            webView.evaluateJavascript(scriptSource, new ValueCallback<String>() {
                @Override
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                public void onReceiveValue(String message) {
                }
            });
        }
    }

    /**
     * The two-argument form goes through IAppSDK and reports a status string and response; the
     * three-argument form goes through AppSDK2.
     */
    @JavascriptInterface
    public void process(String requestParams, String callbackName) {

        if (activity == null)
            throw new IllegalArgumentException("Init not called");

        processAsync processAsync = new processAsync();
        processAsync.execute(requestParams, callbackName);
    }

    @JavascriptInterface
    public void process(String requestParams, String customParams, String callbackName) {
        if (activity == null)
            throw new IllegalArgumentException("Init not called");

        processV2Async processAsync = new processV2Async();
        processAsync.execute(requestParams, customParams, callbackName);
    }

    public class processAsync extends AsyncTask<Object, Void, FidoOut> {
        private String callbackName = null;

        public processAsync() {
        }

        @Override
        public FidoOut doInBackground(Object... params) {
            String requestParamsStr = (String) params[0];
            callbackName = (String) params[1];

            Gson gson = JsonObjectAdapter.GsonBuilder().create();
            FidoIn fidoIn = gson.fromJson(requestParamsStr, FidoIn.class);
            fidoIn.origin = requestParams.getOrigin();
            // A request without channel bindings gets a map holding the four binding keys, each
            // mapped to null.
            if (fidoIn.channelBindings == null) {
                HashMap<String, String> nullBindings = new HashMap<>();
                nullBindings.put("serverEndPoint", null);
                nullBindings.put("tlsServerCertificate", null);
                nullBindings.put("cid_pubkey", null);
                nullBindings.put("tlsUnique", null);
                fidoIn.channelBindings = nullBindings;
            }

            FidoOut fidoOut;
            // Initialisation runs on every request; ALREADY_INITIALIZED counts as ready, and any
            // other non-success result yields a FidoOut with FAILURE status.
            ResultType resultType = iAppSdk.init(activity);
            fidoIn.callerActivity = activity;
            if (resultType != ResultType.SUCCESS && resultType != ResultType.ALREADY_INITIALIZED) {
                Logger.e(TAG, "Failed to initialize IAppSDK. Error " + resultType);
                fidoOut = new FidoOut();
                fidoOut.fidoStatus = ResultType.FAILURE;
            } else
                fidoOut = iAppSdk.process(fidoIn);
            return fidoOut;
        }

        @Override
        public void onPostExecute(FidoOut result) {
            if (callbackName != null) {
                // Backslashes are doubled before single quotes are escaped, so the backslash added
                // before a quote is not doubled too: it's becomes it\'s, whereas the reverse order
                // would give it\\'s and close the literal early. A null field becomes the text
                // null.
                String status = String.valueOf(result.fidoStatus).replace("\\", "\\\\").replace("'", "\\'");
                String response = String.valueOf(result.fidoResponse).replace("\\", "\\\\").replace("'", "\\'");
                String script = "javascript:" + callbackName + "('" + status + "','" + response + "')";
                // Every double quote in the finished script, callback name included, is then
                // prefixed with a backslash.
                script = script.replace("\"", "\\\"");
                // onPostExecute runs on the main thread, which is where WebView calls must be
                // made.
                webView.loadUrl(script);
            }
            super.onPostExecute(result);
        }
    }

    public class processV2Async extends AsyncTask<Object, Void, String> {
        private String callbackName = null;

        public processV2Async() {
        }

        @Override
        public String doInBackground(Object... params) {
            // callbackName is assigned only after this check, so without an AppSDK2 onPostExecute
            // never calls the page.
            if (appSdk == null)
                return null;

            String requestParamsStr = (String) params[0];
            String customParams = (String) params[1];
            callbackName = (String) params[2];

            Gson gson = JsonObjectAdapter.GsonBuilder().create();
            AppSDK2.RPData rpData = gson.fromJson(requestParamsStr, AppSDK2.RPData.class);
            rpData.origin = requestParams.getOrigin();

            rpData.callerActivity = activity;
            // The response is serialised here and parsed back into ResponseData in onPostExecute.
            return gson.toJson(appSdk.process(rpData, customParams));
        }

        @Override
        public void onPostExecute(String result) {
            if (callbackName != null) {

                AppSDK2.ResponseData responseData = JsonObjectAdapter.GsonBuilder().create().fromJson(result, AppSDK2.ResponseData.class);

                String msg = responseData.message;
                if(msg != null){
                    // Newlines are dropped and a null message becomes empty, so the callback
                    // always receives a one-line string.
                    msg = msg.replace("\n", "");
                    responseData.message = msg;
                } else {
                    responseData.message = "";
                }
                // escape the message so it stays inside the single-quoted JS string literal
                String escapedMessage = responseData.message.replace("\\", "\\\\").replace("'", "\\'");
                // Status is passed as a number, so a success with message ok runs
                // javascript:cb(0,'ok').
                String script = "javascript:" + callbackName + "(" + responseData.status.ordinal() + ",'" + escapedMessage + "')";

                webView.loadUrl(script);
            }
            super.onPostExecute(result);
        }
    }

    public class initOperationAsync extends AsyncTask<Object, Void, String> {
        private String callbackName = null;

        public initOperationAsync() {
        }

        @Override
        public String doInBackground(Object... params) {
            if (appSdk == null)
                return null;

            String operation = (String) params[0];
            String requestParamsStr = (String) params[1];
            callbackName = (String) params[2];

            AppSDK2.Operation operationEnum;
            try {
                // valueOf needs the exact constant name; callbackName is already set, so an
                // unknown name still reaches the page, with status 1 for FAILURE.
                operationEnum = AppSDK2.Operation.valueOf(operation);
            } catch (IllegalArgumentException e) {
                // An unknown operation is answered to the page's callback as a failure.
                AppSDK2.ResponseData failure = new AppSDK2.ResponseData();
                failure.status = ResultType.FAILURE;
                return JsonObjectAdapter.GsonBuilder().create().toJson(failure);
            }

            Gson gson = JsonObjectAdapter.GsonBuilder().create();
            AppSDK2.RPData rpData = gson.fromJson(requestParamsStr, AppSDK2.RPData.class);
            rpData.origin = requestParams.getOrigin();

            rpData.callerActivity = activity;
            return gson.toJson(appSdk.initOperation(operationEnum, rpData));
        }

        @Override
        public void onPostExecute(String result) {
            if (callbackName != null) {
                AppSDK2.ResponseData responseData = JsonObjectAdapter.GsonBuilder().create().fromJson(result, AppSDK2.ResponseData.class);

                String msg = responseData.message;
                if (msg != null) {
                    msg = msg.replace("\n", "");
                    responseData.message = msg;
                } else {
                    responseData.message = "";
                }

                // escape the message so it stays inside the single-quoted JS string literal
                String escapedMessage = responseData.message.replace("\\", "\\\\").replace("'", "\\'");
                // Same callback format as processV2Async: the ResultType ordinal first, the
                // escaped message second.
                String script = "javascript:" + callbackName + "(" + responseData.status.ordinal() + ",'" + escapedMessage + "')";

                webView.loadUrl(script);

            }
            super.onPostExecute(result);
        }
    }
}
