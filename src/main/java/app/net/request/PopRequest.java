/*
 * Prepares POP-signed JSON requests. configureConnection sets the content headers and the device
 * and app identity headers, then calls addPopHeaders. That method runs the parent configuration
 * (Zipkin headers and the client span event) and adds the DAT, plus the access token when it is
 * valid. It then signs the connection, as a POST when a payload exists and as a GET otherwise.
 * Values come from ConnectionSdk statics, and each configured request uses one post sequence
 * number.
 */
package app.net.request;

import android.os.Build;

import app.log.TmoLog;

import com.google.gson.JsonElement;
import com.valsaro.pr.connectionsdk.sdk.exception.ConnectionSdkException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

import net.calnovan.NetworkUtils2;

public class PopRequest extends EventRequest
{
    /**
     * While these caches are null, each request looks the addresses up again.
     */
    private static String cachedIpv6;
    private static String cachedIpv4;


    private static String ipv6Address()
    {
        return NetworkUtils2.getIpv4AndIpv6("Ipv6");
    }

    /***
     * Adds the device and client headers sent with every request.
     */
    private void addHeaders(HttpURLConnection connection)
    {
        connection.setRequestProperty("x-tmo-client-version", ConnectionSdk.getApplicationVersionName());
        connection.setRequestProperty("x-tmo-build-number", ConnectionSdk.getApplicationVersionCode());
        connection.setRequestProperty("x-tmo-client-name", ConnectionSdk.getApplicationPackageId());
        connection.setRequestProperty("x-tmo-oem", Build.MANUFACTURER);
        connection.setRequestProperty("x-tmo-model", Build.MODEL);
        connection.setRequestProperty("x-tmo-oem-id", Build.ID);
        connection.setRequestProperty("x-tmo-device-os", "android");
        connection.setRequestProperty("x-tmo-device-os-version", Build.VERSION.RELEASE);
        // Post-increment: the first request after setLaunchId sends 0, the next sends 1, and so
        // on.
        connection.setRequestProperty("x-tmo-post-sequence-number", String.valueOf(ConnectionSdk.postCounter++));
        connection.setRequestProperty("x-tmo-ipv4", (cachedIpv4 == null) ? ipv4Address() : cachedIpv4);
        connection.setRequestProperty("x-tmo-ipv6", (cachedIpv6 == null) ? ipv6Address() : cachedIpv6);
        // Fetched when ApiRequest holds no advertising id yet.
        connection.setRequestProperty("x-tmo-advertising-id",
                                      (ApiRequest.advertisingId == null) ?
                                      fetchAdvertisingId() : ApiRequest.advertisingId);

        // Without keep-alive, the server is asked to close the connection after the response.
        if(!keepAlive)
        {
            connection.setRequestProperty("Connection", "Close");
        }

    }

    private static String ipv4Address()
    {
        return NetworkUtils2.getIpv4AndIpv6("Ipv4");
    }

    @Override
    public JsonElement parseResponse(HttpURLConnection urlConnection) throws IOException
    {
        return parseJson(urlConnection);
    }


    @Override
    public void configureConnection(HttpURLConnection httpURLConnection)
            throws ProtocolException, ConnectionSdkException, Exception
    {
        this.setPostZipkinEvents(false);
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept", "application/json");
        this.addHeaders(httpURLConnection);
        // Runs after addHeaders so the identity headers are already on the connection when it is
        // signed.
        this.addPopHeaders(httpURLConnection);
    }

    /**
     * Add additional POP required headers
     */
    public void addPopHeaders(HttpURLConnection connection)
            throws ProtocolException, ConnectionSdkException, Exception
    {
        // The parent configuration runs first, so its Zipkin headers are in place before the DAT,
        // token and signature.
        super.configureConnection(connection);

        String datString = ConnectionSdk.getDatString();
        if(ConnectionSdk.getDebug())
        {
            TmoLog.d("Dat : " + (datString == null ? "null" : "<redacted>"), 80);
        }
        // The DAT header is always set; the debug log above reports only whether it is null, never
        // its value.
        connection.setRequestProperty("X-Dat", datString);

        // The access token is sent only when it is present, decodable and unexpired; otherwise the
        // request goes without Authorization.
        if (ConnectionSdk.getAccessToken() != null) {

            if (ConnectionSdk.validAccessToken()) {

                connection.setRequestProperty("Authorization", ConnectionSdk.getAccessToken());
            }
        }

        try {

            // A request with a payload is signed as a POST over its body, any other as a GET.
            // Signing runs last, after every other header is set on the connection it receives.
            String signature;
            if (payload != null && payload.isEmpty() == false) {
                signature = ConnectionSdk.signPostWithPop(connection, payload);
            } else {
                signature = ConnectionSdk.signGetWithPop(connection);
            }

            // A null signature and any signer exception both surface as ConnectionSdkException
            // with the url appended; the original exception is only logged.
            if (signature == null) {

                throw new ConnectionSdkException("Error trying to POP sign request." + url);
            }

            connection.setRequestProperty("X-Authorization", signature);
        } catch (Exception ex) {

            TmoLog.e(ex);
            throw new ConnectionSdkException("Error trying to POP sign request." + url);
        }
    }

}
