/*
 * Logs the WebView cookie store's cookies for a URL as one debug message: a header line, then each
 * ";"-separated cookie on its own line, or <NONE> when there are none.
 */
package obvazo;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import app.log.TmoLog;

import androidx.annotation.NonNull;

import java.util.StringTokenizer;

public final class CookieLogger {


    private CookieLogger() {

    }

    public static void log(@NonNull Uri url) {

        log(url.toString());
    }

    public static void log(@NonNull String url) {

        StringBuilder logMessage = new StringBuilder();

        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);

        logMessage.append("SDKHTTP Cookies for url: ").append(url).append("\n");

        if (!TextUtils.isEmpty(cookies)) {

            // Tokens keep the space that follows each ";": for example, "a=1; b=2" logs "a=1" and
            // " b=2".
            StringTokenizer tokenizer = new StringTokenizer(cookies, ";");

            while (tokenizer.hasMoreTokens()) {

                String t = tokenizer.nextToken();
                logMessage.append(t);

                if (tokenizer.hasMoreTokens()) {

                    logMessage.append("\n");
                }
            }
        } else {

            logMessage.append("<NONE>").append("\n");
        }

        TmoLog.d(logMessage.toString());

    }
}
