/*
 * Builds, signs and sends an email request for a biometric flow and writes a report for both
 * success and failure. sendEmail resets the report params, then defers its work to subscription:
 * inputs are checked, endpoint, body and headers are built, and one GeneralRequest goes into
 * EmailRequestFunction, whose response function reports success. The response's success_code
 * decides the Boolean. Any upstream error, from validation, network or parsing, reaches doOnError,
 * which appends a failure action and reports. One eager instance serves all callers, so
 * networkCallable, authUtils and appParams are shared between calls.
 */
package app.email;

import android.content.Context;
import android.os.Build;

import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AuthUtils;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.PopImpl;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.remmodule.GenerateRemReport;
import com.valsaro.remmodule.PrimaryAppParams;

import app.session.model.ClientRequestParams;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.json.JSONObject;

public class EmailServiceImpl
implements EmailService {
    private static final String CLIENT_NAME = "SDK";
    private static final String SEND_EMAIL_ENDPOINT = "API_SEND_EMAIL";
    private static final EmailService INSTANCE = new EmailServiceImpl();
    private static final String PLATFORM = "android " + Build.VERSION.RELEASE;
    /**
     * One callable for all sends; EmailRequestFunction renames it and applies headers, URL and
     * payload before each call.
     */
    private NetworkCallable networkCallable = new NetworkCallable();
    /**
     * Replaced at the start of each sendEmail call and read by both report paths.
     */
    private PrimaryAppParams appParams;
    private AuthUtils authUtils = new AuthUtils();

    private EmailServiceImpl() {
    }

    // Accessors used by the request and response functions.
    public static PrimaryAppParams getAppParams(EmailServiceImpl service) {
        return service.appParams;
    }

    public static AuthUtils getAuthUtils(EmailServiceImpl service) {
        return service.authUtils;
    }

    public static NetworkCallable getNetworkCallable(EmailServiceImpl service) {
        return service.networkCallable;
    }

    public static void addTemplateAction(EmailServiceImpl service, SessionAction.Builder builder, TemplateId templateId) {
        service.addActionForTemplate(builder, templateId);
    }

    // Records which biometric action the email template belongs to.
    private void addActionForTemplate(SessionAction.Builder builder, TemplateId templateId) {
        // Templates not listed here, or a null template, add no actionName.
        if (templateId == null) {
            return;
        }
        // Each bio/face pair maps to one name, e.g. FACE_AUTH_CREATION adds actionName
        // "bio_register"; other constants match no case.
        switch (templateId) {
            case BIO_AUTH_DELETE: 
            case FACE_AUTH_DELETE: {
                builder.addExtraAction("actionName", "bio_delete");
                break;
            }
            case BIO_AUTH_CREATION: 
            case FACE_AUTH_CREATION: {
                builder.addExtraAction("actionName", "bio_register");
                break;
            }
            case BIO_AUTH_CHANGE: 
            case FACE_AUTH_CHANGE: {
                builder.addExtraAction("actionName", "bio_update");
                break;
            }
        }
    }

    public static synchronized EmailService getInstance() {
        return INSTANCE;
    }

    @Override
    public Map<String, String> createHeaders(String token, String request, Context context) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("content-type", "application/json; charset=utf-8");
        map.put("authorization", token);
        map.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        map.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
        // getPostWithPopToken is given the four headers set above plus the body; x-authorization
        // is put only after it returns.
        map.put("x-authorization", this.getPostWithPopToken(map, request));
        return map;
    }

    @Override
    public ClientRequestParams createRequest(TemplateId templateId, String uuid, UserInfo userInfo, Context context) {
        ClientRequestParams requestParams = new ClientRequestParams();
        requestParams.setClient(CLIENT_NAME);
        requestParams.setClientId(userInfo.getClientId());
        requestParams.setPlatform(PLATFORM);
        requestParams.setTransId(userInfo.getTransId());
        // In sendEmail this receives the email address, passed in the uuid slot.
        requestParams.setUuid(uuid);
        String biometricType = BasUtils.getBioMetricType(context);
        requestParams.setBiometryType(biometricType);
        if (templateId != null) {
            // The enum name, e.g. "BIO_AUTH_DELETE"; left unset when templateId is null.
            requestParams.setProcess(templateId.name());
        }
        requestParams.setLanguage(AppLocale.getLanguage(RunTimeVariables.getInstance().getLanguage()).getValue());
        return requestParams;
    }

    @Override
    public String getEndpoint(String endpointUrl) throws ASDKException {
        // Looks up an endpoint key such as API_SEND_EMAIL in the config of the current runtime
        // environment.
        return EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(this.getEnvironment(), endpointUrl);
    }

    @Override
    public String getEnvironment() {
        return RunTimeVariables.getInstance().getEnvironment();
    }

    @Override
    public String getPostWithPopToken(Map<String, String> headers, String body) throws Exception {
        // A new signer per call, with the token lifetime read from the runtime variables at call
        // time.
        return new PopImpl(RunTimeVariables.getInstance().getPopTokenTTL()).signPostWithPop(headers, body);
    }

    @Override
    public Observable<Boolean> sendEmail(TemplateId templateId, String bearerToken, String email, UserInfo userInfo, Context context) {
        // Registered with the report module before any request is built.
        this.appParams = new PrimaryAppParams.Builder().FLOW("nse_email").FLOW_COMPONENT("login").AUTH_PARAMS(RunTimeVariables.getInstance().getOauthParams()).build();
        GenerateRemReport.setPrimaryAppParams(this.appParams);
        // Fresh per call and shared by the request function, response function and error handler,
        // so each report includes every action collected so far for this call.
        final ArrayList<SessionAction> list = new ArrayList<SessionAction>();
        final SessionAction.Builder builder = new SessionAction.Builder();
        // Observable.create defers everything inside until subscription, so validation, endpoint
        // lookup and signing run then and surface as onError rather than as exceptions from
        // sendEmail.
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>(){

            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {
                // A throw here becomes onError, so doOnError still reports even though no request
                // was built.
                if (bearerToken == null || bearerToken.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "dat is null or invalid");
                }
                if (email == null || email.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "uuid is null or invalid");
                }
                if (userInfo == null) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "userInfo is null");
                }
                if (context == null) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "context is null");
                }
                String endPoint = EmailServiceImpl.this.getEndpoint(SEND_EMAIL_ENDPOINT);
                // The params' toString output is used both for header signing and as the request
                // body.
                String requestParam = EmailServiceImpl.this.createRequest(templateId, email, userInfo, context).toString();
                Map<String, String> headers = EmailServiceImpl.this.createHeaders(bearerToken, requestParam, context);
                Timber.i("emailRequest: " + requestParam);
                // Exactly one request is emitted before completion, so flatMap makes one network
                // call per subscription.
                emitter.onNext(new GeneralRequest.Builder().body(requestParam).headers(headers).url(endPoint).build());
                emitter.onComplete();
            }
        }).flatMap(new EmailRequestFunction(this, context, builder, templateId, list, bearerToken)).map(new Function<String, Boolean>(){

            @Override
            public Boolean apply(String response) throws Exception {
                // A body that is not valid JSON throws JSONException here, which reaches
                // doOnError.
                JSONObject json = new JSONObject(response);
                Timber.d("sendEmail response : " + response);
                String responseCode = json.has("success_code") ? json.getString("success_code") : null;
                // A missing success_code yields false; e.g. " EMAIL_INVOCATION_SUCCESS " trims and
                // lowercases to a match and yields true.
                return responseCode != null && responseCode.trim().toLowerCase().contains("email_invocation_success");
            }
        }).doOnError(new Consumer<Throwable>(){

            @Override
            public void accept(Throwable e) throws Exception {
                // doOnError only records and reports; the error still reaches the subscriber. For
                // validation failures the builder has no apiRoute or apiStartTime yet.
                builder.addTimestamp("apiEndTime", NetworkTime.getInstance(context).getCurrentTimeFromNetwork());
                GenerateRemReport.handleCheckedException(builder, e, NetworkTime.getInstance(context).getCurrentTimeFromNetwork());
                // If the failure came from JSON parsing, the list already holds the success action
                // from EmailResponseFunction, so this report carries both.
                list.add(builder.build());
                GenerateRemReport.generateRemReport(context, EmailServiceImpl.this.appParams, list, NetworkTime.getInstance(context).getCurrentTimeFromNetwork(), bearerToken);
            }
        });
    }

}
