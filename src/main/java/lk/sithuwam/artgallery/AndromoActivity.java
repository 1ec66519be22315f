/*
 * Gives every screen the same start-up and menu behaviour. onCreate drops the title bar when the
 * toolbar is off, lets the subclass set its layout, turns on the up arrow for detail screens and
 * passes the theme's primary colours to onToolbarSwatchReady. When the parent is reachable, the
 * options menu gains one item per top-level class name. Choosing one resolves that name by
 * reflection and either starts it as an activity or calls its runIntent. The abstract methods are
 * the answers each screen gives to steer these steps.
 */
package lk.sithuwam.artgallery;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

/**
 * The base of every screen: it lays out the screen, keeps its action bar and offers the way
 * between the top-level screens of getParentClassNamesArray() in the options menu.
 */
public abstract class AndromoActivity extends FragmentActivity {
    /**
     * Group of the options menu items that open the top-level screens; an item's id is its
     * position in getParentClassNamesArray().
     */
    static final int NAVIGATION_GROUP_ID = 1000;

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract void setContentView();

    /**
     * Called once the theme's colours are known, so that a screen can tint its views.
     */
    protected void onToolbarSwatchReady(int primaryColor, int secondaryColor) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feature request has to come before super.onCreate and before any content is set,
        // because the window refuses new features once it has content.
        if (!isToolbarEnabled()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getActionBar();
        if (actionBar != null && isDetailActivity()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Either colour is 0 when the theme lacks the attribute, as ThemeColors.get returns.
        onToolbarSwatchReady(ThemeColors.get(this, android.R.attr.colorPrimary),
                ThemeColors.get(this, android.R.attr.colorPrimaryDark));
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isParentReachable()) {
            // Titles are read by the same index as class names, so this array must hold at least
            // as many entries or the loop throws ArrayIndexOutOfBoundsException.
            String[] titles = getResources().getStringArray(R.array.activity_000_titles);
            String[] classNames = getParentClassNamesArray();
            for (int i = 0; i < classNames.length; i++) {
                // Item id i is the position that onOptionsItemSelected uses to find the class
                // again, and the order CATEGORY_SECONDARY + i keeps list order; for example, three
                // names give ids 0, 1 and 2 in that sequence.
                menu.add(NAVIGATION_GROUP_ID, i, Menu.CATEGORY_SECONDARY + i, titles[i]);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isDetailActivity()) {
            finish();
            return true;
        }
        if (item.getGroupId() == NAVIGATION_GROUP_ID) {
            openScreen(getParentClassNamesArray()[item.getItemId()]);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts an Activity class; any other class, such as a store link, is run through its
     * runIntent(Context).
     */
    private void openScreen(String className) {
        try {
            Class<?> screen = Class.forName(className);
            if (Activity.class.isAssignableFrom(screen)) {
                IntentLauncher.start(this, new Intent(this, screen));
            } else {
                // A class that is not an activity needs a public no-argument constructor and a
                // public runIntent(Context), and a fresh instance is made for each choice.
                screen.getMethod("runIntent", Context.class)
                        .invoke(screen.getDeclaredConstructor().newInstance(), this);
            }
        } catch (ReflectiveOperationException exc) {
            // Any reflective failure, including an exception thrown inside runIntent, becomes an
            // unchecked exception on the main thread.
            throw new IllegalStateException("Cannot open " + className, exc);
        }
    }

    /**
     * Tells whether a screen's parent screens can be reached: the app's navigation style must be
     * the given one.
     */
    public static class ParentReachability {
        public boolean isReachable(Activity activity, String style) {
            return style.equals(activity.getString(R.string.navigation_style));
        }
    }
}
