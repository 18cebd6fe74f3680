/*
 * Animates a live wallpaper of flying butterflies. Each frame is drawn into a square off-screen
 * bitmap, which is then scaled to cover the screen and posted to the surface. The engine reads its
 * settings from shared preferences, builds tinted wing bitmaps and a pool of butterflies, and
 * rebuilds all of that when the surface changes or when the value read from C differs from the one
 * stored at the last load. A Handler re-posts the draw step about every 33 ms while the wallpaper
 * is visible, until a keep-alive deadline passes; touching or showing the wallpaper again sets a
 * new deadline. Butterflies that fly off the square become free slots and are later respawned at
 * random.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Random;

public class AniButterfly extends WallpaperService {

    /**
     * Defaults used when the matching preference keys are absent; count and scale are raw settings
     * that setConfiguration turns into a butterfly total and a size range.
     */
    public static final int COUNT_DEFAULT = 2;
    public static final int SCALE_DEFAULT = 2;
    public static final int COLOR_SEED_DEFAULT = 0xFF34A7FF;
    public static final int BACKGROUND_COLOR_DEFAULT = 0xFF002B49;

    @Override
    public Engine onCreateEngine() {
        return new ButterflyEngine();
    }

    private void log(String text) {
        Log.d("SLNK", "[BTR] " + text);
    }

    private class ButterflyEngine extends Engine {

        /**
         * Number of tinted wing pairs; restart picks one of them by index for each butterfly.
         */
        final int COLOR_VARIATION_MAX = 7;
        final int BASE_CLEAR_COLOR = 0xFF000000;

        /**
         * paintCrop uses DST_IN, so bitmapToColor keeps its fill color only where the wing bitmap
         * is opaque.
         */
        private final Paint paintButterfly, paintBase, paintText, paintCrop;
        private final BitmapFactory.Options opt;

        private static final int FRAME_TIME = 33;
        private int keepAliveStep;
        private SurfaceHolder holder;
        private long lastTimeSettingsUpdate, nextPauseTime;
        private final Handler handler;
        /**
         * A single shared Runnable, so one removeCallbacks call cancels a frame posted from any
         * callback.
         */
        private final Runnable drawAnimation = this::draw;

        /**
         * Side length in pixels of the square off-screen bitmap; all butterfly positions, speeds
         * and bounds are measured in it.
         */
        private int baseLength, baseLengthHalf;

        private final Resources resources;
        private boolean configurationChanged = true;
        private int oldCanvasWidth = -1, oldCanvasHeight = -1;
        private int butterflyWidth, butterflyHeightHalf;
        private final SharedPreferences pref;
        /**
         * Bounds set one wing height outside the square, so a butterfly is freed only once it is
         * fully out of view and does not vanish at the edge.
         */
        private int canvasMax, canvasMin;
        private final Matrix baseMatrix, matrix;
        /**
         * Scratch arrays for animate, shared by all butterflies and overwritten on each call.
         */
        float[] vectorSource = new float[]{0,0};
        float[] vectorTarget = new float[]{0,0};
        private float scaleMin, scaleRandom, speedMin, speedRandom;
        private int backgroundColor;
        private boolean visible, showPaused, isPreview;
        private Butterfly[] butterflies;
        private final Random random;
        private final String stringPause;
        /**
         * Indexed as [color variation][0 for the left wing, 1 for the right wing].
         */
        private final Bitmap[][] bitmapButterfly = new Bitmap[COLOR_VARIATION_MAX][2];

        private Bitmap bitmapBase;
        private Canvas canvasBase;

        private ButterflyEngine() {
            random = new Random();
            matrix = new Matrix();
            baseMatrix = new Matrix();
            paintButterfly = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintBase = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintCrop = new Paint(Paint.ANTI_ALIAS_FLAG);
            resources = getResources();
            handler = new Handler();
            pref = getApplicationContext().getSharedPreferences("slankclockwidget_v2.2", Context.MODE_PRIVATE);

            opt = new BitmapFactory.Options();
            opt.inMutable = true;

            paintCrop.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            paintText.setColor(Color.WHITE);
            paintText.setAlpha(220);
            paintText.setTextAlign(Paint.Align.CENTER);

            stringPause = resources.getString(R.string.ani_pause);
        }

        /**
         * Reads every setting, then rebuilds the base bitmap, the tinted wings and the butterfly
         * pool from scratch, so any flight in progress is reset. It must run before draw, because
         * draw uses bitmapBase, canvasBase and butterflies without null checks; onCreate calls it
         * first.
         */
        private void setConfiguration() {
            final int resolution = pref.getInt("ani_global_resolution", 0);
            backgroundColor = pref.getInt("ani_butterfly_background_color", BACKGROUND_COLOR_DEFAULT);
            int scale = pref.getInt("ani_butterfly_scale", SCALE_DEFAULT);
            final int colorSeed = pref.getInt("ani_butterfly_color", COLOR_SEED_DEFAULT);
            int count = pref.getInt("ani_butterfly_count", COUNT_DEFAULT);
            boolean filterBitmap = pref.getBoolean("ani_global_smooth_edges", false);
            showPaused = pref.getBoolean("ani_global_show_paused", true);
            // Preview always uses step 4, which draw treats as never pausing.
            keepAliveStep = isPreview ? 4 : pref.getInt("ani_global_keep_alive", 2);

            final float[] colorSeedHSV = new float[3];
            final float[] tempHSV = new float[3];

            // Setting 1 decodes the wings at full size into a 1280 square. Any other value halves
            // the decode with inSampleSize 2 to match a 640 square, so wing size relative to the
            // square stays the same.
            if(resolution == 1) {
                opt.inSampleSize = 1;
                baseLength = 1280;
            } else {
                opt.inSampleSize = 2;
                baseLength = 640;
            }

            baseLengthHalf = baseLength >> 1;

            bitmapBase = Bitmap.createBitmap(baseLength, baseLength, Bitmap.Config.ARGB_8888);
            canvasBase = new Canvas(bitmapBase);
            canvasBase.drawColor(BASE_CLEAR_COLOR);

            Bitmap bitmapWingLeft = BitmapFactory.decodeResource(resources, R.drawable.ani_butterfly_left, opt);
            Bitmap bitmapWingRight = BitmapFactory.decodeResource(resources, R.drawable.ani_butterfly_right, opt);

            Color.colorToHSV(colorSeed, colorSeedHSV);
            // Fixed seed so the color variations are the same every time.
            Random random = new Random(123456);

            for(int i = 0; i < COLOR_VARIATION_MAX; ++i) {
                // Hue shifts by up to 30 degrees either way. Adding 360 before the modulo keeps it
                // non-negative: a seed hue of 10 with an offset of -20 gives 350, not -10.
                tempHSV[0] = colorSeedHSV[0] + 360 + (random.nextFloat() * 30 * (random.nextBoolean() ? 1 : -1));
                tempHSV[0] %= 360;
                // Saturation and value shift by up to 0.5 either way and are clamped into 0..1,
                // the range HSVToColor expects.
                tempHSV[1] = colorSeedHSV[1] + (random.nextFloat() * 0.5f * (random.nextBoolean() ? 1 : -1));

                if(tempHSV[1] > 1f) tempHSV[1] = 1f;
                else if(tempHSV[1] < 0) tempHSV[1] = 0;

                tempHSV[2] = colorSeedHSV[2] + (random.nextFloat() * 0.5f * (random.nextBoolean() ? 1 : -1));

                if(tempHSV[2] > 1f) tempHSV[2] = 1f;
                else if(tempHSV[2] < 0) tempHSV[2] = 0f;

                bitmapButterfly[i][0] = bitmapToColor(bitmapWingLeft, Color.HSVToColor(tempHSV));
                // The right wing gets a slightly more saturated and darker version of the same
                // color, clamped again, so the two halves can be told apart.
                tempHSV[1] += 0.05f;

                if(tempHSV[1] > 1f) tempHSV[1] = 1f;

                tempHSV[2] -= 0.05f;

                if(tempHSV[2] < 0f) tempHSV[2] = 0f;

                bitmapButterfly[i][1] = bitmapToColor(bitmapWingRight, Color.HSVToColor(tempHSV));
            }

            butterflyWidth = bitmapWingLeft.getWidth();
            final int butterflyHeight = bitmapWingLeft.getHeight();

            butterflyHeightHalf = butterflyHeight >> 1;

            canvasMin = -butterflyHeight;
            canvasMax = baseLength + butterflyHeight;

            // With the default scale of 2 on a 640 square, sizes fall between 0.25 and 0.75 and
            // speeds between 1.6 and 4.8 pixels per frame.
            scaleMin = 0.2f + (0.025f * scale);
            scaleRandom = 0.3f + (0.1f * scale);
            speedMin = baseLength * 0.0025f;
            speedRandom = baseLength * 0.005f;

            // Increase butterfly count.
            count = (count + 1) * 20;

            // With the default count of 2 this makes 60 butterflies; a count of 0 still makes 20.
            butterflies = new Butterfly[count];

            // Placing each butterfly at a random point fills the whole square in the first frame.
            for(int i = 0; i< count; ++i) {
                butterflies[i] = new Butterfly();
                butterflies[i].restart();
                butterflies[i].x = this.random.nextInt(baseLength);
                butterflies[i].y = this.random.nextInt(baseLength);
            }

            paintButterfly.setFilterBitmap(filterBitmap);

            // Relies on keepAliveStep having been set above.
            nextPauseTime = getNextPauseTime();

            lastTimeSettingsUpdate = C.getTimeLiveWallpaperSettingsChanged();
            // Forces draw to rebuild baseMatrix and the text size for the new baseLength.
            configurationChanged = true;
        }

        /**
         * Renders one frame and schedules the next. When paused, the frame is still drawn, with
         * the pause text if enabled, but no next frame is posted until a touch or a visibility
         * change posts one.
         */
        private void draw() {
            if(!visible) return;

            if(C.getTimeLiveWallpaperSettingsChanged() != lastTimeSettingsUpdate)
                setConfiguration();

            Canvas canvasOnScreen;

            // Step 4 never pauses; any other step pauses once elapsed time passes the deadline.
            boolean paused = keepAliveStep != 4 && SystemClock.elapsedRealtime() > nextPauseTime;

            final long currentTimeMS = SystemClock.elapsedRealtime();

            // If this returns null, the frame is skipped and no next frame is scheduled.
            canvasOnScreen = holder.lockHardwareCanvas();

            if(canvasOnScreen != null) {
                canvasOnScreen.save();

                final int canvasWidth = canvasOnScreen.getWidth();
                final int canvasHeight = canvasOnScreen.getHeight();

                if(configurationChanged || canvasWidth != oldCanvasWidth || canvasHeight != oldCanvasHeight) {
                    // Scaling by the longer side makes the square cover the screen and crops the
                    // shorter side. For example, 1080x2340 with a 640 base gives about 3.66: a
                    // 2340-pixel square centred on the screen, with 630 pixels cut from each side.
                    final float scaleImage = Math.max(canvasWidth, canvasHeight) / ((float) baseLength);
                    oldCanvasWidth = canvasWidth;
                    oldCanvasHeight = canvasHeight;

                    baseMatrix.reset();
                    // The order matters: move the square's centre to the origin, scale about that
                    // point, then move it to the screen centre.
                    baseMatrix.postTranslate(-baseLengthHalf, -baseLengthHalf);
                    baseMatrix.postScale(scaleImage, scaleImage);
                    baseMatrix.postTranslate(canvasWidth >> 1, canvasHeight >> 1);

                    final int maxLength = Math.max(canvasWidth, canvasHeight);

                    // Text size and shadow radius follow the screen's longer side, at 2% and 0.2%.
                    paintText.setTextSize(maxLength * 0.02f);
                    paintText.setShadowLayer(maxLength * 0.002f, 0f, 0f, Color.BLACK);

                    configurationChanged = false;
                }

                // Wipes the previous frame, since butterflies are drawn on top each time.
                canvasBase.drawColor(backgroundColor);

                for(Butterfly butterfly : butterflies) {
                    // Each free slot has a 1 in 10 chance per frame to respawn, so new butterflies
                    // appear one by one, not all at once.
                    if(butterfly.isAvailable) {
                        if(random.nextInt(10) == 0)
                            butterfly.restart();
                    } else {
                        butterfly.animate();
                        butterfly.draw();
                    }
                }

                canvasOnScreen.drawBitmap(bitmapBase, baseMatrix, paintBase);

                if(paused && showPaused)
                    canvasOnScreen.drawText(stringPause, canvasWidth >> 1, canvasHeight >> 1, paintText);

                canvasOnScreen.restore();

                // A failed post is ignored, and the next frame is still scheduled below.
                try {
                    holder.unlockCanvasAndPost(canvasOnScreen);
                } catch (Exception e) {/**/}

                final long deltaTime = (SystemClock.elapsedRealtime() - currentTimeMS);
                // Aims for 33 ms per frame: a frame that took 10 ms waits 23 ms, and one that took
                // over 33 ms runs again at once. A negative delta also gives 0.
                final long delay = deltaTime >= 0 ? Math.max(FRAME_TIME - deltaTime, 0) : 0;

                // Removing first leaves only one pending frame. Touch, visibility and surface
                // callbacks also post drawAnimation and would otherwise start extra loops running
                // side by side.
                handler.removeCallbacks(drawAnimation);
                if (!paused)
                    handler.postDelayed(drawAnimation, delay);
            }
        }

        /**
         * Rises from 0 at x=0 to 1 at x=0.5 and falls back to 0 at x=1, mirroring easeInOut around
         * the midpoint.
         */
        private float tilt(float x) {
            return x < 0.5f ? easeInOut(x / 0.5f) : easeInOut((1 - x) / 0.5f);
        }

        /**
         * Same rise-and-fall shape built on the quadratic ease; for example, x=0.75 becomes 0.5,
         * which maps to 0.5.
         */
        private float easeZigZag(float x) {
            if(x < 0.5f) {
                return easeInOutQuadratic(x * 2);
            } else {
                x -= 0.5f;
                x *= 2;
                x = 1 - x;
                return easeInOutQuadratic(x);
            }
        }

        /**
         * Returns a new bitmap the size of the input, filled with color and then masked by the
         * input's alpha through paintCrop. The result is a wing silhouette in one solid color, and
         * the input is not drawn into.
         */
        private Bitmap bitmapToColor(Bitmap bitmap, int color) {
            final Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas tempCanvas = new Canvas(bitmapResult);

            bitmapResult.eraseColor(color);
            tempCanvas.drawBitmap(bitmap, 0,0, paintCrop);

            return bitmapResult;
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);

            handler.post(drawAnimation);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            holder = surfaceHolder;
            // Must be stored before setConfiguration, which reads isPreview to choose the
            // keep-alive step.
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
                // Showing the wallpaper resets the deadline, so the animation runs for a full
                // keep-alive period again.
                nextPauseTime = getNextPauseTime();
                handler.post(drawAnimation);
            } else {
                handler.removeCallbacks(drawAnimation);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            this.holder = holder;

            // Rebuilds everything, including the butterfly pool, on every surface change.
            setConfiguration();

            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Any touch extends the deadline and restarts a paused loop; the removeCallbacks in
            // draw keeps this from doubling the frame rate.
            nextPauseTime = getNextPauseTime();
            handler.post(drawAnimation);

            super.onTouchEvent(event);
        }

        private long getNextPauseTime() {
            // Uses the same elapsedRealtime clock that draw compares against.
            return SystemClock.elapsedRealtime() + C.KEEP_ALIVE_TIME[keepAliveStep];
        }

        private float easeInOutQuadratic(float x) {
            // Quadratic ease from 0 to 1: 0.25 gives 0.125 and 0.75 gives 0.875.
            return (2 * x) < 1 ? 2 * x * x : 1 - 2 * (x - 1) * (x - 1);
        }

        private float easeInOutQuartic(float x) {
            // Quartic form of the same curve, flatter near the ends: 0.25 gives about 0.031.
            return (2 * x) < 1 ? 8 * x * x * x * x : 1 - 8 * (x - 1) * (x - 1) * (x - 1) * (x - 1);
        }

        private float easeInOut(float x) {
            // Smooth curve with f(0)=0, f(0.5)=0.5 and f(1)=1.
            return (x * x) / ((2 * x * x) - (2 * x) + 1);
        }

        /**
         * One pooled butterfly. When isAvailable is true the slot is free and is neither moved nor
         * drawn until restart fills it.
         */
        private class Butterfly {
            /**
             * flapStage 0 holds the wings open, 1 opens them and 2 closes them; moveStage 0 flies
             * straight and 1 turns.
             */
            int color, flapStage, flapStageChangeCountdown, idleCounter, moveStage;
            float x,y,angle, speed, scale, flapInDecimal, flapForwardSpeed, flapBackwardSpeed, angleModifier;
            boolean isAvailable = true;

            void draw() {
                if(!isAvailable) {
                    matrix.reset();
                    // Shifting the left wing left by its full width puts its inner edge on the
                    // body axis, where the right wing starts. Both wings are centred vertically,
                    // and scaling x by flapInDecimal folds each one toward the axis, down to zero
                    // width when closed.
                    matrix.postTranslate(-butterflyWidth, -butterflyHeightHalf);
                    matrix.postScale(flapInDecimal * scale, scale);
                    // Rotation comes after scaling, so the fold stays along the body's own axis.
                    matrix.postRotate(angle);
                    matrix.postTranslate(x, y);

                    canvasBase.drawBitmap(bitmapButterfly[color][0], matrix, paintButterfly);

                    matrix.reset();
                    matrix.postTranslate(0, -butterflyHeightHalf);
                    matrix.postScale(flapInDecimal * scale, scale);
                    matrix.postRotate(angle);
                    matrix.postTranslate(x, y);

                    canvasBase.drawBitmap(bitmapButterfly[color][1], matrix, paintButterfly);
                }
            }

            void animate() {
                if(isAvailable) return;

                switch (moveStage) {
                    case 0:
                        --idleCounter;

                        // Once idleCounter reaches zero or below, a turn starts on the next frame.
                        if(idleCounter <= 0) {
                            // Begin turning.
                            moveStage = 1;
                            // Set a new turn direction.
                            float turnSpeed = (random.nextFloat() * 5) + 1;
                            // Degrees added per frame, up to 6 in either direction.
                            angleModifier = random.nextFloat() * turnSpeed * getRandomDirection();
                        }
                        break;
                    case 1:
                        angle += angleModifier;
                        // Keeps the angle between 0 and 360.
                        if(angle < 0.0f) angle += 360.0f;
                        else if (angle >= 360.0f) angle -= 360.0f;

                        // Randomly stop turning.
                        if(random.nextInt(20) == 0)
                            moveStage = 0;

                        break;
                }

                switch (flapStage) {
                    case 0:
                        --flapStageChangeCountdown;

                        if(flapStageChangeCountdown <= 0)
                            flapStage = 2;
                        break;
                    case 1:
                        flapInDecimal += flapForwardSpeed;

                        // Opening may step past 1 and is clamped. There is then a 1 in 20 chance
                        // to hold the wings open for 15 to 59 frames before they close.
                        if(flapInDecimal > 1) {
                            flapInDecimal = 1;

                            // Randomly stop flapping when fully extended.
                            if(random.nextInt(20) == 0) {
                                flapStage = 0;
                                flapStageChangeCountdown = random.nextInt(45) + 15;
                            } else
                                flapStage = 2;
                        }
                        break;
                    case 2:
                        flapInDecimal -= flapBackwardSpeed;
                        if(flapInDecimal <= 0) {
                            flapInDecimal = 0;
                            flapStage = 1;
                        }
                        break;
                }

                matrix.reset();
                // Mapping the origin through translate(0,-speed) and then the rotation gives the
                // step. Angle 0 moves up the screen and angle 90 moves right, so speed 2 at 90
                // degrees adds (2, 0).
                matrix.postTranslate(0, -speed);
                matrix.postRotate(angle);
                matrix.mapPoints(vectorTarget, vectorSource);

                x += vectorTarget[0];
                y += vectorTarget[1];

                // Butterfly's left the scope of the playground, make them available.
                if(x < canvasMin || x > canvasMax || y < canvasMin || y > canvasMax)
                    isAvailable = true;
            }

            void restart() {
                // Picks a random tint, size, speed, heading and flap phase; moveStage and
                // idleCounter keep their old values.
                color = random.nextInt(COLOR_VARIATION_MAX);
                x = random.nextFloat() * baseLength;
                y = random.nextFloat() * baseLength;
                scale = scaleMin + (random.nextFloat() * scaleRandom);
                speed = speedMin + (random.nextFloat() * speedRandom);
                angle = random.nextFloat() * 360f;
                flapStage = 1;
                flapInDecimal = random.nextFloat();
                flapForwardSpeed = 0.3f + (random.nextFloat() * 0.3f);
                flapBackwardSpeed = 0.09f + (random.nextFloat() * 0.25f);
                isAvailable = false;
            }

            private float getRandomDirection() {
                return random.nextBoolean() ? 1f : -1f;
            }
        }
    }
}
