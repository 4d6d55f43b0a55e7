package auth.webview;

import android.webkit.CookieManager;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Watches the web view's cookies of one host. beforeLoad notes the cookies a page starts with,
 * afterLoad compares them with the cookies the page left and reports each cookie whose name
 * matches the pattern that was added, changed or removed.
 */
public class CookieChecker {

    private final String host;
    private final Pattern namePattern;
    private final CookieCallback callback;
    private Map<String, String> cookies = new HashMap<>();

    public CookieChecker(String host, String nameRegex, CookieCallback callback) {
        this.host = host;
        this.namePattern = Pattern.compile(nameRegex);
        this.callback = callback;
    }

    private Map<String, String> readCookies() {
        Map<String, String> read = new HashMap<>();
        String header = CookieManager.getInstance().getCookie(host.contains("://") ? host : "https://" + host);
        if (header == null) {
            return read;
        }
        for (String cookie : header.split(";")) {
            String trimmed = cookie.trim();
            int eq = trimmed.indexOf('=');
            String name = eq < 0 ? trimmed : trimmed.substring(0, eq);
            if (!name.isEmpty() && namePattern.matcher(name).matches()) {
                read.put(name, eq < 0 ? "" : trimmed.substring(eq + 1));
            }
        }
        return read;
    }

    public void beforeLoad(String url) {
        cookies = readCookies();
    }

    public void afterLoad(WebView webView) {
        Map<String, String> now = readCookies();
        for (Map.Entry<String, String> cookie : now.entrySet()) {
            if (!cookie.getValue().equals(cookies.get(cookie.getKey()))) {
                callback.cookieAdded(cookie.getKey(), cookie.getValue());
            }
        }
        for (String name : cookies.keySet()) {
            if (!now.containsKey(name)) {
                callback.cookieRemoved(name);
            }
        }
        cookies = now;
    }

    public boolean hasCookie(String name) {
        return readCookies().containsKey(name);
    }

    /** Removes every cookie of the web view, not only this host's. */
    public void removeAllCookie() {
        CookieManager.getInstance().removeAllCookies(null);
        cookies.clear();
    }

    public interface CookieCallback {
        void cookieAdded(String name, String value);

        void cookieRemoved(String name);
    }
}
