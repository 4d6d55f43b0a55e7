/*
 * Test stand-in: the page loading of android.webkit.WebView, which Robolectric's WebView does not
 * do (it only records what the app asks it to load).
 * Replaces: the browser engine behind the app's web views. load() fetches what the app last asked
 * the web view to load, with the headers the app gave, from the stub server and tells the app's
 * WebViewClient the page finished; submit() fills the page's form and posts it as a user does, and
 * hands a redirect to the client's shouldOverrideUrlLoading, as a web view asks its client before
 * it navigates. With no active network the load fails and the client hears the error, as from a
 * web view that cannot connect. Of a page's scripts only its calls of the app's JavaScript bridges
 * run: a statement "Bridge.method('text', ...);" calls the object the app added under that name (a
 * method marked @JavascriptInterface, as a web view exposes no other), and
 * "document.getElementById('id').value = Bridge.method();" fills that form field with the answer.
 */
package stubs.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubBrowser {

    private static final Pattern FORM_ACTION = Pattern.compile("<form[^>]*action=\"([^\"]*)\"");
    private static final Pattern HIDDEN = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"");
    private static final Pattern SCRIPT = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL);
    private static final Pattern BRIDGE_CALL = Pattern.compile(
            "(?:document\\.getElementById\\('([^']*)'\\)\\.value\\s*=\\s*)?(\\w+)\\.(\\w+)\\(((?:\\s*'[^']*'\\s*,?)*)\\);");
    private static final Pattern ARGUMENT = Pattern.compile("'([^']*)'");
    private static final Pattern FIELD = Pattern.compile("<input [^>]*name=\"([^\"]*)\"[^>]*id=\"([^\"]*)\"");

    private final WebView view;
    private String url;
    private String page;
    private int status;
    /** Form fields the page's scripts filled. */
    private final Map<String, String> filled = new LinkedHashMap<>();

    public StubBrowser(WebView view) {
        this.view = view;
    }

    public int status() {
        return status;
    }

    /** Loads what the app last asked the web view to load and gives the page. */
    public String load() throws IOException {
        ShadowWebView shadow = Shadows.shadowOf(view);
        url = shadow.getLastLoadedUrl();
        ConnectivityManager network = (ConnectivityManager) view.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network.getActiveNetwork() == null) {
            status = 0;
            client().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", url);
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        }
        page = read(connection);
        loaded();
        return page;
    }

    /**
     * Fills the page's form with the fields (its hidden fields go along) and submits it. A page
     * answered again is loaded and given; a redirect goes to the app's client and gives null.
     */
    public String submit(Map<String, String> fields) throws IOException {
        Matcher action = FORM_ACTION.matcher(page);
        if (!action.find()) {
            throw new IllegalStateException("the page has no form: " + page);
        }
        Map<String, String> values = new LinkedHashMap<>();
        Matcher hidden = HIDDEN.matcher(page);
        while (hidden.find()) {
            values.put(hidden.group(1), unescape(hidden.group(2)));
        }
        values.putAll(filled);
        values.putAll(fields);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> value : values.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(value.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(value.getValue(), StandardCharsets.UTF_8));
        }
        URL target = new URL(new URL(url), action.group(1));
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String answer = read(connection);
        if (status / 100 == 3) {
            String location = connection.getHeaderField("Location");
            if (!client().shouldOverrideUrlLoading(view, location)) {
                view.loadUrl(location);
            }
            return null;
        }
        url = target.toString();
        page = answer;
        loaded();
        return page;
    }

    /** The page finished: it joins the web view's history, the client hears it, then the page's bridge calls run. */
    private void loaded() {
        Shadows.shadowOf(view).pushEntryToHistory(url);
        client().onPageFinished(view, url);
        filled.clear();
        Map<String, String> fieldNames = new LinkedHashMap<>();
        Matcher field = FIELD.matcher(page);
        while (field.find()) {
            fieldNames.put(field.group(2), field.group(1));
        }
        Matcher script = SCRIPT.matcher(page);
        while (script.find()) {
            Matcher call = BRIDGE_CALL.matcher(script.group(1));
            while (call.find()) {
                List<String> arguments = new ArrayList<>();
                Matcher argument = ARGUMENT.matcher(call.group(4));
                while (argument.find()) {
                    arguments.add(argument.group(1));
                }
                Object answer = call(call.group(2), call.group(3), arguments.toArray(new String[0]));
                if (call.group(1) != null && answer != null && fieldNames.containsKey(call.group(1))) {
                    filled.put(fieldNames.get(call.group(1)), answer.toString());
                }
            }
        }
    }

    /** Calls a bridge method as a page script does; an unknown bridge or method is undefined there (null). */
    private Object call(String bridge, String method, String[] arguments) {
        Object target = Shadows.shadowOf(view).getJavascriptInterface(bridge);
        if (target == null) {
            return null;
        }
        for (Method candidate : target.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == arguments.length
                    && candidate.isAnnotationPresent(JavascriptInterface.class)) {
                try {
                    return candidate.invoke(target, (Object[]) arguments);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(bridge + "." + method + " failed", e);
                }
            }
        }
        return null;
    }

    private WebViewClient client() {
        return Shadows.shadowOf(view).getWebViewClient();
    }

    private String read(HttpURLConnection connection) throws IOException {
        status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(bytes);
            }
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static String unescape(String value) {
        return value.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
