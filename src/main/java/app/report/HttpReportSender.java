package app.report;

import app.shared.text.util.TextUtil;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

/**
 * Sends the formatted report as the query string of an HTTP GET. Any exception raised while
 * sending is printed, not thrown, and the send returns false.
 */
public class HttpReportSender implements ReportSender {

    /**
     * Report through a connection over HTTP.
     * 
     * @param targetUrl target url.
     * @param formatter report formatter (to be used to extract and format information from the
     *            report).
     * @param report the report.
     */
    @Override
    public boolean flush(String targetUrl, ReportFormatter formatter, Report report) {
        boolean toReturn = false;
        HttpURLConnection conn = null;

        // Send the report over HTTP
        try {
            // Build the reporting url
            String urlString = targetUrl + "?" + formatter.reportToString(report);
            // createURL returns null for a malformed string. Opening a connection on null then
            // throws, the exception is caught below, and the send returns false.
            URL nextURL = createURL(urlString);
            // 0 is never a success code, so it stands for "no response".
            int response = 0;

            if (isDirectConnection()) {
                conn = openConnection(nextURL);
                // getResponseCode() sends the request and waits for the status line.
                response = conn.getResponseCode();
            } else {
                int redirects = 0;
                // Each pass makes one request, at most MAX_REDIRECTS in all. After the last one,
                // its code decides, so a final 3xx counts as failure.
                while ((nextURL != null) && (redirects < MAX_REDIRECTS)) {
                    conn = openConnection(nextURL);
                    // resolveRedirect, not the connection, decides where to go next, so the Use
                    // Proxy and same-protocol rules apply.
                    conn.setInstanceFollowRedirects(false);
                    response = conn.getResponseCode();
                    String nextLocation = conn.getHeaderField("Location");
                    nextURL = resolveRedirect(nextURL, response, nextLocation);
                    redirects++;
                }
            }

            // Both 200 and 204 (no content) count as success.
            if ((response == HttpURLConnection.HTTP_OK) || (response == 204)) {
                toReturn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Close the connection
        if (conn != null) {
            // Runs after both success and failure.
            conn.disconnect();
        }

        return toReturn;
    }

    /**
     * @return a proxy set to a specific host and port.
     * @param url proxy host and port written in one line with a colon, example: host:port
     */
    private Proxy parseProxy(String url) {
        // Without a colon the port is 80. For example, "proxy:8080" gives host "proxy" and port
        // 8080. A missing or non-numeric port throws NumberFormatException, which reaches the
        // catch in flush.
        String proxyHost = url;
        int proxyPort = 80;
        int pos = url.indexOf(':');
        if (pos != -1) {
            proxyHost = url.substring(0, pos);
            pos++;
            proxyPort = Integer.parseInt(url.substring(pos));
        }
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
    }

    /**
     * @return the redirect URL according to the HTTP Redirect status code, or null to stop.
     * @param currentURL the URL that was requested
     * @param response The response code
     * @param nextLocation The Location field of the response
     * @throws MalformedURLException
     */
    private URL resolveRedirect(URL currentURL, int response, String nextLocation)
            throws MalformedURLException {
        URL nextURL = null;

        switch (response) {
            case HttpURLConnection.HTTP_MULT_CHOICE: // 300
            case HttpURLConnection.HTTP_MOVED_PERM: // 301
            case HttpURLConnection.HTTP_MOVED_TEMP: // 302
            case HttpURLConnection.HTTP_SEE_OTHER: // 303
            case HttpURLConnection.HTTP_USE_PROXY: // 305

                // A redirect without a Location header ends the loop.
                if (nextLocation == null) {
                    break;
                }

                if (response == HttpURLConnection.HTTP_USE_PROXY) {
                    // For the Use Proxy, try to create the proxy server.
                    // The Location field is expected as [protocol:][//]host[:port]
                    String proxyLocation = nextLocation;
                    if (proxyLocation.startsWith(currentURL.getProtocol() + ":")) {
                        proxyLocation = proxyLocation.substring(currentURL.getProtocol().length()
                                + 1);
                    }
                    if (proxyLocation.startsWith("//")) {
                        proxyLocation = proxyLocation.substring(2);
                    }
                    // The proxy is kept on this sender and used for every later connection,
                    // including later flush calls. The same URL is then requested again, and that
                    // request counts toward MAX_REDIRECTS.
                    proxy = parseProxy(proxyLocation);

                    // Resend the request.
                    nextURL = currentURL;

                } else {
                    // Build the URL following the redirection rule.
                    // If the new URL is not using the same protocol, we don't follow the
                    // redirection.
                    nextURL = new URL(currentURL, nextLocation);
                    // A relative Location such as "/r" was resolved against currentURL above.
                    if (currentURL.getProtocol().equals(nextURL.getProtocol()) == false) {
                        nextURL = null;
                    }
                }

                break;

            // 200 and every unlisted code, such as 304 or 307, end the loop with null.
            case HttpURLConnection.HTTP_OK: // 200

            default:
                // Do nothing and let the nextURL null stop the redirections.
        }

        return nextURL;
    }

    /**
     * @return the connection to that URL.
     * @throws IOException
     */
    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection conn = null;
        // The proxy is set only after a 305 response.
        if (proxy != null) {
            conn = (HttpURLConnection) url.openConnection(proxy);
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }

        // Avoid setting the connection on keepalive
        conn.setRequestProperty("Connection", "Close");

        return conn;
    }

    /**
     * @param urlString
     * @return the URL, cut to the maximum length and marked with ns_cut when cut, or null if
     *         the string is not a valid URL.
     */
    public URL createURL(String urlString) {
        // A longer string keeps its first 4088 characters, then gets "&ns_cut=" (8 characters), so
        // the result can be up to 4096 long.
        if (urlString.length() > MAX_URL_LENGTH) {
            String toCut = urlString.substring(0, MAX_URL_LENGTH);
            int nextRead = toCut.lastIndexOf('%');
            // Do not leave a cut percent escape at the end
            if (nextRead >= MAX_URL_LENGTH - 2) {
                toCut = toCut.substring(0, nextRead);
            }
            urlString = TextUtil.concat(toCut, "&ns_cut=");
        }
        URL url = null;
        try {
            // A malformed string yields null instead of an exception.
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * @return true if the reporting has to be done through a direct connection.
     */
    private boolean isDirectConnection() {
        return DIRECT_CONNECTION;
    }

    /**
     * The way the error reporting should be done: true = a single direct request,
     * false = following the redirects returned by the server.
     */
    private static final boolean DIRECT_CONNECTION = true;

    /**
     * Maximum number of requests made while following redirects.
     */
    private static final int MAX_REDIRECTS = 5;

    /**
     * Maximum length of the URL GET request.
     */
    private static final int MAX_URL_LENGTH = 4088;

    /**
     * Null means connect without a proxy.
     */
    private Proxy proxy;

}
