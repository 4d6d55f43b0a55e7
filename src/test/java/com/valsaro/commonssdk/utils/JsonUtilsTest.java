/*
 * Covers two JSON helpers: NetworkUtils.isDatEnriched, which reads a token's JWT payload, and
 * JsonUtils.isJSONValid. Tokens are built locally by jwt from a fixed header and the payload
 * given.
 */
package com.valsaro.commonssdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Base64;

import androidx.test.core.app.ApplicationProvider;

import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    private static String jwt(String payloadJson) {
        // The header and payload are each Base64url-encoded without padding or line breaks, then
        // joined with dots; the signature part is the literal text sig.
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(payloadJson.getBytes(StandardCharsets.UTF_8), flags) + ".sig";
    }

    /** A DAT counts as enriched only when its JWT payload has network.msisdn; a token that is no JWT fails with PARSE. */
    @Test
    public void datEnrichmentIsReadFromTheJwtPayload() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        NetworkUtils networkUtils = NetworkUtils.getInstance(context);
        // The extra field does not change the result; network.msisdn is what makes the token count
        // as enriched.
        assertTrue(networkUtils.isDatEnriched(jwt("{\"network\":{\"msisdn\":\"15550100\"},\"n\":\"?>\"}")));
        // An empty network object counts as not enriched and throws nothing.
        assertFalse(networkUtils.isDatEnriched(jwt("{\"network\":{}}")));
        try {
            // A string with no dot-separated parts must throw ASDKException with the PARSE code
            // rather than return false.
            networkUtils.isDatEnriched("not-a-jwt");
            fail();
        } catch (ASDKException e) {
            assertEquals(ExceptionCode.PARSE.error_code, e.getCode());
        }
    }

    /** SessionAction nests a value as an object only when isJSONValid accepts it: objects, not arrays or text. */
    @Test
    public void onlyJsonObjectsAreValid() {
        JsonUtils jsonUtils = new JsonUtils();
        // Only a JSON object is valid; an array and plain text are both rejected.
        assertTrue(jsonUtils.isJSONValid("{\"a\":1}"));
        assertFalse(jsonUtils.isJSONValid("[1,2]"));
        assertFalse(jsonUtils.isJSONValid("plain text"));
    }
}
