/*
 * Test stand-in: the accounts and sessions of the account (sign-in) service that the stub server's
 * RAS handlers answer from (see stubs.server.handlers.Ras*Handler, ProfileHandler).
 * Replaces: the account service's user store. It holds only the accounts it is given: a test calls
 * add(), the start command passes -Dstub.ras.accounts=user:password:FirstName[;...]. A second
 * factor is "sent" by keeping its code here, where a test reads it as a user reads the message.
 */
package stubs.ras;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class RasAccounts {

    public static final long SESSION_SECONDS = 3600;

    public static final class Account {
        public final String userId;
        public String password;
        public final String firstName;
        /** The service signs this account in on its web page only (it answers the native sign-in with 401). */
        public boolean webSignInOnly;
        public final String uuid = UUID.randomUUID().toString();

        Account(String userId, String password, String firstName) {
            this.userId = userId;
            this.password = password;
            this.firstName = firstName;
        }
    }

    private static final class Session {
        final Account account;
        final long expiresAt;
        boolean secondFactor;

        Session(Account account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, Session> SESSIONS = new HashMap<>();
    private static final Map<String, Account> ACCESS_TOKENS = new HashMap<>();
    private static final Map<String, Account> ID_TOKENS = new HashMap<>();
    private static final Map<String, String> SECOND_FACTOR_CODES = new HashMap<>();
    private static final Map<String, String> FEATURE_CONFIGS = new HashMap<>();
    private static boolean loaded;

    private RasAccounts() {
    }

    public static synchronized Account add(String userId, String password, String firstName) {
        Account account = new Account(userId, password, firstName);
        ACCOUNTS.put(userId, account);
        return account;
    }

    private static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        String given = System.getProperty("stub.ras.accounts", "");
        for (String entry : given.split(";")) {
            String[] parts = entry.split(":");
            if (parts.length >= 2) {
                add(parts[0], parts[1], parts.length > 2 ? parts[2] : "");
            }
        }
    }

    public static synchronized Account find(String userId) {
        load();
        return userId == null ? null : ACCOUNTS.get(userId);
    }

    /** The account with this uuid (the id the services know an account by beside its login), or null. */
    public static synchronized Account findByUuid(String uuid) {
        load();
        for (Account account : ACCOUNTS.values()) {
            if (account.uuid.equals(uuid)) {
                return account;
            }
        }
        return null;
    }

    /** The account of a live session, or null. */
    public static synchronized Account sessionAccount(String sessionId) {
        Session session = sessionId == null ? null : SESSIONS.get(sessionId);
        return session != null && session.expiresAt > System.currentTimeMillis() ? session.account : null;
    }

    public static synchronized boolean hasSecondFactor(String sessionId) {
        Session session = SESSIONS.get(sessionId);
        return session != null && session.secondFactor;
    }

    public static synchronized String openSession(Account account) {
        String sessionId = UUID.randomUUID().toString();
        SESSIONS.put(sessionId, new Session(account, System.currentTimeMillis() + SESSION_SECONDS * 1000));
        return sessionId;
    }

    public static synchronized boolean closeSession(String sessionId) {
        return sessionId != null && SESSIONS.remove(sessionId) != null;
    }

    /** Sends a second-factor code for the session and gives the pending id the page carries. */
    public static synchronized String startSecondFactor(String sessionId) {
        String pending = UUID.randomUUID().toString();
        SECOND_FACTOR_CODES.put(pending, sessionId + ":" + (100000 + (int) (Math.random() * 900000)));
        return pending;
    }

    /** The code sent for a pending second factor (what the user reads on the phone). */
    public static synchronized String secondFactorCode(String pending) {
        String entry = SECOND_FACTOR_CODES.get(pending);
        return entry == null ? null : entry.substring(entry.indexOf(':') + 1);
    }

    /** The session whose second factor the code completes, or null for a wrong code. */
    public static synchronized String completeSecondFactor(String pending, String code) {
        String entry = SECOND_FACTOR_CODES.get(pending);
        if (entry == null || !entry.endsWith(":" + code)) {
            return null;
        }
        SECOND_FACTOR_CODES.remove(pending);
        String sessionId = entry.substring(0, entry.indexOf(':'));
        Session session = SESSIONS.get(sessionId);
        if (session == null) {
            return null;
        }
        session.secondFactor = true;
        return sessionId;
    }

    public static synchronized Account accessTokenAccount(String accessToken) {
        return accessToken == null ? null : ACCESS_TOKENS.get(accessToken);
    }

    public static synchronized Account idTokenAccount(String idToken) {
        return idToken == null ? null : ID_TOKENS.get(idToken);
    }

    public static synchronized void setFeatureConfig(String clientId, String json) {
        FEATURE_CONFIGS.put(clientId, json);
    }

    public static synchronized String featureConfig(String clientId) {
        return FEATURE_CONFIGS.getOrDefault(clientId, "{\"featureconfig\":{}}");
    }

    /** A new access token (and id token) of the session's account, as the token service answers it. */
    public static synchronized JSONObject tokenAnswer(String sessionId, String clientId) throws JSONException {
        Session session = SESSIONS.get(sessionId);
        Account account = session.account;
        String accessToken = UUID.randomUUID().toString();
        String idToken = idToken(account, clientId, accessToken);
        ACCESS_TOKENS.put(accessToken, account);
        ID_TOKENS.put(idToken, account);
        return new JSONObject()
                .put("access_token", accessToken)
                .put("access_token_ttl", SESSION_SECONDS)
                .put("access_token_type", "Bearer")
                .put("refreshToken", UUID.randomUUID().toString())
                .put("sso_session_id", sessionId)
                .put("sso_session_ttl", String.valueOf((session.expiresAt - System.currentTimeMillis()) / 1000))
                .put("user_id", account.uuid)
                .put("tmobileid", account.uuid)
                .put("firstName", account.firstName)
                .put("id_tokens", new JSONArray().put(new JSONObject().put("id_token", idToken)));
    }

    public static synchronized JSONObject authCodeAnswer(String sessionId) throws JSONException {
        Session session = SESSIONS.get(sessionId);
        return new JSONObject().put("authorization_code_response", new JSONObject()
                .put("code", UUID.randomUUID().toString())
                .put("user_id", session.account.uuid)
                .put("sso_session_id", sessionId)
                .put("sso_session_ttl", String.valueOf((session.expiresAt - System.currentTimeMillis()) / 1000)));
    }

    /** An unsigned JWT with the claims of a basic account. */
    private static String idToken(Account account, String clientId, String accessToken) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        JSONObject claims = new JSONObject()
                .put("iss", "stub-ras")
                .put("sub", account.uuid)
                .put("aud", clientId == null ? "" : clientId)
                .put("iat", now)
                .put("exp", now + SESSION_SECONDS)
                .put("AT", accessToken)
                .put("ent_type", "basic")
                .put("ent", new JSONObject().put("acct", new JSONArray().put(new JSONObject().put("id", account.uuid))));
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
    }
}
