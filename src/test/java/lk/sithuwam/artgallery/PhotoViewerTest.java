/*
 * Opens the photo viewers, either from a gallery thumbnail or directly at a position. currentPage
 * finds the shown page as the parent of the pager's current image view, where title, caption,
 * textHolder and photo live. The tests cover the opened position and its texts, toggling the
 * caption panel from the menu, and saving the photo as wallpaper through the long-press menu.
 */
package lk.sithuwam.artgallery;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static View currentPage(Activity viewer) {
        PhotoViewPager pager = viewer.findViewById(R.id.pager);
        // Relies on the current image view sitting directly in its page layout; with deeper
        // nesting, the findViewById calls would miss the text views.
        return (View) pager.getCurrentImageView().getParent();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private Activity openViewer(int position) {
        // "index_position" is the zero-based photo index: 0 is the "Oil on canvas" photo, and 2 is
        // the one whose asset temple.jpg the wallpaper test compares.
        Intent intent = new Intent(app, Gallery107198_Content.class).putExtra("index_position", position);
        return Screens.open(Gallery107198_Content.class, intent);
    }

    @Test
    public void tapOnAThumbnailOpensTheViewerAtThatPhoto() throws Exception {
        Activity gallery = Screens.open(Gallery107320.class, null);
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // All thumbnails are awaited first, so child 1, the second photo, exists before the click.
        Screens.awaitThumbnails(grid);

        grid.getChildAt(1).performClick();
        Activity viewer = Screens.openStarted(gallery);
        assertEquals(Gallery107320_Content.class, viewer.getClass());
        assertEquals(1, ((PhotoViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        View page = currentPage(viewer);
        assertEquals("Elephant", text(page, R.id.title));
        assertEquals("Ink on paper", text(page, R.id.caption));
        assertEquals(View.VISIBLE, page.findViewById(R.id.textHolder).getVisibility());
        Screens.awaitImage((ImageView) page.findViewById(R.id.photo));
    }

    @Test
    public void captionsItemHidesAndShowsThePanel() {
        Activity viewer = openViewer(0);
        // Fetched once, so both checks look at the same panel view.
        View panel = currentPage(viewer).findViewById(R.id.textHolder);
        assertEquals("Oil on canvas", text(currentPage(viewer), R.id.caption));

        Screens.chooseFromOptionsMenu(viewer, "Captions");
        // Runs main-thread work due within one second of clock, so a delayed visibility change has
        // happened before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getVisibility());

        Screens.chooseFromOptionsMenu(viewer, "Captions");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void longPressOnThePhotoSetsItAsWallpaper() throws Exception {
        // Installed under MediaStore.AUTHORITY before the viewer opens, so the media store calls
        // the viewer makes land in the double.
        Screens.MediaStoreDouble.install();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity viewer = openViewer(2);

        Screens.chooseFromContextMenu(currentPage(viewer).findViewById(R.id.photo), "Set as wallpaper");
        // The expected copy must match the asset of photo 2 byte for byte, and the viewer must
        // then start a chooser.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Sithuwam Art Gallery/wallpaper.jpg");
        try (InputStream photo = app.getAssets().open("Gallery107198/gallery_655131_352275_107198/temple.jpg")) {
            assertArrayEquals(photo.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(viewer).getNextStartedActivity().getAction());
    }
}
