/*
 * Test stand-in: the TV activation-code service (environment keys ACTIVATION_CODE_API and
 * ACTIVATION_STATUS_API).
 * Replaces: the carrier's device activation service. A TV asks for a code; the code stays pending
 * until a user signs it in on another device (approve, which the test calls for that user), then the
 * status call with the code's secret answers the user's tokens once, as the sign-in service issues
 * them, with a refresh token the carrier's token book (stubs.tmo.TmoTokens) keeps. Each call needs a
 * device token and PoP that the DAT stand-in holds. The code answer carries the code screen's
 * texts; a test can let a code expire or have the service forget it.
 */
package stubs.server.handlers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.dat.DatBackend;
import stubs.ras.RasAccounts;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;
import stubs.server.StubServer;
import stubs.tmo.TmoTokens;

public final class TvActivationHandler implements StubHandler {

    /** Milliseconds the TV waits between status calls. */
    public static final long POLL_MILLIS = 1000;
    /** Code to its secret key, for the codes handed out. */
    private static final Map<String, String> SECRETS = new ConcurrentHashMap<>();
    /** Code to the account that signed it in. */
    private static final Map<String, RasAccounts.Account> APPROVED = new ConcurrentHashMap<>();
    private static volatile String lastCode;
    /** Codes whose time is up. */
    private static final Map<String, Boolean> EXPIRED = new ConcurrentHashMap<>();

    /** The code the service handed out last, as the TV shows it. */
    public static String lastCode() {
        return lastCode;
    }

    /** The code's time runs out. */
    public static void expire(String code) {
        EXPIRED.put(code, true);
    }

    /** The service loses its record of the code. */
    public static void forget(String code) {
        SECRETS.remove(code);
    }

    /** A user signs the code in on another device; false (nothing signed in) for an unknown user or code. */
    public static boolean approve(String code, String userId) {
        RasAccounts.Account account = RasAccounts.find(userId);
        if (account == null || code == null || !SECRETS.containsKey(code)) {
            return false;
        }
        APPROVED.put(code, account);
        return true;
    }

    @Override
    public String path() {
        return "/ACTIVATION_";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        JSONObject body = new JSONObject(request.bodyString());
        if (DatBackend.popProblem(request) != null) {
            return StubResponse.json(401, new JSONObject().put("error", "invalid_token").toString());
        }
        if (request.path.equals("/ACTIVATION_CODE_API")) {
            String code = UUID.randomUUID().toString().substring(0, 6).toUpperCase();
            String secret = UUID.randomUUID().toString();
            SECRETS.put(code, secret);
            lastCode = code;
            return StubResponse.json(200, new JSONObject().put("activationCode", code).put("autoSecretKey", secret)
                    .put("activationUrl", StubServer.baseUrl() + "/activate").put("refreshInterval", 600_000)
                    .put("pollInterval", POLL_MILLIS).put("customization", screenTexts(StubServer.baseUrl() + "/activate")).toString());
        }
        if (request.path.equals("/ACTIVATION_STATUS_API")) {
            String code = body.optString("activationCode");
            if (!body.optString("autoSecretKey").equals(SECRETS.get(code))) {
                return StubResponse.json(400, new JSONObject().put("error", "no_record_found").put("code", "400").toString());
            }
            if (EXPIRED.remove(code) != null) {
                SECRETS.remove(code);
                return StubResponse.json(400, new JSONObject().put("error", "activation_code_expired").put("error_description", "The code has expired").toString());
            }
            RasAccounts.Account account = APPROVED.remove(code);
            if (account == null) {
                return StubResponse.json(200, new JSONObject().put("status", "Pending").put("activationCode", code)
                        .put("pollInterval", POLL_MILLIS).toString());
            }
            SECRETS.remove(code);
            JSONObject tokens = RasAccounts.tokenAnswer(RasAccounts.openSession(account), body.optString("client_id"));
            return StubResponse.json(200, new JSONObject().put("status", "Success")
                    .put("id_token", tokens.getJSONArray("id_tokens")).put("refresh_token", TmoTokens.open(account.userId)).toString());
        }
        return StubResponse.json(404, new JSONObject().put("error", "no stub for " + request.path).toString());
    }

    /** The texts the service gives the code screen; {{url}} stands for the activation page. */
    private static JSONArray screenTexts(String url) throws Exception {
        return new JSONArray()
                .put(new JSONObject().put("name", "header").put("value", "Sign in to TVision"))
                .put(new JSONObject().put("name", "step1").put("value", "On your phone or computer, go to {{url}}").put("url", url))
                .put(new JSONObject().put("name", "step2").put("value", "Sign in with your account"))
                .put(new JSONObject().put("name", "step3").put("value", "Enter this code"))
                .put(new JSONObject().put("name", "footer").put("value", "The code changes after a while. Help: {{url}}").put("url", url));
    }
}
