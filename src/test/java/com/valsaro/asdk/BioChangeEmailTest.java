/*
 * Signs in, sends the biometric-change template through EmailServiceImpl with the agent's current
 * DAT and the signed-in uuid, and checks the JSON the stub server received.
 */
package com.valsaro.asdk;

import static com.valsaro.asdk.AsdkTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.ras.model.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.email.EmailServiceImpl;
import stubs.server.StubServer;

/** The biometric-change e-mail, sent through EmailServiceImpl as the biometric registration sends it. */
@RunWith(RobolectricTestRunner.class)
public class BioChangeEmailTest {

    @Test
    public void theChangeMailIsPosted() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        String uuid = AsdkTestSupport.signIn(agent).getAccessToken().getUuid();

        // blockingFirst waits for the first emitted value, which is the send result.
        boolean sent = EmailServiceImpl.getInstance()
                .sendEmail(TemplateId.BIO_AUTH_CHANGE, agent.getCurrentDat(), uuid, UserInfo.getInstance(app()), app()).blockingFirst();

        assertTrue(sent);
        // The first body posted to the e-mail path must name the template and carry the signed-in
        // user's uuid.
        JSONObject mail = new JSONObject(StubServer.posted("/API_SEND_EMAIL").get(0).bodyString());
        assertEquals("BIO_AUTH_CHANGE", mail.getString("notification_process"));
        assertEquals(uuid, mail.getString("uuid"));
    }
}
