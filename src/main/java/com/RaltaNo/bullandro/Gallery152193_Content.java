/*
 * Shows one photo of Gallery152193's photo_files from its asset folder, titled as that gallery.
 */
package com.RaltaNo.bullandro;

public class Gallery152193_Content extends PhotoContentActivity {

    public Gallery152193_Content() {
        super("Gallery152193/gallery_3/", R.array.Gallery152193_photo_files, R.string.Gallery152193_activity_title);
    }
}
