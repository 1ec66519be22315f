package android.support.v4.view;

import android.view.MenuItem;

/**
 * Stand-in for the support library's menu item helper under its shrunken name, g: b marks an
 * item busy, a marks it idle again.
 */
public final class g {
    private g() {
    }

    public static void b(MenuItem item) {
        item.setEnabled(false);
    }

    public static void a(MenuItem item) {
        item.setEnabled(true);
    }
}
