/*
 * Checks that the options menus chain the four screens in a loop, that "Rate This App" tries the
 * store link, then shows a toast, then opens the web page, and how AppFlags.getAmazonPackageName
 * maps a sublink.
 */
package lk.sithuwam.artgallery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everyScreenOpensTheNextThroughTheMenu() throws Exception {
        String[] titles = {"Paintings", "Drawings", "Find Us", "Contact Us"};
        Class<?>[] screens = {Gallery107198.class, Gallery107320.class, Map33613.class, Contact29536.class};
        Activity screen = Start.launch();
        // i runs from 1 to 4, so i % 4 visits Drawings, Find Us and Contact Us, then wraps to 0,
        // checking that Contact Us leads back to Paintings; each screen is opened from the intent
        // the previous one started.
        for (int i = 1; i <= screens.length; i++) {
            Screens.chooseFromOptionsMenu(screen, titles[i % screens.length]);
            screen = Screens.openStarted(screen);
            assertEquals(screens[i % screens.length], screen.getClass());
        }
    }

    @Test
    public void storeLinkOpensTheStoreElseTheWebPage() throws Exception {
        Activity launcher = Start.launch();
        Screens.chooseFromOptionsMenu(launcher, "Rate This App");
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=lk.sithuwam.artgallery"), store.getData());

        // With checking on, starting an activity that no app resolves throws, so the market link
        // now ends in the unable_to_open_market_link toast; before this, the shadow only recorded
        // the start.
        shadowOf(app).checkActivities(true);
        Screens.chooseFromOptionsMenu(launcher, "Rate This App");
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());

        Uri webPage = Uri.parse("http://play.google.com/store/apps/details?id=lk.sithuwam.artgallery");
        Screens.installAppFor(new Intent(Intent.ACTION_VIEW, webPage), "com.example.browser");
        Screens.chooseFromOptionsMenu(launcher, "Rate This App");
        assertEquals(webPage, shadowOf(launcher).getNextStartedActivity().getData());
    }

    @Test
    public void amazonPackageNameComesOnlyFromADetailsSublink() {
        // The "details?id=" prefix becomes "android?p="; any other sublink gives an empty string.
        assertEquals("android?p=lk.sithuwam.artgallery", AppFlags.getAmazonPackageName("details?id=lk.sithuwam.artgallery"));
        assertEquals("", AppFlags.getAmazonPackageName("developer?id=Sithuwam"));
    }
}
