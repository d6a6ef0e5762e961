package com.RaltaNo.bullandro;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it loads no ad and leaves the container
 * empty.
 */
public final class AdLoader {

    public static void loadContentAd(Activity activity, LinearLayout container) {
    }
}
