package com.dalteno.slankclockwidget;

/**
 * Constants shared by the settings screens, the clock drawing and the live wallpapers, and the
 * time the live wallpaper settings last changed.
 */
public class C {
    private static final long ONE_SECOND = 1000; // in milliseconds
    private static final long ONE_MINUTE = ONE_SECOND * 60; // in milliseconds

    /**
     * Indexed by the keep-alive step 0..4 of seekBarKeepAlive, labelled by
     * R.array.ani_keep_alive_strings. Step 4 never pauses: the engines test the step itself, so its
     * time is not used.
     */
    static final long[] KEEP_ALIVE_TIME = {
            ONE_SECOND * 30,
            ONE_MINUTE,
            ONE_MINUTE * 3,
            ONE_MINUTE * 15,
            0
    };

    /**
     * SimpleDateFormat patterns, indexed by the date format setting; the default is index 6.
     */
    static final String[] DATE_FORMAT = {
            "d/M",
            "dd/MM/yy",
            "dd/MM/yyyy",
            "d MMM",
            "d MMM yyyy",
            "EEE, d MMM",
            "EEEE, d MMMM"
    };

    /**
     * Devices that get test ads. None is registered here.
     */
    static final String[] TEST_DEVICES = {};

    /**
     * Read by the live wallpaper engines on every frame; 0 until a setting changes.
     */
    private static volatile long timeLiveWallpaperSettingsChanged = 0;

    static void setLiveWallpaperSettingsChanged() {
        timeLiveWallpaperSettingsChanged = System.currentTimeMillis();
    }

    static long getTimeLiveWallpaperSettingsChanged() {
        return timeLiveWallpaperSettingsChanged;
    }
}
