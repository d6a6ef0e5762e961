package com.RaltaNo.bullandro;

import android.app.Activity;
import android.content.Intent;

/** How a photo is set as wallpaper. */
public final class WallpaperSupport {

    /** The photo is offered through an ACTION_ATTACH_DATA chooser. */
    public static boolean useAttachIntent() {
        return true;
    }

    /** False: where no app takes the chooser, the galleries set the wallpaper themselves. */
    public static boolean hasFallback() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void runFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
