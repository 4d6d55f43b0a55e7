/*
 * Posts a serialized REM report to an endpoint chosen by the current runtime environment. A single
 * shared instance, reached through SingletonHolder, hands out empty RemTransaction objects and
 * sends their JSON. sendREMReport checks its inputs and initialises the network layer. It then
 * looks up the URL and builds headers that include an encrypted device id and the caller's token.
 * Those headers and the body are signed into an x-authorization value, and an asynchronous POST
 * follows whose response is only logged. The caller gets no result, and failures after the request
 * is built show up only in the log.
 */
package app.rem.report;

import android.content.Context;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.PopImpl;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class RemReporterImpl implements RemReporter {

    /**
     * Environment config key whose value is the report endpoint URL.
     */
    public static final String REM_REPORT_CONFIG_KEY = "TV_REM_REPORT_API";
    public static final String CONTENT_TYPE_HEADER = "content-type";
    public static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";
    public static final String AUTHORIZATION_HEADER = "authorization";
    public static final String X_AUTHORIZATION_HEADER = "x-authorization";
    public io.reactivex.disposables.CompositeDisposable subscriptions;

    /**
     * Always returns the instance held by SingletonHolder; the JVM creates it when that holder
     * class is first initialised.
     */
    public static RemReporter getInstance() {
        return RemReporterImpl.SingletonHolder.instance;
    }

    @Override
    public RemTransaction getREMReportSkeleton() {
        return new RemTransaction();
    }

    @Override
    public void sendREMReport(String remJSONString, Context context, String popToken) throws ASDKException {
        // Null JSON and a null context are rejected before any network setup. popToken is not
        // checked and goes into the authorization header as given.
        if (remJSONString == null) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "remJSONString is null");
        }

        if (context == null) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "context is null");
        }
        // The network handler is initialised with the context on every call, before the URL is
        // looked up or the request is built.
        NetH.INSTANCE.init(context, false);

        // The URL depends on whichever environment RunTimeVariables reports at the time of this
        // call.
        String remAPIUrl = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(RunTimeVariables.getInstance().getEnvironment(), REM_REPORT_CONFIG_KEY);
        NetworkCallable networkCallable = new NetworkCallable();
        HashMap<String, String> headers = new HashMap<>();
        headers.put(CONTENT_TYPE_HEADER, JSON_CONTENT_TYPE);
        headers.put("accept-language", "en");
        headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
        headers.put(AUTHORIZATION_HEADER, popToken);
        String xAuthVal = null;
        try {

            // Gets the headers put so far plus the body, so header changes belong before this
            // call. A failure is logged and reported to the caller; no request goes out.
            xAuthVal = new PopImpl().signPostWithPop(headers, remJSONString);
        } catch (Exception e) {
            timber.log.Timber.e(e.getMessage());
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "x-authorization could not be created");
        }
        // Added only after signing, so the signature covers the four headers above plus the body,
        // not this header itself.
        headers.put(X_AUTHORIZATION_HEADER, xAuthVal);
        networkCallable.applyUrl(remAPIUrl);
        networkCallable.applyRequestMethod("POST");
        networkCallable.applyHeaders(headers);
        networkCallable.applyPayload(remJSONString);

        // The Disposable returned by subscribe is discarded and nothing reaches the caller. Errors
        // from the request are logged at info level only.
        networkCallable.asObservable()
                .subscribe(new io.reactivex.functions.Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws IOException {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            // string() consumes the body, so it can be read once. The status code
                            // is logged only when a body exists, so a null body logs nothing at
                            // all.
                            timber.log.Timber.i("Rem API response : " + responseBody.string());
                            timber.log.Timber.i("Rem API response : " + response.code());

                        }

                    }
                }, e -> {
                    timber.log.Timber.i("Rem API throwable : " + e);
                });
    }

    /**
     * Holder idiom: the instance is created when this nested class is first touched by
     * getInstance.
     */
    public static class SingletonHolder {
        public static final RemReporterImpl instance = new RemReporterImpl();
    }
}
