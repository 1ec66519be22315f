/*
 * Asks the package manager whether any activity resolves the wallpaper intents, or starts the
 * wallpaper picker directly.
 */
package lk.sithuwam.artgallery;

import android.app.Activity;
import android.content.Intent;

/**
 * Tells which apps can set a wallpaper.
 */
final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * True when an installed app takes images through "Set as" (ACTION_ATTACH_DATA).
     */
    static boolean isSetAsAvailable() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when an installed app picks wallpapers (ACTION_SET_WALLPAPER).
     */
    static boolean hasFallbackHandler() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    static void openFallbackHandler(Activity activity) {
        // This throws ActivityNotFoundException when no app handles the intent, so
        // hasFallbackHandler is the check to make first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        // Relies on the stored application context, so it throws NullPointerException if called
        // before the application's onCreate.
        return !AndromoApplication.getAppContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
