/*
 * Shows a grid, or a list, of bundled asset photos as thumbnails, opens a detail activity when a
 * tile is tapped, and offers wallpaper and share actions from a long-press context menu. onCreate
 * sizes square tiles from the display and wires PhotoAdapter, whose view holders report taps
 * through ItemClickListener.openPhoto and build the context menu. In that menu the group id picks
 * the action and the item id carries the adapter position. The wallpaper action stores that
 * position in selectedIndex, may first ask for the storage-write permission, and resumes in
 * onRequestPermissionsResult. It then either copies the asset into the public Pictures folder,
 * registers it in MediaStore and offers an ACTION_ATTACH_DATA chooser, or writes the asset stream
 * straight to WallpaperManager. wallpaperPending links those direct sets to WallpaperReceiver,
 * which is registered in onCreate and unregistered in onDestroy.
 */
package com.RaltaNo.bullandro;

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

/***
 * Photo grid view with item click-event handling
 */

public class Gallery152194 extends AndromoActivity implements ItemClickListener {

    /**
     * Request code for the storage-write permission. onRequestPermissionsResult switches on it,
     * and pendingAction carries it into the rationale dialog's request.
     */
    private static final int WALLPAPER_REQUEST_CODE = 2;

    /**
     * Static so the static nested PhotoViewHolder can read it when it registers and fills the
     * context menu. It is read from FeatureFlags once, when the class initialises.
     */
    private static boolean wallpaperAllowed = !FeatureFlags.isWallpaperDisabled();
    /**
     * Read both by the context-menu builder and by the share branch of onContextItemSelected.
     */
    private static boolean shareAllowed = true;

    /**
     * One helper is shared by every instance of this activity, and isParentReachable asks it about
     * the "material" parent.
     */
    private static AndromoActivity.NavigationHelper navHelper = new AndromoActivity.NavigationHelper();

    // photoset id - unset is "-1"
    int photoSetId = -1;

    private int lastPosition = -1;

    // if a wallpaper is set, show a message on completion. Will be set false on completion.
    private boolean wallpaperPending = false;

    /**
     * A single instance per activity, so the registerReceiver call in onCreate and the
     * unregisterReceiver call in onDestroy act on the same object.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    // RecyclerView elements
    PhotoAdapter photoAdapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Tile edge in pixels. onCreate computes it and hands it to PhotoAdapter, so every thumbnail
     * is a square columnWidth x columnWidth.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    // 0 = linear list, 1 = grid
    private int layoutType = 1;

    /**
     * Adapter position chosen for the wallpaper action. It is kept here because the permission
     * result arrives later, in a separate callback.
     */
    private int selectedIndex;
    /**
     * Holds the request code that the rationale dialog's listener passes to requestPermissions.
     */
    int pendingAction;

    @Override
    protected boolean isParentReachable() {
        return navHelper.canReachParent(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names of the possible parent activities, taken from a string-array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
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
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery152194_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // observe wallpaper changes to report a successfully set wallpaper
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered at creation so that a wallpaper change made while this activity lives reaches
        // WallpaperReceiver. onDestroy must undo it.
        registerReceiver(wallpaperReceiver, filter);

        // photoSetId starts at -1, so the index comes from IndexLoader unless a value was already
        // set.
        if (photoSetId == -1) {
            photoSetId = IndexLoader.getIndex(this);
        }

        setToolbarTitle(R.string.Gallery152194_activity_title);

        recyclerView = findViewById(R.id.recycler);

        // Without a recycler view in the layout the grid setup is skipped, but the content ad
        // below still loads.
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // determine the index and tile sizes
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Worked example: on a 1080x1920 portrait screen the tile starts at min(360, 640) =
            // 360, and 1080 / 360 gives 3 columns. On a 1920x1080 landscape screen the tile starts
            // at 360 and 1920 / 360 truncates to 5.
            columnCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the width does not divide evenly. In landscape 5 <
            // 5.33, so the count becomes 6.
            if ((double) columnCount < ((double) display.getWidth()) / columnWidth) columnCount++;
            // Shrinks the tiles so the columns fill the width exactly. Landscape gives 1920 / 6 =
            // 320 px, while portrait stays at 360 px.
            columnWidth = display.getWidth() / columnCount; // re-set columnWidth with screen's

            //improves performance if changes in content do not change the layout size
            recyclerView.setHasFixedSize(true);

            // layoutType picks the manager: 1 is a grid with columnCount spans, and 0 or any other
            // value is a vertical list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the ItemClickListener, so tile taps come back to
            // openPhoto.
            photoAdapter = new PhotoAdapter(this, columnWidth,this);

            if (layoutType == 1) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(photoAdapter);

        }

        // load the content ad into its container
        AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver in onCreate. Leaving it out would leak the receiver after
        // the activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        // The content ad is loaded again once the delayed ad load fires.
        super.onDelayedAdLoad();

        // load the content ad into its container
        AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
    }


