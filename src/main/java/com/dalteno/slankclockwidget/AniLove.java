/*
 * Draws hearts that rise and sway across a square off-screen bitmap, then scales that bitmap on
 * each frame so it covers the wallpaper surface. setConfiguration reads the shared preferences,
 * picks the base size, builds the tinted heart bitmaps and refills the heart array. draw runs as a
 * Handler loop that re-posts itself about every 33 ms until the wallpaper is hidden, the surface
 * goes or the keep-alive time passes. A touch or a return to view pushes the pause time forward
 * and posts a frame again, and the settings are reloaded whenever C's settings-changed time moves.
 */
package com.dalteno.slankclockwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Random;

/**
 * Live wallpaper of hearts floating up, built like AniButterfly and set from the same settings
 * file: ani_love_* for the hearts, ani_global_* for both wallpapers.
 */
public class AniLove extends WallpaperService {

    public static final int COUNT_DEFAULT = 2;
    public static final int SCALE_DEFAULT = 2;
    public static final int COLOR_SEED_DEFAULT = 0xFFFF0000;
    public static final int BACKGROUND_COLOR_DEFAULT = 0xFF000000;

    @Override
    public Engine onCreateEngine() {
        return new LoveEngine();
    }

    private class LoveEngine extends Engine {

        /**
         * Length of bitmapHeart; Heart.color indexes it, so restart picks an index from 0 to 6.
         */
        final int COLOR_VARIATION_MAX = 7;

        private final Paint paintHeart, paintBase, paintText, paintCrop;
        private final BitmapFactory.Options opt;

        private static final int FRAME_TIME = 33;
        /**
         * Index into C.KEEP_ALIVE_TIME; step 4 never pauses and is forced in the preview.
         */
        private int keepAliveStep;
        private SurfaceHolder holder;
        /**
         * lastTimeSettingsUpdate holds C's change time as of the last setConfiguration;
         * nextPauseTime is an elapsedRealtime deadline after which draw stops re-posting itself.
         */
        private long lastTimeSettingsUpdate, nextPauseTime;
        private final Handler handler;
        private final Runnable drawAnimation = this::draw;

        /**
         * Side of the square base bitmap in pixels, either 640 or 1280; every heart position is in
         * this space, not in screen pixels.
         */
        private int baseLength, baseLengthHalf;

        private final Resources resources;
        /**
         * Starts true so the first frame builds baseMatrix and the text sizes; setConfiguration
         * sets it again because the base size may have changed.
         */
        private boolean configurationChanged = true;
        /**
         * -1 never equals a real surface size, so the first frame always takes the rebuild branch
         * in draw.
         */
        private int oldCanvasWidth = -1, oldCanvasHeight = -1;
        private int heartWidthHalf, heartHeightHalf;
        private final SharedPreferences pref;
        /**
         * Vertical limits of a heart's centre: above canvasMin it is recycled, and canvasMax is
         * where it re-enters below the base.
         */
        private int canvasMax, canvasMin;
        private final Matrix baseMatrix, matrix;
        private float scaleMin, scaleRandom, speedMin, speedRandom;
        private int backgroundColor;
        private boolean visible, showPaused, isPreview;
        private Heart[] hearts;
        private final Random random;
        private final String stringPause;
        /**
         * One shaded heart for each colour variation.
         */
        private final Bitmap[] bitmapHeart = new Bitmap[COLOR_VARIATION_MAX];

        /**
         * Hearts are drawn into this bitmap each frame at base size, and draw then scales it onto
         * the screen in one call.
         */
        private Bitmap bitmapBase;
        private Canvas canvasBase;

        private LoveEngine() {
            random = new Random();
            matrix = new Matrix();
            baseMatrix = new Matrix();
            paintHeart = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintBase = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintCrop = new Paint(Paint.ANTI_ALIAS_FLAG);
            resources = getResources();
            handler = new Handler();
            pref = getApplicationContext().getSharedPreferences("slankclockwidget_v2.2", Context.MODE_PRIVATE);

            opt = new BitmapFactory.Options();
            opt.inMutable = true;

            // DST_IN keeps the solid colour only where the heart base has alpha.
            paintCrop.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            paintText.setColor(Color.WHITE);
            paintText.setAlpha(220);
            paintText.setTextAlign(Paint.Align.CENTER);

            stringPause = resources.getString(R.string.ani_pause);
        }

