package lk.sithuwam.artgallery;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad and hides the empty ad
 * area.
 */
final class AdBanner {
    private AdBanner() {
    }

    static void load(Activity activity, LinearLayout layout) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }
}
