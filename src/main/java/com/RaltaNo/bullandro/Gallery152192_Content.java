/*
 * Shows one photo of Gallery152192's photo_files from its asset folder, titled as that gallery.
 */
package com.RaltaNo.bullandro;

public class Gallery152192_Content extends PhotoContentActivity {

    public Gallery152192_Content() {
        super("Gallery152192/gallery_2/", R.array.Gallery152192_photo_files, R.string.Gallery152192_activity_title);
    }
}
