/*
 * Turns the single prepared email request into a signed POST call and passes the raw response on
 * to EmailResponseFunction. apply adds auth headers, points the network handler at the stored
 * context, records route, provider and start time on the shared session-action builder, then runs
 * the call through the service's one NetworkCallable. The fields are captured once per sendEmail
 * call and read again by the response function, which appends to the same list and builder.
 */
package app.email;

import android.content.Context;

import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.networkhandler.NetH;

import timber.log.Timber;

import java.util.List;
import java.util.Map;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Response;

public class EmailRequestFunction
implements Function<GeneralRequest, ObservableSource<String>> {
    public final EmailServiceImpl serviceImpl;
    public final Context context;
    public final SessionAction.Builder builder;
    public final TemplateId templateId;
    /**
     * Collects SessionAction entries for the report; the response function and the sendEmail error
     * handler both append to it.
     */
    public final List list;
    public final String dat;

    public EmailRequestFunction(EmailServiceImpl serviceImpl, Context context, SessionAction.Builder builder, TemplateId templateId, List list, String dat) {
        this.serviceImpl = serviceImpl;
        this.context = context;
        this.builder = builder;
        this.templateId = templateId;
        this.list = list;
        this.dat = dat;
    }

    @Override
    public ObservableSource<String> apply(GeneralRequest request) throws Exception {
        Timber.d("sendEmail request body : " + request.getBody());
        // Only header names are logged; the values carry tokens.
        Timber.d("sendEmail request headers : " + (request.getHeaders() == null ? null : request.getHeaders().keySet()));
        // Auth headers are computed from this URL, this body and the headers built earlier, and
        // the same body string is the payload sent below.
        Map<String, String> headers = EmailServiceImpl.getAuthUtils(this.serviceImpl).addAuthHeaders(request.getUrl(), request.getBody(), request.getHeaders());
        NetH.INSTANCE.setContext(this.context);
        EmailServiceImpl.getNetworkCallable(this.serviceImpl).setName("Bas Send Email");
        this.builder.addExtraAction("apiRoute", request.getUrl()).addExtraAction("apiProvider", "nse")
                .addTimestamp("apiStartTime", NetworkTime.getInstance(this.context).getCurrentTimeFromNetwork());
        // The result is cast to an okhttp Response, then observeOn moves the body read and report
        // writing in EmailResponseFunction onto an io thread.
        return EmailServiceImpl.getNetworkCallable(this.serviceImpl).applyHeaders(headers).applyUrl(request.getUrl()).applyRequestMethod("POST").applyPayload(request.getBody()).asObservable().cast(Response.class).observeOn(Schedulers.io()).map(new EmailResponseFunction(this, request));
    }
}
