/*
 * Sends the request-id validation as a GET in the flatMap step of
 * PushService.validatePushRequestId, then maps the cast Response through RequestIdMapper, which
 * shares this object's session-action builder.
 */
package app.push;

import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.pushhandlersdk.model.PushRequestResponse;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.Response;

/**
 * This class sends the requestId validation call and maps its response to PushRequestResponse.
 */
public class ValidateRequestIdFunction implements Function<GeneralRequest, ObservableSource<PushRequestResponse>> {

    public final PushService pushService;
    public final SessionAction.Builder builder;

    public ValidateRequestIdFunction(PushService pushService, SessionAction.Builder builder) {

        this.pushService = pushService;
        this.builder = builder;
    }

    @Override
    public ObservableSource<PushRequestResponse> apply(final GeneralRequest request) throws Exception {


        // The context is set on the shared NetH instance before each request.
        NetH.INSTANCE.setContext(PushService.getContext(pushService));
        NetworkCallable requestIdValidation = new NetworkCallable<>();
        requestIdValidation.setName("Validate Push Request ID");

        // Unlike the POST calls, no AuthUtils headers are added and no payload is set: the
        // request's own headers, signed over the url in PushService, are sent as they are.
        return requestIdValidation.applyUrl(request.getUrl())
                .applyRequestMethod("GET").
                        applyHeaders(request.getHeaders()).
                        asObservable()
                .cast(Response.class)
                .map(new RequestIdMapper(this, request));
    }
}
