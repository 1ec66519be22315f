/*
 * Shows a grid of photo thumbnails taken from app assets, opens a detail screen when one is
 * tapped, and offers long-press actions to share a photo or set it as wallpaper. The inner adapter
 * binds each grid cell to an asset path and asks a bitmap cache for the thumbnail, while its view
 * holder wires the tap and the context menu; the chosen menu item reaches onContextItemSelected
 * with the group id naming the action and the item id carrying the adapter position. Setting a
 * wallpaper first checks the storage permission, then copies the asset into a public pictures
 * folder, finds or creates its MediaStore row and launches a "set as" chooser, falling back to
 * writing the asset straight into WallpaperManager. pendingItemId keeps the chosen position across
 * the permission round trip and activity recreation, and the wallpaperPending flag tells the
 * wallpaper-changed receiver when a success toast is due.
 */
package lk.sithuwam.artgallery;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery107320 extends AndromoActivity {

	/* Implement in extending classes */

	@Override
	protected boolean isParentReachable() {
		// The ParentReachability object is static, so whatever state it keeps is shared by every
		// instance of this activity.
		return parentReachability.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() { return true; }	
	@Override
	protected boolean isDetailActivity() { return false; }
	@Override
	protected boolean getHandleCustomWindowColor() { return false; }

	@Override 
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery107320_activity_title);
	}

    /* End implementation */

	public final class PhotoAdapter extends RecyclerView.Adapter {		
		private Context context;
		private final LayoutInflater inflater;
		
		private BitmapCache imageCache = null;
		
		/**
		 * These initialisers run when the adapter is constructed and use the enclosing activity's
		 * resources; the grid size is therefore fixed at the length of the index-files array read
		 * here.
		 */
		int photoArrayRes = R.array.Gallery107320_photo_index_files;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(photoArrayRes);

		public PhotoAdapter(Context context) {
	      this.context = context;
	      inflater = LayoutInflater.from(context);
	      imageCache = BitmapCache.getInstance(context);
		}

	    @Override
	    public int getItemCount() {
	        // Share and wallpaper actions look the same position up in a different array
	        // (R.array.Gallery107320_photo_files) through getPhotoPath, so a grid position is also
	        // used as an index into that array.
	        return photoFiles.length;
	    }

	    @Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
				int viewType) {
			
	    	View v = LayoutInflater
	                .from(viewGroup.getContext())
	                .inflate(R.layout.index_grid_entry, viewGroup, false);
	    	
	    	return new PhotoViewHolder(v);
		}
	    
	    @Override
	    public void onBindViewHolder(RecyclerView.ViewHolder viewHolderParam, int i) {
	    	PhotoViewHolder viewHolder = (PhotoViewHolder)viewHolderParam;
	    	
	    	if (viewHolder != null) {
	    		if (viewHolder.thumbnail != null) {
	    			String photoFile = photoFiles[i];
	    			// For example, an index entry "a.jpg" becomes the asset path
	    			// "Gallery107320/gallery_655131_352275_107320/a.jpg", the same prefix
	    			// getPhotoPath uses.
	    			String photoPath = "Gallery107320/gallery_655131_352275_107320/" + photoFile;
	    			
	    			ImageLoadCallback loadCallback = new ImageLoadCallback(viewHolder.thumbnail, photoPath);
	    			
					// The tag records which asset path this thumbnail is waiting for, and the
					// callback is given the same view and path for the case where the cache has no
					// drawable ready.
					viewHolder.thumbnail.setTag(photoPath);
	    			BitmapDrawable thumbnail = imageCache.loadDrawable(photoPath,	loadCallback); 
					// When the cache hands back a drawable at once, it is shown immediately and
					// the tag is cleared, because nothing is left pending for this view.
					if (thumbnail != null) {
						viewHolder.thumbnail.setImageDrawable(thumbnail);
						viewHolder.thumbnail.setTag(null);
					}
	    		}
	    	}
	    }


		public final class PhotoViewHolder extends RecyclerView.ViewHolder 
					implements View.OnClickListener, View.OnCreateContextMenuListener {
	    	
	    	ImageView thumbnail = null;

			public PhotoViewHolder(View itemView) {
				super(itemView);
				
                itemView.setOnClickListener(this);
				// The context menu listener is only attached when at least one action is enabled,
				// so with wallpaper and share both off a long press opens no menu. Both flags are
				// activity fields set at instance creation, before any holder exists.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

	    		thumbnail = itemView.findViewById(R.id.thumbnail);	    		
				if (thumbnail != null) {
		    		// thumbnailSize is computed in onCreate before the adapter is created, so
		    		// every cell is a square of the width-derived size.
		    		thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));	    			
				}
			}

	        public void onClick(View v) {	        	
	        	int position = getAdapterPosition();
	        	try {
	        		// The detail class is resolved by name at runtime; if it cannot be loaded, the
	        		// exception is swallowed and the tap does nothing.
	        		String contentClassName = "lk.sithuwam.artgallery.Gallery107320_Content";
	        		Class<?> contentClass = Class.forName(contentClassName);
                    Intent i = new Intent(Gallery107320.this, contentClass);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The detail screen receives the tapped adapter position under
					// "index_position", and CLEAR_TOP reuses an existing instance of it in the
					// task rather than stacking another.
					i.putExtra("index_position", position);
                    IntentLauncher.start(Gallery107320.this, i);
	        	} catch (ClassNotFoundException e) {					
	        	}
	        }

			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

				// The adapter position is stored as the menu item id and the group id names the
				// action (1 wallpaper, 3 share); onContextItemSelected decodes both. An unbound
				// holder gives NO_POSITION here.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
	    }
	 }

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	int selectedIndex = -1;

	private int pendingIndex = -1;
	/**
	 * Read once per activity instance, so a change to the app flag only takes effect on the next
	 * instance.
	 */
	private boolean wallpaperEnabled = !AppFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;

	private static AndromoActivity.ParentReachability parentReachability = new AndromoActivity.ParentReachability();
	/**
	 * Set only just before WallpaperManager.setStream is called and cleared either by the receiver
	 * or when that attempt throws IOException; the chooser path never sets it.
	 */
	private boolean wallpaperPending = false; 

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or
	 * unregistering throws or the receiver leaks.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	private int thumbnailSize = 0;
	private int columnCount = 0;	
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value gives a single-column list.
	 */
	private int layoutType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the position that was waiting on a permission answer, so
		// onRequestPermissionsResult still targets the right photo after recreation.
		if (savedInstanceState != null) pendingItemId = savedInstanceState.getInt("pendingItemId");

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		setToolbarTitle(R.string.Gallery107320_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			// Starts from a third of the shorter side, rounds the column count up, then shares the
			// width evenly. For example 1000x1800: min(333, 600)=333, 1000/333=3, 3 < 3.003 so 4
			// columns, size 1000/4=250. At 1080x1920: 360, exactly 3 columns, size 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (double) display.getWidth() / thumbnailSize) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);

			// Created after thumbnailSize is known, because each view holder reads it when sizing
			// its thumbnail.
			adapter = new PhotoAdapter(this);
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);
		}

		// Ad banner
		{
			LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
			AdBanner.load(this, contentAdLayout);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that a permission dialog that outlives this activity instance can still apply
		// the wallpaper to the chosen item.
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
		// The item id carries the adapter position set in PhotoViewHolder.onCreateContextMenu.
		int position = item.getItemId();
		boolean returnValue = true;

		// getAdapterPosition returns NO_POSITION for a holder that is not bound. Such items are left
		// to the superclass.
		if (position != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {			
			case 1: // Wallpaper
				if (wallpaperEnabled) {
					// permissionRequestCode is what the rationale dialog's positive button passes
					// to requestPermissions; both request paths therefore arrive at
					// onRequestPermissionsResult with code 2.
					permissionRequestCode = REQUEST_PERMISSION_SET_WALLPAPER;
					pendingItemId = position;
					
					// Here, we are checking whether this activity has been granted the permission
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// Check whether we should explain the permission to the user
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Explain the permission to the user
							String message = getString(R.string.file_save_permission_request);
							// One listener serves both buttons; only OK requests the permission,
							// and Cancel leaves pendingItemId set with no further action.
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								public final void onClick(DialogInterface dialog, int which) {
									switch (which){
									case DialogInterface.BUTTON_POSITIVE:
										// User acknowledged the permission request, so let's do it
										ActivityCompat.requestPermissions(Gallery107320.this,
												new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);
										break;

									default:
										break;
									}
								}
							};
							
							new AlertDialog.Builder(this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener)
								.create()
								.show();
						} else {
							// The app is requesting the permission for the first time
							ActivityCompat.requestPermissions(this,
									new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
									REQUEST_PERMISSION_SET_WALLPAPER);
						}
					} else {
						// Permission was earlier granted, so proceed with our task
						applyWallpaper(pendingItemId);
					}
				}
				break;
			// Group 2 has no action but is still reported as handled by returning true.
			case 2:
                break;
			case 3: // Share
				if (shareEnabled) {
					Intent shareIntent = null;

					// Share it
					if (shareEnabled) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");

						String photoPath = getPhotoPath(position);
						// getPhotoPath returns the very same empty literal when there is no file,
						// so this identity comparison detects that case; the share intent then
						// stays null and no activity starts.
						if (photoPath != "") {
							// The stream URI targets the app's FileAssetProvider authority with
							// the asset path appended, so the receiving app reads the asset
							// through that provider instead of from a copied file.
							shareIntent.putExtra(Intent.EXTRA_STREAM, 
									Uri.parse("content://lk.sithuwam.artgallery.provider.FileAssetProvider/" + photoPath));
							
							String shareIntentTitle = getString(R.string.share_using);
							shareIntent = Intent.createChooser(shareIntent, shareIntentTitle);
						} else {
							shareIntent = null;
						}
					}

					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			default:				
				// Unknown groups are handed to the superclass and its result is returned directly.
				return super.onContextItemSelected(item);
			}
		} else {
			// An item whose id is NO_POSITION is left to the superclass, whose result becomes the
			// return value.
			returnValue = super.onContextItemSelected(item);
		}

		return returnValue;
	}

    /** 
     * Integer constant used to identify file permission requests
     */
    private static final int REQUEST_PERMISSION_SET_WALLPAPER = 2;
    
    /**
     * Request code used when the permission dialog is acknowledged
     */
    int permissionRequestCode;
    
    /**
     * Stores the context menu item that is pending for a permission request
     */
    private int pendingItemId;    

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		// Wallpaper requests are consumed here and return without calling the superclass; every
		// other request code falls through to it.
		case REQUEST_PERMISSION_SET_WALLPAPER: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission granted, so let's do it.
				applyWallpaper(pendingItemId);
			} else {
				// Permission denied, so do nothing.
			}
			return;
		} 
		}
		// other 'case' lines to check for other permissions this app might request
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private String getPhotoPath(int position) {		
		String photoPath = "";
		// Reads the full-size file array, not the thumbnail index array. An empty entry yields "",
		// which the callers treat as no photo.
		String photoFile = getResources().getStringArray(R.array.Gallery107320_photo_files)[position];
		if (!"".equals(photoFile)) {
			photoPath = "Gallery107320/gallery_655131_352275_107320/" + photoFile;
		}
		
		return photoPath;
	}


	private void applyWallpaper(int position) {
		// Two routes: on GINGERBREAD and later, or when WallpaperHelper reports "set as" support,
		// the image is handed to another app; otherwise the asset is written directly with
		// WallpaperManager.
		if (!wallpaperEnabled) return;

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isSetAsAvailable()) {		
			if (wallpaperEnabled) {
				String photoPath = getPhotoPath(position);
				if (photoPath != "") {					
					Uri wallpaperUri = saveWallpaperImage(position, true);

					// Check whether we can find a scanned URI for our image
					File wallpaperFile = new File(wallpaperUri.getPath());
					// The absolute path is matched against MediaStore's DATA column to find the
					// copy's row.
					String wallpaperImagePath = wallpaperFile.getAbsolutePath();

					ContentResolver contentResolver = getContentResolver();
					// The broadcast sent by saveWallpaperImage is asynchronous, so the copied file
					// may not be indexed yet. An existing MediaStore row is reused by id (for
					// example .../images/media/42). Otherwise a row is inserted for a file already
					// on disk. Otherwise the URI is null and the failure toast is shown.
					Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					        new String[] { MediaStore.Images.Media._ID },
					        MediaStore.Images.Media.DATA + "=? ",
					        new String[] { wallpaperImagePath }, null);
					if (cursor != null && cursor.moveToFirst()) {
					    int id = cursor.getInt(cursor
					            .getColumnIndex(MediaStore.MediaColumns._ID));
					    wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (wallpaperFile.exists()) {
					    ContentValues values = new ContentValues();
					    values.put(MediaStore.Images.Media.DATA, wallpaperImagePath);
					    wallpaperUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					} else {
					    wallpaperUri = null;
					}
					// The cursor is closed on every branch, after its id has been read.
					if (cursor != null) {
					    cursor.close();
					}
					
					// Proceed, if we have a URI to set
					if (wallpaperUri != null) {
						// ATTACH_DATA with an image MIME type is the "set as" action; it is
						// wrapped in a chooser, and NEW_TASK lets the chosen app run in its own
						// task.
						Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						wallpaperIntent.setDataAndType(wallpaperUri, "image/*");
						wallpaperIntent.putExtra("mimeType", "image/*");
						String wallpaperChooserTitle = getString(R.string.set_as_chooser_title);
						wallpaperIntent = Intent.createChooser(wallpaperIntent, wallpaperChooserTitle);
						wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	        			getActivityTitleForAnalytics();

	        			try { 
							startActivity(wallpaperIntent);
						} catch (ActivityNotFoundException anfe) {
							// If no app handles the chooser, a fallback handler from
							// WallpaperHelper is used when one exists; otherwise the asset is
							// applied directly.
							if (WallpaperHelper.hasFallbackHandler()) {
								WallpaperHelper.openFallbackHandler(this);
							} else {
								try { 
									if (photoPath != ""){
										// The flag is raised before setStream so that the
										// wallpaper-changed broadcast it causes is recognised by
										// WallpaperReceiver and shows the success toast.
										wallpaperPending = true;

										InputStream stream = getResources().getAssets().open(photoPath);
										try {
											WallpaperManager.getInstance(this).setStream(stream);
										} finally {
											// The asset stream is closed in finally whether or not
											// setStream succeeds.
											stream.close();
										}
				  						getActivityTitleForAnalytics();

									}
								} catch (IOException e) {
									// Set flag to false, so that the broadcast receiver is not executed
									wallpaperPending = false; 									
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								} catch (NullPointerException ne) {
								}
							}
						}
					} else {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		} else {		
			// The direct route: no chooser and no file copy, the asset stream goes straight into
			// WallpaperManager.
			try { 
				String photoPath = getPhotoPath(position);
				if (photoPath != ""){
					wallpaperPending = true;

					InputStream stream = getResources().getAssets().open(photoPath);
					try {
						WallpaperManager.getInstance(this).setStream(stream);
					} finally {
						stream.close();
					}
    				getActivityTitleForAnalytics();

				}
			} catch (IOException e) {
				// Set flag to false, so that the broadcast receiver is not executed
				wallpaperPending = false; 									
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
	}

	private Uri saveWallpaperImage(int currentItem, boolean wallpaperImage) {
		Uri savedUri = null;
		String fullResourcePath = getPhotoPath(currentItem);
		if (fullResourcePath != "") {
			Uri uri = Uri.parse(fullResourcePath);
			if (uri != null) {
				String fileNameWithExt = uri.getLastPathSegment();
				String ext = fileNameWithExt.substring(fileNameWithExt.lastIndexOf("."));

				String fileName;
				if (wallpaperImage) {
					if (fileNameWithExt == null || "".equals(fileNameWithExt)) {
						fileName = "wallpaper";
						ext = ".jpg";
					} else {
						ext = fileNameWithExt.substring(fileNameWithExt.lastIndexOf("."));
						fileName = "wallpaper";
					}
				} else {
					if (fileNameWithExt == null || "".equals(fileNameWithExt)) {
						fileName = "image";
						ext = ".jpg";
					} else {
						fileName = fileNameWithExt;
					}
				}

				File saveFolder;

				// FROYO and later use the public Pictures directory; older builds build the same
				// Pictures path under the external storage root. Both add an app-named subfolder.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					saveFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sithuwam Art Gallery");
				} else {
					saveFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sithuwam Art Gallery");
				}

				if (!saveFolder.exists()) {
					// Created on first use, including any missing parent folders.
					saveFolder.mkdirs();
				}

				String saveFolderPath = saveFolder.getAbsolutePath();

				String saveFilePath = null;
				if (saveFolderPath != null) {
					saveFilePath = uniqueFileUri(saveFolderPath, fileName, ext);
				}

				if (saveFilePath != null) {
					uri = Uri.parse(saveFilePath);

					// The target URI is returned even if copying fails; the partial copy is then
					// deleted.
					savedUri = uri;

					File file = null;
					if (uri != null) {
						file = new File(uri.getPath());
					}

					if (file != null) {
						try {
							// To copy content from the asset fileName:

							copyAssetToFile(getResources().getAssets().openFd(fullResourcePath), file);			

							// Start media scan with the new file

							Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
							// The scan runs asynchronously, which is why applyWallpaper may still
							// find no MediaStore row right after this returns.
							sendBroadcast(mediaScanIntent);
						} catch (IOException e) {
							e.printStackTrace();
							// The partial copy is removed; applyWallpaper then finds no row and no
							// file, so it ends with the failure toast.
							file.delete();
						}
					}
				}
			}
		}

		return savedUri;
	}

	private static String uniqueFileUri(String saveFolderPath, String fileName, String ext) {
		int count = 0;
		String number = "";		
		File fileToCreate = new File(saveFolderPath, fileName + number + ext);

		while (fileToCreate.exists()) {
			count++;
			number = String.valueOf(count);
			fileToCreate = new File(saveFolderPath, fileName + number + ext);				
		}         
		return "file://" + saveFolderPath + File.separator + (fileName + number + ext);
	}

	/**
	 * Streams the asset into the file in 8 KB chunks. Errors are printed and rethrown so that
	 * saveWallpaperImage can delete the partial file, and both streams are closed in finally.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFile, File file) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(assetFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));

			int byteCount;
			while ((byteCount=in.read(buffer)) != -1) {
				out.write(buffer, 0, byteCount);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException wre) {
				wre.printStackTrace();
				throw wre;
			}
		}
	}

	/**
	 * Reacts to every wallpaper-changed broadcast, but only shows the success toast while
	 * wallpaperPending is set, then clears the flag so the toast appears once per direct attempt.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			if (wallpaperPending) { 
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();							    					    						
				wallpaperPending = false;
			}			
		};
	}
}
