/*
 * Maps the response of the request-id validation GET to a PushRequestResponse: it records HTTP
 * status and end time on the builder shared through ValidateRequestIdFunction, stores a response
 * report, then hands the payload to PushService for parsing.
 */
package app.push;

import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.pushhandlersdk.model.PushRequestResponse;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.functions.Function;

import okhttp3.Response;

public class RequestIdMapper implements Function<Response, PushRequestResponse> {


    public final ValidateRequestIdFunction function;
    public final GeneralRequest request;

    public RequestIdMapper(ValidateRequestIdFunction function, GeneralRequest request) {

        this.function = function;
        this.request = request;
    }

    @Override
    public PushRequestResponse apply(Response response) throws Exception {

        function.builder.addExtraAction("apiHttpStatus", String.valueOf(response.code()));
        String resPayload = response.body().string();

        function.builder.addTimestamp("apiEndTime", PushService.getNetworkTime(function.pushService).getCurrentTimeFromNetwork());

        // No body was set on this GET request, so the report gets whatever getBody returns for a
        // request built without one.
        SessionAction sessionAction = GenerateRemReport.buildApiResponseBody(function.builder, resPayload, request.getBody(),
                PushService.getNetworkTime(function.pushService).getCurrentTimeFromNetwork());
        GenerateRemReport.addSessionAction(PushService.getContext(function.pushService), sessionAction);

        // A payload without a result object throws here, and the stream delivers that as an error
        // to the doOnError step in PushService.
        return PushService.parseRequestResponse(function.pushService, resPayload);
    }
}
