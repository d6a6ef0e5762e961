/*
 * Tests the long-press actions on a gallery cell across all five galleries. Set as wallpaper
 * copies the photo into MediaStore and offers it in an ACTION_ATTACH_DATA chooser. It first asks
 * for WRITE_EXTERNAL_STORAGE with request code 2, through a dialog when a rationale is due. When
 * no activity can take the chooser, the photo goes straight to WallpaperManager and one toast
 * follows. Share sends a content URI that FileAssetProvider serves with the asset's type and
 * bytes.
 */
package com.RaltaNo.bullandro;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoActionsTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Checks that the activity offered the photo, copied as that file, in an ATTACH_DATA chooser. */
    private void assertWallpaperOffered(AndromoActivity gallery, int g, String fileName) throws Exception {
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real intent in EXTRA_INTENT.
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // The last insert is taken as the copy this action made.
        ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        // The data URI must be the insert URI followed by the count of inserts so far; for
        // example, the third copy gives .../3.
        assertEquals(insert.getUri() + "/" + inserts.size(), attach.getData().toString());
        // The DATA column names the file written to storage; both its name and its bytes must
        // match.
        File copy = new File(insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertEquals(fileName, copy.getName());
        // The action was on position 1, so the bytes are compared with photo2.jpg.
        assertArrayEquals(Galleries.bytes(app.getAssets().open(Galleries.photoPath(g, 1))), Galleries.bytes(new FileInputStream(copy)));
    }

    private static String wallpaperName(int copies) {
        // 0 gives wallpaper.jpg, 1 gives wallpaper1.jpg and 2 gives wallpaper2.jpg; only the first
        // copy has no number.
        return "wallpaper" + (copies == 0 ? "" : String.valueOf(copies)) + ".jpg";
    }

    @Test
    public void setAsWallpaperWithPermissionOffersANewCopyEachTime() throws Exception {
        // Granted up front so that each choice copies at once.
        shadowOf(app).grantPermissions(STORAGE);
        String[] classNames = Galleries.classNames();
        // All galleries copy into the same folder, so the numbers run on.
        int copies = 0;
        for (int g = 0; g < classNames.length; g++) {
            AndromoActivity gallery = Galleries.open(classNames[g]);
            Galleries.choose(Galleries.cell(gallery, 1), "Set as wallpaper");
            assertWallpaperOffered(gallery, g, wallpaperName(copies++));
            Galleries.choose(Galleries.cell(gallery, 1), "Set as wallpaper");
            // A second choice on the same cell must write another file. Five galleries make ten
            // files, wallpaper.jpg through wallpaper9.jpg.
            assertWallpaperOffered(gallery, g, wallpaperName(copies++));
        }
    }

    @Test
    public void setAsWallpaperWithoutPermissionAsksAndAGrantSetsIt() throws Exception {
        String[] classNames = Galleries.classNames();
        for (int g = 0; g < classNames.length; g++) {
            // Denied anew each round, because the round before ended with the permission granted.
            shadowOf(app).denyPermissions(STORAGE);
            AndromoActivity gallery = Galleries.open(classNames[g]);
            Galleries.choose(Galleries.cell(gallery, 1), "Set as wallpaper");
            ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
            // 2 is the request code the gallery uses; the result calls below must pass it back.
            assertEquals(2, request.requestCode);
            assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
            // Clears earlier starts so the null check below sees only what the denial caused.
            shadowOf(gallery).clearNextStartedActivities();

            gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
            assertNull(shadowOf(gallery).getNextStartedActivity());

            shadowOf(app).grantPermissions(STORAGE);
            // The grant must be in place before the result arrives, which then goes on to offer
            // the chooser.
            gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void rationaleDialogAsksForThePermissionOnOkOnly() throws Exception {
        // A due rationale makes the gallery show its dialog before any permission request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        String[] classNames = Galleries.classNames();
        for (int g = 0; g < classNames.length; g++) {
            AndromoActivity gallery = Galleries.open(classNames[g]);
            Galleries.choose(Galleries.cell(gallery, 1), "Set as wallpaper");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.file_save_permission_request),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            assertNull(shadowOf(gallery).getLastRequestedPermission());

            // The negative button must dismiss the dialog without requesting the permission.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertNull(shadowOf(gallery).getLastRequestedPermission());

            // Chosen again because the first dialog is gone.
            Galleries.choose(Galleries.cell(gallery, 1), "Set as wallpaper");
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        }
    }

    @Test
    public void withoutAChooserTheWallpaperManagerSetsThePhotoAndOneToastConfirms() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // no activity resolves. The chooser therefore cannot start, and the test expects the photo
        // to be set through WallpaperManager instead.
        shadowOf(app).checkActivities(true);
        String[] classNames = Galleries.classNames();
        for (int g = 0; g < classNames.length; g++) {
            // Resets the toast count so that each gallery is counted on its own.
            ShadowToast.reset();
            AndromoActivity gallery = Galleries.open(classNames[g]);
            Galleries.choose(Galleries.cell(gallery, 1), "Set as wallpaper");
            // The FLAG_SYSTEM bitmap must equal photo2 decoded from the assets.
            assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                    .sameAs(Galleries.decodedAsset(Galleries.photoPath(g, 1))));

            // Two change broadcasts are sent, yet exactly one toast must show.
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            ShadowLooper.idleMainLooper();
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shareSendsAStreamThatTheProviderServes() throws Exception {
        String[] classNames = Galleries.classNames();
        for (int g = 0; g < classNames.length; g++) {
            AndromoActivity gallery = Galleries.open(classNames[g]);
            // Position 2 is the third thumbnail, so photo3.jpg is shared.
            Galleries.choose(Galleries.cell(gallery, 2), "Share");

            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream is the provider's authority followed by the asset path, which
            // FileAssetProvider turns back into the asset.
            assertEquals("content://com.RaltaNo.bullandro.provider.FileAssetProvider/" + Galleries.photoPath(g, 2), stream.toString());
            // getType goes through the resolver to FileAssetProvider, where the .jpg name gives
            // image/jpeg.
            assertEquals("image/jpeg", app.getContentResolver().getType(stream));
            // Reading the URI through the resolver reaches openAssetFile, and the bytes must be
            // the asset's.
            assertArrayEquals(Galleries.bytes(app.getAssets().open(Galleries.photoPath(g, 2))),
                    Galleries.bytes(app.getContentResolver().openInputStream(stream)));
        }
        // An absent asset's IOException must come out as FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> app.getContentResolver().openInputStream(
                Uri.parse("content://com.RaltaNo.bullandro.provider.FileAssetProvider/Gallery152190/gallery_0/missing.jpg")));
    }
}
