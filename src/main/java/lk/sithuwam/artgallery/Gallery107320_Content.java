/*
 * Presents this gallery's photos in a pager. The inherited onCreate sets the layout first, and
 * then the PhotoViewer builds the pages, the captions toggle and the long-press entries.
 */
package lk.sithuwam.artgallery;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * The photo viewer of Gallery107320. The gallery's own onContextItemSelected and
 * onRequestPermissionsResult serve its long-press menu.
 */
public class Gallery107320_Content extends Gallery107320 {
    /**
     * File names are appended straight onto this folder, hence its trailing slash.
     */
    private final PhotoViewer viewer = new PhotoViewer(this, "Gallery107320/gallery_655131_352275_107320/",
            R.array.Gallery107320_photo_files, R.array.Gallery107320_photo_titles, R.array.Gallery107320_photo_captions);

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_viewer_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The viewer looks up the pager, so it can only start after super.onCreate has set the
        // layout.
        super.onCreate(savedInstanceState);
        viewer.onCreate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        viewer.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The viewer handles only its captions item, so anything else reaches the base class.
        return viewer.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        viewer.onCreateContextMenu(menu);
    }
}
