/*
 * Robolectric tests that start ActivityMain through the launcher intent and check its first
 * screen: four tabs, a drawn clock preview, the widget's next alarm, the help page and the hidden
 * ad slots. A final test checks that the ids in R.java agree with the resource table.
 * startFromLauncher and preview are shared with ClockSettingsTest.
 */
package com.dalteno.slankclockwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    static ActivityMain startFromLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher intent must resolve to ActivityMain, so the activity starts the way a
        // launcher would start it.
        assertEquals(ActivityMain.class.getName(), launch.getComponent().getClassName());
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, launch).setup().get();
        // Runs the posted main-thread work, so the views and the preview are ready before any
        // check.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static Bitmap preview(ActivityMain activity) {
        ImageView imageViewWidget = activity.findViewById(R.id.imageViewWidget);
        // The preview is the bitmap held by imageViewWidget, which the cast expects to be a
        // BitmapDrawable.
        return ((BitmapDrawable) imageViewWidget.getDrawable()).getBitmap();
    }

    @Test
    public void opensOnFourTabsAboveADrawnPreviewAndStartsTheWidgetChain() {
        ActivityMain activity = startFromLauncher();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        int[] names = {R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_3, R.string.tab_text_4};
        for (int i = 0; i < 4; i++) {
            assertEquals(activity.getString(names[i]), tabs.getTabAt(i).getText().toString());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        assertTrue(((TextView) activity.findViewById(R.id.textViewReminderMarquee)).isSelected());

        // The default clock: an opaque texture in the dial's middle, the date strip below it.
        Bitmap clock = preview(activity);
        assertEquals(800, clock.getWidth());
        assertEquals(800 + 84, clock.getHeight());
        // >>> 24 takes the alpha byte without sign, and 0xFF means fully opaque.
        assertEquals(0xFF, clock.getPixel(300, 300) >>> 24);
        // The corner pixel lies outside the dial and must be wholly transparent.
        assertEquals(0, clock.getPixel(5, 5));

        AlarmManager alarmManager = activity.getSystemService(AlarmManager.class);
        // The PendingIntent of the next scheduled alarm must target ClockWidgetReceiver.
        Intent next = shadowOf(shadowOf(alarmManager).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ClockWidgetReceiver.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theHelpTabShowsTheHelpTexts() {
        ActivityMain activity = startFromLauncher();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(3).select();
        // Selecting a tab changes the page through posted work, so idling lets the help fragment
        // inflate.
        ShadowLooper.idleMainLooper();

        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found,
                activity.getString(R.string.help_frozen_content), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may hold the text, and it must actually be on screen.
        assertEquals(1, found.size());
        assertTrue(found.get(0).isShown());
    }

    @Test
    public void adsAreInitialisedAndTheAdSlotsStayHiddenWithNoAdToShow() {
        ActivityMain activity = startFromLauncher();
        assertTrue(InitializeMobileAds.isMobileAdsInitialized);
        // With no ad loaded in the test, each of the three slots must stay GONE.
        for (int id : new int[] {R.id.my_template_1, R.id.my_template_2, R.id.my_template_3}) {
            TemplateView slot = activity.findViewById(id);
            assertEquals(View.GONE, slot.getVisibility());
        }
    }

    @Test
    public void everyResourceOfRJavaThatTheAppHoldsHasItsCommittedId() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int held = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                // Array fields and everything in R.styleable are skipped, since getIdentifier
                // cannot look them up; the styleable arrays are checked at the end instead.
                if (field.getType() != int.class || type == R.styleable.class) {
                    continue;
                }
                // R turns the dots of style names into underscores, so they are turned back before
                // the lookup.
                String name = type == R.style.class ? field.getName().replace('_', '.') : field.getName();
                int id = resources.getIdentifier(name, type.getSimpleName(), "com.dalteno.slankclockwidget");
                // getIdentifier gives 0 when the table has no such resource; only the resources it
                // finds are compared and counted.
                if (id != 0) {
                    held++;
                    assertEquals(type.getSimpleName() + "/" + name, field.getInt(null), id);
                }
            }
        }
        // Fails if no id was compared at all, so the test cannot pass on an empty match.
        assertNotEquals(0, held);
        // The attrs that the styleables list, in the order R.java gives them.
        int[] wallpaperAttrs = {R.attr.bottomLeftRadius, R.attr.bottomRightRadius, R.attr.colorCorner,
                R.attr.ratio, R.attr.topLeftRadius, R.attr.topRightRadius};
        for (int i = 0; i < wallpaperAttrs.length; i++) {
            assertEquals(wallpaperAttrs[i], R.styleable.CustomWallpaperImageView[i]);
        }
        assertEquals(R.attr.gnt_template_type, R.styleable.TemplateView[0]);
    }
}
