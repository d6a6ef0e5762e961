/*
 * Shows the gallery's bundled photo assets as a grid or list of square thumbnails and lets the
 * user open a photo, share it, or set it as wallpaper. onCreate sizes the thumbnails from the
 * display and connects a RecyclerView to ThumbnailAdapter. The adapter's holders send taps to
 * openPhoto and build a context menu whose item id is the row's adapter position.
 * onContextItemSelected turns that position into an asset path and either shares it through the
 * file asset provider or, once write-storage permission is held, passes it to setWallpaper.
 * Wallpaper setting either copies the asset into the public Pictures folder, registers it with
 * MediaStore and offers an ACTION_ATTACH_DATA chooser, or streams the asset straight into
 * WallpaperManager. pendingItemId carries the chosen position across the asynchronous permission
 * request, and wallpaperPending links the direct-stream path to WallpaperReceiver.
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
import android.content.res.AssetManager;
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

/**
 * The activity is also the ItemClickListener handed to its own adapter, so every thumbnail tap
 * comes back to openPhoto here.
 */
public class Gallery152190 extends AndromoActivity implements ItemClickListener {

    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Created in onCreate only when the layout contains the recycler view; it stays null
     * otherwise.
     */
    ThumbnailAdapter adapter;
    protected RecyclerView recyclerView;
    
    /**
     * -1 means not yet loaded; onCreate fills it from IndexLoader the first time.
     */
    int themeIndex;
    private int selectedIndex;
    /**
     * Adapter position of the photo waiting to become wallpaper. It is written before the
     * permission request and read again in onRequestPermissionsResult, because the permission
     * answer arrives in a later callback.
     */
    private int pendingItemId;
    /**
     * True from the start of a direct setStream call until the next wallpaper-changed broadcast or
     * an IOException, so the receiver shows its toast only for changes this activity started.
     */
    private boolean wallpaperPending;

    /**
     * Final and built in the constructor, so the same instance is both registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver;

    // Spacing between elements in the layout
    private static final float defaultSpacing = 4;

    /**
     * Set to 2 before permission is requested; the rationale dialog passes this value, and
     * onRequestPermissionsResult recognises 2 as the wallpaper request.
     */
    int permissionRequestCode;

    private static final int LAYOUT_TYPE_LIST = 0;
    private static final int LAYOUT_TYPE_GRID = 1;

    private int thumbnailSize;
    private int columnCount;

    /**
     * Read only in onCreate to choose the layout manager and decoration, so changing it later does
     * not affect a recycler that is already set up.
     */
    private int layoutType = LAYOUT_TYPE_GRID;

    /**
     * Static, so it is evaluated once when the class loads. The static holder class also reads it,
     * which means one flag gates both the menu entries and the wallpaper methods.
     */
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    /**
     * Read by the holders to decide whether a Share entry and a context-menu listener are added.
     */
    private static boolean canShare = true;

    public Gallery152190() {
        selectedIndex = -1;
        thumbnailSize = 0;
        themeIndex = -1;
        columnCount = 0;
        wallpaperPending = false;
        // The receiver is an inner instance, so it reads and clears this activity's
        // wallpaperPending flag.
        wallpaperReceiver = new WallpaperReceiver();
    }

    private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();

