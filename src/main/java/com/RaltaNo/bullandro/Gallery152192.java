/*
 * Shows a grid of photos bundled as app assets and lets the user open, share or set each one as
 * wallpaper. onCreate sizes square cells from the display and gives PhotoAdapter a thumbnail size.
 * Each PhotoViewHolder sends taps to openPhoto and builds a context menu whose item id is the
 * adapter position. onContextItemSelected sends that position either to sharing through a content
 * URI or to the wallpaper path, which may first wait for a storage permission through
 * onRequestPermissionsResult. Setting a wallpaper either streams the asset to WallpaperManager or
 * copies it to public Pictures and offers it through a chooser, and wallpaperPending ties the
 * direct route to WallpaperSetReceiver's success toast.
 */
package com.RaltaNo.bullandro;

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

public class Gallery152192 extends AndromoActivity implements ItemClickListener {

	/**
	 * -1 means not loaded yet; onCreate fills it from IndexLoader only while it still holds -1.
	 */
	int themeId = -1;
	private int selectedPosition = -1;
	/**
	 * Set to true just before a direct WallpaperManager stream, and cleared on failure or by the
	 * receiver after its toast, so only wallpaper changes started here show the success message.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

	/**
	 * These flags are static so that the static nested PhotoViewHolder can read them;
	 * wallpaperAllowed is evaluated once, when the class loads.
	 */
	private static boolean wallpaperAllowed = !FeatureFlags.isWallpaperDisabled();
	private static boolean shareAllowed = true;
	private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

	private int columnWidth = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing and 0 a list; any other value falls back to a list.
	 */
	private int layoutStyle = 1;

	protected RecyclerView recyclerView;
	PhotoAdapter photoAdapter;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Together with pendingItemId, this keeps the request code and the chosen position across the
	 * permission dialog, because onRequestPermissionsResult receives only the code.
	 */
	int pendingRequestCode;
	private int pendingItemId;

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.canReachParent(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery152192_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Register receiver to get notified when wallpaper is set successfully
		// so we can display toast message to user
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registering here means a wallpaper change can be reported any time until onDestroy.
		registerReceiver(wallpaperReceiver, intentFilter);

		if (themeId == -1) {
			themeId = IndexLoader.getIndex(this);
		}
		// Initialize toolbar
		setToolbarTitle(R.string.Gallery152192_activity_title);

		// Initialize photo grid
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Cells target a third of the shorter display side, e.g. 1080x1920 gives min(360, 640)
			// = 360.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / columnWidth;
			// Rounds the column count up: for 1920x1080, 1920/360 = 5 but 5 < 5.33, so 6 columns
			// are used.
			if (columnCount < (double) display.getWidth() / (double) columnWidth) {
				columnCount++;
			}
			// Recomputed so the columns fill the width exactly: 1920/6 = 320, or 1080/3 = 360 for
			// the portrait example.
			columnWidth = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);
			switch (layoutStyle) {
				case 0: // List view
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1: // Grid view
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			photoAdapter = new PhotoAdapter(this, columnWidth, this);
			if (layoutStyle == 1) {
				// The spacing decoration is added only for the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(photoAdapter);
		}

		// Initialize content ad
		LinearLayout adContainerLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadContentAd(this, adContainerLayout);
	}

