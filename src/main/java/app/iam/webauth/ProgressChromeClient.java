/*
 * Forwards a web view's load progress to a ProgressListener and logs JavaScript console messages
 * at verbose level, still leaving them to the default WebChromeClient handling.
 */
package app.iam.webauth;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient {
	
	public ProgressChromeClient(ProgressListener loadingListener) {
		super();
		this.loadingListener = loadingListener;
	}

	public static interface ProgressListener {
		void loading(int progress);
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// loadingListener is not null-checked, so a null listener throws on the first progress
		// update.
		loadingListener.loading(newProgress);
	}
	
	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		
		timber.log.Timber.v("JS CONSOLE: " + consoleMessage.sourceId()+"@"+consoleMessage.lineNumber()+": "+consoleMessage.messageLevel()+": "+consoleMessage.message());
		return super.onConsoleMessage(consoleMessage);
	}
	
	public ProgressListener loadingListener;
	
}
