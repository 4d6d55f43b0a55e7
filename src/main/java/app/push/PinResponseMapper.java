/*
 * Turns the raw HTTP response of the PIN validation call into a PinResponse, after recording the
 * call's outcome on the session-action builder held by ValidatePinFunction. The HTTP status and
 * end time go onto that builder, a response report is built and stored, and the status code and
 * body are handed to PushService for parsing.
 */
package app.push;

import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.pushhandlersdk.model.PinResponse;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.functions.Function;

import okhttp3.Response;

public class PinResponseMapper implements Function<Response, PinResponse> {

    public final ValidatePinFunction function;
    public final GeneralRequest request;

    public PinResponseMapper(ValidatePinFunction function, GeneralRequest request) {

        this.function = function;
        this.request = request;
    }


    @Override
    public PinResponse apply(Response response) throws Exception {

        function.builder.addExtraAction("apiHttpStatus", String.valueOf(response.code()));
        // string() reads the whole body in one go, so the payload is kept in a local and reused
        // for both the report and the parse.
        String resPayload = response.body().string();

        function.builder.addTimestamp("apiEndTime", PushService.getNetworkTime(function.pushService).getCurrentTimeFromNetwork());

        SessionAction sessionAction = GenerateRemReport.buildApiResponseBody(function.builder, resPayload, request.getBody(),
                PushService.getNetworkTime(function.pushService).getCurrentTimeFromNetwork());
        GenerateRemReport.addSessionAction(PushService.getContext(function.pushService), sessionAction);
        return PushService.parsePinResponse(function.pushService, response.code(), resPayload);
    }
}
