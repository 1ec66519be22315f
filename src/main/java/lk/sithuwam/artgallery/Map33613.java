/*
 * Shows a map page from the app's assets in a WebView and feeds it the device location through a
 * JavaScript bridge named andromomap. After each page load, MapWebViewClient sets highAccuracy and
 * calls startLocationRequest. That call either asks for fine-location permission, possibly after a
 * rationale dialog handled by the two listener classes, or starts updates directly.
 * onLocationChanged stores fixes in lastLocation, stops updates once a fix is handled, and tells
 * the page through javascript: URLs to redraw its marker. If permission is refused, the page is
 * told to hide its location instead.
 */
package lk.sithuwam.artgallery;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Map33613 extends AndromoActivity implements LocationListener {
    /**
     * Static, so one reachability helper is shared by every instance of this activity.
     */
    private static AndromoActivity.ParentReachability parentReachability = new AndromoActivity.ParentReachability();
    @Override
    protected boolean isParentReachable() { return parentReachability.isReachable(this, "material"); }
    @Override
    protected boolean isToolbarEnabled() { return true; }
    @Override
    protected boolean isDetailActivity() { return false; }
    /**
     * -1 means the index has not been looked up yet; onCreate fills it once from ActivityIndex.
     */
    int parentClassIndex = -1;
    @Override
    protected boolean getHandleCustomWindowColor() { return false; }
    @Override
    public String[] getParentClassNamesArray() { return getResources().getStringArray(R.array.activity_000_classes); }
    @Override
    protected String getActivityTypeForAnalytics() { return "Map"; }
    @Override
    protected String getActivityTitleForAnalytics() { return getString(R.string.Map33613_activity_title); }
    @Override
    protected void setContentView() { setContentView(R.layout.map_main); }

    private int selectedIndex = -1;
    WebView webView = null;
    /**
     * Stays null until a fix arrives or startLocationUpdates reads a last-known location; the
     * bridge methods report "no location" while it is null.
     */
    private Location lastLocation = null;
    private LocationManager locationManager = null;
    /**
     * Every location path checks this flag first; when it is false the bridge returns 0.0 or false
     * and no updates are requested.
     */
    boolean locationAllowed = true;
    /**
     * Set to true by each finished page load, so the first fix after a load is only stored; it
     * becomes false after that fix or on a page-initiated refresh.
     */
    boolean highAccuracy = true;

    /**
     * Exposed to page scripts as window.andromomap; WebView calls these methods on its own
     * background thread, not the UI thread.
     */
    public class JavaScriptInterface {
        /**
         * Returns 0.0 when there is no fix, so the page should call isLocationAvailable first to
         * tell a real 0.0 from "unknown".
         */
        @JavascriptInterface public double getLatitude() { return (locationAllowed && (lastLocation != null)) ? lastLocation.getLatitude() : 0.0; }
        @JavascriptInterface public double getLongitude() { return (locationAllowed && (lastLocation != null)) ? lastLocation.getLongitude() : 0.0; }
        /**
         * Clearing highAccuracy first routes the next fix through the compare-and-notify branch of
         * onLocationChanged, so the page receives a refreshCurrentLocationMarker call.
         */
        @JavascriptInterface public void refreshCurrentLocation() {
            if (locationAllowed) {
                highAccuracy = false;
                startLocationRequest(Map33613.this);
            }
        }
        @JavascriptInterface public void stopLocationRequest() { if (locationAllowed) stopLocationUpdates(); }
        @JavascriptInterface public boolean isLocationAvailable() { return (locationAllowed && (lastLocation != null)); }
        /**
         * Builds a URI such as google.navigation:q=6.9,79.86 and returns true only if at least one
         * default-category activity can handle it.
         */
        @JavascriptInterface public boolean isNavigationAppAvailable(double latitude, double longitude) { return locationAllowed && (getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude)), PackageManager.MATCH_DEFAULT_ONLY).size() > 0); }
        /**
         * No resolver check is made here, so the page is expected to call isNavigationAppAvailable
         * before this.
         */
        @JavascriptInterface public void navigateToLocation(double latitude, double longitude) { if (locationAllowed) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude))); }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (parentClassIndex == -1) parentClassIndex = ActivityIndex.get(this);
        setToolbarTitle(R.string.Map33613_activity_title);

        // The view may be missing from the layout, so setup is skipped when findViewById returns
        // null.
        webView = findViewById(R.id.webViewMap);
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Registered before loadUrl because an added interface becomes visible to scripts only
            // on the next page load.
            webView.addJavascriptInterface(new JavaScriptInterface(), "andromomap");
            webView.setWebViewClient(new MapWebViewClient(this));
            webView.loadUrl("file:///android_asset/Map33613/map.html");
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, contentAdLayout);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes any info window open in the page when the configuration changes; the loadUrl is
        // posted to the UI thread.
        if (webView != null) { runOnUiThread(new Runnable() { public final void run() { webView.loadUrl("javascript:closeActiveInfoWindow()"); } }); }
    }
    @Override protected void onStart() {
        super.onStart();
    }
    @Override protected void onStop() { super.onStop(); }
    MenuItem refreshMenuItem;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.map_options_menu, menu);
        // Kept so startRefreshAnimation can reach the item; if a page load began before the menu
        // existed, isRefreshing is already true and the animation starts here.
        refreshMenuItem = menu.findItem(R.id.refresh);
        if (isRefreshing) startRefreshAnimation();
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.refresh:
                // Reloading fires the web client's start and finish callbacks again, which
                // restarts the refresh animation and issues a new location request.
                webView.reload();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override protected void onPause() {
        super.onPause();
        // Pauses the WebView and stops location updates; onResume only resumes the WebView, so
        // updates restart on the next page load or page-initiated refresh.
        invokeWebViewMethod("onPause");
        stopLocationUpdates();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
    }
    @Override
    public void onBackPressed() { super.onBackPressed(); }

    /**
     * Looks up a public no-argument WebView method by name and invokes it; a missing method or a
     * failed call is silently ignored.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                if (method != null) method.invoke(webView);
            }
            catch (NoSuchMethodException e) {}
            catch (IllegalAccessException e) {}
            catch (InvocationTargetException e) {}
        }
    }
    private void stopLocationUpdates() {
        if (locationAllowed && (locationManager != null)) {
            locationManager.removeUpdates(this);
        }
    }
    /**
     * Request code shared with MapPermissionRationaleListener, so both permission paths end in
     * onRequestPermissionsResult.
     */
    static final int AF_LOCATION_RESULT = 1;
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case AF_LOCATION_RESULT:
                // An empty grantResults array, as on an interrupted request, is treated like a
                // denial and hides the location display.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    startLocationUpdates();
                }
                else {
                    runOnUiThread(new Runnable() {
                        @Override public final void run() {
                            webView.loadUrl("javascript:hideMyLocation()");
                        }
                    });
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    // Asks for the location permission if needed, otherwise starts the location updates
    static void startLocationRequest(Map33613 map) {
        // Does nothing when locationAllowed is false. Both rationale-dialog buttons go to
        // MapPermissionRationaleListener, and a back-press or outside tap goes to
        // MapPermissionCancelListener.
        if (map.locationAllowed) {
            if (ContextCompat.checkSelfPermission(map, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(map, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    String explanationText = map.getString(R.string.location_permission_request);
                    MapPermissionRationaleListener listener = new MapPermissionRationaleListener(map);
                    MapPermissionCancelListener cancelListener = new MapPermissionCancelListener(map);
                    new AlertDialog.Builder(map).setMessage(explanationText).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(cancelListener).create().show();
                }
                else {
                    ActivityCompat.requestPermissions(map, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, AF_LOCATION_RESULT);
                }
            }
            else {
                map.startLocationUpdates();
            }
        }
    }
    /**
     * Must run only after permission is held; both callers check or receive the grant first.
     */
    final void startLocationUpdates() {
        if (locationAllowed) {
            locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                Criteria criteria = new Criteria();
                if (highAccuracy) {
                    criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                }
                else {
                    criteria.setAccuracy(Criteria.ACCURACY_FINE);
                }
                // Only enabled providers are considered. When none matches, nothing is registered
                // and lastLocation keeps its value.
                String bestProvider = locationManager.getBestProvider(criteria, true);
                if (bestProvider != null) {
                    // Zero minimum time and distance deliver every fix; the last-known location is
                    // read afterwards and may replace lastLocation with null.
                    locationManager.requestLocationUpdates(bestProvider, 0L, 0.0F, this);
                    this.lastLocation = locationManager.getLastKnownLocation(bestProvider);
                }
            }
        }
    }
    @Override
    public void onLocationChanged(final Location location) {
        if (locationAllowed && (location != null)) {
            if (highAccuracy) {
                // The first fix after a page load is only stored: updates stop and the page is not
                // told, so it must ask for a refresh to see the marker move.
                lastLocation = location;
                stopLocationUpdates();
                highAccuracy = false;
            }
            else {
                if (webView != null) {
                    // With no previous fix, the new one is always accepted and the page redraws
                    // with true.
                    if (lastLocation == null) {
                        lastLocation = location;
                        runOnUiThread(new Runnable() {
                            @Override public final void run() { webView.loadUrl("javascript:refreshCurrentLocationMarker(true)"); }
                        });
                    }
                    else if (location.hasAccuracy() && lastLocation.hasAccuracy()) {
                        // Accuracy radii in metres are compared after truncating their difference
                        // to int. For example, 8.0 vs 12.5 gives -4 and the new fix is accepted.
                        // 12.0 vs 12.6 gives 0, so the old fix is kept and the page gets false.
                        if ((int)(location.getAccuracy() - lastLocation.getAccuracy()) < 0) {
                            lastLocation = location;
                            runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    webView.loadUrl("javascript:refreshCurrentLocationMarker(true)");
                                }
                            });
                        }
                        else {
                            runOnUiThread(new Runnable() {
                                @Override public final void run() { webView.loadUrl("javascript:refreshCurrentLocationMarker(false)"); }
                            });
                        }
                    }
                    else {
                        // If either fix lacks an accuracy value, the newest fix wins.
                        lastLocation = location;
                        runOnUiThread(new Runnable() {
                            @Override public final void run() { webView.loadUrl("javascript:refreshCurrentLocationMarker(true)"); }
                        });
                    }
                    // Each request yields one handled fix; updates stop until the page calls
                    // refreshCurrentLocation again.
                    stopLocationUpdates();
                }
            }
        }
    }
    @Override public void onProviderDisabled(String provider) {}
    @Override public void onProviderEnabled(String provider) {}
    @Override public void onStatusChanged(String provider, int status, Bundle extras) {}

    /**
     * True from onPageStarted until onPageFinished in MapWebViewClient.
     */
    boolean isRefreshing = false;
    /**
     * Does nothing until onCreateOptionsMenu has stored the refresh item.
     */
    protected final void startRefreshAnimation() { if (refreshMenuItem != null) android.support.v4.view.g.b(refreshMenuItem); }
}
