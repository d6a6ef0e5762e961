/*
 * Shows one photo of Gallery152194's photo_files from its asset folder, titled as that gallery.
 */
package com.RaltaNo.bullandro;

public class Gallery152194_Content extends PhotoContentActivity {

    public Gallery152194_Content() {
        super("Gallery152194/gallery_4/", R.array.Gallery152194_photo_files, R.string.Gallery152194_activity_title);
    }
}
