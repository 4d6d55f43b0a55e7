/*
 * Sends a prepared PIN-validation request as a POST in the flatMap step of
 * PushService.validatePushPin and returns an Observable of PinResponse. AuthUtils adds its headers
 * on top of the request's signed headers, the network layer gets the service's context, and the
 * raw Response is cast and mapped by PinResponseMapper, which writes to this object's builder.
 */
package app.push;

import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.pushhandlersdk.model.PinResponse;

import java.util.Map;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.Response;

/**
 * This class sends the PIN validation call and maps its response to PinResponse.
 */
public class ValidatePinFunction implements Function<GeneralRequest, ObservableSource<PinResponse>> {

    public final PushService pushService;
    public final SessionAction.Builder builder;

    public ValidatePinFunction(PushService pushService, SessionAction.Builder builder) {

        this.pushService = pushService;
        this.builder = builder;
    }

    @Override
    public ObservableSource<PinResponse> apply(final GeneralRequest request) throws Exception {

        Map<String, String> authHeaders = PushService.getAuthUtils(pushService).addAuthHeaders(
                request.getUrl(), request.getBody(), request.getHeaders());

        // NetH.INSTANCE is one static instance, so the context is set on it for each call.
        NetH.INSTANCE.setContext(PushService.getContext(pushService));

        NetworkCallable updateRequest = new NetworkCallable<>();

        updateRequest.setName("Validate Push PIN");

        return updateRequest.applyUrl(request.getUrl()).
                applyRequestMethod("POST").applyHeaders(authHeaders).applyPayload(request.getBody()).
                asObservable()
                .cast(Response.class)
                .map(new PinResponseMapper(this, request));

    }
}
