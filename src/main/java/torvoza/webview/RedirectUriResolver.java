/*
 * Finds the redirect_uri parameter in a URL's query string and caches it in a process-wide
 * singleton. Later lookups return the cached value, whatever URL they pass, until clearRedirectUri
 * resets it.
 */
package torvoza.webview;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;

public class RedirectUriResolver {
  private static RedirectUriResolver instance;
  private String redirectUri = null;
  
  public static synchronized RedirectUriResolver getInstance() {
    if (instance == null) {
      instance = new RedirectUriResolver();
    }
    return instance;
  }
  
  /**
   * Call this before resolving a different URL; otherwise the first cached value keeps being
   * returned.
   */
  public void clearRedirectUri() {
    this.redirectUri = null;
  }
  
  public String getRedirectUriValue(String url) {
    String emptyQuery = "";
    String current = this.redirectUri;
    String value;
    if (current != null) {
      value = current;
    } else {
      // A URL with no query returns an empty string and caches nothing. A malformed URL is treated
      // as an empty query, so it ends up caching the default.
      try {
        current = new URL(url).getQuery();
        value = current;
        if (current == null) {
          return "";
        }
      } catch (MalformedURLException e) {
        e.printStackTrace();
        value = emptyQuery;
      }
      LinkedHashMap params = new LinkedHashMap();
      if (value == null) {
        return "redirect_uri";
      }
      String[] pairs = value.split("&");
      int count = pairs.length;
      int index = 0;
      for (;;) {
        if (index >= count) {
          break;
        }
        current = pairs[index];
        int separator = current.indexOf("=");
        if (separator != -1) {
          try {
            params.put(URLDecoder.decode(current.substring(0, separator), "UTF-8"), URLDecoder.decode(current.substring(separator + 1), "UTF-8"));
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        }
        index += 1;
      }
      // Defaults to https://localhost when the query carries no redirect_uri
      this.redirectUri = "https://localhost";
      if (params.containsKey("redirect_uri")) {
        this.redirectUri = ((String)params.get("redirect_uri"));
      }
      value = this.redirectUri;
    }
    return value;
  }
}
