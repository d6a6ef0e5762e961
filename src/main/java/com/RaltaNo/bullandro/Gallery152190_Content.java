/*
 * Shows one photo of Gallery152190's photo_files from its asset folder, titled as that gallery.
 */
package com.RaltaNo.bullandro;

public class Gallery152190_Content extends PhotoContentActivity {

    public Gallery152190_Content() {
        super("Gallery152190/gallery_0/", R.array.Gallery152190_photo_files, R.string.Gallery152190_activity_title);
    }
}
