/*
 * Renders an analog clock as an 800-pixel-wide bitmap from the settings in shared preferences,
 * with an optional date strip below the face. draw() stacks three layers onto one canvas: the
 * base, the numbers, and the hands with the date. When shadows are on, each layer first gets a
 * silhouette, flooded with the shadow colour and optionally blurred, drawn at an offset beneath
 * it. bitmapToTexture cuts a fill to the base's shape, bitmapRecolor paints one colour over every
 * non-transparent pixel, and bitmapBlur runs the shared RenderScript blur. The paints, matrix and
 * calendar are fields that every draw call changes.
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
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;
import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Draw clock widget.
 */

class ClockWidgetDraw extends BitmapFactory {

    private Context context;

    private Resources resources;

    private SharedPreferences pref;

    private RenderScript renderScript;
    private ScriptIntrinsicBlur scriptIntrinsicBlur;

    /**
     * Shared by both hands and reset before each one is positioned.
     */
    private Matrix matrix = new Matrix();
    private Typeface typeface;
    private Calendar calendar;

    /**
     * Unit offsets for the eight shadow directions, indexed by clock_shadow_direction. Index 0
     * points straight up (0,-1) and the sequence turns through up-left and left. The default 5 is
     * (1,1), down-right in screen coordinates. Any index outside 0..7 throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] shadowPosX = {0, -1, -1, -1, 0, 1, 1, 1};
    private int[] shadowPosY = {-1, -1, 0, 1, 1, 1, 0, -1};

    /**
     * inMutable lets decoded resources such as the numbers image be drawn on later through a
     * Canvas in bitmapRecolor.
     */
    private Options opt = new Options();
    private Paint paintBevel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintCrop = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintRecolor = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintHand = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintShadow = new Paint(Paint.ANTI_ALIAS_FLAG);

    ClockWidgetDraw(Context context) {
        this.context = context;
        this.resources = context.getResources();
        // The same preference file name is used by ClockWidgetReceiver and ClockWidgetProvider.
        this.pref = context.getSharedPreferences("slankclockwidget_v2.2", Context.MODE_PRIVATE);
        this.calendar = Calendar.getInstance();
        this.typeface = ResourcesCompat.getFont(context, R.font.roboto_condensed_regular);

        // Each instance creates its own RenderScript context, and the receiver creates a new
        // instance for every redraw.
        this.renderScript = RenderScript.create(context);
        this.scriptIntrinsicBlur = ScriptIntrinsicBlur.create(this.renderScript, Element.U8_4(this.renderScript));

        this.opt.inMutable = true;
        // OVERLAY lays the base image's shading over the filled face. DST_IN keeps destination
        // pixels only where the source is opaque, which turns it into a mask. SRC_IN paints colour
        // only where the destination already has alpha.
        this.paintBevel.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        this.paintCrop.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.paintRecolor.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Filtering smooths the edges of the rotated hand bitmaps.
        this.paintHand.setFilterBitmap(true);
    }

