/*
 * Signs requests with the PoP classes after a real DAT fetch has registered the device key, then
 * sends them to the stub server, which answers 200 when the signature matches and 401 when it does
 * not. The header map holds the headers that are both signed and sent; send copies them onto each
 * request and adds the PoP as x-authorization. The last test turns off automatic time and stores a
 * network time, then reads the JWT's iat claim.
 */
package com.valsaro.popsigning;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import androidx.test.core.app.ApplicationProvider;

import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatTestRig;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * PoP tokens signed with the device key that the DAT call registered: the server verifies them
 * against the signed headers, body or query; their time comes from the network clock when
 * automatic time is off.
 */
@RunWith(RobolectricTestRunner.class)
public class PopSigningTest {

    /**
     * 24 × 3,600 × 1,000 = 86,400,000 ms.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * LinkedHashMap keeps insertion order, so the headers are sent in the order they were put.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private DatSdkAgent agent;

    @Before
    public void setUp() throws Exception {
        DatTestRig.setUp(context);
        // The DAT fetch registers the device key the server will check against; the token itself
        // goes into authorization.
        agent = DatTestRig.buildAgent(context, "client");
        DatTestRig.await(() -> !agent.getCurrentLDat().isEmpty());
        headers.put("content-type", "application/json; charset=utf-8");
        headers.put("authorization", agent.getCurrentLDat());
    }

    @After
    public void tearDown() {
        DatTestRig.tearDown(agent);
    }

    private int send(Request.Builder request, String pop) throws Exception {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        // The headers are copied first so the request carries exactly the signed headers, then the
        // PoP; only the status is returned.
        return new OkHttpClient().newCall(request.header("x-authorization", pop).build()).execute().code();
    }

    private int post(String body, String pop) throws Exception {
        return send(new Request.Builder().url(StubServer.baseUrl() + "/API_REM_PAYLOAD")
                .post(RequestBody.create(body, MediaType.parse(headers.get("content-type")))), pop);
    }

    @Test
    public void signedPostVerifiesAndATamperedBodyDoesNot() throws Exception {
        String pop = new PopImpl().signPostWithPop(headers, "{\"a\":\"b\"}");

        assertEquals(200, post("{\"a\":\"b\"}", pop));
        // Changing "b" to "c" alters the body hash in the signed claims, so the same PoP is
        // refused.
        assertEquals(401, post("{\"a\":\"c\"}", pop));
    }

    @Test
    public void signedGetCoversTheQuery() throws Exception {
        String url = StubServer.baseUrl() + "/API_REM_PAYLOAD?page=1";
        String pop = new IAMHttpUtils().buildPopForGetWithBase64(url, headers, context);

        assertEquals(200, send(new Request.Builder().url(url), pop));
        // The query is covered by the signature: page=2 under the page=1 PoP gives 401.
        assertEquals(401, send(new Request.Builder().url(url.replace("page=1", "page=2")), pop));
    }

    @Test
    public void popTimeIsTheNetworkTimeWhenAutomaticTimeIsOff() throws Exception {
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        // A day ahead, so an iat taken from the device clock would miss by 86,400 s.
        long networkTime = System.currentTimeMillis() + DAY;
        NetworkTimeUtil.storeRecordedTimeOf(NetworkTimeUtil.init(context), networkTime);

        // The 60 is expected to come back as exp − iat below.
        String jwt = new DatPop("", "", 60).getJwt(context);

        // The payload is the second dot-separated part of the JWT, in URL-safe Base64.
        JSONObject claims = new JSONObject(new String(Base64.decode(jwt.split("\\.")[1], Base64.URL_SAFE)));
        // iat is in seconds, so networkTime is divided by 1000; a 5 s tolerance allows for the
        // time the calls take.
        assertEquals(networkTime / 1000, claims.getLong("iat"), 5);
        assertEquals(claims.getLong("iat") + 60, claims.getLong("exp"));
    }
}
