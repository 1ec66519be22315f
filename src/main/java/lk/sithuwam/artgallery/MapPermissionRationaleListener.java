/*
 * Click handler for both buttons of the rationale dialog shown by startLocationRequest. OK
 * requests ACCESS_FINE_LOCATION with the shared request code, so the answer arrives in
 * Map33613.onRequestPermissionsResult. Cancel calls the page's hideMyLocation on the UI thread.
 */
package lk.sithuwam.artgallery;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class MapPermissionRationaleListener implements DialogInterface.OnClickListener {
    final Map33613 activity;
    MapPermissionRationaleListener(Map33613 map) {
        activity = map;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any other button value is ignored; the dialog only sets positive and negative buttons.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        Map33613.AF_LOCATION_RESULT);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        activity.webView.loadUrl("javascript:hideMyLocation()");
                    }
                });
                break;
        }
    }
}
