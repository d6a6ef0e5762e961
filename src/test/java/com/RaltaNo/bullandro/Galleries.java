/*
 * Lets the tests drive galleries the way a user does and work out what the galleries should show.
 * Galleries come from the launcher's class list, and cells are read off the laid-out recycler.
 * Expected images come from assets that are decoded or read apart from the app's own loading.
 */
package com.RaltaNo.bullandro;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.robolectric.Shadows.shadowOf;

/** Opens the five galleries as the launcher lists them, and acts on their cells as a user does. */
final class Galleries {

    static String[] classNames() {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.activity_000_classes);
    }

    static AndromoActivity open(String className) throws ClassNotFoundException {
        // setup() runs create, start, post-create, resume and visible, so the toolbar and recycler
        // exist when this returns.
        return (AndromoActivity) Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class)).setup().get();
    }

    static View cell(Activity gallery, int position) {
        // getChildAt indexes laid-out children, which match adapter positions only while the grid
        // is unscrolled.
        return ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position);
    }

    /** The asset of a gallery's photo, as the gallery at that index of the launcher names it. */
    static String photoPath(int galleryIndex, int position) {
        // Example: galleryIndex 2 and position 0 give Gallery152192/gallery_2/photo1.jpg; photo
        // files count from 1.
        return "Gallery" + (152190 + galleryIndex) + "/gallery_" + galleryIndex + "/photo" + (position + 1) + ".jpg";
    }

    static Bitmap decodedAsset(String path) throws IOException {
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream; each chunk of up to 4096 bytes is appended.
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }

    /** Long-presses the cell and picks the context menu item with that title. */
    static void choose(View cell, String itemTitle) {
        cell.performLongClick();
        // The latest AlertDialog is taken as the menu that the long press opened.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(itemTitle)) {
                shadowOf(menu).clickOnItem(i);
                // Runs the work the click posted, so its effects are visible once choose returns.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemTitle);
    }
}