    @Override
    protected boolean isParentReachable() {
        return parentChecker.canReachParent(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery152190_activity_title);
    }
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register for wallpaper change notifications
        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registration here is paired with unregisterReceiver in onDestroy. Unregistering a
        // receiver that was never registered throws IllegalArgumentException, so the two calls
        // must stay balanced.
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);
    
        if(themeIndex == -1) {
            // Only loaded while the field still holds its -1 sentinel.
            themeIndex = IndexLoader.getIndex(this);
        }
    
        setToolbarTitle(R.string.Gallery152190_activity_title);
    
        recyclerView = findViewById(R.id.recycler);
        if(recyclerView != null) {
            // Calculate best thumbnail size based on screen dimensions
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // A square side that fits three across the shorter axis. For a 1080x1920 display:
            // min(360, 640) = 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Determine number of columns
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the division was not exact. In the landscape case 5
            // < 5.33, so it becomes 6; the portrait case stays at 3.
            if((double)columnCount < (double)display.getWidth() / (double)thumbnailSize) {
                columnCount++;
            }
            // Shrinks the side so the columns fill the width exactly: 1920 / 6 = 320 in landscape,
            // and 1080 / 3 = 360 in portrait.
            thumbnailSize = display.getWidth() / columnCount;
            // The recycler's own size does not depend on how many photos the adapter holds.
            recyclerView.setHasFixedSize(true);
            switch(layoutType) {
                case LAYOUT_TYPE_GRID:
                    // Uses the column count worked out above; the list branch ignores it.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case LAYOUT_TYPE_LIST:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
    
            // specify an adapter
            adapter = new ThumbnailAdapter(this, thumbnailSize, this);
    
            // Add spacing between thumbnails for grid layout
            if(layoutType == LAYOUT_TYPE_GRID) {
                // Spacing decoration is added only for the grid; the list gets none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, defaultSpacing));
            }
    
            recyclerView.setAdapter(adapter);
        }
    
        // Load content ad
        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        // The same ad load runs again from onDelayedAdLoad.
        AdLoader.loadContentAd(this, adContainer);
    }

    @Override
    public void onDestroy() {
        // The wallpaper receiver registered in onCreate is released next.
        super.onDestroy();
        // Unregister wallpaper change receiver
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

    // Implement delayed load requirements
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, adContainer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // onCreateContextMenu stores the row's adapter position as the item id, so this value is
        // the photo index. For example, a long-press on the fourth thumbnail gives 3.
        int menuItemIndex = item.getItemId();
        // The item id carries the adapter position set in onCreateContextMenu. NO_POSITION
        // means the holder was no longer bound to a row.
        if(menuItemIndex != RecyclerView.NO_POSITION) {
            // The group id chosen in onCreateContextMenu selects the action; the item id only
            // carries the position.
            switch(item.getGroupId()) {
                case MENU_GROUP_SET_WALLPAPER: {
                        if(canSetWallpaper) {
                            // Ensure that we have the WRITE_EXTERNAL_STORAGE permission
                            permissionRequestCode = 2;
                            // Saved first, because when permission still has to be asked for, the
                            // wallpaper is set later from onRequestPermissionsResult.
                            pendingItemId = menuItemIndex;
                            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // Returns true when the user has denied the permission before
                                // without blocking further requests, so an explanation is shown
                                // first.
                                if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    // Show an explanation to the user *asynchronously*
                                    String message = getString(R.string.file_save_permission_request);
                                    // One listener serves both dialog buttons; only the positive
                                    // button goes on to request the permission, and Cancel just
                                    // closes the dialog.
                                    DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if(which == DialogInterface.BUTTON_POSITIVE){
                                                // Request required permission
                                                ActivityCompat.requestPermissions(Gallery152190.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            }
                                        }
                                    };

                                    // The permission request starts only from the dialog's OK
                                    // button, so nothing further happens if the user cancels.
                                    new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();
                                } else {
                                    // No explanation needed, we can request the permission.
                                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                                    // The callback method gets the result of the request.
                                }
                            } else {
                                // Permission is already held, so the wallpaper is set at once with
                                // no callback.
                                setWallpaper(pendingItemId);
                            }
                        }
                    }
                    break;

                case MENU_GROUP_SHARE: {
                        if(canShare){
                            // Stays null when the photo has no path, in which case no activity is
                            // started.
                            Intent sendPhotoIntent = null;
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is fixed as JPEG whatever the asset's extension.
                            shareIntent.setType("image/jpeg");
                            // Same position-to-asset mapping used for wallpapers, for example an
                            // array entry "a.jpg" gives "Gallery152190/gallery_0/a.jpg".
                            String photoPath = getPhotoPath(menuItemIndex);
                            if(photoPath != "") {
                                // Share the asset through the app's file asset provider
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.RaltaNo.bullandro.provider.FileAssetProvider/" + photoPath));
                                // Wraps the send intent in a chooser titled from
                                // R.string.share_using, so the user picks the target app.
                                sendPhotoIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                            if(sendPhotoIntent != null) {
                                startActivity(sendPhotoIntent);
                            }
                        }
                    }
                    break;
                    
                case MENU_GROUP_SAVE_PHOTO: {
                    }
                    break;
                default: {
                        return super.onContextItemSelected(item);
                    }
            }
            // Both handled groups and the empty save group consume the event; other groups fall
            // through to the superclass.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2, the wallpaper request, is handled here. It uses the pendingItemId saved
        // before the request, and a denial leaves the wallpaper unchanged without any message.
        switch(requestCode) {
            case 2: {
                    // If request is cancelled, the result arrays are empty.
                    if(grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        setWallpaper(pendingItemId);
                    }
                }
                break;
            default:
                // Any other request code is passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Group ids for the context-menu items. MENU_GROUP_NONE (0) is passed as the item order, not
     * as a group.
     */
    private static final int MENU_GROUP_NONE = 0;
    private static final int MENU_GROUP_SET_WALLPAPER = 1;
    private static final int MENU_GROUP_SAVE_PHOTO = 2;
    private static final int MENU_GROUP_SHARE = 3;

    /**
     * Get the filepath for a gallery photo
     * @param photoIndex The index of the photo to get the filepath of
     * @return The filepath of the requested photo. Returns an empty string if the entry is empty.
     */
    private String getPhotoPath(int photoIndex) {
        // Stays "" when the array entry is empty. photoIndex must lie within the array, or the
        // lookup throws ArrayIndexOutOfBoundsException.
        String photoPath = "";
        Resources resources = getResources();

        // Get all photo file names
        String[] photoFiles = resources.getStringArray(R.array.Gallery152190_photo_files);
        if(!"".equals(photoFiles[photoIndex])) {
            // Asset paths are relative to the APK's assets root, which is what AssetManager.open
            // and openFd expect.
            photoPath = "Gallery152190/gallery_0/" + photoFiles[photoIndex];
        }

        return photoPath;
    }

    /**
     * Set a photo as wallpaper
     * @param photoIndex The index of the photo
     */
    private void setWallpaper(int photoIndex) {
        // The whole method does nothing when wallpaper setting is turned off.
        if(canSetWallpaper) {
            // Use the ACTION_ATTACH_DATA intent on API level 9 and above or where it is required.
            // Otherwise, use the WallpaperManager's setStream method.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useAttachIntent()) {
                // GINGERBREAD is API level 9, so every device at that level or above takes the
                // copy-and-attach route. Older devices take it too when WallpaperSupport asks for
                // it.
                attachWallpaperIntent(photoIndex);
            } else {
                String photoPath = getPhotoPath(photoIndex);
                if(photoPath != "") {
                    try {
                        // Set before setStream, so a wallpaper-changed broadcast that arrives
                        // because of this call finds the flag already true.
                        wallpaperPending = true;
                        AssetManager assets = getResources().getAssets();
                        InputStream inputStream = assets.open(photoPath);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            // Decodes the asset stream and applies it directly as the system
                            // wallpaper.
                            manager.setStream(inputStream);
                        } finally {
                            // Closed in finally, so the asset stream is released even when
                            // setStream throws.
                            inputStream.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared on failure, so a later wallpaper change made elsewhere does not
                        // show a success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Attach a photo to the wallpaper manager by copying it to the pictures directory, then attaching
     * that file instead
     * @param photoIndex Index of the image to copy
     */
    private void attachWallpaperIntent(int photoIndex) {
        // Nothing is shown to the user when the photo's path is empty.
        if(canSetWallpaper) {
            String photoPath = getPhotoPath(photoIndex);
            if(photoPath != "") {
                // canSetWallpaper is always true inside this guard, so the copy is saved as
                // "wallpaper" plus the asset's extension.
                Uri dstImgUri = exportPhotoToPictures(photoIndex, canSetWallpaper);
                if(dstImgUri == null) {
                    // The failure toast covers export errors, and the method returns early.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                // Find the image and set it as the wallpaper
                Uri contentUri = getMediaUriForFile(this, new File(dstImgUri.getPath()));
                // If MediaStore neither holds nor accepts the copied file, the method ends without
                // a chooser or toast.
                if(contentUri != null) {
                    Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setWallpaperIntent.setDataAndType(contentUri, "image/*");
                    setWallpaperIntent.putExtra("mimeType", "image/*");
                    // Lets the chosen app open the MediaStore content URI, which it could not read
                    // without the grant.
                    setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
                    // Starts the chooser as a new task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try{
                        // Throws ActivityNotFoundException when no app can handle
                        // ACTION_ATTACH_DATA.
                        startActivity(chooserIntent);
                    }
                    catch(ActivityNotFoundException anfe){
                        //There was no default, must show our own chooser
                        if(WallpaperSupport.hasFallback()){
                            // A WallpaperSupport fallback, when one exists, takes priority over
                            // streaming the asset directly.
                            WallpaperSupport.runFallback(this);
                        }
                        else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        // Same direct stream as in setWallpaper, and it likewise
                                        // arms the success toast through wallpaperPending.
                                        wallpaperPending = true;
                                        AssetManager assets = getResources().getAssets();
                                        InputStream inputStream = assets.open(photoPath);
                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        try {
                                            manager.setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }

                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch(NullPointerException npe){
                                // Ignored
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Helper function to get a media uri for a particular file
     * @param context The context to search in for the file
     * @param image The image file to search for
     * @return A content URI, or null if the file does not exist
     */
    private static Uri getMediaUriForFile(Context context, File image){
        // The absolute path is the lookup key against MediaStore's DATA column.
        String filePath = image.getAbsolutePath();
        String[] mediaSelectArgs = {filePath};

        String[] mediaSearchColumns = {MediaStore.Images.Media._ID};

        // Selects only the _ID of the image whose stored path equals this file's path.
        Cursor imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaSearchColumns,
                MediaStore.Images.Media.DATA + "=? ", mediaSelectArgs, null);
        try {
            if(imageCursor != null && imageCursor.moveToFirst()){
                int mediaIndex = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
                int mediaId = imageCursor.getInt(mediaIndex);
                // The content URI is the images collection URI with the id appended; for example,
                // id 42 gives EXTERNAL_CONTENT_URI followed by "/42".
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
            }
            else if(image.exists()){
                // When the file is not indexed yet but exists on disk, it is inserted with just
                // its path, and the new row's URI is returned. ContentResolver.insert may return
                // null.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } finally {
            // The finally block closes the cursor on every return path, including the early
            // returns above.
            if(imageCursor != null) {
                imageCursor.close();
            }
        }

        // Reached when the file is neither indexed nor present on disk.
        return null;
    }

    /**
     * Export a photo to the pictures directory
     * @param photoIndex The index of the photo in the Gallery152190
     * @param isWallpaper Whether the photo should be treated as a wallpaper
     * @return Returns the URI of the exported photo, or null if the operation failed
     */
    private Uri exportPhotoToPictures(int photoIndex, boolean isWallpaper){
        // Returns null when the photo has no path, no destination could be built or the copy
        // failed.
        String photoPath = getPhotoPath(photoIndex);
        Uri photoUri = null;
        File photoFile = null;
        if(photoPath != ""){
            // Only the last path segment, the asset's file name, is used from this URI.
            Uri srcImgUri = Uri.parse(photoPath);
            if(srcImgUri != null){
                String filename = srcImgUri.getLastPathSegment();
                // The extension is taken from the last dot and keeps the dot, so "photo_3.png"
                // gives ".png".
                String filenameExtension = filename.substring(filename.lastIndexOf("."));

                String filenameWithoutExt;
                if(isWallpaper) {
                    // Wallpaper copies share the base name "wallpaper"; uniqueFileUri later adds a
                    // number when that name is taken.
                    filenameWithoutExt = "wallpaper";
                    if(filename != null && !"".equals(filename)){
                        filenameExtension = filename.substring(filename.lastIndexOf("."));
                    }
                    else{
                        filenameExtension = ".jpg";
                    }
                }
                else{
                    if(filename != null && !"".equals(filename)){
                        filenameWithoutExt = filename;
                    }
                    else{
                        filenameWithoutExt = "image";
                        filenameExtension = ".jpg";
                    }
                }

                File dir;
                // FROYO is API level 8, where the public Pictures directory call exists; older
                // releases build the same Pictures path under the external storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Japanese Tattoo Design");
                }
                else{
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Japanese Tattoo Design");
                }

                if(!dir.exists()){
                    // Creates the folder and any missing parents before the copy writes into it.
                    dir.mkdirs();
                }
                String dstImgPath = dir.getAbsolutePath();
                String dstImgUri = null;
                if(dstImgPath != null) {
                    // Picks a name not already used in the folder, so earlier exports are never
                    // overwritten.
                    dstImgUri = uniqueFileUri(dstImgPath, filenameWithoutExt, filenameExtension);
                }
                if(dstImgUri != null){
                    photoUri = Uri.parse(dstImgUri);
                    if(photoUri != null){
                        photoFile = new File(photoUri.getPath());
                    }
                }
                if(photoFile != null) {
                    try {
                        AssetManager assets = getResources().getAssets();
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // APK. Otherwise it throws an IOException, which makes this method return
                        // null.
                        AssetFileDescriptor srcFile = assets.openFd(photoPath);
                        copyAssetToFile(srcFile, photoFile);

                        // Asks the media scanner to index the new file, so it can appear in
                        // gallery apps and MediaStore.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Any copy failure is reported as null, which attachWallpaperIntent turns
                        // into a failure toast.
                        photoUri = null;
                    }
                }
            }
        }
        return photoUri;
    }

    /**
     * Helper function for generating a unique filename
     * @param dirPath The directory for the file to be in
     * @param filenameWithoutExt The filename without the extension
     * @param filenameExtension The extension of the file
     * @return A unique file URI
     */
    private static String uniqueFileUri(String dirPath, String filenameWithoutExt, String filenameExtension){
        // Tries the plain name first and then appends 1, 2, and so on before the extension. If
        // "wallpaper.jpg" and "wallpaper1.jpg" both exist, the result ends in "wallpaper2.jpg".
        String fileName = filenameWithoutExt+filenameExtension;
        File file = new File(dirPath, fileName);
        int fileNumber = 0;
        while(file.exists()){
            fileNumber++;
            fileName = filenameWithoutExt+fileNumber+filenameExtension;
            file = new File(dirPath, fileName);
        }
        return "file://" + dirPath  + File.separator + fileName;
    }

    /**
     * Helper function to copy an asset to the device
     * @param src The source file descriptor
     * @param dst The destination file
     * @throws IOException if reading, writing or closing fails
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try{
            // Copies in 8 KB chunks, so memory use does not grow with the size of the asset.
            byte[] buffer = new byte[8192];
            int read;
            inputStream = new BufferedInputStream(src.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dst));
            // read returns -1 only at end of stream, and only the bytes actually read are written
            // each time.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0 ,read);
            }
        }
        catch(IOException iox){
            iox.printStackTrace();
            // The exception is logged and then rethrown, so the caller still sees the failure.
            throw iox;
        }
        finally{
            try {
                if(inputStream != null){
                    inputStream.close();
                }
                if(outputStream != null) {
                    // Closing the buffered output stream flushes its last bytes to the file;
                    // without this step the copy could be cut short.
                    outputStream.close();
                }
            }
            catch(IOException iox){
                iox.printStackTrace();
                throw iox;
            }
        }
    }

    @Override
    public final void openPhoto(int photoIndex) {
        try {
            // The content activity's name is this class's name followed by "_Content", resolved by
            // reflection below.
            String contentActivityClassName = 
                    "com.RaltaNo.bullandro.Gallery152190" 
                    + "_Content";

            // If no such class exists, the exception is swallowed and the tap opens nothing.
            Class<?> contentActivityClass = Class.forName(contentActivityClassName);

            Intent openPhotoIntent = new Intent(this, contentActivityClass);

            // If the content activity is already in the back stack, the activities above it are
            // cleared rather than a second copy being stacked.
            openPhotoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Pass the selected position to the content activity
            openPhotoIntent.putExtra("index_position", photoIndex);

            // Starting goes through ActivityLauncher rather than startActivity.
            ActivityLauncher.start(this, openPhotoIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }


    /**
     * Binds thumbnail file names from a string array to square image views, loading bitmaps
     * through the shared ImageCache.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {
        private ImageCache imageCache = null;

        /**
         * Thumbnail names come from a separate array, but they are read from the same asset folder
         * as getPhotoPath's files and at the same positions.
         */
        int arrayResId = R.array.Gallery152190_photo_index_files;

        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;

        private int thumbnailSize;

        /** Receives clicks on thumbnails */
        private ItemClickListener clickListener;

        @Override
        public final void onBindViewHolder(ThumbnailHolder thumbnailHolder, int position) {
            if(thumbnailHolder != null && thumbnailHolder.thumbnail != null){

                // Builds the same kind of asset path as getPhotoPath, but from the thumbnail
                // array.
                String imageAsset = "Gallery152190/gallery_0/" + photoFiles[position];
                ImageLoadTask thumbnailCallback = new ImageLoadTask(thumbnailHolder.thumbnail, imageAsset);
                // The tag records which asset this view is waiting for while the cache may load it
                // through the callback.
                thumbnailHolder.thumbnail.setTag(imageAsset);
                // Returns the drawable at once when the cache can supply it; otherwise loading is
                // left to thumbnailCallback.
                BitmapDrawable thumbnail = imageCache.loadDrawable(imageAsset, thumbnailCallback);
                if(thumbnail != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(thumbnail);
                    // The tag is cleared once the drawable is shown, since nothing is pending any
                    // more.
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        public ThumbnailAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            // Obtained from ImageCache.getInstance with the adapter's context.
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // The file-name array is read once here; getItemCount and binding both depend on it.
            photoFiles = resources.getStringArray(arrayResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // One row per array entry, including empty ones.
            return photoFiles.length;
        }

        @Override
        public final ThumbnailAdapter.ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View thumbnailView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(thumbnailView, thumbnailSize, clickListener);
        }

        // Thumbnail holder class
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            /**
             * Create a new view holder for a grid item
             * @param itemView The root view of the grid item
             * @param thumbnailSize The width and height of the thumbnail
             * @param clickListener Callback for when an item is clicked
             */
            public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;

                itemView.setOnClickListener(this);
                // With both actions turned off, no context-menu listener is set, so a long press
                // shows no menu.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square of the size computed in onCreate, so every grid cell has the
                    // same size.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }

            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // The position is looked up at click time, so it matches the row the holder is
                    // bound to now.
                    final int position = getAdapterPosition();
                    clickListener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Read when the menu is built and stored as each item's id, which
                // onContextItemSelected later uses as the photo index.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(canSetWallpaper) {
                    // Arguments are group id, item id (the position), order, then title.
                    menu.add(MENU_GROUP_SET_WALLPAPER, position, MENU_GROUP_NONE, R.string.photo_context_menu_wallpaper);
                }

                if(canShare) {
                    menu.add(MENU_GROUP_SHARE, position, MENU_GROUP_NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    // Confirms a wallpaper change that this activity started
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {

            // Only a change started by this activity's direct stream path is confirmed; the flag
            // is then cleared, so there is just one toast per request.
            if(wallpaperPending){
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
