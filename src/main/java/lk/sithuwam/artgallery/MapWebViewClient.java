/*
 * Ties the map page's load cycle to the refresh indicator and the location request: each page
 * start sets isRefreshing and starts the animation, and each finish resets the location state and
 * requests a new fix.
 */
package lk.sithuwam.artgallery;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MapWebViewClient extends WebViewClient {
    private final Map33613 parentActivity;
    MapWebViewClient(Map33613 activity) { super(); parentActivity = activity; }
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        parentActivity.isRefreshing = true;
        parentActivity.startRefreshAnimation();
    }
    @Override
    public final void onPageFinished(WebView view, String url) {
        // Must be set before startLocationRequest so the first fix of this load is only stored and
        // not compared.
        parentActivity.highAccuracy = true;
        parentActivity.isRefreshing = false;
        Map33613.startLocationRequest(parentActivity);
        if (parentActivity.refreshMenuItem != null)
            android.support.v4.view.g.a(parentActivity.refreshMenuItem);
    }
}
