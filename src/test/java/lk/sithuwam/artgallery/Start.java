/*
 * Serves both as the tests' launcher and as a runnable test. launch resolves the launcher activity
 * from the package manager and sets it up. start prints that activity's class, title, visible
 * texts, grid sizes and menu titles, walking the view tree depth first.
 */
package lk.sithuwam.artgallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, as the launcher does, and prints what the
 * started screen shows. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Starts the activity that the manifest's MAIN/LAUNCHER filter names and brings it to the
     * resumed state.
     */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Gives null when no activity carries the MAIN/LAUNCHER filter, which makes the next line
        // throw.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void start() throws ClassNotFoundException {
        Activity activity = launch();
        System.out.println("Started " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        Menu menu = shadowOf(activity).getOptionsMenu();
        // An activity without an options menu prints no menu lines.
        for (int i = 0; menu != null && i < menu.size(); i++) {
            System.out.println("  menu: " + menu.getItem(i).getTitle());
        }
    }

    private static void print(View view) {
        // Skipping a view that is not VISIBLE also skips its whole subtree, so hidden texts never
        // print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof RecyclerView) {
            // Prints the adapter's item count, not the number of children laid out.
            System.out.println("  grid: " + ((RecyclerView) view).getAdapter().getItemCount() + " photos");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
