/*
 * Funnels a screen's activity starts through one static call that simply forwards to
 * startActivity.
 */
package lk.sithuwam.artgallery;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that one screen opens.
 */
final class IntentLauncher {
    private IntentLauncher() {
    }

    static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
