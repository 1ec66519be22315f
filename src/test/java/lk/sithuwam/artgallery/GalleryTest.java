/*
 * Exercises the two gallery grids and their long-press actions in a simulated runtime. It covers
 * thumbnail loading, set-as-wallpaper copying a photo to public storage and offering a chooser,
 * the permission rationale flow and the fallbacks when nothing handles the chooser. It also covers
 * sharing through the asset content provider, along with that provider's metadata and its handling
 * of missing files. Tests install Screens.MediaStoreDouble or adjust the shadow package manager
 * before opening a screen, and they wait for thumbnails before pressing grid cells.
 */
package lk.sithuwam.artgallery;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Content uris are this prefix followed by the asset path, as the share test checks.
     */
    private static final String PROVIDER = "content://lk.sithuwam.artgallery.provider.FileAssetProvider/";
    private static final String PHOTO_1 = "Gallery107198/gallery_655131_352275_107198/sunrise.jpg";
    private static final String PHOTO_3 = "Gallery107198/gallery_655131_352275_107198/temple.jpg";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The raw asset bytes are the reference that saved copies and provider streams must match
     * exactly.
     */
    private byte[] asset(String path) throws Exception {
        try (InputStream in = app.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void gridsShowTheirThumbnailsOnceLoaded() throws Exception {
        for (Class<? extends Activity> gallery : java.util.List.of(Gallery107198.class, Gallery107320.class)) {
            RecyclerView grid = Screens.open(gallery, null).findViewById(R.id.recycler);
            // Thumbnails decode in the background, so the grid is checked only after they arrive.
            Screens.awaitThumbnails(grid);
            // Each gallery lays out three cells.
            assertEquals(3, grid.getChildCount());
        }
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndStartsTheChooser() throws Exception {
        // Its paths list, indexed by the id at the end of a uri, is read below to tie the
        // chooser's data to the copy.
        Screens.MediaStoreDouble mediaStore = Screens.MediaStoreDouble.install();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity gallery = Screens.open(Gallery107320.class, null);
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        Screens.awaitThumbnails(grid);

        // Picking the same photo twice must not overwrite: the first copy is wallpaper.jpg and the
        // second gets the suffix 1.
        for (String name : new String[] {"wallpaper.jpg", "wallpaper1.jpg"}) {
            // Child 1 is the second cell, whose asset is elephant.jpg.
            Screens.chooseFromContextMenu(grid.getChildAt(1), "Set as wallpaper");
            File copy = new File(folder(), name);
            assertArrayEquals(asset("Gallery107320/gallery_655131_352275_107320/elephant.jpg"), Files.readAllBytes(copy.toPath()));
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
            // The id at the end of the set-as uri must map to the copied file's path.
            assertEquals(copy.getAbsolutePath(), mediaStore.paths.get((int) ContentUris.parseId(setAs.getData())));
        }
    }

    @Test
    public void wallpaperWaitsForTheStoragePermission() throws Exception {
        Screens.MediaStoreDouble.install();
        // Asking for a rationale makes the screen show its explanation dialog before it requests
        // the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Activity gallery = Screens.open(Gallery107198.class, null);
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        Screens.awaitThumbnails(grid);

        Screens.chooseFromContextMenu(grid.getChildAt(0), "Set as wallpaper");
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request), ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's work run, so the permission request
        // gets recorded.
        shadowOf(Looper.getMainLooper()).idle();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(permissions, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
        int requestCode = shadowOf(gallery).getLastRequestedPermission().requestCode;
        // Clearing the queue means the null check below sees only what the denial started.
        shadowOf(gallery).clearNextStartedActivities();

        gallery.onRequestPermissionsResult(requestCode, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(new File(folder(), "wallpaper.jpg").exists());

        // Granting resumes the pending copy of the first cell's photo and its chooser without a
        // second press.
        gallery.onRequestPermissionsResult(requestCode, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset(PHOTO_1), Files.readAllBytes(new File(folder(), "wallpaper.jpg").toPath()));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void whereNoChooserRunsTheWallpaperAppOrWallpaperManagerSetsIt() throws Exception {
        Screens.MediaStoreDouble.install();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on and no handlers installed, nothing can be started, so the
        // screen has to set the wallpaper itself.
        shadowOf(app).checkActivities(true);
        Activity gallery = Screens.open(Gallery107198.class, null);
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        Screens.awaitThumbnails(grid);

        Screens.chooseFromContextMenu(grid.getChildAt(0), "Set as wallpaper");
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // The success toast waits for the wallpaper-changed broadcast, which the test sends by
        // hand.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        Intent wallpaperApp = new Intent(Intent.ACTION_SET_WALLPAPER);
        // Once an app resolves ACTION_SET_WALLPAPER, the same press starts that picker instead.
        Screens.installAppFor(wallpaperApp, "com.example.wallpapers");
        Screens.chooseFromContextMenu(grid.getChildAt(0), "Set as wallpaper");
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void shareStartsAChooserWhoseStreamGivesThePhoto() throws Exception {
        Activity gallery = Screens.open(Gallery107198.class, null);
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        Screens.awaitThumbnails(grid);

        // Child 2 is the third cell, temple.jpg.
        Screens.chooseFromContextMenu(grid.getChildAt(2), "Share");
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(PROVIDER + PHOTO_3), stream);
        // Reading the stream goes through the content provider, which shows that it serves the
        // asset's bytes.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset(PHOTO_3), in.readAllBytes());
        }
    }

    @Test
    public void providerDescribesAssetsAndRefusesMissingOnes() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        try (Cursor cursor = resolver.query(Uri.parse(PROVIDER + PHOTO_3), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The display name is the last path segment, and the size is the asset's byte length.
            assertEquals("temple.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset(PHOTO_3).length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
        }
        Uri missing = Uri.parse(PROVIDER + "Gallery107198/missing.jpg");
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // A missing asset still yields a cursor, but one without a size column.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException expected) {
            // The exception text is the fixed phrase followed by the full uri.
            assertEquals("Unable to open " + missing, expected.getMessage());
        }
    }

    private static File folder() {
        // Copies land in an app-named folder under the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sithuwam Art Gallery");
    }
}
