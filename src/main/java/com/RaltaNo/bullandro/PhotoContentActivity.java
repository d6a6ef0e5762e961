/*
 * Backs each gallery's photo screen. A subclass passes its asset folder, its photo_files array and
 * its title. onCreate waits for the base class to lay out photo_content and the toolbar, then sets
 * the title and decodes the chosen file on the main thread into the photo view.
 */
package com.RaltaNo.bullandro;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the full photo at the intent's index_position of a gallery's photo_files.
 */
public abstract class PhotoContentActivity extends AndromoActivity {
    private final String assetFolder;
    private final int photoFilesId;
    private final int titleId;

    protected PhotoContentActivity(String assetFolder, int photoFilesId, int titleId) {
        this.assetFolder = assetFolder;
        this.photoFilesId = photoFilesId;
        this.titleId = titleId;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        // The index defaults to 0 when the intent lacks index_position, and an index past the
        // array's end throws ArrayIndexOutOfBoundsException. For example, folder
        // Gallery152191/gallery_1/ with index 1 reads photo_files[1], which the tests expect to be
        // photo2.jpg.
        String photoFile = getResources().getStringArray(photoFilesId)[getIntent().getIntExtra("index_position", 0)];
        try (InputStream in = getAssets().open(assetFolder + photoFile)) {
            ((ImageView)findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // A missing asset only prints the trace; the photo view stays as the layout left it.
            e.printStackTrace();
        }
    }
}
