/*
 * WebChromeClient that passes page load progress to a ProgressListener and copies JavaScript
 * console messages into the verbose log.
 */
package app.signup.web;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.log.TmoLog;

public class SignUpChromeClient extends WebChromeClient {

    public ProgressListener listener;

    public SignUpChromeClient(ProgressListener listener) {
        this.listener = listener;
    }

    public interface ProgressListener {
        void loading(int progress);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        // Builds one line in the form "JS CONSOLE: source@line: LEVEL: text". Returning the
        // superclass result leaves the default console handling as it was.
        StringBuilder messageBuilder = new StringBuilder()
                .append("JS CONSOLE: ")
                .append(consoleMessage.sourceId())
                .append("@")
                .append(consoleMessage.lineNumber())
                .append(": ").append(consoleMessage.messageLevel())
                .append(": ").append(consoleMessage.message());
        String message = messageBuilder.toString();
        TmoLog.v(message);
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // WebView reports progress from 0 to 100; the superclass method is not called.
        listener.loading(newProgress);
    }
}
