/*
 * Robolectric tests that drive the clock and colour settings of ActivityMain: each click or tap
 * must store its preference key, update its controls and redraw the preview bitmap. The helpers
 * dispatch real touch events, so seek bars and the colour picker go through their own touch
 * handling. One test pins the default time zone, and restoreTimeZone puts back the zone saved when
 * the test instance was built.
 */
package com.dalteno.slankclockwidget;

import static com.dalteno.slankclockwidget.ActivityMainTest.preview;
import static com.dalteno.slankclockwidget.ActivityMainTest.startFromLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClockSettingsTest {

    /**
     * JUnit builds a new instance for each test, so this holds the zone as it was before that
     * test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    static SharedPreferences pref(Context context) {
        // The preferences file the app's settings are read from, the same one AniLove opens.
        return context.getSharedPreferences("slankclockwidget_v2.2", Context.MODE_PRIVATE);
    }

    /** Clicks a view and returns the preview drawn for it. */
    static Bitmap click(ActivityMain activity, int id) {
        activity.findViewById(id).performClick();
        // Lets the posted redraw finish, so the returned preview matches the click.
        ShadowLooper.idleMainLooper();
        return preview(activity);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, as for a fresh press, and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled only after the view has handled it.
        event.recycle();
    }

    /** A tap on the seek bar at the given step, as a finger gives it. */
    static void tapSeekBar(SeekBar seekBar, int step) {
        int width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        // With a track 400 px wide, a max of 4 and step 1, the tap lands 100 px right of the left
        // padding.
        float x = seekBar.getPaddingLeft() + width * step / (float) seekBar.getMax();
        touch(seekBar, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f);
        // A down and an up at the same point make a tap rather than a drag.
        touch(seekBar, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f);
        ShadowLooper.idleMainLooper();
    }

    /** A tap on the picture of the colour picker at the pixel (x, y) of its bitmap. */
    static void tapPicker(ActivityMain activity, float x, float y) {
        ImageView picker = activity.findViewById(R.id.imageViewColorPicker);
        float[] point = {x, y};
        // The ImageView scales its image, so the bitmap pixel is mapped through the image matrix
        // into view coordinates.
        picker.getImageMatrix().mapPoints(point);
        touch(picker, MotionEvent.ACTION_DOWN, point[0], point[1]);
        touch(picker, MotionEvent.ACTION_UP, point[0], point[1]);
    }

    /** The colour a swatch shows in its middle. */
    static int swatchColor(Drawable swatch) {
        Bitmap bitmap = Bitmap.createBitmap(swatch.getIntrinsicWidth(), swatch.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        swatch.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        swatch.draw(new Canvas(bitmap));
        // The middle pixel is read so any edge of the swatch drawable cannot affect the result.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void eachChoiceStoresItsKeyAndRedrawsThePreview() {
        // The previews draw the hands at the local time: a zone that makes it 10:40:00 now keeps
        // both hands away from the right edge whose shadow is read below.
        long day = 24 * 60 * 60_000L;
        // The offset is kept between -12 h and +12 h: if it is now 14:00 UTC, (38.4 M - 50.4 M +
        // 43.2 M) mod day - 43.2 M = -12 M ms, which is -3 h 20 min, so local time is 10:40.
        long offset = Math.floorMod((10 * 60 + 40) * 60_000L - new Date().getTime() + day / 2, day) - day / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "pinned"));
        ActivityMain activity = startFromLauncher();
        SharedPreferences pref = pref(activity);
        Bitmap drawn = preview(activity);

        Bitmap shape = click(activity, R.id.imageViewBaseShape03);
        assertEquals(3, pref.getInt("clock_base_shape", 1));
        assertTrue(((CheckableImageView) activity.findViewById(R.id.imageViewBaseShape03)).isChecked());
        assertFalse(((CheckableImageView) activity.findViewById(R.id.imageViewBaseShape01)).isChecked());
        // sameAs compares pixels, so each choice must visibly change the preview.
        assertFalse(shape.sameAs(drawn));

        Bitmap texture = click(activity, R.id.imageViewTexture05);
        assertEquals(5, pref.getInt("clock_base_fill_texture", 1));
        assertFalse(texture.sameAs(shape));

        Bitmap hands = click(activity, R.id.imageViewHands04);
        assertEquals(4, pref.getInt("clock_hands", 1));
        assertFalse(hands.sameAs(texture));

        Bitmap numbers = click(activity, R.id.imageViewNumbers01);
        assertEquals(1, pref.getInt("clock_numbers", 2));
        assertFalse(numbers.sameAs(hands));

        Bitmap noDate = click(activity, R.id.switchDate);
        assertFalse(pref.getBoolean("clock_date_show", true));
        assertEquals(View.GONE, activity.findViewById(R.id.containerDate).getVisibility());
        // With the date strip hidden, the preview loses the 84 px strip and is just the 800 px
        // dial.
        assertEquals(800, noDate.getHeight());

        // The octagon's right edge stands at x 751; its shadow falls 12 px down and to the right,
        // at 3 * 51 opacity, blurred over 12 px, so it fades out across the edge.
        int shadowed = noDate.getPixel(757, 412) >>> 24;
        int fading = noDate.getPixel(766, 412) >>> 24;
        Bitmap noShadow = click(activity, R.id.switchShadow);
        assertFalse(pref.getBoolean("clock_shadow", true));
        // 153 is 3 * 51, the shadow's full alpha, which the blur keeps the pixel below; the
        // message shows both values if the check fails.
        assertTrue(shadowed + " " + fading, 153 > shadowed && shadowed > fading && fading > 0);
        // With the shadow off, the same pixel outside the octagon must be fully transparent.
        assertEquals(0, noShadow.getPixel(757, 412) >>> 24);

        tapSeekBar(activity.findViewById(R.id.seekBarOverallOpacity), 1);
        assertEquals(1, pref.getInt("clock_overall_opacity", 4));
        // The test expects step 1 to leave the dial at alpha 2 * 51 = 102 at this point.
        assertEquals(2 * 51, preview(activity).getPixel(400, 300) >>> 24);

        Bitmap colour = click(activity, R.id.radioButtonBaseFillColor);
        assertEquals(1, pref.getInt("clock_base_fill", 2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewBaseFillColor).getVisibility());
        // OR-ing in 0xFF000000 sets full alpha on both sides, so only the RGB is compared now that
        // the opacity is lowered.
        assertEquals(Color.WHITE | 0xFF000000, colour.getPixel(400, 300) | 0xFF000000);

        click(activity, R.id.radioButtonTapAlarm);
        assertEquals(2, pref.getInt("clock_tap_action", 1));
        // ShadowToast records the text of the last toast shown.
        assertEquals(activity.getString(R.string.clock_tap_action_alarm_notification), ShadowToast.getTextOfLatestToast());
        assertTrue(pref.getBoolean("clock_update_now", false));
    }

    @Test
    public void aTapOnThePickerStoresThatColourAndADragStoresNothing() {
        ActivityMain activity = startFromLauncher();
        SharedPreferences pref = pref(activity);
        Bitmap drawn = preview(activity);

        activity.findViewById(R.id.textViewHandsColor).performClick();
        View popup = activity.findViewById(R.id.popupColorPicker);
        assertEquals(View.VISIBLE, popup.getVisibility());
        TextView title = activity.findViewById(R.id.textViewColorPickerTitle);
        assertEquals(activity.getString(R.string.picker_hands_color), title.getText().toString());
        ShadowLooper.idleMainLooper();

        // The middle of the picker image's bottom-left square.
        ImageView picker = activity.findViewById(R.id.imageViewColorPicker);
        Bitmap patch = ((BitmapDrawable) picker.getDrawable()).getBitmap();
        // The expected colour is read from the bitmap at the same pixel that tapPicker will map
        // and tap.
        int expected = patch.getPixel(12, patch.getHeight() - 12);

        tapPicker(activity, 12, patch.getHeight() - 12);
        ShadowLooper.idleMainLooper();
        assertEquals(expected, pref.getInt("clock_hands_color", Color.WHITE));
        // getCompoundDrawables returns left, top, right, bottom: the title's swatch is on the
        // left, the setting row's on the right.
        assertEquals(expected, swatchColor(title.getCompoundDrawables()[0]));
        assertEquals(expected, swatchColor(((TextView) activity.findViewById(R.id.textViewHandsColor)).getCompoundDrawables()[2]));
        assertFalse(preview(activity).sameAs(drawn));
        assertTrue(pref.getBoolean("clock_update_now", false));

        // A drag from the first square across the image picks nothing.
        touch(picker, MotionEvent.ACTION_DOWN, 5, 5);
        touch(picker, MotionEvent.ACTION_MOVE, 60, 5);
        touch(picker, MotionEvent.ACTION_UP, 60, 5);
        assertEquals(expected, pref.getInt("clock_hands_color", Color.WHITE));

        // The Live wallpapers tab's swatches follow too.
        activity.findViewById(R.id.textViewLoveColor).performClick();
        // The popup now targets ani_love_color, and the same point must store the same colour.
        tapPicker(activity, 12, patch.getHeight() - 12);
        assertEquals(expected, pref.getInt("ani_love_color", Color.RED));
        assertEquals(expected, swatchColor(((TextView) activity.findViewById(R.id.textViewLoveColor)).getCompoundDrawables()[2]));

        activity.findViewById(R.id.imageViewColorPickerCloseButton).performClick();
        assertEquals(View.GONE, popup.getVisibility());
    }
}
