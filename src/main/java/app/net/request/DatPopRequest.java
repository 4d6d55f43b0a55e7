/*
 * Builds the X-Authorization header for DAT-based POP requests. The connection's current request
 * headers become an ehts list and a digest source, and the payload is appended when present. The
 * SHA-256 digest of that text, base64url-encoded, goes into a DatPop token. Responses are parsed
 * as JSON.
 */
package app.net.request;

import android.util.Base64;

import app.util2.EmptyUtils;

import com.valsaro.popsigning.DatPop;
import com.valsaro.popsigning.IAMHttpUtils;
import com.valsaro.popsigning.ShieldSignature;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatPopRequest extends SignedRequest
{

    @Override
    public Object parseResponse(HttpURLConnection urlConnection) throws IOException
    {
        return parseJson(urlConnection);
    }

    @Override
    public void addAuthorizationHeader(HttpURLConnection httpURLConnection) throws Exception
    {

        DatPop datPop;
        IAMHttpUtils iamHttpUtils = new IAMHttpUtils();
        // Headers are collected separately for each builder. Only headers already on the
        // connection at this point are covered; any set later are not.
        String ehts = iamHttpUtils.buildEhts(collectRequestProperties(httpURLConnection));
        String md5Source = iamHttpUtils.buildMd5Source(collectRequestProperties(httpURLConnection));

        if(!EmptyUtils.isEmpty(payload))
        {
            // Backslashes are stripped before the body joins the digest source, and ";body" marks
            // in ehts that the body is covered.
            md5Source += payload.replace("\\", "");
            ehts += ";body";
        }

        byte[] byteMessageDigest = MessageDigest.getInstance(ShieldSignature.HashAlgorithm.SHA256.getName()).digest(md5Source.getBytes(StandardCharsets.UTF_8));

        // Generate a base64 encoded string of the byte array
        byte[] byteMessageDigestEncoded = Base64.encode(byteMessageDigest, Base64.URL_SAFE);

        // Drop the last two bytes of the encoded digest before building the header value
        byte[] byteMessageDigestMinusPadding = Arrays.copyOf(byteMessageDigestEncoded,
                byteMessageDigestEncoded.length - 2);
        // Example: the 32-byte digest encodes to 44 characters ending in one "=", plus a trailing
        // newline because NO_WRAP is not set; dropping two bytes leaves 43 characters.
        String stringMessageDigest = new String(byteMessageDigestMinusPadding, StandardCharsets.UTF_8);
        datPop = new DatPop(ehts, stringMessageDigest);

        // Reads the context stored by ConnectionSdk.initializeSdk.
        httpURLConnection.setRequestProperty("X-Authorization", datPop.getJwtBase64(ConnectionSdk.getContext()));
    }

    private HashMap<String, String> collectRequestProperties(HttpURLConnection httpURLConnection)
    {
        HashMap<String, String> requestPropsMap = new HashMap<>();

        if (httpURLConnection != null)
        {
            // Several values for one header are joined with ", " in list order, so each header
            // name appears once in the map.
            for (Map.Entry<String, List<String>> rp : httpURLConnection.getRequestProperties().entrySet())
            {
                for (String value : rp.getValue())
                {
                    String curVal = requestPropsMap.get(rp.getKey());

                    if (curVal == null)
                    {
                        requestPropsMap.put(rp.getKey(), value);
                    }
                    else
                    {
                        requestPropsMap.put(rp.getKey(), curVal + ", " + value);
                    }
                }
            }
        }
        return requestPropsMap;
    }
}
