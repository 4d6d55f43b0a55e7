/*
 * Test stand-in: the core API the startup sequence calls (CoreAPI): server ping, client config,
 * app upgrade check, TV providers (VIDs), dictionary, remote logging config, geo-fence check and the
 * account's profiles.
 * Replaces: the core API server on the config host (string resources config_host /
 * config_secure_host point at the stub server).
 * It answers from what it holds: the config, versions, providers, texts and logging config that
 * tests set (empty by default). The profile list holds one admin profile for the account that the
 * identity stand-in (IdmAuthHandler) issued the bearer to; other bearers get 401. The geo-fence
 * check, which carries the user's credentials, answers such a bearer for its account's profile only.
 * While the caller counts as outside the country, the CDN in front refuses every call with 403 and
 * its out-of-country code; while the server is down, every call gets 503.
 */
package stubs.server.handlers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public final class CoreApiHandler implements StubHandler {

    private static final Gson GSON = new Gson();

    /** Client config by platform ("mobile", "tv"). */
    public static final Map<String, JsonObject> CONFIG = new ConcurrentHashMap<>();
    /** Texts by language. */
    public static final Map<String, Map<String, String>> DICTIONARY = new ConcurrentHashMap<>();
    /** Providers by product group: each a map with id, display_name and vid_status. */
    public static final Map<String, List<Map<String, String>>> VIDS = new ConcurrentHashMap<>();
    /** Version codes below the minimum must update; below the latest may. 0 means none. */
    public static volatile long minimumVersionCode;
    public static volatile long latestVersionCode;
    public static volatile String remoteLoggingConfig = "{\"enabled\":false}";
    /** The market area of the device's location, and whether it is outside the allowed area. */
    public static volatile String dma;
    public static volatile boolean geoFenced;
    /** Whether the caller is outside the service's country (as its address would tell the CDN). */
    public static volatile boolean outsideCountry;
    public static volatile boolean down;

    /** Forgets everything set or registered. */
    public static void reset() {
        CONFIG.clear();
        DICTIONARY.clear();
        VIDS.clear();
        minimumVersionCode = 0;
        latestVersionCode = 0;
        remoteLoggingConfig = "{\"enabled\":false}";
        dma = null;
        geoFenced = false;
        outsideCountry = false;
        down = false;
    }

    @Override
    public String path() {
        return "/core/";
    }

    @Override
    public StubResponse handle(StubRequest request) {
        if (down) {
            return new StubResponse(503, "text/plain", new byte[0]);
        }
        if (outsideCountry) {
            return StubResponse.json(403, "{\"error_code\":\"TMOCDN403\",\"error_message\":\"outside the country\"}");
        }
        String endpoint = request.path.substring(path().length());
        switch (endpoint) {
            case "ping":
                return new StubResponse(204, "text/plain", new byte[0]);
            case "config":
                return StubResponse.json(200, GSON.toJson(CONFIG.getOrDefault(request.query.getOrDefault("platform", ""), new JsonObject())));
            case "upgrade":
                return upgrade(request);
            case "vids":
                return StubResponse.json(200, GSON.toJson(VIDS.getOrDefault(request.query.getOrDefault("product_group", ""), new ArrayList<>())));
            case "dictionary":
                return StubResponse.json(200, GSON.toJson(DICTIONARY.getOrDefault(request.query.getOrDefault("lang", ""), new LinkedHashMap<>())));
            case "logging/config":
                return StubResponse.json(200, remoteLoggingConfig);
            case "geofence":
                return geoFence(request);
            case "v5/profiles":
                return profiles(request);
            default:
                return StubResponse.json(404, "{\"error\":\"no core endpoint " + endpoint + "\"}");
        }
    }

    private static StubResponse upgrade(StubRequest request) {
        long versionCode = Long.parseLong(request.query.getOrDefault("version_code", "0"));
        JsonObject answer = new JsonObject();
        answer.addProperty("upgrade_required", versionCode < minimumVersionCode);
        answer.addProperty("upgrade_available", versionCode < latestVersionCode);
        answer.addProperty("store_url", "market://details?id=" + request.query.getOrDefault("package", ""));
        return StubResponse.json(200, GSON.toJson(answer));
    }

    private static StubResponse geoFence(StubRequest request) {
        String account = account(request);
        if (account == null) {
            return unauthorized();
        }
        if (!adminProfile(account).equals(request.query.get("profile_id"))) {
            return StubResponse.json(403, "{\"error\":\"not a profile of this account\"}");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("geo_fenced", geoFenced);
        answer.addProperty("dma", dma);
        return StubResponse.json(200, GSON.toJson(answer));
    }

    private static StubResponse profiles(StubRequest request) {
        String account = account(request);
        if (account == null) {
            return unauthorized();
        }
        JsonObject admin = new JsonObject();
        admin.addProperty("profile_id", adminProfile(account));
        admin.addProperty("account_id", account);
        admin.addProperty("is_admin", true);
        return StubResponse.json(200, "[" + GSON.toJson(admin) + "]");
    }

    /** The account IdmAuthHandler issued the request's bearer to, or null. */
    static String account(StubRequest request) {
        String authorization = request.header("Authorization");
        return authorization != null && authorization.startsWith("Bearer ")
                ? IdmAuthHandler.ISSUED.get(authorization.substring("Bearer ".length())) : null;
    }

    /** The id of the account's admin profile, the one profile the list holds. */
    static String adminProfile(String account) {
        return account + "-admin";
    }

    private static StubResponse unauthorized() {
        return StubResponse.json(401, "{\"error\":\"not signed in\"}");
    }
}
