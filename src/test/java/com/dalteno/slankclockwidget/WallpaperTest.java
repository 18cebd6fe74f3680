/*
 * Checks that tapping a wallpaper thumbnail sets only the home screen and that a long press sets
 * home and lock. Each action finishes on a worker thread, so the test waits for its toast. It then
 * checks the stored bitmap's corner colour and that the crop hint is a centred band matching the
 * display's aspect ratio, in portrait and in landscape.
 */
package com.dalteno.slankclockwidget;

import static com.dalteno.slankclockwidget.ActivityMainTest.startFromLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /** Runs the main looper until the wallpaper's worker thread has posted its toast. */
    static void awaitToast(int message, ActivityMain activity) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
        // time so the worker's posted toast is shown.
        for (int i = 0; i < 500 && !activity.getString(message).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // If the toast never arrived, this fails and reports the last toast text seen.
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** The crop is a centred band across the square picture, shaped like the display. */
    static void assertCroppedToTheDisplay(Bitmap wallpaper, Rect crop, DisplayMetrics display) {
        // The width is used as the side length, so the picture is taken to be square.
        int size = wallpaper.getWidth();
        if (display.widthPixels < display.heightPixels) {
            // Portrait: the crop must span the full height and differ only in its left and right
            // edges.
            assertEquals(new Rect(crop.left, 0, crop.right, size), crop);
            // The left margin must equal the right within one pixel, allowing for an odd leftover;
            // for example, size 1000 with crop width 563 leaves 437, split into 218 and 219.
            assertEquals(size - crop.right, crop.left, 1);
        } else {
            // Landscape: the crop spans the full width and its top and bottom margins match within
            // one pixel.
            assertEquals(new Rect(0, crop.top, size, crop.bottom), crop);
            assertEquals(size - crop.bottom, crop.top, 1);
        }
        // The crop's width over height must match the display's within 0.01.
        assertEquals(display.widthPixels / (float) display.heightPixels, crop.width() / (float) crop.height(), 0.01);
    }

    @Test
    public void aTapSetsTheHomeScreenAndALongPressHomeAndLock() throws Exception {
        ActivityMain activity = startFromLauncher();
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(activity));
        DisplayMetrics display = activity.getResources().getDisplayMetrics();

        activity.findViewById(R.id.imageViewWallpaper02).performClick();
        awaitToast(R.string.wallpaper_success_home, activity);
        Bitmap home = wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The corner pixel tells which picture was set.
        assertEquals(0xFF7B2D26, home.getPixel(5, 5));
        assertCroppedToTheDisplay(home, wallpapers.getVisibleCropHint(WallpaperManager.FLAG_SYSTEM), display);
        // A plain tap must leave the lock screen without a wallpaper of its own.
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));

        // performLongClick returns true only when a listener handled the long press.
        assertTrue(activity.findViewById(R.id.imageViewWallpaper05).performLongClick());
        awaitToast(R.string.wallpaper_success_both, activity);
        for (int which : new int[] {WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK}) {
            Bitmap set = wallpapers.getBitmap(which);
            assertEquals(0xFF1B4F72, set.getPixel(5, 5));
            assertCroppedToTheDisplay(set, wallpapers.getVisibleCropHint(which), display);
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void onALandscapeDisplayTheCropIsAHorizontalBand() throws Exception {
        ActivityMain activity = startFromLauncher();
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(activity));

        // Under the land qualifier the display is wider than tall, so the assertion checks the
        // horizontal band branch.
        activity.findViewById(R.id.imageViewWallpaper01).performClick();
        awaitToast(R.string.wallpaper_success_home, activity);
        assertCroppedToTheDisplay(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM),
                wallpapers.getVisibleCropHint(WallpaperManager.FLAG_SYSTEM), activity.getResources().getDisplayMetrics());
    }
}
