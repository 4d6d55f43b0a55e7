/*
 * Turns the sign-in server's JSON answers into AccessToken and AuthCode objects, records the
 * session they open, and answers whether that session is still valid and how long it has left.
 * Each parse first runs the text through parse, which turns error answers into exceptions. It then
 * looks for a web_view_url, converts the server's ttl into an absolute expiry with expiryOf, and
 * writes the result either to RunTimeVariables or, through storeSession, to AuthPreferences. The
 * cached store is static state shared by every method. getStore builds it lazily, storeSession
 * replaces it with the caller's preferences, and release drops it so the next call builds a new
 * one.
 */
package app.auth.storage;

import android.content.Context;

import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.JsonUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The RAS sign-in session: parses the token and auth-code answers, keeps the session they open in
 * AuthPreferences (or, for a not-me user, in RunTimeVariables) and tells whether it is still valid.
 * The server gives sso_session_ttl in seconds; it is kept as the expiry time in milliseconds.
 * An answer that carries a web_view_url is a server action: it is handed on as the response's
 * action, and no session is stored for it.
 */
public final class SessionManager {

    /**
     * getWebAction looks for this key both at the top level and inside the token object.
     */
    private static final String WEB_VIEW_URL = "web_view_url";
    private static final String TOKEN = "token";
    /**
     * The wrapper key that the auth-code parse unwraps, as TOKEN is for the token parse.
     */
    private static final String AUTH_CODE_RESPONSE = "authorization_code_response";

    /**
     * All reads and clears go through this one instance. It changes only in getStore, storeSession
     * and release.
     */
    private static AuthPreferences store;

    private SessionManager() {
    }

    /**
     * Synchronized so that two first calls cannot build two stores. Once a store exists, the
     * context argument is ignored. A null context falls back to AsdkContextProvider.context.
     */
    private static synchronized AuthPreferences getStore(Context context) throws ASDKException {
        if (store == null) {
            store = new AuthPreferences(context != null ? context.getApplicationContext() : AsdkContextProvider.context);
        }
        return store;
    }

    /**
     * Uses the network time so that an expiry set from it is compared on the same clock. A null
     * context or a failed network lookup falls back to the device clock, and the failure is only
     * logged.
     */
    private static long now(Context context) {
        if (context != null) {
            try {
                return NetworkTime.getInstance(context).getCurrentTimeFromNetwork();
            } catch (ASDKException e) {
                Timber.w(e);
            }
        }
        return System.currentTimeMillis();
    }

    /**
     * A session is valid while it has an id and its expiry time lies ahead.
     */
    public static boolean isSessionValid(String ssoSessionId, String ssoSessionTtl) {
        if (ssoSessionId == null || ssoSessionId.isEmpty() || ssoSessionTtl == null || ssoSessionTtl.isEmpty()) {
            return false;
        }
        try {
            // The stored ttl is an absolute expiry in milliseconds. For example, 5_000_060_000
            // against a now of 5_000_000_000 is still valid, and against 5_000_060_001 it is not.
            return Long.parseLong(ssoSessionTtl) > now(AsdkContextProvider.context);
        } catch (NumberFormatException e) {
            // Any non-numeric ttl counts as an invalid session instead of being thrown.
            Timber.w("session ttl is not a time: %s", ssoSessionTtl);
            return false;
        }
    }

    public static boolean isSessionValid(Context context) throws ASDKException {
        // The session id and expiry are read from the cached store, so a store built earlier from
        // another context is used.
        AuthPreferences preferences = getStore(context);
        return isSessionValid(preferences.get(AuthPreferences.SESSION_ID), preferences.get(AuthPreferences.SESSION_TTL));
    }

    public static boolean isSessionTtlEmpty(Context context) throws ASDKException {
        // True when no expiry is stored, and also when expiryOf stored an empty one for an
        // unreadable server ttl.
        return getStore(context).get(AuthPreferences.SESSION_TTL).isEmpty();
    }

