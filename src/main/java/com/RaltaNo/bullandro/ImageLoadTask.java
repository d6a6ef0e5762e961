package com.RaltaNo.bullandro;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Puts a decoded image on the view that asked for it, unless the view has moved on. */
public class ImageLoadTask {
    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    void onLoaded(BitmapDrawable drawable) {
        // A recycled view carries the tag of the path it waits for now.
        if(assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
