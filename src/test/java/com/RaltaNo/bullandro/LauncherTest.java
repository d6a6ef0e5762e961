/*
 * Checks the launcher against the activity_000_classes array. It must show five rows titled
 * Gallery 1 to Gallery 5, each starting its class when clicked. For each gallery, its index in
 * that list must match its row, and Up must start the launcher with FLAG_ACTIVITY_CLEAR_TOP and
 * finish the gallery, as AndromoActivity.supportNavigateUpTo does.
 */
package com.RaltaNo.bullandro;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherListsTheGalleriesAndOpensTheOneTapped() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals("Photo Gallery", launcher.getSupportActionBar().getTitle().toString());

        ListView list = launcher.findViewById(R.id.list);
        String[] classNames = Galleries.classNames();
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < classNames.length; i++) {
            assertEquals("Gallery " + (i + 1), list.getAdapter().getItem(i));
            // performItemClick reaches the launcher's OnItemClickListener with row i, whose class
            // name must then be the next started activity.
            shadowOf(list).performItemClick(i);
            assertEquals(classNames[i], shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void galleryUpGoesBackToTheLauncher() throws Exception {
        String[] classNames = Galleries.classNames();
        for (int i = 0; i < classNames.length; i++) {
            AndromoActivity gallery = Galleries.open(classNames[i]);
            // Matching the row's index means the gallery's parent list is activity_000_classes in
            // launcher order.
            assertEquals(i, IndexLoader.getIndex(gallery));
            assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));

            Intent up = shadowOf(gallery).getNextStartedActivity();
            assertEquals(LauncherActivity.class.getName(), up.getComponent().getClassName());
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(gallery.isFinishing());
        }
    }
}