        /**
         * Rebuilds every setting-dependent value: the base size, the tinted hearts, the movement
         * ranges and a fresh heart array, so the animation restarts from random positions. draw
         * needs bitmapBase, canvasBase and hearts, so this must run before the first frame;
         * onCreate does that.
         */
        private void setConfiguration() {
            final int resolution = pref.getInt("ani_global_resolution", 0);
            backgroundColor = pref.getInt("ani_love_background_color", BACKGROUND_COLOR_DEFAULT);
            int scale = pref.getInt("ani_love_scale", SCALE_DEFAULT);
            final int colorSeed = pref.getInt("ani_love_color", COLOR_SEED_DEFAULT);
            int count = pref.getInt("ani_love_count", COUNT_DEFAULT);
            paintHeart.setFilterBitmap(pref.getBoolean("ani_global_smooth_edges", false));
            showPaused = pref.getBoolean("ani_global_show_paused", true);
            // getNextPauseTime further down reads keepAliveStep, so it has to be set first.
            keepAliveStep = isPreview ? 4 : pref.getInt("ani_global_keep_alive", 2);

            // The same base sizes as AniButterfly, so both wallpapers look alike at each resolution.
            if(resolution == 1) {
                opt.inSampleSize = 1;
                baseLength = 1280;
            } else {
                // Sample size 2 decodes the heart images at half width and height, to match the
                // 640 base.
                opt.inSampleSize = 2;
                baseLength = 640;
            }

            // For the 640 base this is 320, the point baseMatrix moves to the origin.
            baseLengthHalf = baseLength >> 1;

            bitmapBase = Bitmap.createBitmap(baseLength, baseLength, Bitmap.Config.ARGB_8888);
            canvasBase = new Canvas(bitmapBase);

            Bitmap bitmapHeartBase = BitmapFactory.decodeResource(resources, R.drawable.ani_love_heart_base, opt);
            Bitmap bitmapShading = BitmapFactory.decodeResource(resources, R.drawable.ani_love_heart_shading, opt);

            final float[] colorSeedHSV = new float[3];
            final float[] tempHSV = new float[3];
            Color.colorToHSV(colorSeed, colorSeedHSV);
            // Fixed seed so the color variations are the same every time.
            Random random = new Random(123456);

            for(int i = 0; i < COLOR_VARIATION_MAX; ++i) {
                // Hue shifts by up to 15 degrees either way; saturation and value by up to 0.3,
                // clamped to 0..1.
                tempHSV[0] = (colorSeedHSV[0] + 360 + (random.nextFloat() * 15 * (random.nextBoolean() ? 1 : -1))) % 360;
                tempHSV[1] = Math.min(Math.max(colorSeedHSV[1] + (random.nextFloat() * 0.3f * (random.nextBoolean() ? 1 : -1)), 0f), 1f);
                tempHSV[2] = Math.min(Math.max(colorSeedHSV[2] + (random.nextFloat() * 0.3f * (random.nextBoolean() ? 1 : -1)), 0f), 1f);

                // Each variation is as large as the heart base, so the base and the shading both
                // line up at 0,0.
                bitmapHeart[i] = Bitmap.createBitmap(bitmapHeartBase.getWidth(), bitmapHeartBase.getHeight(), Bitmap.Config.ARGB_8888);
                final Canvas tempCanvas = new Canvas(bitmapHeart[i]);
                // The whole bitmap is filled with the tint first, and the DST_IN draw that follows
                // trims it to the heart's shape.
                bitmapHeart[i].eraseColor(Color.HSVToColor(tempHSV));
                tempCanvas.drawBitmap(bitmapHeartBase, 0, 0, paintCrop);
                // The shading is laid over the tinted heart.
                tempCanvas.drawBitmap(bitmapShading, 0, 0, null);
            }

            // The half sizes put the heart's centre on the matrix origin in Heart.draw.
            heartWidthHalf = bitmapHeartBase.getWidth() >> 1;
            heartHeightHalf = bitmapHeartBase.getHeight() >> 1;

            // A heart is recycled once it has floated a whole heart height past the top.
            canvasMin = -bitmapHeartBase.getHeight();
            canvasMax = baseLength + bitmapHeartBase.getHeight();

            // The butterflies' sizes and speeds: at the default scale of 2, 0.25 to 0.75 of the
            // heart image.
            scaleMin = 0.2f + (0.025f * scale);
            scaleRandom = 0.3f + (0.1f * scale);
            // At base 640 the speed is 1.6 plus up to 3.2, so 1.6 to 4.8 px per frame; at 1280
            // both double, so a heart crosses the screen in about the same time.
            speedMin = baseLength * 0.0025f;
            speedRandom = baseLength * 0.005f;

            // As for the butterflies: the default of 2 gives 60 hearts.
            count = (count + 1) * 20;

            hearts = new Heart[count];

            for(int i = 0; i < count; ++i) {
                hearts[i] = new Heart();
                hearts[i].restart();
                // Spreads the first hearts over the whole height rather than starting them all
                // below the base; this.random is the engine's field, since the local random above
                // shadows it.
                hearts[i].y = this.random.nextInt(baseLength);
            }

            nextPauseTime = getNextPauseTime();

            // Recording the change time here stops draw from calling setConfiguration again for
            // the same change.
            lastTimeSettingsUpdate = C.getTimeLiveWallpaperSettingsChanged();
            configurationChanged = true;
        }