    Bitmap draw() {
        // Get clock settings
        boolean isBevel = this.pref.getBoolean("clock_bevel", true);
        boolean isDateShow = this.pref.getBoolean("clock_date_show", true);
        boolean isShadow = this.pref.getBoolean("clock_shadow", true);

        this.calendar.setTime(new Date());
        // Calendar.HOUR runs from 0 to 11, so both noon and midnight give 0, which points the hour
        // hand straight up.
        int hh = this.calendar.get(Calendar.HOUR);
        int mm = this.calendar.get(Calendar.MINUTE);

        int baseShape = this.pref.getInt("clock_base_shape", 1);
        int baseFill = this.pref.getInt("clock_base_fill", 2);
        int baseFillColor = this.pref.getInt("clock_base_fill_color", -1);
        int baseFillTexture = this.pref.getInt("clock_base_fill_texture", 1);
        int numbers = this.pref.getInt("clock_numbers", 2);
        int numbersColor = this.pref.getInt("clock_numbers_color", -1);
        int hands = this.pref.getInt("clock_hands", 1);
        int handsColor = this.pref.getInt("clock_hands_color", -1);
        int dateFormat = this.pref.getInt("clock_date_format", 6);
        int dateFontSize = this.pref.getInt("clock_date_font_size", 0);
        int dateColor = this.pref.getInt("clock_date_color", -1);
        int shadowColor = this.pref.getInt("clock_shadow_color", Color.BLACK);
        int shadowOpacity = this.pref.getInt("clock_shadow_opacity", 2);
        int shadowBlur = this.pref.getInt("clock_shadow_blur", 2);
        int shadowDirection = this.pref.getInt("clock_shadow_direction", 5);
        int shadowDistance = this.pref.getInt("clock_shadow_distance", 2);
        int overallOpacity = this.pref.getInt("clock_overall_opacity", 4);

        // Size of the widget
        final int SZ = 800;

        // Maps opacity levels 0..4 onto alpha 51..255 in steps of 51; the default level 2 gives
        // 153.
        int shadowAlpha = (shadowOpacity + 1) * 51;
        // Each blur level adds 6 px of radius, so the default level 2 gives 12. Level 4 gives 24,
        // and levels 5 and up are all clamped to 25 in bitmapBlur.
        int shadowBlurRadius = shadowBlur * 6;
        // The default distance 2 gives 12 px; with the default direction 5 the shadow is offset by
        // (12, 12).
        int shadowDistancePixels = shadowDistance * 6;
        int shadowOffsetX = this.shadowPosX[shadowDirection] * shadowDistancePixels;
        int shadowOffsetY = this.shadowPosY[shadowDirection] * shadowDistancePixels;

        int sizeHeight = SZ;
        // The date strip is 84 px plus 8 px per font-size step. At size 0 the canvas is 800x884.
        // The text itself is 64 + 8 * size px, so the strip is always 20 px taller than the text
        // size.
        int sizeDeltaHeight = (isDateShow ? ((8 * dateFontSize) + 84) : 0);

        Bitmap bitmap = Bitmap.createBitmap(SZ, sizeHeight + sizeDeltaHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Shadow and shadow draw

        this.paintShadow.setAlpha(shadowAlpha);

        // Shape values without a case, including the default 1, keep this base.
        int res = R.drawable.base_kampungan;
        switch (baseShape) {
            case 2:
                res = R.drawable.base_genbi;
                break;
            case 3:
                res = R.drawable.base_virus;
                break;
            case 4:
                res = R.drawable.base_restart;
                break;
        }
        Bitmap bitmapBase = BitmapFactory.decodeResource(this.resources, res, this.opt);

        Bitmap bitmapFill = null;
        // Only fill mode 1 uses a solid colour; every other value takes the texture branch.
        if (baseFill == 1) {
            // Clock base filled with a solid color
            bitmapFill = Bitmap.createBitmap(SZ, SZ, Bitmap.Config.ARGB_8888);
            bitmapFill.eraseColor(baseFillColor);
        } else {
            // Clock base filled with a texture, wood by default
            res = R.drawable.texture_wood;
            // Texture values without a case, including the default 1, keep the first wood texture.
            switch (baseFillTexture) {
                case 2:
                    res = R.drawable.texture_batik;
                    break;
                case 5:
                    res = R.drawable.texture_brick;
                    break;
                case 11:
                    res = R.drawable.texture_bronze;
                    break;
                case 15:
                    res = R.drawable.texture_crystal;
                    break;
                case 14:
                    res = R.drawable.texture_geode;
                    break;
                case 13:
                    res = R.drawable.texture_gold;
                    break;
                case 10:
                    res = R.drawable.texture_granite;
                    break;
                case 9:
                    res = R.drawable.texture_grass;
                    break;
                case 3:
                    res = R.drawable.texture_jeans;
                    break;
                case 6:
                    res = R.drawable.texture_leaf;
                    break;
                case 12:
                    res = R.drawable.texture_metal;
                    break;
                case 4:
                    res = R.drawable.texture_tiedye;
                    break;
                case 7:
                    res = R.drawable.texture_water;
                    break;
                case 8:
                    res = R.drawable.texture_wood2;
                    break;
            }
            bitmapFill = BitmapFactory.decodeResource(this.resources, res, this.opt);
        }

        // The result has the base's dimensions and shows the fill only where the base is opaque.
        Bitmap bitmapClock = bitmapToTexture(bitmapBase, bitmapFill);
        if (isBevel) {
            Canvas canvasClock = new Canvas(bitmapClock);
            // Drawing the base again in OVERLAY mode brings its light and dark detail back onto
            // the plain fill.
            canvasClock.drawBitmap(bitmapBase, 0, 0, this.paintBevel);
        }
        if (isShadow) {
            // The clock layer's outline is flooded with the shadow colour, so the shadow keeps
            // only the layer's shape.
            Bitmap bitmapShadow = Bitmap.createBitmap(bitmapClock);
            bitmapRecolor(bitmapShadow, shadowColor);
            if (shadowBlur > 0) {
                // Blur the shadow
                bitmapShadow = bitmapBlur(bitmapShadow, shadowBlurRadius);
            }
            // Drawn before the layer itself so the layer covers it; the offset comes from
            // direction times distance and the alpha from paintShadow.
            canvas.drawBitmap(bitmapShadow, shadowOffsetX, shadowOffsetY, this.paintShadow);
        }

        // Draw the clock base
        canvas.drawBitmap(bitmapClock, 0, 0, null);

        // Number, if visible
        if (numbers != 1) {
            // Unknown values keep the previously selected resource
            switch (numbers) {
                case 2:
                    res = R.drawable.numbers_dots;
                    break;
                case 3:
                    res = R.drawable.numbers_lines;
                    break;
                case 4:
                    res = R.drawable.numbers_roman;
                    break;
                case 5:
                    res = R.drawable.numbers_arab;
                    break;
                case 6:
                    res = R.drawable.numbers_bigdot;
                    break;
                case 7:
                    res = R.drawable.numbers_dots_simple;
                    break;
                case 8:
                    res = R.drawable.numbers_lines_simple;
                    break;
                case 9:
                    res = R.drawable.numbers_roman_simple;
                    break;
                case 10:
                    res = R.drawable.numbers_arab_simple;
                    break;
            }
            Bitmap bitmapNumber = BitmapFactory.decodeResource(this.resources, res, this.opt);
            // The numbers image supplies only the shape; every visible pixel becomes numbersColor.
            bitmapRecolor(bitmapNumber, numbersColor);
            if (isShadow) {
                Bitmap bitmapShadow = Bitmap.createBitmap(bitmapNumber);
                bitmapRecolor(bitmapShadow, shadowColor);
                if (shadowBlur > 0) {
                    // Blur the shadow
                    bitmapShadow = bitmapBlur(bitmapShadow, shadowBlurRadius);
                }
                canvas.drawBitmap(bitmapShadow, shadowOffsetX, shadowOffsetY, this.paintShadow);
            }
            canvas.drawBitmap(bitmapNumber, 0, 0, null);
        }

        // Hands
        Bitmap bitmapHands = Bitmap.createBitmap(SZ, sizeHeight + sizeDeltaHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasHands = new Canvas(bitmapHands);

        // Hand values without a case, including the default 1, keep the first classic hands.
        res = R.drawable.hands_classic1;
        switch (hands) {
            case 3:
                res = R.drawable.hands_taper;
                break;
            case 2:
                res = R.drawable.hands_classic2;
                break;
            case 4:
                res = R.drawable.hands_needle;
                break;
            case 5:
                res = R.drawable.hands_modern;
                break;
        }
        // Going by the source rectangles below, the sheet holds the hour hand in columns 0-79 and
        // the minute hand in columns 80-159, each 520 px tall.
        Bitmap bitmapHand = BitmapFactory.decodeResource(this.resources, res, this.opt);

        // HOURS
        Bitmap bitmapOneHand = Bitmap.createBitmap(80, 520, Bitmap.Config.ARGB_8888);
        Canvas canvasOneHand = new Canvas(bitmapOneHand);
        bitmapOneHand.eraseColor(Color.TRANSPARENT);
        Rect srcRect = new Rect(0, 0, 80, 520);
        Rect dstRect = new Rect(0, 0, 80, 520);
        canvasOneHand.drawBitmap(bitmapHand, srcRect, dstRect, null);
        this.matrix.reset();
        // Moves the strip's point (40, 400) to the origin, so the rotation turns the hand around
        // that point; the next translate moves the point to (400, 400), the face centre.
        this.matrix.postTranslate(-40, -400); // Translate image to pixel 0,0
        // 30 degrees per hour plus the minute's share of the next 30. At 3:30 this is 90 + 15 =
        // 105 degrees clockwise from twelve.
        this.matrix.postRotate((hh * 30) + (((float) mm / 60) * 30)); // Rotate image
        this.matrix.postTranslate(SZ / 2, SZ / 2); // Translate rotated image at the center
        canvasHands.drawBitmap(bitmapOneHand, this.matrix, this.paintHand);

        // MINUTES
        bitmapOneHand.eraseColor(Color.TRANSPARENT);
        srcRect = new Rect(80, 0, 160, 520);
        dstRect = new Rect(0, 0, 80, 520);
        canvasOneHand.drawBitmap(bitmapHand, srcRect, dstRect, null);
        this.matrix.reset();
        this.matrix.postTranslate(-40, -400); // Translate image to pixel 0,0
        // 6 degrees per minute, so 30 minutes gives 180, pointing straight down.
        this.matrix.postRotate(mm * 6); // Rotate image
        this.matrix.postTranslate(SZ / 2, SZ / 2); // Translate rotated image at the center
        canvasHands.drawBitmap(bitmapOneHand, this.matrix, this.paintHand);

        // recolor the hands
        bitmapRecolor(bitmapHands, handsColor);

        // Date, if visible
        if (isDateShow) {
            // Uses the first locale of the current configuration, so month and day names follow
            // the device language.
            Locale currentLocale = context.getResources().getConfiguration().getLocales().get(0);
            SimpleDateFormat simpleDate = new SimpleDateFormat(C.DATE_FORMAT[dateFormat], currentLocale);
            String dateText = simpleDate.format(new Date());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect rect = new Rect();
            paint.setTypeface(this.typeface);
            paint.setColor(dateColor);
            // Font size 0 gives 64 px text.
            paint.setTextSize((dateFontSize * 8) + 64);
            paint.getTextBounds(dateText, 0, dateText.length(), rect);
            canvasHands = new Canvas(bitmapHands);
            // The text is centred horizontally. The baseline sits 20 px above the bottom, raised
            // by half the text-bounds height. At size 0 with 46 px tall bounds, the baseline is
            // 884 - 20 - 23 = 841.
            canvasHands.drawText(dateText, SZ / 2 - rect.width() / 2, sizeHeight - 20 + sizeDeltaHeight - (rect.height() >> 1), paint);
        }

        if (isShadow) {
            // The shadow is built from the combined hands-and-date layer, so the date gets a
            // shadow too.
            Bitmap bitmapShadow = Bitmap.createBitmap(bitmapHands);
            bitmapRecolor(bitmapShadow, shadowColor);

            if (shadowBlur > 0) {
                // Blur the shadow
                bitmapShadow = bitmapBlur(bitmapShadow, shadowBlurRadius);
            }

            canvas.drawBitmap(bitmapShadow, shadowOffsetX, shadowOffsetY, this.paintShadow);
        }
        // Draw the hands and date
        canvas.drawBitmap(bitmapHands, 0, 0, null);

        // Now apply overall opacity
        if (overallOpacity < 4) {
            Canvas newCanvas = new Canvas(bitmap);
            newCanvas.drawColor(Color.argb((overallOpacity + 1) * 51, 0, 0, 0), PorterDuff.Mode.DST_IN);
        }

        return bitmap;
    }

    private Bitmap bitmapToTexture(Bitmap bitmap, Bitmap texture) {
        // The output takes the base's size, and the texture is drawn at the origin without
        // scaling.
        Bitmap clockTexture = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clockTexture);

        // First draw the texture
        canvas.drawBitmap(texture, 0.0F, 0.0F, null);

        // Then crop the clock base image
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, this.paintCrop);
        return clockTexture;
    }

