/*
 * Maps a successful HTTP response to its body text while logging the call for the report. The
 * status is set to success, the template's actionName is added, and the builder with response and
 * request bodies becomes one SessionAction in the shared list. A report over the whole list is
 * then generated, and the body string is returned for the JSON check in sendEmail.
 */
package app.email;

import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.functions.Function;

import okhttp3.Response;

public class EmailResponseFunction
        implements Function<Response, String> {
    public final EmailRequestFunction requestFunction;
    public final GeneralRequest request;

    public EmailResponseFunction(EmailRequestFunction requestFunction, GeneralRequest request) {
        this.requestFunction = requestFunction;
        this.request = request;
    }

    @Override
    public String apply(Response response) throws Exception {
        // An okhttp body can be read only once, so every later step reuses responseString.
        String responseString = response.body().string();
        GenerateRemReport.getPrimaryAppParams().setSTATUS("success");
        // actionName is added only here, on the success path.
        EmailServiceImpl.addTemplateAction(this.requestFunction.serviceImpl, this.requestFunction.builder, this.requestFunction.templateId);
        SessionAction action = GenerateRemReport.buildApiResponseBody(this.requestFunction.builder, responseString, this.request.getBody(), NetworkTime.getInstance(this.requestFunction.context).getCurrentTimeFromNetwork());
        this.requestFunction.list.add(action);
        GenerateRemReport.generateRemReport(this.requestFunction.context, EmailServiceImpl.getAppParams(this.requestFunction.serviceImpl), this.requestFunction.list, NetworkTime.getInstance(this.requestFunction.context).getCurrentTimeFromNetwork(), this.requestFunction.dat);
        return responseString;
    }
}