        private void draw() {
            // A hidden engine draws and posts nothing, so the loop ends here until
            // onVisibilityChanged posts a frame again.
            if(!visible) return;

            if(C.getTimeLiveWallpaperSettingsChanged() != lastTimeSettingsUpdate)
                setConfiguration();

            // Keep-alive index 4 means never pause, as in AniButterfly.
            boolean paused = keepAliveStep != 4 && SystemClock.elapsedRealtime() > nextPauseTime;

            final long currentTimeMS = SystemClock.elapsedRealtime();

            // If this returns null, nothing is drawn and no next frame is posted.
            Canvas canvasOnScreen = holder.lockHardwareCanvas();

            if(canvasOnScreen != null) {
                canvasOnScreen.save();

                final int canvasWidth = canvasOnScreen.getWidth();
                final int canvasHeight = canvasOnScreen.getHeight();

                if(configurationChanged || canvasWidth != oldCanvasWidth || canvasHeight != oldCanvasHeight) {
                    // The square base covers the whole screen, centred, as in AniButterfly.
                    final float scaleImage = Math.max(canvasWidth, canvasHeight) / ((float) baseLength);
                    oldCanvasWidth = canvasWidth;
                    oldCanvasHeight = canvasHeight;

                    baseMatrix.reset();
                    // The post calls run in order: centre the base on the origin, scale it, then
                    // move it to the surface's centre.
                    baseMatrix.postTranslate(-baseLengthHalf, -baseLengthHalf);
                    baseMatrix.postScale(scaleImage, scaleImage);
                    baseMatrix.postTranslate(canvasWidth >> 1, canvasHeight >> 1);

                    final int maxLength = Math.max(canvasWidth, canvasHeight);

                    paintText.setTextSize(maxLength * 0.02f);
                    paintText.setShadowLayer(maxLength * 0.002f, 0f, 0f, Color.BLACK);

                    configurationChanged = false;
                }

                // Repainting the background each frame wipes out the hearts' previous positions.
                canvasBase.drawColor(backgroundColor);

                // Each heart moves before it is drawn; hearts later in the array cover earlier
                // ones.
                for(Heart heart : hearts) {
                    heart.animate();
                    heart.draw();
                }

                canvasOnScreen.drawBitmap(bitmapBase, baseMatrix, paintBase);

                if(paused && showPaused)
                    canvasOnScreen.drawText(stringPause, canvasWidth >> 1, canvasHeight >> 1, paintText);

                canvasOnScreen.restore();

                // An exception from posting is ignored, and the next frame is still scheduled
                // below.
                try {
                    holder.unlockCanvasAndPost(canvasOnScreen);
                } catch (Exception e) {/**/}

                final long deltaTime = (SystemClock.elapsedRealtime() - currentTimeMS);
                // If the frame took 10 ms, the next one is posted after 23 ms; if it took 40 ms,
                // it is posted at once.
                final long delay = deltaTime >= 0 ? Math.max(FRAME_TIME - deltaTime, 0) : 0;

                // Touches and visibility changes also post drawAnimation, so pending posts are
                // removed first to keep a single chain of frames.
                handler.removeCallbacks(drawAnimation);
                // When paused, this frame, showing the pause text, is the last one until a touch
                // or a visibility change.
                if (!paused)
                    handler.postDelayed(drawAnimation, delay);
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);

            // Starts the loop; draw returns at once if the engine is not yet visible.
            handler.post(drawAnimation);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            holder = surfaceHolder;
            // Read before setConfiguration, which uses it to choose keepAliveStep.
            isPreview = isPreview();

            setConfiguration();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            handler.removeCallbacks(drawAnimation);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);

