package com.RaltaNo.bullandro;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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

/**
 * Activity for the photo index that supports wallpaper-setting and sharing
 * functionality
 */
public class Gallery152193 extends AndromoActivity implements
		ItemClickListener {

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	private int columnWidth = 0;
	private int spanCount = 0;
	private int layoutType = 1; //Grid

	/**
	 * True only between starting a direct setStream and either the next change broadcast or a
	 * failure.
	 */
	private boolean wallpaperPending = false;
	GalleryAdapter adapter;

	/**
	 * Listens for wallpaper changes. If wallpaperPending == true then the
	 * change indicates that our wallpaper was set successfully.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_WALLPAPER_CHANGED fires for any wallpaper change, including ones made by
			// other apps. The flag limits the toast to the first change after a set started here.
			if (wallpaperPending) {
				android.widget.Toast.makeText(context,
								R.string.wallpaper_set_successfully,
								android.widget.Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	int galleryId = -1;

	// Toggle flags
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;

	private static NavigationHelper activityHelper = new NavigationHelper();

	@Override
	protected boolean isParentReachable() {
		return activityHelper.canReachParent(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * An integer containing the next permission request code
	 */
	int permissionRequestCode;

	/**
	 * The position selected for the wallpaper, kept while the permission is
	 * being requested
	 */
	private int selectedPosition;

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery152193_activity_title);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy. The two calls must stay paired, or the
		// receiver leaks or unregistering throws.
		registerReceiver(wallpaperReceiver, intentFilter);

		// The index id is looked up only once per instance; -1 means not yet set.
		if (galleryId == -1) {
			galleryId = IndexLoader.getIndex(this);
		}

		setToolbarTitle(R.string.Gallery152193_activity_title);
		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// A column is a third of the shorter screen side, so landscape gets more columns than
			// portrait. For 1080x1920: min(360, 640) = 360, and 1080 / 360 = 3 columns.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / columnWidth;
			// Round the column count up when the width is not an exact multiple. For 1000x1920:
			// columnWidth = min(333, 640) = 333, and 1000 / 333 = 3 in integers but 3.003 as a
			// double, so spanCount becomes 4.
			if (spanCount < ((double) display.getWidth() / (double) columnWidth)) {
				spanCount++;
			}

			// Resize the column so spanCount columns fill the width: in the 1000 px case 1000 / 4
			// = 250. Integer division drops up to spanCount - 1 pixels.
			columnWidth = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
				case 0: //List
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1: //Grid
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new GalleryAdapter(this, columnWidth, this);
			// Spacing is added only in grid mode.
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);
		}
		AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
	}

	/**
	 * The adapter which renders the widget containing the thumbnail belonging
	 * to a gallery entry
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter {
		Resources resources;
		String[] photoFiles;
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		/**
		 * The photo index array. Its entries set the item count and the thumbnail cache keys.
		 */
		int arrayResId = R.array.Gallery152193_photo_index_files;
		private int thumbnailSize;
		private ItemClickListener clickListener;

		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
				View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private ItemClickListener clickListener;

			public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
				super(itemView);
				//Save the item click listener
				this.clickListener = clickListener;

				// Set the views "onClick" and "onCreateContextMenu"
				itemView.setOnClickListener(this);
				// With both actions disabled no context menu is attached, so a long press opens
				// nothing.
				if (wallpaperEnabled || shareEnabled) itemView.setOnCreateContextMenuListener(this);

				// Get the thumbnail
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Square thumbnails sized to the column width computed in onCreate.
					thumbnail.setLayoutParams(new android.widget.LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public void onClick(View view) {
				if (clickListener != null) {
					int position = getAdapterPosition();
					clickListener.openPhoto(position);
				}
			}

			@Override
			public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
				final int i = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (Gallery152193.wallpaperEnabled) {
					// The menu item id carries the adapter position and the group id selects the
					// action: 1 for wallpaper, 3 for share. onContextItemSelected switches on
					// these same group ids.
					menu.add(1, i, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, i, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}

		public GalleryAdapter(final Context activity, final int thumbnailSize, final ItemClickListener clickListener) {
			this.inflater = LayoutInflater.from(activity);
			this.imageCache = ImageCache.getInstance(activity);

			this.resources = activity.getResources();
			this.photoFiles = resources.getStringArray(arrayResId);

			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		@Override
		public int getItemCount() {
			return this.photoFiles.length;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, this.thumbnailSize, this.clickListener);
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder itemHolder, final int i) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) itemHolder;
			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				String key = "Gallery152193/gallery_3" + '/' + photoFiles[i];
				ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, key);
				// The tag records which key this view is waiting for. A cache hit sets the image
				// at once and clears the tag.
				thumbnailHolder.thumbnail.setTag(key);
				BitmapDrawable drawable = imageCache.loadDrawable(key, task);
				if (drawable != null) {
					thumbnailHolder.thumbnail.setImageDrawable(drawable);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
	}

	/**
	 * Called any time the user clicks one of the menu items for either setting
	 * as a wallpaper or sharing. Delegates to setAsWallpaper or shareIntent
	 * depending on which option was chosen
	 *
	 * @param item The item clicked by the user in the context menu
	 *
	 * @return <code>true</code> if the item was handled here
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		int i = item.getItemId();
		// NO_POSITION is returned when the holder was no longer bound as the menu opened.
		if (i == RecyclerView.NO_POSITION) return super.onContextItemSelected(item);
		switch (item.getGroupId()) {
			case 1: {
				if (wallpaperEnabled) {
					// The request code must equal the case in onRequestPermissionsResult. The
					// position is kept in a field because the grant arrives in a later callback.
					permissionRequestCode = 2;
					selectedPosition = i;

					if (android.support.v4.content.ContextCompat.checkSelfPermission(Gallery152193.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery152193.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String text = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){

								@Override
								public void onClick(final DialogInterface dialogInterface, final int which) {
									// Only the positive button leads to a permission request; any
									// other button does nothing here.
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(Gallery152193.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
									}
								}
							};
							new android.support.v7.app.AlertDialog.Builder(this).setMessage(text).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
						} else {
							// Uses the literal 2, which must stay equal to permissionRequestCode
							// and to the case in onRequestPermissionsResult.
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
						}
					} else {
						setAsWallpaper(selectedPosition);
					}
				}
				break;
			}
			// No menu item is added in group 2, so such an item is consumed without action.
			case 2: {
				break;
			}
			case 3: {
				if (shareEnabled) shareIntent(i);
				break;
			}
			default:
				return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// grantResults can be empty when the request is interrupted, so the wallpaper is
				// set only on an explicit grant.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(selectedPosition);
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private String getPhotoPath(final int index) {
		// This array and the thumbnail array are indexed by the same adapter position, so both
		// must list the photos in the same order. An empty entry yields no path, and the wallpaper
		// or share action is skipped.
		String photoFiles[] = getResources().getStringArray(R.array.Gallery152193_photo_files);
		return !"".equals(photoFiles[index]) ? "Gallery152193/gallery_3" + '/' + photoFiles[index] : "";
	}

	private void setAsWallpaper(final int index) {
		if (wallpaperEnabled) {
			// Before API level 9, set the wallpaper directly from the asset stream
			if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.useAttachIntent()) {
				String path = getPhotoPath(index);
				if (path != "") {
					try {
						// Set before setStream so the change broadcast is recognized as ours.
						// Cleared again if the asset cannot be opened or written.
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(path);
						try {
							android.app.WallpaperManager.getInstance(this).setStream(is);
						} finally {
							is.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						android.widget.Toast.makeText(this, R.string.failed_to_set_wallpaper, android.widget.Toast.LENGTH_LONG).show();
					}
				}
			} else {
				setWallpaperViaIntent(index);
			}
		}
	}

	private void setWallpaperViaIntent(final int index) {
		if (wallpaperEnabled) {
			String path = getPhotoPath(index);
			if (path != "") {
				// The asset is copied to public storage first because another app handles the
				// chooser and needs a MediaStore entry for the file.
				Uri exportedPhotoUri = exportPhoto(index, true);
				if (exportedPhotoUri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}

				File file = new File(exportedPhotoUri.getPath());
				Uri mediaStoreUri = getMediaStoreUri(this, file);
				if (mediaStoreUri != null) {
					//Build an intent
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(mediaStoreUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// The grant flags let the chosen app open the MediaStore uri.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();

					//Launch the appropriate activity to handle the Intent (if such an activity exists)
					try {
						startActivity(chooserIntent);
					} catch (android.content.ActivityNotFoundException ex) {
						//No activity could be found to handle our Intent.
						//Try the fallback if there is one, otherwise use WallpaperManager
						if (WallpaperSupport.hasFallback()) {
							WallpaperSupport.runFallback(this);
						} else {
							try {
								if (path != "") {
									try {
										wallpaperPending = true;
										InputStream is = getResources().getAssets().open(path);
										try {
											WallpaperManager.getInstance(this).setStream(is);
										} finally {
											is.close();
										}
										getActivityTitleForAnalytics();
									} catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e) {
								// ignored
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up a file in the media content provider, adding it if it is not
	 * there yet
	 *
	 * @param ctx     The current application context
	 * @param imgFile The file that needs to be added
	 *
	 * @return uri that can be used to query/find the media content, or null
	 */
	private static Uri getMediaStoreUri(final Context ctx, final File imgFile) {
		//  Need the Absolute path of the image for the lookup
		String filePath = imgFile.getAbsolutePath();
		//  Lookup uri for the Media Provider that has the id of the image file passed in
		Uri fileUri = null;
		// Matches the row whose DATA column equals the absolute file path. Only the first match is
		// used.
		Cursor cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				//  Append the id of the image file to the lookup uri for the MediaStore
				fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			}
			cursor.close();
		}
		if (fileUri == null) {
			//  Not in the MediaStore yet; insert it, but only if the file exists
			if (imgFile.exists()) {
				ContentValues fileValues = new ContentValues();
				fileValues.put(MediaStore.Images.Media.DATA, filePath);
				fileUri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileValues);
			}
		}
		return fileUri;
	}

	/**
	 * Copies a chosen asset to the Pictures directory on the external storage
	 *
	 * @param index           The index into the array of photo paths
	 * @param writeWallpaper indicates whether this image will be used for a
	 *                        "Set As Wallpaper" request
	 *
	 * @return Uri pointing to the new file, or null if the copy failed
	 */
	private Uri exportPhoto(final int index, final boolean writeWallpaper) {
		String path = getPhotoPath(index);
		if (path != "") {
			Uri sharedUri = Uri.parse(path);
			if (sharedUri != null) {
				//Get a unique output file
				String filename = sharedUri.getLastPathSegment();
				// The extension keeps its dot: "photo1.jpg" gives ".jpg".
				String extension = filename.substring(filename.lastIndexOf("."));

				// Wallpaper exports are always named "wallpaper" with the asset's extension, so
				// repeated sets produce wallpaper.jpg, wallpaper1.jpg and so on. Shares keep the
				// asset's own name.
				if (writeWallpaper) {
					if (filename == null || "".equals(filename)) {
						filename = "wallpaper";
						extension = ".jpg";
					} else {
						extension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
				} else {
					if (filename == null || "".equals(filename)) {
						filename = "image";
						extension = ".jpg";
					}
				}

				//Get the Pictures directory
				File pictureDir;
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					pictureDir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "Japanese Tattoo Design");
				} else {
					pictureDir = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Japanese Tattoo Design");
				}
				if (!pictureDir.exists()) pictureDir.mkdirs();
				String uri = pictureDir.getAbsolutePath();
				if (uri != null) uri = makeUniqueFileUri(uri, filename, extension);
				Uri toLocalUri = null;
				if (uri != null) {
					toLocalUri = Uri.parse(uri);
				}

				File toLocalFile = null;
				if (toLocalUri != null) {
					toLocalFile = new File(toLocalUri.getPath());
				}

				if (toLocalFile != null) {
					try {
						AssetManager assetManager = getResources().getAssets();
						AssetFileDescriptor afd = assetManager.openFd(path);
						copyAssetToFile(afd, toLocalFile);
						// Asks the media scanner to index the new file so other apps can find it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, toLocalUri));
					} catch (IOException e) {
						e.printStackTrace();
						toLocalUri = null;
					}
				}
				return toLocalUri;
			}
		}
		return null;
	}

	/**
	 * Generates a unique file URI inside a given parent directory which doesn't
	 * result in a filename collision
	 *
	 * @param base      The path to the directory where the file well be created
	 * @param name      The proposed name of the file to be created
	 * @param extension The proposed extension that will be appended to the name
	 *
	 * @return String containing the unique uri for a file with the given name
	 * and extension
	 */
	private static String makeUniqueFileUri(String base, String name, String extension) {
		String curName = name + extension;
		File tryFile = new File(base, curName);
		int suffixCounter = 0;

		// Probe names until one is free: with wallpaper.jpg and wallpaper1.jpg present, the result
		// is wallpaper2.jpg.
		while (tryFile.exists()) {
			// Increment the suffix counter
			suffixCounter++;

			// Make a unique name.
			// The 0th copy does NOT have a suffix
			curName = name + suffixCounter + extension;

			// Create a file object for the new path
			tryFile = new File(base, curName);
		}
		return "file://" + base + File.separator + curName;
	}

	/**
	 * Copies the data from a given asset to an output file
	 *
	 * @param input  AssetFileDescriptor pointing to source asset
	 * @param output File that will contain the copied data
	 *
	 * @throws IOException In case either file could not be opened
	 */
	private static void copyAssetToFile(final AssetFileDescriptor input, final File output) throws IOException {

		InputStream is = null;
		OutputStream os = null;
		try {
			// Copies in 8 KB chunks; read returns -1 only at the end of the stream.
			byte[] buffer = new byte[8192];

			is = new BufferedInputStream(input.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(output));
			int byteCount = 0;

			while ((byteCount = is.read(buffer)) != -1) {
				os.write(buffer, 0, byteCount);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Shares a photo via the appropriate Intent
	 */
	private void shareIntent(final int i) {
		Intent shareIntent = null;
		if (shareEnabled) {
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			String path = getPhotoPath(i);
			if (path != "") {
				// Sharing does not export a file. The recipient reads the asset through this
				// content uri, so no storage permission is asked for.
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.RaltaNo.bullandro.provider.FileAssetProvider" + '/' + path));
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			} else {
				shareIntent = null;
			}
		}
		if (shareIntent != null) {
			startActivity(shareIntent);
		}
	}

	@Override
	public final void openPhoto(int position) {
		try {
			// The content activity is found by name at run time. If the class is absent, the click
			// does nothing.
			Class c = Class.forName("com.RaltaNo.bullandro." + "Gallery152193_Content");
			Intent intent = new Intent(this, c);
			// CLEAR_TOP removes any activities above an existing instance of the content activity
			// in the task.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException ignored) {}
	}
}
