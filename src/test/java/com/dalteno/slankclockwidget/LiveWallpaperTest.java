/*
 * Tests the Live wallpapers tab and the two animated wallpaper services. The helpers bind a
 * service as the wallpaper host would, take its engine out by reflection, give it a bitmap-backed
 * surface and count pixels by exact colour or by hue. The tab test checks that each control writes
 * its preference key, raises the value of C.getTimeLiveWallpaperSettingsChanged, and that View
 * starts the system preview for a declared service. The engine tests seed preferences and check
 * what is drawn, how a change made on the tab reaches a running engine, the keep-alive pause and
 * resuming on touch. Thread.sleep(2) before each change keeps the new time strictly greater than
 * the one read before it.
 */
package com.dalteno.slankclockwidget;

import static com.dalteno.slankclockwidget.ActivityMainTest.startFromLauncher;
import static com.dalteno.slankclockwidget.ClockSettingsTest.pref;
import static com.dalteno.slankclockwidget.ClockSettingsTest.tapPicker;
import static com.dalteno.slankclockwidget.ClockSettingsTest.tapSeekBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.IntPredicate;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

    /** A surface for an engine: every frame is drawn into one bitmap. */
    static class BitmapSurface implements SurfaceHolder {
        /**
         * 400 by 400 matches getSurfaceFrame and the sizes given to attach and onSurfaceChanged,
         * so a frame covers the whole bitmap and 400 * 400 / 2 is half the screen.
         */
        final Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        /**
         * Counts unlockCanvasAndPost calls, one per posted frame; tests compare it before and
         * after idling to tell whether drawing goes on.
         */
        int frames;

        /**
         * Every lock returns a new canvas over the same bitmap, so each frame paints over the last
         * and the bitmap always holds the latest one.
         */
        @Override public Canvas lockHardwareCanvas() { return new Canvas(bitmap); }
        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        @Override public Canvas lockCanvas(Rect dirty) { return new Canvas(bitmap); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { frames++; }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, 400, 400); }
        @Override public Surface getSurface() { return null; }
        @Override public boolean isCreating() { return false; }
        @Override public void addCallback(Callback callback) {}
        @Override public void removeCallback(Callback callback) {}
        @Override public void setType(int type) {}
        @Override public void setFixedSize(int width, int height) {}
        @Override public void setSizeFromLayout() {}
        @Override public void setFormat(int format) {}
        @Override public void setKeepScreenOn(boolean screenOn) {}
    }

    /** Binds the service as the wallpaper host does and returns the engine it attaches. */
    static WallpaperService.Engine bind(Class<? extends WallpaperService> type) throws Exception {
        WallpaperService service = Robolectric.setupService(type);
        // onBind with the wallpaper service action returns the host-facing binder; asInterface
        // wraps it so attach can be called directly in this process.
        IWallpaperService host = IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
        // A one-element array lets the anonymous connection store the engine from inside its
        // callback, since it can only capture effectively final locals.
        IWallpaperEngine[] attached = new IWallpaperEngine[1];
        host.attach(new IWallpaperConnection.Stub() {
            @Override public void attachEngine(IWallpaperEngine engine, int displayId) { attached[0] = engine; }
            @Override public void engineShown(IWallpaperEngine engine) {}
            @Override public ParcelFileDescriptor setWallpaper(String name) { return null; }
            @Override public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {}
            @Override public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {}
        }, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, false, 400, 400, new Rect(),
                Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
        // The engine is created on the main looper, so attachEngine fills attached[0] only after
        // this idle.
        ShadowLooper.idleMainLooper();
        // The attached IWallpaperEngine wraps the service's engine in its field mEngine;
        // reflection reads it so tests can call the engine's methods directly.
        Field engine = attached[0].getClass().getDeclaredField("mEngine");
        engine.setAccessible(true);
        return (WallpaperService.Engine) engine.get(attached[0]);
    }

    /** Gives the engine a surface, makes it visible and runs a few frames. */
    static BitmapSurface show(WallpaperService.Engine engine) {
        BitmapSurface surface = new BitmapSurface();
        // The surface and its size are handed over before the engine becomes visible, so its first
        // frame has a bitmap to draw into.
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, 400, 400);
        engine.onVisibilityChanged(true);
        // 100 ms of looper time runs several frames; the tests then require more than one.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return surface;
    }

    /**
     * Counts the pixels of the whole bitmap that pass the predicate; the column-by-column order
     * has no effect on the total.
     */
    static int count(Bitmap bitmap, IntPredicate pixel) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                n += pixel.test(bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    /** A pixel within 35 degrees of the hue, of some saturation and brightness. */
    static IntPredicate hue(float hue) {
        return color -> {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            // Hue is circular, so the distance is taken the short way round: hue 350 against 0
            // gives min(350, 10) = 10, inside the window.
            float distance = Math.abs(hsv[0] - hue);
            // Saturation and value above 0.3 leave out greys and dark pixels, whose hue says
            // little about their colour.
            return Math.min(distance, 360 - distance) < 35 && hsv[1] > 0.3f && hsv[2] > 0.3f;
        };
    }

    @Test
    public void theTabStoresEachSettingMarksTheChangeAndOpensThePreview() throws Exception {
        ActivityMain activity = startFromLauncher();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        // Idling lets the selected page build its views before findViewById looks them up.
        ShadowLooper.idleMainLooper();
        SharedPreferences pref = pref(activity);

        // Each row pairs a seek bar with the preference key that setting it to position 3 must
        // write.
        Object[][] seekBars = {
                {R.id.seekBarButterflyCount, "ani_butterfly_count"},
                {R.id.seekBarButterflyScale, "ani_butterfly_scale"},
                {R.id.seekBarLoveCount, "ani_love_count"},
                {R.id.seekBarLoveScale, "ani_love_scale"},
                {R.id.seekBarKeepAlive, "ani_global_keep_alive"}};
        for (Object[] seekBar : seekBars) {
            long before = C.getTimeLiveWallpaperSettingsChanged();
            Thread.sleep(2);
            tapSeekBar((SeekBar) activity.findViewById((int) seekBar[0]), 3);
            assertEquals(3, pref.getInt((String) seekBar[1], -1));
            assertTrue(C.getTimeLiveWallpaperSettingsChanged() > before);
        }
        // The keep-alive label must show entry 3 of the keep-alive strings, the same position the
        // seek bar was set to.
        assertEquals(activity.getResources().getStringArray(R.array.ani_keep_alive_strings)[3],
                ((TextView) activity.findViewById(R.id.textViewKeepAlive)).getText().toString());

        // Each switch is clicked once from its default; the checks below show resolution becomes
        // 1, smooth edges true and show-paused false.
        for (int id : new int[] {R.id.switchResolutionHigh, R.id.switchSmoothEdges, R.id.switchShowPaused}) {
            long before = C.getTimeLiveWallpaperSettingsChanged();
            Thread.sleep(2);
            activity.findViewById(id).performClick();
            assertTrue(C.getTimeLiveWallpaperSettingsChanged() > before);
        }
        assertEquals(1, pref.getInt("ani_global_resolution", 0));
        assertTrue(pref.getBoolean("ani_global_smooth_edges", false));
        assertFalse(pref.getBoolean("ani_global_show_paused", true));

        // View opens the system's live wallpaper preview for the butterflies, a declared wallpaper.
        ShadowActivity shadowActivity = shadowOf(activity);
        activity.findViewById(R.id.buttonAniButterflyView).performClick();
        // The preview is started for a result, so the activity can learn whether the user accepted
        // the wallpaper.
        Intent preview = shadowActivity.getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        ComponentName wallpaper = preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(AniButterfly.class.getName(), wallpaper.getClassName());
        ServiceInfo service = activity.getPackageManager().getServiceInfo(wallpaper, PackageManager.GET_META_DATA);
        // The service must carry the BIND_WALLPAPER permission and wallpaper metadata, as the
        // platform requires of a live wallpaper service, or the preview could not show it.
        assertEquals("android.permission.BIND_WALLPAPER", service.permission);
        assertEquals(R.xml.ani_butterfly, service.metaData.getInt("android.service.wallpaper"));

        // An accepted preview marks the settings changed; with no ad loaded, nothing else shows.
        long before = C.getTimeLiveWallpaperSettingsChanged();
        Thread.sleep(2);
        // RESULT_OK is fed back as if the user had set the wallpaper in the preview.
        shadowActivity.receiveResult(preview, Activity.RESULT_OK, null);
        assertTrue(C.getTimeLiveWallpaperSettingsChanged() > before);

        // With activity checking on, starting an intent that no activity resolves fails, so the
        // second tap takes the path that shows the start-failed toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.buttonAniButterflyView).performClick();
        assertEquals(activity.getString(R.string.ani_start_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theButterfliesFlyInTheSeedColourReloadOnAChangeAndPauseUntilATouch() throws Exception {
        ActivityMain activity = startFromLauncher();
        // Count 0 still gives red pixels below, so the lowest count setting draws at least one
        // butterfly; keep-alive position 0 is the timeout waited out later.
        pref(activity).edit()
                .putInt("ani_butterfly_color", Color.RED)
                .putInt("ani_butterfly_background_color", 0xFF102060)
                .putInt("ani_butterfly_count", 0)
                .putInt("ani_butterfly_scale", 4)
                .putInt("ani_global_keep_alive", 0)
                .apply();

        WallpaperService.Engine engine = bind(AniButterfly.class);
        BitmapSurface surface = show(engine);
        assertTrue(surface.frames > 1);
        // More than half the screen, that is over 80000 of 160000 pixels, must be exactly the
        // seeded background colour.
        assertTrue(count(surface.bitmap, c -> c == 0xFF102060) > 400 * 400 / 2);
        // hue(0) accepts reds, so over 100 such pixels means butterflies were drawn in the seed
        // colour.
        assertTrue(count(surface.bitmap, hue(0)) > 100);

        // A background picked on the Live wallpapers tab reaches the running wallpaper.
        Thread.sleep(2);
        // The picker's black square: the last of its gray column.
        activity.findViewById(R.id.textViewAniButterflyBackgroundColor).performClick();
        // The tap lands at (12 * 24 + 12, 5 * 24 + 12) = (300, 132) in the picker's coordinates.
        tapPicker(activity, 12 * 24 + 12, 5 * 24 + 12);
        // The running engine redraws with the new colour within 100 ms of looper time, without
        // being bound again.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(count(surface.bitmap, c -> c == Color.BLACK) > 400 * 400 / 2);

        // After the keep-alive time (30 s) the frames stop, with the paused text in the middle.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        // Frames counted after the 31 seconds; no increase over the next second shows drawing has
        // stopped.
        int frames = surface.frames;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(frames, surface.frames);
        // A 100 by 20 strip from (150, 190) to (250, 210) sits around the centre (200, 200); any
        // pixel with all channels above 150 is light text on the black background.
        Bitmap middle = Bitmap.createBitmap(surface.bitmap, 150, 190, 100, 20);
        assertTrue(count(middle, c -> Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c))) > 150) > 0);

        long now = SystemClock.uptimeMillis();
        // A touch at the centre must restart drawing; the check asks for more than one new frame,
        // not a single redraw.
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(surface.frames > frames + 1);
    }

    @Test
    public void theHeartsFloatInTheChosenColourAndTheirCountFollowsTheSetting() throws Exception {
        ActivityMain activity = startFromLauncher();
        pref(activity).edit()
                .putInt("ani_love_color", 0xFF00C000)
                .putInt("ani_love_background_color", 0xFF202020)
                .putInt("ani_love_count", 0)
                .apply();

        // The View button of the hearts section names this service.
        activity.findViewById(R.id.buttonAniLoveView).performClick();
        // The hearts View button's component names the service loaded by Class.forName below, so
        // the test binds exactly the service the button points to.
        ComponentName wallpaper = shadowOf(activity).getNextStartedActivityForResult().intent
                .getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(R.xml.ani_love, activity.getPackageManager()
                .getServiceInfo(wallpaper, PackageManager.GET_META_DATA).metaData.getInt("android.service.wallpaper"));

        // The unchecked cast holds only if the named class extends WallpaperService; otherwise
        // bind would fail.
        @SuppressWarnings("unchecked")
        WallpaperService.Engine engine = bind((Class<? extends WallpaperService>) Class.forName(wallpaper.getClassName()));
        BitmapSurface surface = show(engine);
        assertTrue(count(surface.bitmap, c -> c == 0xFF202020) > 400 * 400 / 2);
        // Green pixels drawn at count 0 give the baseline that the larger count is measured
        // against.
        int few = count(surface.bitmap, hue(120));
        assertTrue(few > 100);

        // Five times as many hearts once the tab's count goes from 0 to 4.
        Thread.sleep(2);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        // Idling builds the tab's views before the seek bar is looked up.
        ShadowLooper.idleMainLooper();
        tapSeekBar(activity.findViewById(R.id.seekBarLoveCount), 4);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The check only asks for more than twice the baseline, a looser bound than five times.
        assertTrue(count(surface.bitmap, hue(120)) > 2 * few);
    }
}
