package com.RaltaNo.bullandro;

/** Receives taps on a gallery's thumbnails */
public interface ItemClickListener {
    void openPhoto(int position);
}
