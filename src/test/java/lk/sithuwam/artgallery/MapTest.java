/*
 * Drives Map33613 under Robolectric. loadPage plays the page client's start and finish callbacks
 * itself, in the order a real load gives them. Tests reach the page's side through the JavaScript
 * interface bound as "andromomap". They learn which page function the activity ran by reading the
 * last loaded "javascript:" URL. Location fixes go through the shadow LocationManager, and the
 * main looper is idled after each step so posted work has run before an assertion. The map and
 * page fields are set only by openMapAndLoadPage, so every test that uses them calls it first.
 */
package lk.sithuwam.artgallery;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * The asset URL the activity is expected to load; loadPage hands this same URL to the client
     * callbacks.
     */
    private static final String PAGE = "file:///android_asset/Map33613/map.html";
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = app.getSystemService(LocationManager.class);

    private Map33613 map;
    private ShadowWebView page;

    private void openMapAndLoadPage() {
        map = Screens.open(Map33613.class, null);
        // The shadow of the activity's webView; tests read the last loaded URL, the client, the
        // reload count and the JavaScript interfaces through it.
        page = shadowOf(map.webView);
        loadPage();
    }

    /**
     * What the WebView tells its client as it loads the page.
     */
    private void loadPage() {
        // Started must come before finished; the refresh test relies on the first disabling the
        // refresh item and the second enabling it again.
        page.getWebViewClient().onPageStarted(map.webView, PAGE, null);
        page.getWebViewClient().onPageFinished(map.webView, PAGE);
    }

    private Map33613.JavaScriptInterface bridge() {
        // Gives null when nothing is bound under "andromomap", which the first test checks; an
        // object of another type there fails the cast.
        return (Map33613.JavaScriptInterface) page.getJavascriptInterface("andromomap");
    }

    /**
     * Feeds one GPS fix at latitude 6.9, longitude 79.86 with the given accuracy in metres, so
     * only the accuracy differs between calls; idling then runs the location callbacks.
     */
    private void fix(float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(6.9);
        location.setLongitude(79.86);
        location.setAccuracy(accuracy);
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheMapPageWithTheBridgeThatItCalls() throws Exception {
        openMapAndLoadPage();
        assertEquals(PAGE, page.getLastLoadedUrl());
        assertTrue(map.webView.getSettings().getJavaScriptEnabled());
        String html;
        try (InputStream in = app.getAssets().open("Map33613/map.html")) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Each name is matched together with its argument list, so renaming the parameter updated
        // in map.html fails this check.
        for (String function : new String[] {"hideMyLocation()", "refreshCurrentLocationMarker(updated)", "closeActiveInfoWindow()"}) {
            assertTrue(function, html.contains("function " + function));
        }
        assertTrue(html.contains("andromomap.isLocationAvailable()"));
        assertNotNull(bridge());
    }

    @Test
    public void locationFixesTellThePageWhetherTheMarkerMoved() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        openMapAndLoadPage();

        fix(10f);
        assertEquals(PAGE, page.getLastLoadedUrl());
        assertTrue(bridge().isLocationAvailable());
        assertEquals(79.86, bridge().getLongitude(), 0);

        // Each refreshCurrentLocation call is followed by one fix: going from accuracy 10 to 8.9
        // gives refreshCurrentLocationMarker(true), and going from 8.9 to 20 gives false; these
        // are the only two cases pinned down here.
        bridge().refreshCurrentLocation();
        fix(8.9f);
        assertEquals("javascript:refreshCurrentLocationMarker(true)", page.getLastLoadedUrl());

        bridge().refreshCurrentLocation();
        fix(20f);
        assertEquals("javascript:refreshCurrentLocationMarker(false)", page.getLastLoadedUrl());
    }

    @Test
    public void withoutTheLocationPermissionThePageHidesMyLocation() {
        openMapAndLoadPage();
        // With the permission not granted, opening the map requested ACCESS_FINE_LOCATION; the
        // test answers as the framework would, with the same request code and a denial.
        ShadowActivity.PermissionsRequest request = shadowOf(map).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        map.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:hideMyLocation()", page.getLastLoadedUrl());
    }

    @Test
    public void rationaleDialogAsksAgainOrHidesMyLocation() {
        // Set before opening, so the flag holds from the start and the dialog with the
        // location_permission_request message shows after the page load.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        openMapAndLoadPage();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.location_permission_request), ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Map33613.AF_LOCATION_RESULT, shadowOf(map).getLastRequestedPermission().requestCode);

        // Each new page load brings the rationale dialog up again, so the page is loaded twice
        // more to try the negative button and a cancel; both end in hideMyLocation().
        map.webView.loadUrl(PAGE);
        loadPage();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:hideMyLocation()", page.getLastLoadedUrl());

        map.webView.loadUrl(PAGE);
        loadPage();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:hideMyLocation()", page.getLastLoadedUrl());
    }

    @Test
    public void refreshItemIsBusyWhileThePageLoadsAndReloadsIt() {
        openMapAndLoadPage();
        MenuItem refresh = shadowOf(map).getOptionsMenu().findItem(R.id.refresh);
        // Started again on purpose: the item must be disabled while a load runs and enabled once
        // it finishes.
        page.getWebViewClient().onPageStarted(map.webView, PAGE, null);
        assertFalse(refresh.isEnabled());
        page.getWebViewClient().onPageFinished(map.webView, PAGE);
        assertTrue(refresh.isEnabled());

        Screens.chooseFromOptionsMenu(map, "Refresh");
        // Only the menu's reload counts here; the loadUrl that opened the page is not a reload, so
        // the count is exactly one.
        assertEquals(1, page.getReloadInvocations());
    }

    @Test
    public void aDragDownAtTheTopOfThePageIsLeftToTheNestedScrollingParent() {
        int[] scroll = new int[2];
        // Accepting every nested scroll lets the web view's dispatch reach onNestedScroll, which
        // stores dyConsumed and dyUnconsumed in scroll.
        FrameLayout parent = new FrameLayout(app) {
            @Override
            public boolean onStartNestedScroll(View child, View target, int axes) {
                return true;
            }

            @Override
            public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
                scroll[0] = dyConsumed;
                scroll[1] = dyUnconsumed;
            }
        };
        NestedScrollWebView webView = new NestedScrollWebView(app);
        parent.addView(webView);
        // Down at y 100, then a move to y 120 makes a 20 px drag down, a dy of -20; the view
        // leaves all of it to the parent, so the parent gets 0 consumed and -20 unconsumed.
        webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        webView.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 120, 0));
        assertArrayEquals(new int[] {0, -20}, scroll);
    }

    @Test
    public void bridgeOffersNavigationOnlyWhereAnAppTakesIt() {
        openMapAndLoadPage();
        // No app takes the google.navigation intent yet, so this is false; once installAppFor
        // registers one, it is true, and navigateToLocation starts an intent with that URI.
        assertFalse(bridge().isNavigationAppAvailable(6.9016, 79.8531));
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=6.9016,79.8531"));
        Screens.installAppFor(navigation, "com.example.maps");
        assertTrue(bridge().isNavigationAppAvailable(6.9016, 79.8531));

        bridge().navigateToLocation(6.9016, 79.8531);
        assertEquals(navigation.getData(), shadowOf(map).getNextStartedActivity().getData());
    }
}
