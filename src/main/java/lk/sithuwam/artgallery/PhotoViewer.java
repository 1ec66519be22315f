/*
 * Wires one gallery's parallel resource arrays into a pager of PhotoViewerFragment pages. onCreate
 * must run after the layout is set and before the context menu is built, since both use the pager.
 * The captions flag is shared: new pages read it when they are created, and the captions item
 * pushes changes to the pages already attached.
 */
package lk.sithuwam.artgallery;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The photo viewer of one gallery, shared by the galleries' _Content screens: the gallery's photos
 * in a PhotoViewPager, opening at "index_position", the item that shows or hides the captions and
 * the long-press menu for the current photo.
 */
final class PhotoViewer {
    private final FragmentActivity activity;
    private final String folder;
    private final int filesId;
    private final int titlesId;
    private final int captionsId;
    private PhotoViewPager pager;
    /**
     * Starts true, so pages show captions until the item turns them off.
     */
    private boolean captionsShown = true;

    PhotoViewer(FragmentActivity activity, String folder, int filesId, int titlesId, int captionsId) {
        this.activity = activity;
        this.folder = folder;
        this.filesId = filesId;
        this.titlesId = titlesId;
        this.captionsId = captionsId;
    }

    void onCreate() {
        Resources resources = activity.getResources();
        // The page count comes from files, so titles and captions must be at least as long or
        // getItem throws.
        final String[] files = resources.getStringArray(filesId);
        final String[] titles = resources.getStringArray(titlesId);
        final String[] captions = resources.getStringArray(captionsId);
        final BitmapCache bitmapCache = BitmapCache.getInstance(activity);
        pager = activity.findViewById(R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // For example, position 2 with files[2] = "a.jpg" asks for folder + "a.jpg".
                return PhotoViewerFragment.newInstance(folder + files[position], titles[position], captions[position],
                        captionsShown, bitmapCache);
            }

            @Override
            public int getCount() {
                return files.length;
            }
        });
        // Without the extra, the pager opens at the first photo.
        pager.setCurrentItem(activity.getIntent().getIntExtra("index_position", 0));
    }

    void onCreateOptionsMenu(Menu menu) {
        activity.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    }

    boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.captions) {
            return false;
        }
        // The new state is the opposite of the item's current check mark.
        captionsShown = !item.isChecked();
        item.setChecked(captionsShown);
        // Only fragments already added are updated here; pages created later read captionsShown in
        // getItem.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoViewerFragment) {
                ((PhotoViewerFragment) fragment).setCaptionVisible(captionsShown, true);
            }
        }
        return true;
    }

    /**
     * Offers the gallery's wallpaper (group 1) and share (group 3) items for the current photo,
     * whose position is the item id, as the gallery's onContextItemSelected reads them.
     */
    void onCreateContextMenu(ContextMenu menu) {
        // The position becomes each item's id, so the handler knows which photo was pressed.
        int position = pager.getCurrentItem();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (!AppFlags.isWallpaperDisabled()) {
            menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        menu.add(3, position, 0, R.string.photo_context_menu_share);
    }
}