    /**
     * The not-me session lives only in RunTimeVariables and never in AuthPreferences, so it is
     * checked there.
     */
    public static boolean isNotMeSessionValid() {
        RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
        return isSessionValid(runTimeVariables.getNotMeSessionId(), runTimeVariables.getNotMeSessionTtl());
    }

    /**
     * @return the seconds left of the session whose expiry time is given, 0 once it has passed
     */
    public static long sessionExpirationRemaining(Context context, String ssoSessionTtl) throws ASDKException {
        try {
            // Integer division drops the partial second. An expiry 10_500 ms ahead gives 10, and
            // one already passed gives 0 through Math.max. A null ttl fails parseLong as well.
            return Math.max(0L, (Long.parseLong(ssoSessionTtl) - now(context)) / 1000L);
        } catch (NumberFormatException e) {
            // Unlike isSessionValid, an unreadable ttl here is reported as a PARSE exception and
            // not as a default.
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "session ttl is not a time: " + ssoSessionTtl);
        }
    }

    /**
     * Drops the stored session and its tokens. The user id and uuid stay, so the sign-in screen
     * can greet the user again.
     */
    public static void clearSession() {
        try {
            // No context is passed, so this uses the cached store or builds one from
            // AsdkContextProvider.context. If that fails, the error is only logged and the session
            // stays stored.
            AuthPreferences preferences = getStore(null);
            preferences.remove(AuthPreferences.SESSION_ID);
            preferences.remove(AuthPreferences.SESSION_TTL);
            preferences.remove(AuthPreferences.ACCESS_TOKEN);
            preferences.remove(AuthPreferences.AUTH_CODE);
        } catch (ASDKException e) {
            Timber.e(e);
        }
    }

    /**
     * Empties every not-me field and clears the flag, which makes isNotMeSessionValid false and
     * routes the next parse to AuthPreferences.
     */
    public static void clearNotMeUser() {
        RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
        runTimeVariables.setNotMeUser(false);
        runTimeVariables.setNotMeSessionId("");
        runTimeVariables.setNotMeSessionTtl("");
        runTimeVariables.setNotMeUserId("");
        runTimeVariables.setNotMeAccessToken("");
        runTimeVariables.setNotMeUUID("");
    }

    public static synchronized void release() {
        // Only drops the reference. The stored values remain, and the next getStore call rebuilds
        // the store.
        store = null;
    }

    /**
     * @return the web page of a server action answer, or null when the text is no such answer
     */
    public static String getWebAction(String action) {
        // Empty or non-JSON text means no action, never an error.
        if (action == null || action.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(action);
            // A top-level web_view_url takes precedence over one nested under token.
            if (json.has(WEB_VIEW_URL)) {
                return json.getString(WEB_VIEW_URL);
            }
            // optJSONObject gives null when token is missing or is not an object, and that case
            // falls through to null.
            JSONObject token = json.optJSONObject(TOKEN);
            return token != null && token.has(WEB_VIEW_URL) ? token.getString(WEB_VIEW_URL) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void updateAccessTokenWithFirstName(String firstName) {
        try {
            AuthPreferences preferences = getStore(null);
            String json = preferences.get(AuthPreferences.ACCESS_TOKEN);
            // When no token is stored, nothing is created. Otherwise the stored token JSON is
            // rewritten with the new first name.
            if (!json.isEmpty()) {
                AccessToken token = new JsonUtils().fromAccessTokenJson(json);
                token.setFirstName(firstName);
                preferences.store(AuthPreferences.ACCESS_TOKEN, token.toJsonString());
            }
        } catch (ASDKException e) {
            Timber.e(e);
        }
    }

    public static AccessTokenResponse parseRasAccessTokenResponse(String userId, String response, List<SessionAction> sessionActions,
                                                                  AuthPreferences preferences, String datToken) throws ASDKException {
        return parseRasAccessTokenResponse(userId, response, 200, sessionActions, preferences, datToken);
    }

    public static AccessTokenResponse parseRasAccessTokenResponse(String userId, String response, int httpCode, List<SessionAction> sessionActions,
                                                                  AuthPreferences preferences, String datToken) throws ASDKException {
        JSONObject json = parse(response, httpCode);
        // When the answer carries a web page, the whole raw answer text becomes the response's
        // action, not just the URL.
        String action = getWebAction(response) != null ? response : null;
        // Token fields come from a nested token object when one is present, and otherwise from the
        // top-level object.
        JSONObject tokenJson = json.optJSONObject(TOKEN) != null ? json.optJSONObject(TOKEN) : json;
        AccessToken token = new JsonUtils().fromAccessTokenJson(tokenJson.toString());
        if (action == null) {
            // Without an action, an empty token is a server error. With an action, the token is
            // not checked here.
            if (token.getToken() == null || token.getToken().isEmpty()) {
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.TMO_ERROR_SERVER_ERROR, "no access token in the answer");
            }
            // Replaces the server's seconds with an absolute expiry before anything is stored. For
            // example, a ttl of 3600 at a now of 1_000_000 ms becomes 4_600_000.
            token.setSsoSessionTtl(expiryOf(preferences.getContext(), token.getSsoSessionTtl()));
            // A not-me sign-in goes only to RunTimeVariables, so the signed-in user's stored
            // session stays untouched.
            if (RunTimeVariables.getInstance().isNotMeUser()) {
                RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
                runTimeVariables.setNotMeAccessToken(token.toJsonString());
                runTimeVariables.setNotMeSessionId(token.getSsoSessionId());
                runTimeVariables.setNotMeSessionTtl(token.getSsoSessionTtl());
                runTimeVariables.setNotMeUUID(token.getUuid());
                runTimeVariables.setNotMeUserId(userId);
            } else {
                // The session fields are written before the token JSON. storeSession also makes
                // these preferences the cached store.
                storeSession(preferences, userId, token.getSsoSessionId(), token.getSsoSessionTtl(), token.getUuid(), token.getFirstName());
                preferences.store(AuthPreferences.ACCESS_TOKEN, token.toJsonString());
            }
        } else if (token.getToken() == null) {
            token = null;
        }
        // The session actions are copied into a new list, so later changes to the caller's list do
        // not reach the response.
        return new AccessTokenResponse(token, new ArrayList<>(sessionActions), action);
    }

    public static AuthCodeResponse parseRasAuthCodeResponse(String userId, String response, List<SessionAction> sessionActions,
                                                            AuthPreferences preferences) throws ASDKException {
        return parseRasAuthCodeResponse(userId, response, 200, sessionActions, preferences);
    }

    public static AuthCodeResponse parseRasAuthCodeResponse(String userId, String response, int httpCode, List<SessionAction> sessionActions,
                                                            AuthPreferences preferences) throws ASDKException {
        // Follows the same flow as the token parse, with the code under
        // authorization_code_response and nothing stored when an action is present.
        JSONObject json = parse(response, httpCode);
        String action = getWebAction(response) != null ? response : null;
        JSONObject codeJson = json.optJSONObject(AUTH_CODE_RESPONSE) != null ? json.optJSONObject(AUTH_CODE_RESPONSE) : json;
        AuthCode authCode = new JsonUtils().fromAuthJson(codeJson.toString());
        if (action == null) {
            if (authCode.getCode() == null || authCode.getCode().isEmpty()) {
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.TMO_ERROR_SERVER_ERROR, "no auth code in the answer");
            }
            authCode.setSsoSessionTtl(expiryOf(preferences.getContext(), authCode.getSsoSessionTtl()));
            if (RunTimeVariables.getInstance().isNotMeUser()) {
                RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
                runTimeVariables.setNotMeSessionId(authCode.getSsoSessionId());
                runTimeVariables.setNotMeSessionTtl(authCode.getSsoSessionTtl());
                runTimeVariables.setNotMeUUID(authCode.getUuid());
                runTimeVariables.setNotMeUserId(userId);
            } else {
                // No first name is passed here, so storeSession keeps the one already stored. The
                // code JSON is saved only on this signed-in path.
                storeSession(preferences, userId, authCode.getSsoSessionId(), authCode.getSsoSessionTtl(), authCode.getUuid(), null);
                preferences.store(AuthPreferences.AUTH_CODE, authCode.toJsonString());
            }
        } else if (authCode.getCode() == null) {
            authCode = null;
        }
        return new AuthCodeResponse(authCode, new ArrayList<>(sessionActions), action);
    }

    /**
     * An error answer (an HTTP error, or an error_description) becomes the service exception of
     * its status; a status the services do not name becomes a server error.
     */
    private static JSONObject parse(String response, int httpCode) throws ASDKException {
        JSONObject json;
        try {
            // A null response raises NullPointerException in the JSONObject constructor, which is
            // why that exception is caught alongside JSONException.
            json = new JSONObject(response);
        } catch (JSONException | NullPointerException e) {
            // Text that is null or not JSON becomes a server error and never reaches the token
            // checks.
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.TMO_ERROR_SERVER_ERROR, "answer is no JSON: " + response);
        }
        // error_description is read first and error is the fallback. A value that is blank after
        // trim counts as no error text.
        String description = json.optString("error_description", json.optString("error", "")).trim();
        if (httpCode >= 400 || !description.isEmpty()) {
            // A 2xx answer that carries error text is treated as status 400. For example, status
            // 200 with error "x" is matched as 400.
            int code = httpCode >= 400 ? httpCode : 400;
            // Only these five codes map to service exceptions. Each is matched by comparing its
            // error_code string with the status, and the first match throws.
            for (ExceptionCode exceptionCode : new ExceptionCode[]{ExceptionCode.BAD_REQUEST, ExceptionCode.FALLBACK_LOGIN,
                    ExceptionCode.FORBIDDEN_REQUEST, ExceptionCode.IAM_ACCOUNT_NOT_FOUND, ExceptionCode.NO_LOCK}) {
                if (exceptionCode.error_code.equals(String.valueOf(code))) {
                    throw ExceptionHandler.getInstance().getServiceException(exceptionCode, description);
                }
            }
            // A status none of them match, such as 502, becomes a server error carrying the
            // description.
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.TMO_ERROR_SERVER_ERROR, description);
        }
        return json;
    }

    private static String expiryOf(Context context, String ttlSeconds) {
        try {
            // Seconds are multiplied by 1000 and added to now. A null or non-numeric ttl gives an
            // empty expiry, which isSessionValid reads as invalid.
            return String.valueOf(now(context) + Long.parseLong(ttlSeconds) * 1000L);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static void storeSession(AuthPreferences preferences, String userId, String sessionId, String expiry, String uuid,
                                     String firstName) throws ASDKException {
        // From here on, every read and clear through the cached store reaches these preferences.
        store = preferences;
        // A missing session id is stored as empty, so isSessionValid rejects it.
        preferences.store(AuthPreferences.SESSION_ID, sessionId == null ? "" : sessionId);
        preferences.store(AuthPreferences.SESSION_TTL, expiry);
        // The uuid, user id and first name are written only when present, so an answer without
        // them keeps the earlier values.
        if (uuid != null && !uuid.isEmpty()) {
            preferences.store(AuthPreferences.UUID, uuid);
        }
        if (userId != null && !userId.isEmpty()) {
            preferences.store(AuthPreferences.USER_ID, userId);
        }
        if (firstName != null && !firstName.isEmpty()) {
            preferences.store(AuthPreferences.FIRST_NAME, firstName);
        }
    }
}
