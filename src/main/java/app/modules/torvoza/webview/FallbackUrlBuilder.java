package app.modules.torvoza.webview;

import android.net.Uri;

import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.fallbackloginsdk.model.TorvoZaAPIRequest;

import app.signup.web.SignUpWebHelper;

/**
 * Builds the URL of the fallback (web) sign-in page: the environment's sign-in page for a token
 * (API_WEBVIEW_TOKEN) or a code (API_WEBVIEW_CODE), with the request's OAuth parameters and the
 * user id as login_hint.
 */
public class FallbackUrlBuilder {

    public String buildTorvoZaUrl(TorvoZaAPIRequest request, String env, Boolean isAccessToken) throws ASDKException {
        String baseUrl = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(env,
                Boolean.TRUE.equals(isAccessToken) ? SignUpWebHelper.API_WEBVIEW_TOKEN : "API_WEBVIEW_CODE");
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "url for fallback is missing");
        }
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        new SignUpWebHelper().addRequestQueryParms(builder, request, true);
        return builder.toString();
    }
}
