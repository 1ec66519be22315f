/*
 * Provides an empty class that cannot be instantiated, placed under the platform package so that
 * test classes referring to it can load.
 */
package android.app.wallpaper;

/**
 * An SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in its methods (its issue
 * 11520): without it WallpaperManager fails to load on SDK 35. Nothing uses it.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
