package com.valsaro.asdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import stubs.server.StubServer;

/** The PoP signatures the SDK makes for the app's own requests: JWTs, one per request. */
@RunWith(RobolectricTestRunner.class)
public class PopSigningTest {

    @Test
    public void getAndPostRequestsAreSigned() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        HttpURLConnection get = (HttpURLConnection) new URL(StubServer.baseUrl() + "/app/data?x=1").openConnection();
        get.setRequestProperty("authorization", agent.getCurrentDat());
        HttpURLConnection post = (HttpURLConnection) new URL(StubServer.baseUrl() + "/app/data").openConnection();
        post.setRequestMethod("POST");
        post.setRequestProperty("authorization", agent.getCurrentDat());

        String getPop = agent.signGetWithPop(get);
        String postPop = agent.signPostWithPop(post, "{\"a\":1}");

        assertEquals(3, getPop.split("\\.").length);
        assertEquals(3, postPop.split("\\.").length);
        assertNotEquals(postPop, agent.signPostWithPop(post, "{\"a\":2}"));
        assertEquals(3, agent.signGetWithPopWithBase64(get).split("\\.").length);
        assertEquals(3, agent.signPostWithPopWithBase64(post, "{\"a\":1}").split("\\.").length);
    }
}
