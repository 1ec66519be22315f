/*
 * Shows one gallery's images as a grid of thumbnails loaded from assets, and lets the user open,
 * share or set an image as wallpaper. onCreate sizes the columns and thumbnails from the display,
 * then attaches PhotoAdapter, whose holders build a context menu that carries the adapter position
 * as the item id. onContextItemSelected dispatches on group id: share sends a FileAssetProvider
 * URI, while wallpaper first obtains storage permission and then calls setAsWallpaper. That method
 * either streams the asset to WallpaperManager or copies it to Pictures and offers a "Set as"
 * chooser.
 */
package lk.sithuwam.artgallery;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery107198 extends AndromoActivity {

    /**
     * Available layout types:
     * <code>
     * List             : 0
     * Grid             : 1
     * </code>
     */
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * Request code that the rationale dialog passes to requestPermissions; it is set to 2, the
     * only code onRequestPermissionsResult handles here.
     */
    int pendingRequestCode;
    int lastIndex = -1;
    /**
     * Adapter position waiting to become wallpaper once permission is granted; it is saved and
     * restored so it survives recreation while the permission dialog is shown.
     */
    private int pendingItemId;
    private int selectedPosition = -1;
    /**
     * Read once from AppFlags; it gates both the wallpaper menu entry and setAsWallpaper itself.
     */
    private boolean canSetWallpaper = !AppFlags.isWallpaperDisabled();
    private boolean canShare = true;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by
     * WallpaperChangeReceiver, so the success toast follows only wallpapers this screen wrote.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Thumbnail edge in pixels, computed in onCreate before any holder is created, because holders
     * read it for their layout params.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Picked in onCreate's switch; an unknown value falls back to a vertical list, and only the
     * grid gets GridSpacingDecoration.
     */
    private int layoutType = 1;
    private static AndromoActivity.ParentReachability parentReachability = new AndromoActivity.ParentReachability();

    @Override
    protected boolean isParentReachable() {
        return parentReachability.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";  // For Google Analytics
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery107198_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the position of a pending wallpaper request; on a fresh start the field stays
        // 0.
        if (savedInstanceState != null) pendingItemId = savedInstanceState.getInt("pendingItemId");
        // To handle wallpaper changes
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Kept registered for the activity's lifetime, so a change made while another app is in
        // front still reaches the receiver.
        registerReceiver(wallpaperReceiver, filter);

        setToolbarTitle(R.string.Gallery107198_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Targets thumbnails of about a third of the shorter screen side. On 1080x1920,
            // optimal is 360 and the width gives exactly 3 columns; on 1920x1080, optimal is also
            // 360 and 1920/360 gives 5.
            int optimal = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / optimal;
            // Compute columnCount ratio
            double columnRatio = (double) display.getWidth() / optimal;
            // Rounds the column count up when the width is not an exact multiple: the ratio 5.33
            // becomes 6 columns, and thumbnailSize becomes 1920/6 = 320 so the row fills the
            // width.
            if (columnCount < columnRatio) {
                columnCount++;
            }
            // Compute thumbnailSize so that it will fill the screen
            thumbnailSize = display.getWidth() / columnCount;
            // Item sizes do not depend on content, because every thumbnail gets fixed square
            // layout params.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // Created after thumbnailSize is set, because holders size their images from it.
            adapter = new PhotoAdapter(this);
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(adapter);
        }
        LinearLayout adZone = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adZone);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending wallpaper position so a recreated activity can finish the request when
        // the permission result arrives.
        outState.putInt("pendingItemId", pendingItemId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item id holds the adapter position, as set in onCreateContextMenu; this local
        // hides the field of the same name.
        int selectedPosition = item.getItemId();
        // These group ids must match the ones passed to menu.add in onCreateContextMenu: 1 for
        // wallpaper and 3 for share.
        final int WALLPAPER_GROUP_ID = 1;
        final int SHARE_GROUP_ID = 3;

        // getAdapterPosition returns NO_POSITION when the holder has no current position.
        if (selectedPosition == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case WALLPAPER_GROUP_ID:
                if (canSetWallpaper) {
                    // Code 2 is the one onRequestPermissionsResult handles; any other code goes to
                    // the superclass.
                    pendingRequestCode = 2;
                    pendingItemId = selectedPosition;
                    // photoUri writes a copy into public Pictures storage, so the "Set as" route
                    // needs this permission before it can run.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Storage permission has not been granted.
                        // First check if we need to show an explanation
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String title = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener =
                                new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Runs only after the user accepts the explanation;
                                                // Cancel leaves pendingItemId set and nothing
                                                // further happens.
                                                ActivityCompat.requestPermissions(Gallery107198.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                                break;
                                            default:
                                                // Do nothing for now
                                                break;
                                        }
                                    }
                                };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(title)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .create().show();

                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);
                        }
                    } else {
                        setAsWallpaper(pendingItemId);
                    }
                }
                break;
            // No entry in this class's context menu uses group 2, so the item is consumed without
            // any action.
            case 2:
                break;
            case SHARE_GROUP_ID:
                if (canShare) {
                    Intent i = null;
                    if (canShare) {
                        i = new Intent(Intent.ACTION_SEND);
                        i.setType("image/jpeg");
                        // photoPath gives an empty string for an empty array entry, in which case
                        // no share is started.
                        String shareUri = photoPath(selectedPosition);
                        if (shareUri != "") {
                            i.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://lk.sithuwam.artgallery.provider.FileAssetProvider/" + shareUri));
                            // Wrapping the intent in a chooser makes the user pick the target app
                            // each time.
                            i = Intent.createChooser(i, getString(R.string.share_using));
                        } else {
                            i = null;
                        }
                    }
                    if (i != null) {
                        startActivity(i);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps an adapter position to an asset path through the photo_files array, and returns an
     * empty string for an empty entry. The adapter counts photo_index_files, so the two arrays are
     * read as parallel and the index must be in range for both.
     */
    private String photoPath(final int index) {
        String path = null;
        String[] photoFiles = getResources().getStringArray(R.array.Gallery107198_photo_files);
        if (!"".equals(photoFiles[index])) {
            path = "Gallery107198/gallery_655131_352275_107198/" + photoFiles[index];
            return path;
        }
        return "";
    }

    /**
     * Sets the image at index as wallpaper in one of two ways. The image is written straight to
     * WallpaperManager only below Gingerbread, when WallpaperHelper reports no "Set as" option.
     * Otherwise photoUri copies it to public storage and a MediaStore URI is offered to a "Set as"
     * chooser.
     */
    private void setAsWallpaper(final int index) {
        if (canSetWallpaper) {
            boolean setWallpaperDirectly = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isSetAsAvailable()) { // There is no 'Set as...' option under Gingerbread
                setWallpaperDirectly = true;
            }
            if (setWallpaperDirectly) {
                String path = photoPath(index);
                if (path != "") {
                    try {
                        // Set before writing, so the broadcast that follows setStream finds it
                        // true and shows the success toast.
                        wallpaperPending = true;
                        final InputStream stream = getResources().getAssets().open(path);
                        final WallpaperManager manager = WallpaperManager.getInstance(Gallery107198.this);
                        try {
                            manager.setStream(stream);
                        } finally {
                            // Closed in finally so the asset stream is released even when
                            // setStream throws.
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException exc) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery107198.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Use the 'Set as' chooser
                if (canSetWallpaper) {
                    String path = photoPath(index);
                    if (path != "") {
                        Uri wallpaperUri = null;
                        Uri photoUri = photoUri(index, canSetWallpaper);
                        File photoFile = new File(photoUri.getPath());
                        String absPath = photoFile.getAbsolutePath();
                        // Looks for a MediaStore row whose DATA column equals the copy's path, so
                        // its content id can be reused.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{absPath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (photoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absPath);
                            wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // If neither the lookup nor the insert yields a URI, the failure toast is
                        // shown.
                        if (wallpaperUri != null) {
                            // ACTION_ATTACH_DATA is the standard "Set as" request, which wallpaper
                            // and contact apps can answer.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(wallpaperUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen app run in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException anf) {
                                // When no app can take the image, WallpaperHelper's fallback is
                                // tried first, and then the direct WallpaperManager write used in
                                // the pre-Gingerbread branch.
                                if (WallpaperHelper.hasFallbackHandler()) {
                                    WallpaperHelper.openFallbackHandler(this);
                                } else {
                                    try {
                                        if (path != "") {
                                            try {
                                                wallpaperPending = true;
                                                InputStream stream = getResources().getAssets().open(path);
                                                WallpaperManager manager = WallpaperManager.getInstance(Gallery107198.this);
                                                try {
                                                    manager.setStream(stream);
                                                } finally {
                                                    stream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException exc) {
                                                wallpaperPending = false;
                                                Toast.makeText(Gallery107198.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        // Ignore
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(Gallery107198.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    private Uri photoUri(final int index, boolean wallpaperImage) {
        Uri saveToUri = null;
        String path = photoPath(index);
        if (path != "") {
            Uri originalUri = Uri.parse(path);
            if (originalUri != null) {
                String filename = originalUri.getLastPathSegment();
                // The extension keeps its dot, e.g. .jpg from a.jpg.
                String ext = filename.substring(filename.lastIndexOf("."));
                if (wallpaperImage) {
                    if (filename != null && !"".equals(filename)) {
                        ext = filename.substring(filename.lastIndexOf("."));
                        // Wallpaper copies share one base name, so uniqueFileUri numbers them
                        // wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg, and so on.
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        ext = ".jpg";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        ext = ".jpg";
                    }
                }
                File parentDirectory;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // java.io.File joins a child that starts with a separator under the parent, so
                    // the folder still lands inside Pictures.
                    parentDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sithuwam Art Gallery");
                } else {
                    parentDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sithuwam Art Gallery");
                }
                if (!parentDirectory.exists()) {
                    parentDirectory.mkdirs();
                }
                String dir = parentDirectory.getAbsolutePath();
                if (dir != null) {
                    String uri = uniqueFileUri(dir, filename, ext);
                    saveToUri = uri != null ? Uri.parse(uri) : null;
                    File saveToFilename = saveToUri != null ? new File(saveToUri.getPath()) : null;
                    if (saveToFilename != null) {
                        try {
                            AssetFileDescriptor fd = getResources().getAssets().openFd(path);
                            copyDescriptor(fd, saveToFilename);
                            // Asks the media scanner to index the copy; setAsWallpaper may query
                            // MediaStore before the scan finishes, which is why it also inserts a
                            // row directly.
                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveToUri);
                            sendBroadcast(scanIntent);
                        } catch (IOException exc) {
                            exc.printStackTrace();
                            saveToFilename.delete();
                        }
                    }
                }
            } else {
                return null;
            }
        }
        return saveToUri;
    }

    private static String uniqueFileUri(String basePath, String baseName, String ext) {
        String name = baseName + ext;
        File newFile = new File(basePath, name);
        int index = 0;
        while (newFile.exists()) {
            index++;
            name = baseName + index + ext;
            newFile = new File(basePath, name);
        }
        return "file://" + basePath + File.separator + name;
    }

    /**
     * Streams the asset's bytes into dest in 8 KB chunks, replacing any existing content; read and
     * close errors are logged and rethrown to the caller.
     */
    private static void copyDescriptor(AssetFileDescriptor src, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buf = new byte[8192];
            is = new BufferedInputStream(src.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        } catch (IOException ioe) { // Transfer error
            ioe.printStackTrace();
            throw ioe;
        } finally {
            // Both streams are closed in finally, even after an error; closing the buffered output
            // flushes its last chunk to the file.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ioe) { // File close error
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Shows the success toast only while wallpaperPending is set, so wallpaper changes from the
     * chooser route or other apps produce no toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent i) {
            if (wallpaperPending) {
                Toast.makeText(c, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Binds each entry of the photo_index_files array to a square thumbnail loaded through the
     * shared BitmapCache; the item count is that array's length.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        private BitmapCache bitmapCache = null;
        int filesArrayId = R.array.Gallery107198_photo_index_files;
        Resources resources = getResources();
        String[] fileNames = resources.getStringArray(filesArrayId);
        private final LayoutInflater inflater;
        private Context context;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // Thumbnails live in the same asset folder as the full images, under the names
                // from the index array.
                String thumbName = "Gallery107198/gallery_655131_352275_107198/" + fileNames[position];
                ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, thumbName);
                // The view is tagged with the requested name before loading. If the cache returns
                // a drawable at once, it is set here and the tag cleared; otherwise the callback
                // receives the view and the name.
                holder.thumbnail.setTag(thumbName);  // Tag this thumbnail with its name
                final BitmapDrawable drawable = bitmapCache.loadDrawable(thumbName, callback);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            return fileNames.length;
        }

        /**
         * Takes the shared BitmapCache instance for this context, and keeps the inflater and
         * context for the adapter's lifetime.
         */
        public PhotoAdapter(Context ctx) {
            context = ctx;
            inflater = LayoutInflater.from(ctx);
            bitmapCache = BitmapCache.getInstance(context);
        }

        /**
         * Sizes each thumbnail to thumbnailSize, opens the detail screen on click and builds the
         * context menu on long press.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            public ThumbnailHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                // The context menu is registered only when at least one of its entries can appear.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Uses LinearLayout params, so the thumbnail's parent in index_grid_entry has
                    // to be a LinearLayout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public void onClick(View view) {
                Class<?> detailClass = null;
                int clickedItem = getAdapterPosition();
                try {
                    // The detail activity is looked up by name at run time; if the class is
                    // absent, the click does nothing.
                    detailClass = Class.forName("lk.sithuwam.artgallery.Gallery107198_Content");
                    Intent intent = new Intent(Gallery107198.this, detailClass);
                    // CLEAR_TOP brings back a detail screen already on the back stack and clears
                    // the screens above it, instead of stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The clicked position goes under the key index_position; it can be
                    // NO_POSITION if the item is being removed.
                    intent.putExtra("index_position", clickedItem);
                    IntentLauncher.start(Gallery107198.this, intent);
                } catch (ClassNotFoundException exc) {
                    // Ignore error
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // The item id carries the adapter position and the group id the action, and
                    // onContextItemSelected decodes both; an id of NO_POSITION is passed to the
                    // superclass there.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
