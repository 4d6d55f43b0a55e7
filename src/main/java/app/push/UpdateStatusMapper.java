/*
 * Records the status code, end time and a response report for the status-update call on the
 * builder owned by UpdateStatusFunction, then parses the body with PushService; the result holds
 * status and requestId only when the payload has a result object.
 */
package app.push;

import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.pushhandlersdk.model.PushStatusResponse;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.functions.Function;

import okhttp3.Response;

/**
 * This class is to map the push status update response to PushStatusResponse.
 */
public class UpdateStatusMapper implements Function<Response, PushStatusResponse> {
    public final UpdateStatusFunction function;
    public final GeneralRequest request;

    public UpdateStatusMapper(UpdateStatusFunction function, GeneralRequest request) {
        this.function = function;
        this.request = request;
    }

    @Override
    public PushStatusResponse apply(Response response) throws Exception {

        function.builder.addExtraAction("apiHttpStatus", String.valueOf(response.code()));
        // string() consumes the body, so it is read once here and the same text feeds both the
        // report and the parser.
        String resPayload = response.body().string();

        function.builder.addTimestamp("apiEndTime", PushService.getNetworkTime(function.pushService).getCurrentTimeFromNetwork());

        SessionAction sessionAction = GenerateRemReport.buildApiResponseBody(function.builder, resPayload, request.getBody(),
                PushService.getNetworkTime(function.pushService).getCurrentTimeFromNetwork());
        GenerateRemReport.addSessionAction(PushService.getContext(function.pushService), sessionAction);

        return PushService.parsePushStatus(function.pushService, resPayload);
    }
}
