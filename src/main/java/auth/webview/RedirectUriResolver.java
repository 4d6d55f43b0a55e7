/*
 * Works out, once per process, the redirect URI that ends the sign-in flow, taken from the
 * redirect_uri query parameter of a navigated URL. One shared instance holds the cached result:
 * getRedirectUriValue fills it and clearRedirectUri empties it, so the next URL is parsed again.
 */
package auth.webview;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RedirectUriResolver {

	private static RedirectUriResolver instance;
	private String redirectUri = "https://localhost";
	public static final String KEY_REDIRECT_URI = "redirect_uri";
	private String redirectUriValue = null;

	private RedirectUriResolver() {
	}

	public static synchronized RedirectUriResolver getInstance() {
		if (instance == null) {
			instance = new RedirectUriResolver();
		}
		return instance;
	}
	
	public void clearRedirectUri() {
		redirectUriValue = null;
	}
	
	public String getRedirectUriValue(String url) {
		
		// Once a value is cached, it is returned for any url, even one that names a different
		// redirect_uri.
		if (redirectUriValue != null) {
			return redirectUriValue;
		}

		String query = "";
		try {
			query = (new URL(url)).getQuery();

			// A URL with no query caches nothing, so a later URL can still supply the value.
			if (query == null) {
				return "";
			}
		} catch (MalformedURLException e) {
			timber.log.Timber.e(e);
		}

		Map<String, String> queryParams = new LinkedHashMap<String, String>();

		String[] pairs = query.split("&");

		for (String pair : pairs) {
			int idx = pair.indexOf("=");

			if (idx != -1) {
				try {
					queryParams.put(
							URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
							URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					timber.log.Timber.e(e1);
				}
			}
		}
		
		redirectUriValue = redirectUri;

		if (queryParams.containsKey(KEY_REDIRECT_URI)) {
			redirectUriValue =  queryParams.get(KEY_REDIRECT_URI);
		}
		return redirectUriValue;
	}
}