	@Override
	public void onStart() {
		super.onStart();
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
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; leaving it out would leak the receiver.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Reloads the content ad into the same container used in onCreate.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadContentAd(this, adLayout);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The item id is the adapter position set when the menu was built. NO_POSITION is passed
		// to the superclass.
		if (itemId == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}

		// Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share; group 2 is never
		// added there but is still consumed here.
		switch (item.getGroupId()) {
			case 1: // wallpaper
				if (wallpaperAllowed) {
					// Request code 2 must match the case in onRequestPermissionsResult, which
					// resumes with pendingItemId.
					pendingRequestCode = 2;
					pendingItemId = itemId;
					int permissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
						// When a rationale is due, a dialog explains it and only the positive
						// button requests the permission; cancel leaves nothing running.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(
											Gallery152192.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											pendingRequestCode);
									}
								}
							};
							new android.support.v7.app.AlertDialog.Builder(this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, clickListener)
								.setNegativeButton(android.R.string.cancel, clickListener)
								.create()
								.show();
						} else {
							ActivityCompat.requestPermissions(
								this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								pendingRequestCode);
						}
					} else {
						// Permission is already held, so the wallpaper is set right away.
						setAsWallpaper(pendingItemId);
					}
				}
				// Returns true even when wallpapers are disabled, so the superclass never handles
				// these items.
				return true;
			case 2: // print (not supported)
				return true;
			case 3: // share
				if (shareAllowed) {
					// getShareIntent returns null for an empty file entry, in which case nothing
					// starts.
					Intent intent = shareAllowed ? getShareIntent(itemId) : null;
					if (intent != null) {
						startActivity(intent);
					}
				}
				return true;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] permissionGrantResults) {
		switch (requestCode) {
			case 2:
				// An empty result array is treated the same as a denial, so no wallpaper is set.
				if (permissionGrantResults.length > 0
					&& permissionGrantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingItemId);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, permissionGrantResults);
				break;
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

	private String getPhotoPath(int i) {
		// Reads the full-image array by index, while adapter positions come from the index-files
		// array, so the two arrays must list photos in the same order.
		String[] files = this.getResources().getStringArray(R.array.Gallery152192_photo_files);
		// An empty entry yields "", which every caller treats as having no photo.
		if (!"".equals(files[i])) {
			return "Gallery152192/gallery_2/" + files[i];
		} else {
			return "";
		}
	}

	private Intent getShareIntent(int i) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");

		String filePath = getPhotoPath(i);
		if (filePath != "") {
			// The asset path is appended to the provider URI, e.g.
			// ".../FileAssetProvider/Gallery152192/gallery_2/photo.jpg", so the receiving app
			// reads it through that provider.
			intent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("content://com.RaltaNo.bullandro.provider.FileAssetProvider/" + filePath));
			return Intent.createChooser(intent, getString(R.string.share_using));
		} else {
			return null;
		}
	}

	private void setAsWallpaper(int i) {
		if (!wallpaperAllowed) {
			return;
		}
		// Older platforms without the attach-intent option stream the asset straight to
		// WallpaperManager; all others go through export and a chooser.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
			&& !WallpaperSupport.useAttachIntent()) {
			String filePath = getPhotoPath(i);
			if (filePath != "") {
				try {
					// Set before setStream so the broadcast that follows finds it true and shows
					// the success toast.
					wallpaperPending = true;
					InputStream inputStream = getResources().getAssets().open(filePath);
					try {
						WallpaperManager.getInstance(this).setStream(inputStream);
					} finally {
						// Closed in finally so the asset stream is released even if setStream
						// throws.
						inputStream.close();
					}
					getActivityTitleForAnalytics();
				} catch (IOException e) {
					// Cleared on failure so a later, unrelated wallpaper change does not show the
					// success toast.
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			attachOrSetWallpaper(i);
		}
	}

	private void attachOrSetWallpaper(int i) {
		if (!wallpaperAllowed) {
			return;
		}
		String filePath = getPhotoPath(i);
		if (filePath != "") {
			Uri uri = null;
			File file = null;
			String mimeType = "";

			boolean forWallpaper = true;
			// The asset is copied to a real file in public Pictures, because the chooser passes
			// the image to other apps by URI.
			uri = exportPhotoToPictures(i, forWallpaper);
			if (uri == null) {
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				return;
			}
			file = new File(uri.getPath());
			mimeType = "image/*";

			if (file != null) {
				// Converts the file into a MediaStore content URI; a null result skips the chooser
				// with no message.
				uri = findOrInsertMediaUri(this, file);
			}

			if (uri != null) {
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				if (uri != null) {
					intent.setDataAndType(uri, mimeType);
					intent.putExtra("mimeType", mimeType);
					// Grants the chosen app read and write access to the media URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}

				Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				getActivityTitleForAnalytics();

				try {
					// If no app handles ACTION_ATTACH_DATA, WallpaperSupport's fallback runs when
					// available; otherwise the asset is set directly as on older platforms.
					startActivity(chooserIntent);
				} catch (ActivityNotFoundException e) {
					if (WallpaperSupport.hasFallback()) {
						WallpaperSupport.runFallback(this);
					} else {
						try {
							if (filePath != "") {
								try {
									// Same direct route as in setAsWallpaper, with the same
									// pending flag and failure toast.
									wallpaperPending = true;
									InputStream inputStream = getResources().getAssets().open(filePath);
									try {
										WallpaperManager.getInstance(this).setStream(inputStream);
									} finally {
										inputStream.close();
									}
									getActivityTitleForAnalytics();
								} catch (IOException e2) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException e2) {
						}
					}
				}
			}
		}
	}

	private static Uri findOrInsertMediaUri(Context context, File file) {
		String path = file.getAbsolutePath();
		ContentResolver resolver = context.getContentResolver();
		// Looks up an existing MediaStore row whose _data column equals the absolute path.
		Cursor query = resolver.query(
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			new String[]{"_id"},
			"_data=? ",
			new String[]{path},
			null);
		try {
			if (query != null && query.moveToFirst()) {
				int columnIndex = query.getColumnIndex("_id");
				int id = query.getInt(columnIndex);
				// Builds the row's URI from its id, e.g. id 42 gives EXTERNAL_CONTENT_URI + "/42".
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			} else { // file may not be found in the media store
				// A freshly copied file may not be indexed yet, so a row is inserted, but only
				// when the file exists.
				if (file.exists()) {
					ContentValues cv = new ContentValues();
					cv.put("_data", path);
					return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
				}
			}
		} finally {
			if (query != null) {
				query.close();
			}
		}
		// Reached only when no row matched and the file does not exist.
		return null;
    }

	private Uri exportPhotoToPictures(int i, boolean forWallpaper) {
		String fileName = "";
		String fileExtension = "";
		String customizedName = "image";
		Uri fileUri = null;
		Uri targetUri = null;

		String sourceFilePath = getPhotoPath(i);

		if (sourceFilePath != "") {
			fileUri = Uri.parse(sourceFilePath);
		}

		if (fileUri == null) {
			return null;
		}

		// The last path segment is the file name, e.g. "photo.png" from
		// "Gallery152192/gallery_2/photo.png", and the extension is taken from its last dot,
		// giving ".png".
		fileName = fileUri.getLastPathSegment();
		fileExtension = fileName.substring(fileName.lastIndexOf("."));

		// The only caller passes true, so the copy is named "wallpaper" plus the source extension.
		if (forWallpaper) {
			if (fileName != null && !"".equals(fileName)) {
				fileExtension = fileName.substring(fileName.lastIndexOf("."));
				customizedName = "wallpaper";
			} else {
				fileExtension = ".jpg";
				customizedName = "wallpaper";
			}
		} else {
			if (fileName != null && !"".equals(fileName)) {
				customizedName = fileName;
			} else {
				fileExtension = ".jpg";
				customizedName = "image";
			}
		}

		File externalStorage;
		// Uses the public Pictures directory API where available and otherwise builds the same
		// path by hand; the named subfolder is created on demand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			externalStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				File.separator + "Japanese Tattoo Design");
		} else {
			externalStorage = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
				File.separator + "Japanese Tattoo Design");
		}

		if (externalStorage != null) {
			if (!externalStorage.exists()) {
				externalStorage.mkdirs();
			}
		}
		String targetDir = externalStorage.getAbsolutePath();
		if (targetDir != null) {
			// Picks a name that does not collide with an existing file, so earlier copies are
			// never overwritten.
			String uniqueName = uniqueFileUri(targetDir, customizedName, fileExtension);
			if (uniqueName != null) {
				targetUri = Uri.parse(uniqueName);
			}
		}

		File file = null;
		if (targetUri != null) {
			file = new File(targetUri.getPath());
		}

		if (file != null) {
			try {
				// openFd reads the asset in place, which works only for assets stored
				// uncompressed; otherwise an IOException leads to a null result.
				AssetFileDescriptor afd = getResources().getAssets().openFd(sourceFilePath);
				copyAssetToFile(afd, file);
				// Asks the media scanner to index the new file so it appears in gallery apps.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
			} catch (IOException e) {
				e.printStackTrace();
				// Null tells attachOrSetWallpaper to show the failure toast.
				targetUri = null;
			}
		}

		return targetUri;
    }

	private static String uniqueFileUri(String targetDir, String baseName, String extension) {
		// Counts upward until a free name is found, e.g. "wallpaper.jpg" taken gives
		// "wallpaper1.jpg", then "wallpaper2.jpg".
		int i = 0;
		String fileName = baseName + extension;
		File file = new File(targetDir, fileName);

		while (file.exists()) {
			i++;
			fileName = baseName + i + extension;
			file = new File(targetDir, fileName);
		}
		return "file://" + targetDir + File.separator + fileName;
	}

	private static void copyAssetToFile(AssetFileDescriptor source, File dest) throws IOException {
		InputStream is = null;
        OutputStream os = null;
        try {
			// Copies in 8 KB chunks until read returns -1, writing only the bytes actually read.
			byte[] buf = new byte[8192];
            int b;
            is = new BufferedInputStream(source.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));
            while ((b = is.read(buf)) != -1) {
                os.write(buf, 0, b);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed here, and any IOException is logged and rethrown to the
            // caller.
            try {
                if (is != null) {
					is.close();
				}
                if (os != null) {
					os.close();
				}
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

	final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any wallpaper change fires this broadcast, so the flag limits the toast to changes
			// started by this activity.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private ImageCache thumbnailCache = null;
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		/**
		 * Thumbnails and the item count come from this index-files array, and positions are reused
		 * as indexes into the full-image array.
		 */
		int fileArrayResId = R.array.Gallery152192_photo_index_files;
		private int thumbSize;
		private ItemClickListener clickListener;

		public PhotoAdapter(Context context, int size, ItemClickListener listener) {
			inflater = LayoutInflater.from(context);
			thumbnailCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(fileArrayResId);
			thumbSize = size;
			clickListener = listener;
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated with the parent for layout params but not attached; RecyclerView attaches
			// it.
			View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(itemView, thumbSize, clickListener);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
			if (photoHolder != null && photoHolder.thumbnail != null) {
				// Uses the same asset folder prefix as getPhotoPath.
				String path = "Gallery152192/gallery_2" + "/" + photoFiles[position];
				ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, path);
				// The view is tagged with the path before loading; if the cache returns a drawable
				// at once, it is shown and the tag cleared, and otherwise the tag stays as the
				// path.
				photoHolder.thumbnail.setTag(path);
				BitmapDrawable thumbnail = thumbnailCache.loadDrawable(path, task);
				if (thumbnail != null) {
					photoHolder.thumbnail.setImageDrawable(thumbnail);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private ItemClickListener clickListener;

			public PhotoViewHolder(View v, int size, ItemClickListener listener) {
				super(v);
				clickListener = listener;
				v.setOnClickListener(this);
				// A context menu is attached only when at least one of its actions is enabled.
				if (wallpaperAllowed || shareAllowed) {
					v.setOnCreateContextMenuListener(this);
				}
				thumbnail = v.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Makes each thumbnail a square of the computed column width.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				}
			}

			@Override
			public void onClick(View view) {
				if (clickListener != null) {
					// getAdapterPosition can be NO_POSITION (-1) while a layout is pending; it is
					// passed on unchanged.
					int position = getAdapterPosition();
					clickListener.openPhoto(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes the menu item id, and NO_POSITION is sent to the superclass
				// in onContextItemSelected.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperAllowed) {
					// Group 1 routes to the wallpaper branch of onContextItemSelected.
					menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				// printing is not supported
				if (shareAllowed) {
					// Group 3 routes to the share branch.
					menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}

	}

	@Override
	public final void openPhoto(int position) {
		Class c;
		try {
			// The detail activity is loaded by name; if the class is missing, the exception is
			// swallowed and the tap does nothing.
			c = Class.forName("com.RaltaNo.bullandro.Gallery152192_Content");
			Intent intent = new Intent(this, c);
			// CLEAR_TOP reuses an existing detail activity in the task instead of stacking another
			// one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail activity reads the tapped position from the "index_position" extra.
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}

}