            handler.removeCallbacks(drawAnimation);
        }

        @Override
        public void onVisibilityChanged(boolean isVisible) {
            super.onVisibilityChanged(isVisible);

            visible = isVisible;

            if(visible) {
                // Each return to view gives a full new keep-alive period.
                nextPauseTime = getNextPauseTime();
                handler.post(drawAnimation);
            } else {
                handler.removeCallbacks(drawAnimation);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            this.holder = holder;

            // The new holder is stored first, so draw locks the current surface; the base and the
            // hearts are then rebuilt.
            setConfiguration();

            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // A touch starts a new keep-alive period and resumes a paused loop.
            nextPauseTime = getNextPauseTime();
            handler.post(drawAnimation);

            super.onTouchEvent(event);
        }

        private long getNextPauseTime() {
            // Step 4 gives 0 here, but draw ignores the deadline for that step.
            return SystemClock.elapsedRealtime() + C.KEEP_ALIVE_TIME[keepAliveStep];
        }

        /**
         * A heart rises at its own speed, swaying from side to side, and starts again below the
         * base once it has left the top.
         */
        private class Heart {
            int color;
            float x, y, scale, speed, swayPhase, swaySpeed;

            /**
             * The sine of the phase, between -1 and 1, tilts the heart by up to 15 degrees and
             * shifts it sideways by up to half its scaled width, both in step.
             */
            void draw() {
                final float sway = (float) Math.sin(swayPhase);

                matrix.reset();
                // Moving the centre to the origin makes the scale and the rotation pivot on the
                // heart's middle.
                matrix.postTranslate(-heartWidthHalf, -heartHeightHalf);
                matrix.postScale(scale, scale);
                matrix.postRotate(sway * 15);
                matrix.postTranslate(x + sway * heartWidthHalf * scale, y);

                canvasBase.drawBitmap(bitmapHeart[color], matrix, paintHeart);
            }

            void animate() {
                y -= speed;
                swayPhase += swaySpeed;

                // Once a heart is a whole image height above the top, it gets new random traits
                // and re-enters a whole image height below the bottom, so it never pops into view.
                if(y < canvasMin) {
                    restart();
                    y = canvasMax;
                }
            }

            void restart() {
                color = random.nextInt(COLOR_VARIATION_MAX);
                x = random.nextFloat() * baseLength;
                scale = scaleMin + (random.nextFloat() * scaleRandom);
                speed = speedMin + (random.nextFloat() * speedRandom);
                // 6.2832 is about 2π, so the starting phase covers a full sine period; the phase
                // then advances by 0.02 to 0.06 radians per frame.
                swayPhase = random.nextFloat() * 6.2832f;
                swaySpeed = 0.02f + (random.nextFloat() * 0.04f);
            }
        }
    }
}
