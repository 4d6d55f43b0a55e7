/*
 * Moves a WebView through its back-forward history using snapshot copies of the list. getBackIndex
 * picks the entry before the current one, or -1. goBack steps back one entry and goHome jumps to
 * the first entry, each logging the target URL from the snapshot taken before moving. canGoBack
 * and getCurrentUrl read the same kind of snapshot.
 */
package obvazo;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import app.log.TmoLog;

import androidx.annotation.NonNull;

public class WebHistoryNavigator {


    private void logHistory(@NonNull WebView webView) {

        // copyBackForwardList returns a copy, so navigation after this call does not change it.
        WebBackForwardList history = webView.copyBackForwardList();

        if (history != null) {

            TmoLog.d("History (current: " + history.getCurrentIndex() + ", size: " + history.getSize() + ")");

            for (int i = 0; i < history.getSize(); i++) {

                WebHistoryItem item = history.getItemAtIndex(i);
                TmoLog.d(i + ", " + item.getTitle() + ", " + item.getOriginalUrl() + ", " + item.getUrl());
            }
        }
    }

    public int getBackIndex(@NonNull WebView webView) {

        WebBackForwardList history = webView.copyBackForwardList();
        int currentIndex = history.getCurrentIndex();

        // Index 0 (first page) and -1 (empty history) both give -1; for example, current index 3
        // gives 2.
        if (currentIndex < 1) {

            TmoLog.d("No history to go back further or no history");
            return -1;
        } else {

            return currentIndex - 1;
        }
    }

    public boolean canGoBack(@NonNull WebView webView) {

        return getBackIndex(webView) != -1;
    }

    public String getCurrentUrl(@NonNull WebView webView) {

        WebBackForwardList history = webView.copyBackForwardList();

        if (history != null) {

            int currentIndex = history.getCurrentIndex();

            // An empty history reports current index -1 and yields null.
            if (currentIndex < 0) {

                TmoLog.d("No history.");
                return null;
            } else {

                WebHistoryItem item = history.getItemAtIndex(currentIndex);

                if (item != null) {

                    return item.getUrl();
                }
            }
        }

        return null;
    }

    public void goBack(@NonNull WebView webView) {

        int backIndex = getBackIndex(webView);

        if (backIndex != -1) {

            WebBackForwardList history = webView.copyBackForwardList();

            if (history != null) {

                int currentIndex = history.getCurrentIndex();

                if (currentIndex < 1) {

                    TmoLog.d("No history to go back further or no history");
                } else {

                    // backIndex is currentIndex minus one, so this is always -1; for example,
                    // current 3 and back index 2 step by -1.
                    int stepsToGoBack = backIndex - currentIndex;
                    webView.goBackOrForward(stepsToGoBack);
                    // Looks up the target in the snapshot taken before navigating, so it is the
                    // entry being moved to.
                    WebHistoryItem item = history.getItemAtIndex(currentIndex + stepsToGoBack);

                    if (item != null) {

                        TmoLog.d("Steps: " + stepsToGoBack + ", History size: " + history.getSize() + ", Current index: " + currentIndex + ", Going back to URL: " + item.getUrl());
                        logHistory(webView);
                    }
                }
            }
        }
    }

    public void goHome(@NonNull WebView webView) {

        WebBackForwardList history = webView.copyBackForwardList();

        if (history != null) {

            int currentIndex = history.getCurrentIndex();

            if (currentIndex < 1) {

                TmoLog.d("No history to go back further or no history");
            } else {

                // Example: current index 4 gives -4, landing on entry 0.
                int stepsToGoBack = -currentIndex;
                webView.goBackOrForward(stepsToGoBack);
                WebHistoryItem item = history.getItemAtIndex(0);

                if (item != null) {

                    TmoLog.d("Steps: " + stepsToGoBack + ", History size: " + history.getSize() + ", Current index: " + currentIndex + ", Going back to URL: " + item.getUrl());
                    logHistory(webView);
                }
            }
        } else {

            TmoLog.w("No history to go back to.");
        }
    }

    public final class HistoryEntry {
        public String uri = null;
        public int index = -1;

        private HistoryEntry() {}
    }
}
