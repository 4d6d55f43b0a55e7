/*
 * Sends a JSON report to a backend as a signed POST and hands out empty report objects for callers
 * to fill. sendREMReport checks its inputs, then builds content-type, language, device-id and
 * authorization headers. It signs those headers with the payload into an x-authorization header
 * and looks up the target URL in the environment config for the current environment. It lets
 * AuthUtils extend the headers and fires the request asynchronously. The response body and any
 * error are only logged. One shared instance is reached through getInstance.
 */
package com.valsaro.remmodule;

import android.content.Context;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AuthUtils;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.environmentsdk.EnvironmentSdkAgent;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.PopImpl;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

public class REMServiceImpl implements REMService {

    public static final String BASE_URL = "https://brass.account.example";

    private static final String CONTENT_TYPE_HEADER = "content-type";
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

    private static final String AUTHORIZATION_HEADER = "authorization";
    private static final String X_AUTHORIZATION_HEADER = "x-authorization";
    public static final String TAG = "REMServiceImpl";
    public CompositeDisposable disposables;

    /**
     * Key looked up in the environment config; the value found becomes the POST URL.
     */
    public static final String REM_PAYLOAD_KEY = "API_REM_PAYLOAD";

    public REMServiceImpl() {
    }

    /**
     * Returns the shared instance typed as the REMService interface.
     */
    public static REMService getInstance() {
        return REMServiceImpl.SingletonHolder.INSTANCE;
    }

    @Override
    public REMReport getREMReportSkeleton() {
        // Each call returns a new, empty report; the service keeps no reference to it.
        return new REMReport();
    }

    @Override
    public void sendREMReport(String remJSONString, Context context, String authorization) throws ASDKException {
        // A null or empty payload or a null context ends the call before any network setup, so no
        // request goes out.
        if (remJSONString == null || remJSONString.isEmpty()) {
            ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "remJSONString is null");
            return;
        }

        if (context == null) {
            ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "context is null");
            return;
        }

        // Sets the context on the shared network handler before the request is built.
        NetH.INSTANCE.setContext(context);

        final EnvironmentSdkAgent envSdkAgent = EnvironmentSdkImpl.INSTANCE;

        NetworkCallable<Response> networkCallable = new NetworkCallable<>();

        Map<String, String> headers = new HashMap<>();
        headers.put(CONTENT_TYPE_HEADER, JSON_CONTENT_TYPE);
        headers.put("accept-language",AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headers.put("x-device-id",DeviceUtils.getDeviceIdEncrypted(context));
        headers.put(AUTHORIZATION_HEADER, authorization);

        String environmentConfig = null;

        // signature of the headers and payload, sent as the x-authorization header
        String popSigHvalue = null;
        // If signing fails, the error is logged and reported to the caller; no request is sent.
        try {
            // The signer gets the token lifetime from runtime variables and signs the four headers
            // present at this point together with the payload; headers added later by AuthUtils
            // come after signing.
            PopImpl popSigning = new PopImpl(RunTimeVariables.getInstance().getPopTokenTTL());
            popSigHvalue = popSigning.signPostWithPop(headers, remJSONString);
        } catch (Exception e) {
            Timber.e(e);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "x-authorization could not be created");
        }

        headers.put(X_AUTHORIZATION_HEADER, popSigHvalue);

        String env = RunTimeVariables.getInstance().getEnvironment();

        // The value for REM_PAYLOAD_KEY in the current environment serves both as the request URL
        // and as input to addAuthHeaders, whose returned map is the one sent.
        environmentConfig = envSdkAgent.getEnvironmentConfig(env, REM_PAYLOAD_KEY);
        headers = new AuthUtils().addAuthHeaders(environmentConfig, remJSONString, headers);


        networkCallable.setName("Send Rem Report");
        // The request runs through an Rx observable; sendREMReport returns without waiting, and
        // the outcome reaches only the two consumers below.
        networkCallable
                .applyUrl(environmentConfig)
                .applyRequestMethod("POST") // hardcoded
                .applyHeaders(headers)
                .applyPayload(remJSONString)
                .asObservable()
                .subscribe(new Consumer<Response>() {
                               @Override
                               public void accept(Response response) throws Exception {
                                   ResponseBody responseBody = response.body();
                                   if (responseBody != null) {
                                       // string() reads the whole body, and an OkHttp body can be
                                       // read only once.
                                       String json = responseBody.string();
                                       Timber.i("Rem API response : " + json);
                                   }


                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Failures are only logged here and are not passed back to the
                                // caller of sendREMReport.
                                Timber.e("Rem API throwable : " + throwable);
                            }
                        });


    }

    /**
     * Lazily initialized holder of the singleton instance
     */
    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first initialized, which happens on the first access to
         * INSTANCE through getInstance.
         */
        public static final REMServiceImpl INSTANCE = new REMServiceImpl();

        private SingletonHolder() {}
    }

}