    /***
     * Photo context actions
     * @param item menu item selected, id is item position
     * @return true if action is handled here
     ***/

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The item id is the adapter position passed to menu.add in
        // PhotoViewHolder.onCreateContextMenu, and the group id selects the action. NO_POSITION
        // comes from getAdapterPosition when the holder has no position, so such items fall
        // through to the superclass.
        final int id = item.getItemId();

        if (id != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    // Wallpaper
                    // - store selection, request permissions
                    // - if permissions resolve, perform wallpaper action

                    if (wallpaperAllowed) {
                        // Both values are stored before any permission request, because the
                        // request may finish in onRequestPermissionsResult, which reads
                        // selectedIndex.
                        pendingAction = WALLPAPER_REQUEST_CODE;
                        selectedIndex = id;
                        int permissionCheck =
                                ContextCompat.checkSelfPermission(Gallery152194.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // There are three outcomes: a rationale dialog first, a direct permission
                        // request, or, when permission is already held, an immediate
                        // setAsWallpaper.
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    Gallery152194.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // explain why the permission is needed
                                String permissionText =
                                        getString(R.string.file_save_permission_request);
                                // One listener serves both buttons. Only the positive button
                                // requests the permission; cancelling leaves the stored selection
                                // unused.
                                DialogInterface.OnClickListener dialogListener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    ActivityCompat.requestPermissions(
                                                            Gallery152194.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            pendingAction);
                                                }
                                            }
                                        };
                                new android.support.v7.app.AlertDialog.Builder(Gallery152194.this)
                                        .setMessage(permissionText)
                                        .setPositiveButton(android.R.string.ok, dialogListener)
                                        .setNegativeButton(android.R.string.cancel, dialogListener)
                                        .create()
                                        .show();

                            } else {
                                // The request code matches the WALLPAPER_REQUEST_CODE case in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(Gallery152194.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WALLPAPER_REQUEST_CODE);
                            }
                        } else {
                            // permission already granted
                            setAsWallpaper(selectedIndex);
                        }
                    }
                    // The item counts as handled even when wallpaper is disabled, so it never
                    // reaches the superclass.
                    return true;

                case 2:
                    return true;

                case 3:
                    // Share photo

                    if (shareAllowed) {
                        // relayedIntent stays null when the photo's path is empty, so no chooser
                        // is started for an empty entry.
                        Intent relayedIntent = null;

                        if (shareAllowed) {

                            // Share as image with other applications (Intent.EXTRA_STREAM)
                            Intent shareImagesIntent = new Intent(android.content.Intent.ACTION_SEND);
                            // The MIME type is fixed to image/jpeg whatever the asset's extension
                            // is.
                            shareImagesIntent.setType("image/jpeg");
                            String photoPath = getPhotoPath(id);
                            if (photoPath != "") {
                                // The stream URI joins this package's file-asset provider
                                // authority with the asset path, for example
                                // ".../provider.FileAssetProvider/Gallery152194/gallery_4/a.jpg".
                                // Receiving apps read the bytes through that provider.
                                shareImagesIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                                        Uri.parse(
                                                "content://com.RaltaNo.bullandro.provider.FileAssetProvider/" + photoPath));

                                relayedIntent = Intent.createChooser(shareImagesIntent, getString(R.string.share_using));
                            }
                        }

                        if (relayedIntent != null) {
                            startActivity(relayedIntent);
                        }
                    }
                    return true;

                default:
                    break;
            }

        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Answers only the wallpaper request. Every other request code goes to the superclass.
            case WALLPAPER_REQUEST_CODE:
                // if granted, set the stored selection as wallpaper
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the selection saved before the request. A denied, or cancelled and
                    // therefore empty, result does nothing.
                    setAsWallpaper(selectedIndex);
                }
                break;
            default:
                // Request codes this activity does not own are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /***
     * Simple menu
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /***
     * Asset path of a photo, or an empty string if the entry is empty
     */
    private String getPhotoPath(int photoIndex) {
        // photoIndex must lie within the array, or the lookup throws. Example: the entry "a.jpg"
        // gives "Gallery152194/gallery_4/a.jpg", while an empty entry gives "".
        String[] photoFiles = getResources()
                .getStringArray(R.array.Gallery152194_photo_files);
        if (!"".equals(photoFiles[photoIndex])) {
            return "Gallery152194/gallery_4/" + photoFiles[photoIndex];
        }
        return "";
    }

