/*
 * Test stand-in: the account service's web pages (environment keys API_WEBVIEW_TOKEN and
 * API_WEBVIEW_CODE), which the app opens in its web views.
 * Replaces: the sign-in web site. It serves plain form pages: the server-action page of a second
 * factor (pending=...), forgot password (flow=forgotpassword), sign-up (flow=signup) and the web
 * sign-in (the fallback sign-in). A page is served only to a request whose device token and PoP the
 * DAT stand-in holds (DatBackend.popProblem), and its form carries a page token that a submitted
 * form must bring back. A submitted form is checked against RasAccounts (a wrong entry shows the page
 * again with the error); forgot password sends a reset code for the account first and resets the
 * password only with that code; a completed form redirects to the request's redirect_uri with
 * response=<the token answer> (under API_WEBVIEW_TOKEN) or <the auth-code answer> (API_WEBVIEW_CODE),
 * as the app's web view clients expect. A form left with its Cancel button redirects there with
 * error=<a JSON error: statusCode, error_code, error_description>. Each page calls the app's
 * JavaScript bridges by their names (IAMAgent, SignUpAgent, TorvoZaAgent, whichever the hosting
 * screen added): it reports itself loaded and fills the user id field with the number the app
 * gives.
 */
package stubs.server.handlers;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.dat.DatBackend;
import stubs.ras.RasAccounts;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public class WebPagesHandler implements StubHandler {

    private static final String DEFAULT_REDIRECT_URI = "https://localhost";
    /** The page tokens of the pages served and not yet completed. */
    private static final Set<String> PAGE_TOKENS = ConcurrentHashMap.newKeySet();
    private static final String[] BRIDGES = {"IAMAgent", "SignUpAgent", "TorvoZaAgent"};

    @Override
    public String path() {
        return "/API_WEBVIEW_";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        String base = request.path.startsWith("/API_WEBVIEW_CODE") ? "/API_WEBVIEW_CODE" : "/API_WEBVIEW_TOKEN";
        if ("POST".equals(request.method)) {
            Map<String, String> form = form(request.bodyString());
            if (!PAGE_TOKENS.contains(String.valueOf(form.get("page_token")))) {
                return html(401, "Not signed", "This form was not served here.", "");
            }
            return submit(base, form);
        }
        if (DatBackend.popProblem(request) != null) {
            return html(401, "Not signed", "The device token or the proof of possession is not valid.", "");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        String page = !empty(request.query.get("pending")) ? "action"
                : "forgotpassword".equals(request.query.get("flow")) ? "forgotpassword"
                : "signup".equals(request.query.get("flow")) ? "signup" : "signin";
        fields.put("page", page);
        fields.put("pending", request.query.get("pending"));
        fields.put("client_id", request.query.get("client_id"));
        fields.put("redirect_uri", request.query.getOrDefault("redirect_uri", DEFAULT_REDIRECT_URI));
        fields.put("login_hint", request.query.get("login_hint"));
        fields.put("page_token", UUID.randomUUID().toString());
        PAGE_TOKENS.add(fields.get("page_token"));
        return page(base, fields, "");
    }

    private StubResponse submit(String base, Map<String, String> form) throws Exception {
        if (form.containsKey("cancel")) {
            return redirect(form, "error", new JSONObject().put("statusCode", 400).put("error_code", "access_denied")
                    .put("error_description", "The user cancelled.").toString());
        }
        String page = form.getOrDefault("page", "signin");
        String userId = form.get("user_id");
        String sessionId;
        if ("action".equals(page)) {
            sessionId = RasAccounts.completeSecondFactor(form.get("pending"), form.get("otp"));
            if (sessionId == null) {
                return page(base, form, "The code is incorrect.");
            }
        } else if ("signup".equals(page)) {
            if (empty(userId) || empty(form.get("password")) || RasAccounts.find(userId) != null) {
                return page(base, form, "Choose another user id and a password.");
            }
            sessionId = RasAccounts.openSession(RasAccounts.add(userId, form.get("password"), form.getOrDefault("first_name", "")));
        } else {
            RasAccounts.Account account = RasAccounts.find(userId);
            if (account == null || empty(form.get("password"))) {
                return page(base, form, "The user id or password is incorrect.");
            }
            if ("forgotpassword".equals(page)) {
                if (empty(form.get("code"))) {
                    RasAccounts.startReset(account.userId);
                    return page(base, form, "Enter the code sent to your phone.");
                }
                if (!RasAccounts.completeReset(account.userId, form.get("code"))) {
                    return page(base, form, "The code is incorrect.");
                }
                account.password = form.get("password");
            } else if (!account.password.equals(form.get("password"))) {
                return page(base, form, "The user id or password is incorrect.");
            }
            sessionId = RasAccounts.openSession(account);
        }
        JSONObject answer = "/API_WEBVIEW_CODE".equals(base)
                ? RasAccounts.authCodeAnswer(sessionId)
                : RasAccounts.tokenAnswer(sessionId, form.get("client_id"));
        PAGE_TOKENS.remove(form.get("page_token"));
        return redirect(form, "response", answer.toString());
    }

    private static StubResponse redirect(Map<String, String> form, String name, String value) {
        String redirectUri = form.getOrDefault("redirect_uri", DEFAULT_REDIRECT_URI);
        return new StubResponse(302, "text/plain; charset=utf-8", new byte[0]).header("Location",
                redirectUri + (redirectUri.contains("?") ? "&" : "?") + name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8));
    }

    private StubResponse page(String base, Map<String, String> fields, String error) {
        String page = fields.get("page");
        StringBuilder form = new StringBuilder("<form name=\"signinform\" method=\"post\" action=\"" + base + "/submit\">\n");
        for (String hidden : new String[]{"page", "pending", "client_id", "redirect_uri", "page_token"}) {
            if (!empty(fields.get(hidden))) {
                form.append("<input type=\"hidden\" name=\"").append(hidden).append("\" value=\"").append(esc(fields.get(hidden))).append("\">\n");
            }
        }
        if ("action".equals(page)) {
            form.append("<input type=\"text\" name=\"otp\" placeholder=\"Code sent to your phone\">\n");
        } else {
            String userId = fields.getOrDefault("user_id", fields.get("login_hint"));
            form.append("<input type=\"text\" name=\"user_id\" id=\"msisdn\" value=\"").append(esc(userId)).append("\">\n");
            form.append("<input type=\"password\" name=\"password\">\n");
            if ("signup".equals(page)) {
                form.append("<input type=\"text\" name=\"first_name\">\n");
            } else if ("forgotpassword".equals(page)) {
                form.append("<input type=\"text\" name=\"code\" placeholder=\"Code sent to your phone\">\n");
            }
        }
        form.append("<input type=\"submit\" value=\"Continue\">\n<input type=\"submit\" name=\"cancel\" value=\"Cancel\">\n</form>\n");
        String title = "action".equals(page) ? "Confirm it is you" : "forgotpassword".equals(page) ? "Reset your password"
                : "signup".equals(page) ? "Create your account" : "Sign in";
        for (String bridge : BRIDGES) {
            form.append("<script>if (typeof(").append(bridge).append(")!='undefined') { ").append(bridge).append(".pageWasLoaded('")
                    .append(title).append("', '").append(base).append("', '").append(page).append("');")
                    .append("action".equals(page) ? "" : " document.getElementById('msisdn').value = " + bridge + ".getPhoneNumber();")
                    .append(" }</script>\n");
        }
        return html(200, title, error, form.toString());
    }

    private static StubResponse html(int status, String title, String error, String body) {
        String html = "<!DOCTYPE html>\n<html><head><title>" + esc(title) + "</title></head><body>\n<h1>" + esc(title) + "</h1>\n"
                + (empty(error) ? "" : "<p class=\"error\">" + esc(error) + "</p>\n") + body + "</body></html>\n";
        return new StubResponse(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static String esc(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