    /**
     * SRC_IN fills the bitmap with the colour only where pixels already have alpha, so the shape
     * and its edge softness stay while the colour is replaced. The bitmap must be mutable for the
     * Canvas.
     */
    private void bitmapRecolor(Bitmap bitmap, int color) {
        this.paintRecolor.setColor(color);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), this.paintRecolor);
    }

    private Bitmap bitmapBlur(Bitmap bitmap, float radius) {
        Bitmap outBitmap;

        if (bitmap == null) {
            return null;
        }

        // The blur result lands in outBitmap, so the caller receives a bitmap separate from the
        // one passed in.
        outBitmap = Bitmap.createBitmap(bitmap);

        Allocation tmpIn = Allocation.createFromBitmap(this.renderScript, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(this.renderScript, outBitmap);

        // Maximum blur radius = 25
        if (radius > 25.0F) {
            radius = 25.0F;
        }

        // The script is a shared field, so the radius and input are set again on every call before
        // forEach runs.
        this.scriptIntrinsicBlur.setRadius(radius);
        this.scriptIntrinsicBlur.setInput(tmpIn);
        this.scriptIntrinsicBlur.forEach(tmpOut);

        // Copies the blurred pixels from the allocation back into the bitmap memory.
        tmpOut.copyTo(outBitmap);

        return outBitmap;
    }

}
