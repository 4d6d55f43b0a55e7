/*
 * Extracts the redirect_uri query parameter of a URL and caches it in a shared instance. Once a
 * value is cached it is returned for every later call, whatever URL is passed, until
 * clearRedirectUri resets it.
 */
package app.iam.webauth;

import timber.log.Timber;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RedirectUriResolver {

    public static final String KEY_REDIRECT_URI      = "redirect_uri";

    private static RedirectUriResolver instance = null;
    private String defaultRedirectUri = "https://localhost";
    private String redirectUri= null;

    private RedirectUriResolver() {}

    public static synchronized RedirectUriResolver getInstance(){
        if (instance == null){
            instance = new RedirectUriResolver();
        }
        return instance;
    }

    public void clearRedirectUri(){
        redirectUri = null;
    }
    public String getRedirectUriValue(String uri){
        String query = "";

        if (redirectUri != null){
            return redirectUri;
        }

        try {
            query = new URL(uri).getQuery();
            // A URL without a query returns an empty string and caches nothing, so the next call
            // parses again.
            if (query == null){
                return "";
            }
        } catch (MalformedURLException e) {
            // After a malformed URL the query stays empty, no pair has '=', and the default below
            // gets cached.
            Timber.e(e);
        }

        Map<String, String> params = new LinkedHashMap<>();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if (idx != -1) {
                try {

                    String k = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
                    String v = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
                    params.put(k,v);

                } catch (UnsupportedEncodingException e) {
                    Timber.e(e);
                }
            }
        }
        // The default is used when redirect_uri is absent; a repeated key keeps its last decoded
        // value.
        redirectUri = defaultRedirectUri;
        if (params.containsKey(KEY_REDIRECT_URI)) {
            redirectUri = params.get(KEY_REDIRECT_URI);
        }
        return redirectUri;
    }
}
