/*
 * Robolectric tests of the five galleries opened from the launcher's class list. They check each
 * gallery's title and its three thumbnails, which are decoded in the background and matched pixel
 * for pixel against the assets. They also check ImageLoadTask's test of the view tag. Finally, a
 * tap must open the photo screen at that position, show the same photo, and go Up back to its
 * gallery.
 */
package com.RaltaNo.bullandro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void eachGalleryShowsItsTitleAndOneThumbnailPerPhoto() throws Exception {
        String[] classNames = Galleries.classNames();
        for (int g = 0; g < classNames.length; g++) {
            AndromoActivity gallery = Galleries.open(classNames[g]);
            // Titles run from Gallery 1 to Gallery 5 in launcher order: g = 0 expects Gallery 1.
            assertEquals("Gallery " + (g + 1), gallery.getSupportActionBar().getTitle().toString());
            RecyclerView recycler = gallery.findViewById(R.id.recycler);
            assertEquals(3, recycler.getChildCount());
            // GridSpacingDecoration's 4 dp, at Robolectric's default mdpi.
            assertEquals(4, Galleries.cell(gallery, 0).getTop());
            for (int position = 0; position < 3; position++) {
                ImageView thumbnail = Galleries.cell(gallery, position).findViewById(R.id.thumbnail);
                // The decode runs in the background, then on the main thread.
                for (int wait = 0; wait < 200 && thumbnail.getDrawable() == null; wait++) {
                    // Up to 200 rounds of 10 ms, about 2 s in all. The sleep lets the decoder
                    // thread finish, and idling the main looper runs the posted put and onLoaded.
                    Thread.sleep(10);
                    ShadowLooper.idleMainLooper();
                }
                // If the drawable is still null after the wait, the cast yields null, getBitmap
                // throws NullPointerException and the test fails.
                Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
                assertTrue(shown.sameAs(Galleries.decodedAsset(Galleries.photoPath(g, position))));
                // A cleared tag shows that ImageLoadTask matched the view's path and applied the
                // image.
                assertNull(thumbnail.getTag());
            }
        }
    }

    @Test
    public void lateDecodeIsSetOnlyWhileTheCellStillWaitsForIt() {
        ImageView cell = new ImageView(RuntimeEnvironment.getApplication());
        BitmapDrawable decoded = new BitmapDrawable(cell.getResources(), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));

        // The view now waits for photo2, so the task for photo1 arrives late and must leave both
        // the drawable and the tag alone.
        cell.setTag("Gallery152191/gallery_1/photo2.jpg");
        new ImageLoadTask(cell, "Gallery152191/gallery_1/photo1.jpg").onLoaded(decoded);
        assertNull(cell.getDrawable());
        assertEquals("Gallery152191/gallery_1/photo2.jpg", cell.getTag());

        // A matching task sets that very drawable and clears the tag.
        new ImageLoadTask(cell, "Gallery152191/gallery_1/photo2.jpg").onLoaded(decoded);
        assertSame(decoded, cell.getDrawable());
        assertNull(cell.getTag());
    }

    @Test
    public void tapOnAThumbnailOpensThatPhoto() throws Exception {
        String[] classNames = Galleries.classNames();
        for (int g = 0; g < classNames.length; g++) {
            AndromoActivity gallery = Galleries.open(classNames[g]);
            // Position 1 is the second thumbnail, so the content screen must show photo2.jpg.
            Galleries.cell(gallery, 1).performClick();

            Intent open = shadowOf(gallery).getNextStartedActivity();
            // A content class is the gallery's class name plus _Content, e.g.
            // Gallery152190_Content.
            assertEquals(classNames[g] + "_Content", open.getComponent().getClassName());
            assertEquals(1, open.getIntExtra("index_position", -1));

            // Building the activity with the captured intent passes index_position 1 through
            // getIntent to PhotoContentActivity.
            AndromoActivity content = (AndromoActivity) Robolectric.buildActivity(
                    Class.forName(open.getComponent().getClassName()).asSubclass(AndromoActivity.class), open).setup().get();
            assertEquals("Gallery " + (g + 1), content.getSupportActionBar().getTitle().toString());
            Bitmap shown = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
            assertTrue(shown.sameAs(Galleries.decodedAsset(Galleries.photoPath(g, 1))));

            // Up from the photo screen must start the gallery it came from.
            shadowOf(content).clickMenuItem(android.R.id.home);
            assertEquals(classNames[g], shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
