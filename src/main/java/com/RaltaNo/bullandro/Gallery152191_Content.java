/*
 * Shows one photo of Gallery152191's photo_files from its asset folder, titled as that gallery.
 */
package com.RaltaNo.bullandro;

public class Gallery152191_Content extends PhotoContentActivity {

    public Gallery152191_Content() {
        super("Gallery152191/gallery_1/", R.array.Gallery152191_photo_files, R.string.Gallery152191_activity_title);
    }
}
