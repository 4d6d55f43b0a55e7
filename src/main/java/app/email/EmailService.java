/*
 * Contract for sending an email through a remote API: build the request params, resolve the
 * endpoint for the current environment, build signed headers, and run the call as an Observable of
 * whether it succeeded.
 */
package app.email;

import android.content.Context;

import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.ras.model.UserInfo;

import app.session.model.ClientRequestParams;

import java.util.Map;

import io.reactivex.Observable;

public interface EmailService {

    Observable<Boolean> sendEmail(TemplateId templateId, String bearerToken, String email, UserInfo userInfo, Context context);

    ClientRequestParams createRequest(TemplateId templateId, String uuid, UserInfo userInfo, Context context)
            ;

    String getEndpoint(String endpointUrl) throws ASDKException;

    String getEnvironment();

    /**
     * request is the serialized body, which the implementation passes on to getPostWithPopToken.
     */
    Map<String, String> createHeaders(String token, String request, Context context) throws Exception;

    String getPostWithPopToken(Map<String, String> headers, String body) throws Exception;
}
