/*
 * Works out a redirect URI from a URL's query string once, then caches it in one lazily created
 * instance until clearRedirectUri resets it, so later calls return that result whatever URL they
 * pass.
 */
package app.signup.web;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import app.log.TmoLog;

public class RedirectUriStore {
    private static RedirectUriStore instance;
    private String redirectUri = null;

    public static synchronized RedirectUriStore getInstance() {
        if(null == instance) instance = new RedirectUriStore();
        return instance;
    }

    public void clearRedirectUri() {
        redirectUri = null;
    }

    public String getRedirectUriValue(String currentUrl) {
        if(redirectUri != null) return redirectUri;

        URL url;
        String query = "";
        try {
            url = new URL(currentUrl);
            query = url.getQuery();
            // A URL without a query returns "" and caches nothing; a malformed URL leaves query as
            // "", which yields no pairs and caches the default.
            if(query == null) return "";
        } catch (MalformedURLException e) {
            TmoLog.e(e);
        }

        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String[] pairs = query.split("&");
        // Pieces without '=' are skipped; a repeated key keeps its last value, so
        // "redirect_uri=a&redirect_uri=b" gives "b".
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if(idx != -1) {
                try {
                    query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    TmoLog.e(e);
                }
            }
        }
        // Cached even when no redirect_uri key is present.
        redirectUri = "https://localhost";  //default
        if(query_pairs.containsKey("redirect_uri")){
            redirectUri = query_pairs.get("redirect_uri");
        }
        return redirectUri;
    }
}
