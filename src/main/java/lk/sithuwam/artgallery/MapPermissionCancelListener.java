/*
 * Handles a back-press or outside tap on the location rationale dialog by posting hideMyLocation
 * to the map page on the UI thread.
 */
package lk.sithuwam.artgallery;

import android.content.DialogInterface;

final class MapPermissionCancelListener implements DialogInterface.OnCancelListener {
    final Map33613 activity;
    MapPermissionCancelListener(Map33613 map) {
        activity = map;
    }
    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                activity.webView.loadUrl("javascript:hideMyLocation()");
            }
        });
    }
}
