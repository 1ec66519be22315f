/*
 * Helpers the tests share. open runs an activity through Robolectric's setup, and openStarted
 * chains it with the intent the previous screen started. installAppFor makes an intent resolvable,
 * and the await methods pump the main looper until images arrive. The menu methods pick an item by
 * its exact title, and MediaStoreDouble records inserted file paths as rows.
 */
package lk.sithuwam.artgallery;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests do as a user would: open screens, wait for images and choose from long-press
 * menus.
 */
final class Screens {
    private Screens() {
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its options menu exists afterwards; a null intent is allowed.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Opens the screen that the activity started last.
     */
    static Activity openStarted(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started intent
        // is opened once; when nothing was started it gives null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent must name a component; an implicit intent has none and fails here.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /**
     * Installs an app whose activity takes the intent.
     */
    static void installAppFor(Intent intent, String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Main";
        // The shadow package manager then resolves an intent equal to this one to the app, whose
        // activity for "com.example.maps" is named "com.example.maps.Main".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /**
     * Runs the main thread until every thumbnail of the grid shows its image.
     */
    static void awaitThumbnails(RecyclerView grid) throws InterruptedException {
        // One idle lets the grid bind; the count check needs a child for every item, so a grid too
        // small to lay out all items fails here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(grid.getAdapter().getItemCount(), grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            awaitImage((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail));
        }
    }

    /**
     * Runs the main thread until the view shows an image.
     */
    static void awaitImage(ImageView view) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds: sleeping gives background loading time,
        // and idling then runs what it posted to the main thread.
        for (int tries = 0; tries < 500 && view.getDrawable() == null; tries++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("image not loaded", view.getDrawable());
    }

    /**
     * Chooses the item of the activity's options menu that has the title.
     */
    static void chooseFromOptionsMenu(Activity activity, String title) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Titles match exactly, case included, and the first match wins.
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                // Goes through onMenuItemSelected with the options panel feature, as the framework
                // does, and requires the activity to report the item as handled.
                assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i)));
                return;
            }
        }
        fail(title + " not in the menu");
    }

    /**
     * Long-presses the view and chooses the item of the context menu that shows.
     */
    static void chooseFromContextMenu(View view, String item) {
        assertTrue(view.performLongClick());
        // The long-press menu is read from the latest alert dialog, whose adapter items carry the
        // titles.
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(item)) {
                menu.clickOnItem(i);
                return;
            }
        }
        fail(item + " not in the menu");
    }

    /**
     * Stands in for the device's media store as apps that target Android 9 see it: a row keeps
     * the path of its file.
     */
    static final class MediaStoreDouble extends ContentProvider {
        /**
         * A row's id is its path's index in this list.
         */
        final List<String> paths = new ArrayList<>();

        static MediaStoreDouble install() {
            return Robolectric.setupContentProvider(MediaStoreDouble.class, MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
            // Only selectionArgs[0] is read, as a file path; it yields one row holding that path's
            // index or an empty cursor, and null selectionArgs throws.
            if (paths.contains(selectionArgs[0])) {
                cursor.addRow(new Object[] {paths.indexOf(selectionArgs[0])});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each insert appends, so the first insert gets id 0; a repeated path is added again,
            // while query keeps answering with its first index.
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, paths.size() - 1);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Nothing is removed or changed here; delete and update both report zero rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
