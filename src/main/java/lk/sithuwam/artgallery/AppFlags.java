/*
 * Holds fixed build flags plus helpers that each build an intent for another app and start it from
 * the given context. Only openMarketLink catches a missing handler; the other helpers let
 * ActivityNotFoundException reach the caller.
 */
package lk.sithuwam.artgallery;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * The flags of this build (the standard store build) and the actions that open other apps.
 */
final class AppFlags {
    private static final String DETAILS_PREFIX = "details?id=";

    private AppFlags() {
    }

    /**
     * These constants fix which build branch any caller sees.
     */
    static boolean isStandardBuild() {
        return true;
    }

    static boolean isAmazonBuild() {
        return false;
    }

    static boolean isAlternateMarketBuild() {
        return false;
    }

    static boolean isWallpaperDisabled() {
        return false;
    }

    /**
     * Turns "details?id=PKG" into "android?p=PKG"; any other sublink gives "".
     */
    static String getAmazonPackageName(String sublink) {
        // For example, "details?id=PKG" gives "android?p=PKG", while "search?q=x" gives the empty
        // string; a null sublink throws NullPointerException.
        return sublink.startsWith(DETAILS_PREFIX) ? "android?p=" + sublink.substring(DETAILS_PREFIX.length()) : "";
    }

    /**
     * Gives "appmarket://details?id=PKG" for a details sublink, else "".
     */
    static String getAlternateMarketLink(Context context, String sublink) {
        return sublink.startsWith(DETAILS_PREFIX) ? "appmarket://" + sublink : "";
    }

    /**
     * Views the store's uri, or the web page when no app takes it; a toast says when neither
     * opens.
     */
    static void openMarketLink(Context context, String uri, String webUrl) {
        try {
            // The fallback order is the store uri first, then the web address, then a short toast,
            // so no exception leaves this method.
            view(context, Uri.parse(uri));
        } catch (ActivityNotFoundException noStore) {
            try {
                view(context, Uri.parse(webUrl));
            } catch (ActivityNotFoundException noBrowser) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    static void dialPhone(Context context, String number) {
        // Opens the dialer with the number filled in rather than placing the call; the number goes
        // into the uri unencoded.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    static void sendEmail(Context context, String address, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        // Subject and body travel as extras, while the recipient appears only in the mailto uri.
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(intent);
    }

    /**
     * Throws ActivityNotFoundException when no app views the URL.
     */
    static void openUrl(Context context, String url) {
        view(context, Uri.parse(url));
    }

    /**
     * Shows the place at "lat,lng" on a map, named by name.
     */
    static void showMapAtCoordinates(Context context, String coordinates, String name) {
        // With coordinates "6.9,79.8" and name "Main Hall", the uri is
        // "geo:6.9,79.8?q=6.9,79.8(Main%20Hall)".
        view(context, Uri.parse("geo:" + coordinates + "?q=" + coordinates + "(" + Uri.encode(name) + ")"));
    }

    static void showMapAtAddress(Context context, String address, String name) {
        // A 0,0 centre with a query asks the map app to search the encoded address text.
        view(context, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
    }

    private static void view(Context context, Uri uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
