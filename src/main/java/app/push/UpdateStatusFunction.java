/*
 * Sends the push status update as a POST for the flatMap step of PushService.updatePushStatus and
 * returns an Observable of the parsed response. It merges auth headers into the request's signed
 * headers, points the network layer at the service's context, and maps the cast Response through
 * UpdateStatusMapper, which shares this object's session-action builder.
 */
package app.push;

import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.pushhandlersdk.model.PushStatusResponse;

import java.util.Map;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.Response;

public class UpdateStatusFunction implements Function<GeneralRequest, ObservableSource<PushStatusResponse>> {

    public final PushService pushService;
    public final SessionAction.Builder builder;

    public UpdateStatusFunction(PushService pushService, SessionAction.Builder builder) {

        this.pushService = pushService;
        this.builder = builder;
    }

    @Override
    public ObservableSource<PushStatusResponse> apply(final GeneralRequest request) throws Exception {

        Map<String, String> authHeaders = PushService.getAuthUtils(pushService).addAuthHeaders(
                request.getUrl(), request.getBody(), request.getHeaders());

        // NetH.INSTANCE is one static instance, so the context is set on it for each call before
        // the request is built.
        NetH.INSTANCE.setContext(PushService.getContext(pushService));
        NetworkCallable updateRequest = new NetworkCallable<>();

        updateRequest.setName("Update Push Status");

        return updateRequest.applyUrl(request.getUrl()).
                applyRequestMethod("POST").applyHeaders(authHeaders).applyPayload(request.getBody()).
                asObservable()
                .cast(Response.class)
                .map(new UpdateStatusMapper(this, request));
    }
}
