/*
 * Shows a grid of photo thumbnails read from bundled assets, opens a detail screen when one is
 * tapped, and offers "set as wallpaper" and "share" on long press. PhotoAdapter builds square
 * ThumbnailHolder views; each holder reports taps back through ItemClickListener.openPhoto and
 * puts its adapter position into the context menu item id. onContextItemSelected takes that
 * position and, after any storage permission round trip, hands it to applyWallpaper or builds a
 * share chooser. Wallpaper setting either exports a copy of the asset to public pictures storage
 * and sends an ACTION_ATTACH_DATA chooser, or streams the asset straight to WallpaperManager. The
 * wallpaperPending flag is shared with WallpaperReceiver so a success toast appears only for
 * wallpaper changes this screen started.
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

public class Gallery152191 extends AndromoActivity implements ItemClickListener {

    /**
     * Delegates to the shared static helper, passing "material" as the second argument.
     */
    @Override
    protected boolean isParentReachable() {
        return navigationHelper.canReachParent(this, "material");
    }
    /**
     * Static, so it is computed once when the class loads and is shared by the static nested
     * ThumbnailHolder when it decides which menu entries to add.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    /**
     * Registered in onCreate and unregistered in onDestroy, so its lifetime matches the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared by WallpaperReceiver or
     * by an IOException; it tells the receiver that the change came from here.
     */
    private boolean wallpaperPending = false;
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 0 selects a vertical list and 1 a grid; any other value falls back to a list in onCreate.
     */
    private int layoutType = 1;
    protected RecyclerView recyclerView;
    Gallery152191.PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Starts at -1, so every new activity instance fetches it from IndexLoader in onCreate.
     */
    int savedIndex = -1;
    private int selectedIndex = -1;

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery152191_activity_title);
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
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // The -1 check keeps a value that has already been set on this instance from being
        // replaced.
        if (savedIndex == -1) {
            savedIndex = IndexLoader.getIndex(this);
        }

        setToolbarTitle(R.string.Gallery152191_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Size thumbnails so that a whole number of columns fills the screen width
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Uses the smaller of a third of the width and a third of the height, so at least
            // three columns fit across the shorter side.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;

            // Rounds the column count up when the width is not a whole multiple of the trial size.
            // On a 1920x1080 display the trial size is 360, and 1920/360 is 5 in integer division
            // but 5.33 in real division, so the count becomes 6.
            if ((double)columnCount < (double)display.getWidth() / (double)thumbnailSize) {
                ++columnCount;
            }

            // Shrinks the size so the columns exactly fill the width: 1920/6 gives 320. On
            // 1080x1920 the trial size is 360, the count stays at 3, and the size stays at 360.
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // Uses the column count computed above, so grid columns and thumbnail size
                    // agree.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);
            // Passes this activity twice: as the Context for resources and the cache, and as the
            // ItemClickListener that receives taps.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // Spacing is only added in grid mode; list mode has none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Runs after the content view is set, since it looks up the ad container by id.
        AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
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
        super.onDelayedAdLoad();
        // Reloads the content ad into the same container after the base class signals a delayed
        // load.
        AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The item id is the adapter position passed to menu.add. NO_POSITION is handed to the
        // superclass.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        // Group ids come from ThumbnailHolder.onCreateContextMenu: 1 for wallpaper and 3 for
        // share. Group 2 is consumed without any action.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // The position and request code are stored in fields because the permission
                    // result comes back later in onRequestPermissionsResult, which only receives
                    // the request code.
                    pendingPermissionCode = 2;
                    pendingPosition = itemId;
                    int hasPermission = ContextCompat.checkSelfPermission(
                            this,Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // When the platform says a rationale is due, a dialog explains why
                            // before the system prompt appears. OK makes the request, and Cancel
                            // leaves the wallpaper unset.
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Any other button dismisses the dialog without
                                    // requesting permission.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery152191.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingPermissionCode);
                                    }

                                }
                            };

                            (new android.support.v7.app.AlertDialog.Builder(this))
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, onClickListener)
                                    .setNegativeButton(android.R.string.cancel, onClickListener)
                                    .create()
                                    .show();

                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }

                    } else {
                        // With permission already held, the wallpaper is applied straight away
                        // without going through the callback.
                        applyWallpaper(pendingPosition);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent result = null;
                    if (shareEnabled) {
                        // Shares as image/jpeg whatever the file's real extension.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        // An empty path means the photo_files entry for this position is blank,
                        // and no chooser is started.
                        String path = getPhotoPath(itemId);
                        if (path != "") {
                            result = null;
                            // The stream URI is formed by appending the asset path from
                            // getPhotoPath to a fixed content authority in this package.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.RaltaNo.bullandro.provider.FileAssetProvider/" + path));
                            String shareChooserTitle = getString(R.string.share_using);
                            result = Intent.createChooser(shareIntent, shareChooserTitle);
                        }
                    }

                    if (result != null) {
                        startActivity(result);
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
            case 2:
                // Request code 2 matches the code stored in pendingPermissionCode. An empty grant
                // array, which comes back when the request is interrupted, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
     * Looks positions up in the photo_files array. The adapter draws thumbnails from
     * photo_index_files, so the two arrays must line up index by index. A blank entry yields the
     * empty string, which callers test for, and an out-of-range position throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery152191_photo_files);
        return !"".equals(photoFiles[position]) ? "Gallery152191/gallery_1/" + photoFiles[position] : "";
    }


    /**
     * Chooses between two routes. On Gingerbread and later, or when WallpaperSupport asks for it,
     * the photo is exported and offered through a "set as" chooser. Otherwise the asset bytes go
     * straight to WallpaperManager.
     */
    private void applyWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useAttachIntent()) {
                attachWallpaperIntent(position);

            } else {
                String path = getPhotoPath(position);
                if (path != "") {
                    try {
                        // Set before the stream is written so that the ACTION_WALLPAPER_CHANGED
                        // broadcast finds it true and WallpaperReceiver shows the success toast.
                        wallpaperPending = true;
                        AssetManager assets = getResources().getAssets();
                        InputStream assetStream = assets.open(path);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(assetStream);
                        } finally {
                            // Closed in finally so the asset stream is released even when
                            // setStream throws.
                            assetStream.close();
                        }
                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        // Cleared on failure so a later wallpaper change from elsewhere does not
                        // produce a false success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Exports the asset to a public file, turns that file into a MediaStore content URI, and sends
     * ACTION_ATTACH_DATA through a chooser so another app can set the wallpaper.
     */
    private void attachWallpaperIntent(int position) {
        if (wallpaperEnabled) {
            String path = getPhotoPath(position);
            if (path != "") {
                // Passing true makes the exported file be named "wallpaper" plus a numeric suffix
                // when needed. A null result means the copy or the path lookup failed.
                Uri exportedPhotoUri = buildWallpaperUri(position, wallpaperEnabled);
                if (exportedPhotoUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Uri attachDataUri = getMediaStoreUri(this, new File(exportedPhotoUri.getPath()));

                if (attachDataUri != null) {
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(attachDataUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    // The read and write grants are for the receiving app.
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chosen app in its own task instead of on top of this
                    // activity's stack.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.runFallback(this);
                        } else {
                            try {

                                if (path != "") {
                                    try {
                                        wallpaperPending = true;

                                        AssetManager assets = getResources().getAssets();
                                        InputStream assetStream = assets.open(path);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        try {
                                            wallpaperManager.setStream(assetStream);
                                        } finally {
                                            assetStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }

                            } catch (NullPointerException e) {
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Finds the MediaStore images row whose DATA column equals the file's absolute path and
     * returns that row's content URI. If there is no row and the file exists, a new row is
     * inserted and its URI returned. If the file does not exist, it returns null.
     */
    private static Uri getMediaStoreUri(final Context context, final File file) {
        final String filePath = file.getAbsolutePath();
        final ContentResolver resolver = context.getContentResolver();
        final String[] projection = {MediaStore.Images.Media._ID};
        final String selection = MediaStore.Images.Media.DATA + "=? ";
        final String[] selectionArgs = {filePath};
        final Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // The selection is a single bound argument, so the path is matched exactly rather than
        // spliced into the SQL.
        Cursor queryCursor = resolver.query(queryUri, projection, selection, selectionArgs, null);
        if( queryCursor != null ) {
            if (queryCursor.moveToFirst()) {
                int imageId = queryCursor.getInt( queryCursor.getColumnIndex(MediaStore.MediaColumns._ID) );
                // The cursor is closed on both the found and not-found paths before returning.
                queryCursor.close();
                // Builds the item URI by appending the numeric _ID to the external images
                // collection URI.
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
            }
            queryCursor.close();
        }

        if(file.exists()){
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        } else {
            return null;
        }
    }

    private Uri buildWallpaperUri(int position, boolean isWallpaper) {
        String fileName = getPhotoPath(position);
        File dstFile = null;

        if (fileName != "") {
            Uri photoUri = Uri.parse(fileName);

            if (photoUri != null) {
                String baseName = photoUri.getLastPathSegment();
                // Keeps the extension including its dot, so "pic.png" gives ".png".
                String extension = baseName.substring(baseName.lastIndexOf("."));

                // For a wallpaper export the base name becomes "wallpaper" and the original
                // extension is kept, so "gallery_1/pic.png" is saved as "wallpaper.png", or
                // "wallpaper1.png" if that name is taken.
                if (isWallpaper) {
                    if (baseName != null && !"".equals(baseName)) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";

                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }

                } else if (baseName == null || "".equals(baseName)) {
                    baseName = "image";
                    extension = ".jpg";
                }

                File saveTo;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveTo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Japanese Tattoo Design");
                } else {
                    saveTo = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Japanese Tattoo Design");
                }
                // mkdirs also creates any missing parent directories. Its result is not checked,
                // and a directory that cannot be created shows up later as an IOException in the
                // copy.
                if (!saveTo.exists()){
                    saveTo.mkdirs();
                }

                String targetDirectory = saveTo.getAbsolutePath();
                Uri targetUri = null;
                if (targetDirectory != null) {
                    // Gets a name that does not collide with an existing file, so earlier exports
                    // are never overwritten.
                    String targetUrl = buildUniqueFileUrl(targetDirectory, baseName, extension);
                    if (targetUrl != null) {
                        targetUri = Uri.parse(targetUrl);
                        if (targetUri != null) {
                            dstFile = new File(targetUri.getPath());
                        }
                    }
                }

                if (dstFile != null) {
                    try {
                        AssetManager assetManager = getResources().getAssets();
                        // openFd only works for assets stored uncompressed in the package; a
                        // compressed asset makes it throw, and that case is handled by the
                        // IOException catch below.
                        AssetFileDescriptor assetFileDescriptor = assetManager.openFd(fileName);
                        copyAssetToFile(assetFileDescriptor, dstFile);
                        // Asks the media scanner to index the new file, so galleries and the
                        // MediaStore lookup in getMediaStoreUri can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));

                    } catch (IOException ex) {
                        ex.printStackTrace();
                        targetUri = null;
                    }
                }
                // If the copy throws, the error is logged and null is returned.
                return targetUri;
            }
        }
        return null;
    }

    /**
     * Tries baseName+extension and then appends 1, 2, 3 and so on until no file of that name
     * exists. For example, with wallpaper.jpg and wallpaper1.jpg present it returns the URL for
     * wallpaper2.jpg. The loop has no upper bound.
     */
    private static String buildUniqueFileUrl(String targetDirectory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(targetDirectory, fileName);
        int sequence = 0;

        while ( file.exists() ) {
            fileName = baseName + ++sequence + extension;
            file = new File(targetDirectory, fileName);
        }

        return "file://" + targetDirectory + File.separator + fileName;
    }

    /**
     * Streams the asset into dstFile in 8 KB chunks until read returns -1. Read and write errors
     * are printed and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File dstFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());
            // FileOutputStream creates the file, or truncates it if it exists. The buffered
            // wrapper only writes its last chunk when it is flushed or closed, so the close in
            // finally is what completes the file.
            out = new BufferedOutputStream(new FileOutputStream(dstFile));
            int len;

            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;

        } finally {
            try {
                // The input stream is closed before the output stream. An IOException from either
                // close is printed and rethrown.
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    @Override
    public final void openPhoto(int index) {
        try {
            Class<?> contentActivityClazz = Class.forName("com.RaltaNo.bullandro.Gallery152191_Content");
            Intent intent = new Intent(this, contentActivityClazz);
            // CLEAR_TOP reuses an existing detail activity in the stack instead of stacking
            // another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);

        } catch (ClassNotFoundException ex) {
        }
    }
    /**
     * An inner (non-static) class, so it can read and clear the activity's wallpaperPending flag.
     * Wallpaper changes made while the flag is false produce no toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }

        }
    }

    /**
     * Feeds thumbnails to the RecyclerView. The item count is the length of the photo_index_files
     * array, read once in the constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        String[] photoFiles;
        Resources resources;
        int photoArrayId = R.array.Gallery152191_photo_index_files;
        private ImageCache imageCache = null;
        private int thumbnailSize;
        private ItemClickListener listener;

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View thumbnailView = layoutInflater.inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the square size computed in the activity's onCreate and the same
            // click listener.
            return new PhotoAdapter.ThumbnailHolder(thumbnailView, thumbnailSize, listener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
            if (thumbnailHolder != null) {
                if (thumbnailHolder.thumbnail != null) {
                    // Thumbnail paths use the same asset folder prefix as getPhotoPath but take
                    // file names from the index array.
                    String photoFile = "Gallery152191/gallery_1/" + photoFiles[position];
                    ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, photoFile);
                    // The view is tagged with the path it is meant to show before the cache
                    // lookup. On a cache hit the drawable is set right away and the tag is
                    // cleared, and the prepared load task is passed to the cache for the other
                    // case.
                    thumbnailHolder.thumbnail.setTag(photoFile);
                    BitmapDrawable drawable = imageCache.loadDrawable(photoFile, task);
                    if (drawable != null) {
                        thumbnailHolder.thumbnail.setImageDrawable(drawable);
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = clickListener;
        }

        /**
         * Static, so it reaches the outer class's static flags but not any activity instance. Taps
         * and menu choices leave it only through the listener and the menu item ids.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public ThumbnailHolder(View view, int thumbnailSize, ItemClickListener clickListener) {
                super(view);
                listener = clickListener;
                view.setOnClickListener(this);
                // The context menu listener is only registered when at least one of its actions is
                // enabled, so a long press on a photo with neither enabled shows no empty menu.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces each thumbnail to a square of the computed size, so the grid columns
                    // line up with the width math in onCreate.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // Can be RecyclerView.NO_POSITION (-1) during a layout change, and that value
                    // is passed on to openPhoto unchanged.
                    int adapterPosition = getAdapterPosition();
                    listener.openPhoto(adapterPosition);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // The item id carries the adapter position and the group id selects the
                    // action; onContextItemSelected reads both and sends NO_POSITION ids to the
                    // superclass.
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
    /**
     * Holds the photo position between the permission request and onRequestPermissionsResult.
     */
    private int pendingPosition;
    /**
     * Request code reused by the rationale dialog's OK button; it is always set to 2 before use.
     */
    int pendingPermissionCode;
}
