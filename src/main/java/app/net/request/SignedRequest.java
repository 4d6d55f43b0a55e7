/*
 * Adds device, app, environment and token headers to an outgoing connection, then signs it.
 * configureConnection calls addRequestHeaders without the Bearer prefix. addRequestHeaders first
 * runs TracedRequest's configuration, which adds the trace headers and the span-start event. It
 * then sets the fixed device and app headers, the optional environment header, X-Dat and
 * Authorization, and ends with addAuthorizationHeader. The signature is therefore computed after
 * every other header is on the connection.
 */
package app.net.request;

import android.os.Build;

import com.valsaro.pr.connectionsdk.sdk.PristineEnvironment;
import com.valsaro.pr.connectionsdk.sdk.exception.ConnectionSdkException;

import app.log.TmoLog;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

/**
 * Add client headers to a URL request with support for signed authorization headers.
 */
public abstract class SignedRequest extends TracedRequest {

    /**
     * Configure the connection by adding client headers and authorization headers
     * to the request.
     */
    @Override
    public void configureConnection(HttpURLConnection connection)
            throws ProtocolException, ConnectionSdkException, Exception {
        addRequestHeaders(connection, false);
    }

    /**
     * Add the PoP signed authorization header to the connection.
     */
    public void addAuthorizationHeader(HttpURLConnection connection) throws Exception {
        String authHeader;
        // A null or empty payload is signed as a GET, while any non-empty payload selects POST
        // signing over that body.
        if (payload != null && !payload.isEmpty()) {
            authHeader = ConnectionSdk.signPostWithPop(connection, payload);
        } else {
            authHeader = ConnectionSdk.signGetWithPop(connection);
        }
        // When signing yields null, the connection gets no X-Authorization header and no error is
        // raised.
        if (authHeader != null) {
            connection.setRequestProperty("X-Authorization", authHeader);
        }
    }

    public void addRequestHeaders(HttpURLConnection connection, boolean asBearer)
            throws ProtocolException, ConnectionSdkException, Exception {
        // The parent configuration runs first, so the trace headers and client span event come
        // before the device and auth headers.
        super.configureConnection(connection);

        String dat = ConnectionSdk.getDatString();
        if (ConnectionSdk.getDebug()) {
            TmoLog.d("Dat : " + dat);
        }
        connection.setRequestProperty("x-tmo-oem", Build.MANUFACTURER);
        connection.setRequestProperty("x-tmo-model", Build.MODEL);
        connection.setRequestProperty("x-tmo-oem-id", Build.ID);
        connection.setRequestProperty("x-tmo-os-language", ConnectionSdk.getApplicationLanguage());
        connection.setRequestProperty("x-tmo-client-version",
                ConnectionSdk.getApplicationVersionName());
        connection.setRequestProperty("x-tmo-build-number",
                ConnectionSdk.getApplicationVersionCode());
        connection.setRequestProperty("x-tmo-client-name",
                ConnectionSdk.getApplicationPackageId());
        connection.setRequestProperty("x-tmo-device-os", "android");
        connection.setRequestProperty("x-tmo-device-os-version", Build.VERSION.RELEASE);
        PristineEnvironment pristineEnv = ConnectionSdk.getPristineEnvironment();
        if (pristineEnv != null) {
            connection.setRequestProperty(pristineEnv.getHeaderName(), pristineEnv.getHeaderValue());
        }
        connection.setRequestProperty("X-Dat", dat);


        String accessToken = ConnectionSdk.getAccessToken();
        // A token is sent only when it is present and validAccessToken accepts it. asBearer
        // chooses between the prefixed and raw forms, so token abc with asBearer true gives
        // "Bearer abc".
        if (accessToken != null && ConnectionSdk.validAccessToken()) {
            if (asBearer)
                connection.setRequestProperty("Authorization",
                        String.format("Bearer %s", accessToken));
            else
                connection.setRequestProperty("Authorization", accessToken);
        } else {
            // Missing or invalid tokens are only logged for non-trusted endpoints
            if (!url.contains("trusted")) {
                // Neither case throws, so the request continues to addAuthorizationHeader without
                // an Authorization header.
                StringBuilder error = new StringBuilder();
                if (accessToken == null) {
                    TmoLog.d(error.append("Null access token for this request. ").append(url)
                            .toString());
                } else {
                    TmoLog.d(error.append("Invalid access token. ").append(url).toString());
                }
            }
        }
        addAuthorizationHeader(connection);
    }
}