/***
 * Prepare a photo as wallpaper
 * - Below API 9, unless the ACTION_ATTACH_DATA Intent is to be used, set it directly with WallpaperManager.
 * - Otherwise hand it to an ACTION_ATTACH_DATA chooser.
 * @param fileId integer
 */

    private void setAsWallpaper(int fileId) {
        if (wallpaperAllowed) {
            // From API 9 on, or whenever WallpaperSupport.useAttachIntent() returns true, the
            // chooser route is used. Only otherwise is the asset streamed straight into
            // WallpaperManager here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useAttachIntent()) {
                attachOrSetWallpaper(fileId);
            } else {
                String path = getPhotoPath(fileId);
                if (path != "") {
                    try { // Set the wallpaper
                        // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast this
                        // call causes finds the flag and shows the success toast.
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        // Cleared on failure so that a later, unrelated wallpaper change shows no
                        // success message.
                        wallpaperPending = false;
                        Toast.makeText(this, getResources().
                                getText(R.string.failed_to_set_wallpaper), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

    }

    /***
     * Copies a photo to the pictures folder, puts it in MediaStore and offers it with an
     * ACTION_ATTACH_DATA Intent. Sets it directly if no application handles the Intent.
     */
    private void attachOrSetWallpaper(int fileId) {

        if (wallpaperAllowed) {
            String path = getPhotoPath(fileId);
            if (path != "") {

                // The copy is named "wallpaper" plus the asset's extension. Null means the path,
                // folder or copy failed, and the user sees the failure toast.
                Uri resultPhotoPathUri = copyPhotoToPictures(fileId, wallpaperAllowed);
                if (resultPhotoPathUri == null) {
                    Toast.makeText(this, getResources().
                            getText(R.string.failed_to_set_wallpaper), Toast.LENGTH_LONG).show();
                    return;
                }

                Uri photoUri = findMediaUri(this, new File(resultPhotoPathUri.getPath()));

                if (photoUri != null) {
                    Intent resultIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    resultIntent.setDataAndType(photoUri, "image/*");
                    resultIntent.putExtra("mimeType", "image/*");
                    // Receiving apps are granted read and write access to the MediaStore URI.
                    resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(resultIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added to the chooser intent before it is started.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // no suitable application was found
                        if (WallpaperSupport.hasFallback()) {
                            // A WallpaperSupport fallback, when it reports one, replaces the
                            // direct set below.
                            WallpaperSupport.runFallback(this);
                            return;
                        }

                        try {
                            if (path != "") { // Set the wallpaper
                                try {
                                    // receiver will show a success message
                                    wallpaperPending = true;
                                    // This is the same direct set as in setAsWallpaper. The
                                    // receiver confirms success through wallpaperPending.
                                    InputStream inputStream = getResources().getAssets().open(path);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(inputStream);
                                    } finally {
                                        inputStream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e2) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, getResources().
                                            getText(R.string.failed_to_set_wallpaper), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                            return;
                        }

                    }

                }

            }
        }
    }

/***
 * Looks up the image in MediaStore, inserting it if the file exists but is not registered yet.
 * @return A Uri to the photo in media
 */
    private static Uri findMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Finds an image row whose DATA column equals the absolute file path, and asks only for
        // _ID.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                // The row's _ID is appended to the external images URI, for example
                // ".../images/media/42".
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else {
                if (imageFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    // An existing file that has no row yet is registered with only its path. The
                    // URI returned by insert is passed on as the result.
                    return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    return null;
                }
            }
        } finally {
            // The cursor is closed on every return path, including the insert and null branches.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private Uri copyPhotoToPictures(int photoIndex, boolean forWallpaper) {

        Uri resultUri = null;
        File photoFile = null;
        String path = getPhotoPath(photoIndex);
        // An empty photo entry ends the copy at once with null.
        if (path == "") return null;
        Uri uri = Uri.parse(path);
        if (uri == null) return null;
        String fileName = null;
        String fileExtension = null;
        String photoFilePath = null;

        // The last segment of the asset path is the file name, for example "tiger.png", and the
        // extension is taken from its last dot, giving ".png".
        fileName = uri.getLastPathSegment();
        fileExtension =
                fileName.substring(fileName.lastIndexOf("."));
        // For wallpaper the base name is replaced but the extension is kept, so "tiger.png"
        // becomes "wallpaper.png", or a numbered variant if that name is taken.
        if (forWallpaper) {
            if (fileName != null && !"".equals(fileName)) {
                fileExtension =
                        fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            } else {
                fileName = "wallpaper";
                fileExtension = ".jpg";
            }
        } else if (fileName == null || "".equals(fileName)) {
            fileName = "image";
            fileExtension = ".jpg";
        }

        // Get the path of the publicly visible pictures directory
        File photoFolder;
        // From API 8 the public Pictures directory comes from Environment. Older versions build
        // the same "Pictures" path under external storage. Both add the app's own subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            photoFolder =
                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Japanese Tattoo Design");
        } else {
            photoFolder =
                    new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Japanese Tattoo Design");
        }
        // The subfolder is created on first use.
        if (!photoFolder.exists()) {
            photoFolder.mkdirs();
        }

        photoFilePath = photoFolder.getAbsolutePath();
        if (photoFilePath != null) {
            photoFilePath =
                    buildUniqueFileUrl(photoFilePath, fileName, fileExtension);
        }

        if (photoFilePath != null) {
            resultUri = Uri.parse(photoFilePath);
            if (resultUri != null) {
                photoFile = new File(resultUri.getPath());
            }
        }

        if (photoFile != null) {
            try {
                // openFd works only for assets stored uncompressed in the package. Any IOException
                // from the open or the copy is logged, the scan broadcast is skipped, and null is
                // returned.
                AssetFileDescriptor descriptor = getResources().getAssets().openFd(path);
                copyStream(descriptor, photoFile); // this copies to PICTURES
                // inform the media scanner
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));

            } catch (IOException e) {
                e.printStackTrace();
                resultUri = null;
            }
        }

        return resultUri;

    }

    /***
     * Get a unique, non-existing file name
     * Add a number at the end (filename1.jpg etc...)
     * @param filePath directory path
     * @param fileName String
     * @param fileExt  String extension (including dot .jpg)
     * @return String file URL of the unique file name
     */
    private static String buildUniqueFileUrl(String filePath, String fileName, String fileExt) {

        // Worked example: if "wallpaper.jpg" and "wallpaper1.jpg" exist, the loop stops at
        // "wallpaper2.jpg". Existing files are never overwritten.
        String currentName = fileName + fileExt;
        File testFile = new File(filePath, currentName);
        int fileNumber = 0;

        while (testFile.exists()) {
            fileNumber++;
            currentName = fileName + fileNumber + fileExt;
            testFile = new File(filePath, currentName);
        }

        return "file://" + filePath + File.separator + currentName;
    }

    private static void copyStream(AssetFileDescriptor sourceDescriptor, final File outFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            // Copies in 8 KB chunks, so large photos never sit in memory at once.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(sourceDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            int len;
            // read returns -1 at the end of the asset. Only the len bytes actually read are
            // written on each pass.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The streams are closed here after success or failure, and a close error is logged
            // and rethrown to the caller.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    /***
     * PhotoAdapter that is used by the grid view.
     *   Loads the photo thumbnails through the image cache and assigns view holders in the grid.
     ***/

    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Shared image cache that returns already loaded thumbnails.
         */
        private ImageCache imageLoader = null;
        private final LayoutInflater inflater;
        Resources resources;
        /**
         * Thumbnail names come from the index array, while the context actions read the full photo
         * array. The same adapter position indexes both.
         */
        int photoFilesResId = R.array.Gallery152194_photo_index_files;
        String[] photoFiles;
        private int columnWidth;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int width, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            columnWidth = width;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // There is one tile per entry of the thumbnail array.
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // create the holder view
            View photoView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Every holder gets the same tile width and listener, so tiles stay square and report
            // to the activity.
            return new PhotoViewHolder(photoView, columnWidth, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            if (photoHolder != null && photoHolder.thumbnail != null) {

                // Get the filepath for the resource to load
                String path = "Gallery152194/gallery_4/" + photoFiles[position];

                // Create a task to load this file, associating it with the thumbnail.
                ImageLoadTask loadTask = new ImageLoadTask(photoHolder.thumbnail, path);

                // The tag records which path the thumbnail is waiting for. It stays set unless a
                // cached drawable is applied at once.
                photoHolder.thumbnail.setTag(path);

                // use the cached drawable directly if there is one
                BitmapDrawable cachedIcon = imageLoader.loadDrawable(path, loadTask);
                // On a cache hit the drawable is shown straight away and the tag is cleared.
                if (cachedIcon != null) {
                    photoHolder.thumbnail.setImageDrawable(cachedIcon);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View parentView, int columnWidth, ItemClickListener listener) {
                super(parentView);

                clickListener = listener;
                // A tap on any part of the tile view, not only the image, reaches onClick.
                parentView.setOnClickListener(this);

                // Register context menu for long-click:
                if (wallpaperAllowed || shareAllowed) {
                    // With both actions disabled no context menu is registered, and a long press
                    // does nothing.
                    parentView.setOnCreateContextMenuListener(this);
                }

                thumbnail = parentView.findViewById(R.id.thumbnail);

                // The fixed square size replaces the XML layout params, and it assumes a
                // LinearLayout parent.
                if (thumbnail != null) {
                    // size the image to fit the tile, overriding values in XML
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can return NO_POSITION (-1) for a holder that is not
                    // bound, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperAllowed) {
                    // Group 1 is wallpaper and group 3 is share, matching the cases in
                    // onContextItemSelected, and the position travels as the item id.
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareAllowed) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }

        } //end: nested class PhotoViewHolder


    } //end: nested class PhotoAdapter


    /***
     * Shows a success message once a wallpaper set by this activity has been applied
     ***/

    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only changes flagged by a direct set here show the toast. The flag is then cleared,
            // so each set is reported at most once.
            if (wallpaperPending) {
                Toast.makeText(context, getResources().
                        getText(R.string.wallpaper_set_successfully), Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }


    }

    /***
     * Photo detail view is open as another activity
     * @param position
     */

    @Override
    public final void openPhoto(int position) {
        try {

            // The detail activity is looked up by name. If the class is absent, the
            // ClassNotFoundException is caught and the tap does nothing.
            Class<?> contentActivityClass = Class.forName("com.RaltaNo.bullandro.Gallery152194_Content");
            Intent intent = new Intent(this, contentActivityClass);
            // CLEAR_TOP reuses an existing detail activity in the task instead of stacking another
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // do not make stack larger
            // The detail activity receives the tapped position under the "index_position" key.
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);

        } catch (ClassNotFoundException e) {
            // detail activity is not available
        }
    }

}
