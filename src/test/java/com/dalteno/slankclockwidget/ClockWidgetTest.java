/*
 * Tests the clock widget from placement to removal under Robolectric. Placing a widget starts an
 * alarm chain, and its receiver draws the clock bitmap and schedules the next alarm. A tap opens
 * the app or the alarm list, depending on the setting chosen in ActivityMain, and disabling the
 * provider leaves no alarm pending. A second test drives the install button through both
 * pin-support answers. It then checks that the button's repeated check hides it once a widget
 * exists and stops after the activity is recreated.
 */
package com.dalteno.slankclockwidget;

import static com.dalteno.slankclockwidget.ActivityMainTest.startFromLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ClockWidgetTest {

    @Test
    public void aPlacedWidgetShowsTheClockFromTheAlarmChainAndFollowsTheTapSetting() {
        // With auto-scheduling on, the shadow alarm manager fires an alarm once the looper clock
        // passes its trigger time, so idling the main looper actually runs the widget's receiver.
        ShadowAlarmManager.setAutoSchedule(true);
        Application application = RuntimeEnvironment.getApplication();
        AlarmManager alarmManager = application.getSystemService(AlarmManager.class);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(application));

        // The host places the first widget: the provider is enabled and starts the chain.
        int widgetId = widgets.createWidget(ClockWidgetProvider.class, R.layout.clock_widget);
        // One pending alarm right after placement shows that enabling the provider scheduled the
        // chain's first step.
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        // Five seconds of looper time must be enough for that alarm to fire and update the remote
        // views, as the checks below require.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        View widget = widgets.getViewFor(widgetId);
        ImageView clock = widget.findViewById(R.id.imageViewClock);
        // The cast requires the widget's image to be set as a bitmap; any other drawable type
        // fails here with a ClassCastException.
        Bitmap drawn = ((BitmapDrawable) clock.getDrawable()).getBitmap();
        // The drawn bitmap must be 800 + 84 = 884 pixels high, which ties the image to the one the
        // drawing code produced.
        assertEquals(800 + 84, drawn.getHeight());
        // Shifting right by 24 with >>> keeps only the alpha byte; 0xFF means the pixel at (300,
        // 300) is fully opaque, so something was painted there.
        assertEquals(0xFF, drawn.getPixel(300, 300) >>> 24);
        // The receiver scheduled the next alarm.
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());

        // With the tap setting still at its default, the click must start ActivityMain, as the
        // component check below confirms.
        clock.performClick();
        Intent tap = shadowOf(application).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), tap.getComponent().getClassName());

        // The tap action changed in the app reaches the widget with the next alarm.
        ActivityMain activity = startFromLauncher();
        // The tap setting changes here, but the widget only picks it up when the alarm chain
        // redraws it during the idle below.
        activity.findViewById(R.id.radioButtonTapAlarm).performClick();
        // Clearing the start queue drops the launcher start and the earlier tap, so the next
        // getNextStartedActivity returns this tap's intent.
        shadowOf(application).clearNextStartedActivities();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The view is fetched again after the redraw, so the click uses the pending intent set by
        // the latest update.
        clock = widgets.getViewFor(widgetId).findViewById(R.id.imageViewClock);
        clock.performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(application).getNextStartedActivity().getAction());

        // The last widget removed: the provider is disabled and the chain stops.
        application.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
                .setComponent(new ComponentName(application, ClockWidgetProvider.class)));
        // The broadcast reaches the provider only when the main looper runs, so the alarm queue
        // can be checked only after this.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void theInstallButtonAsksTheLauncherToPinTheWidgetAndHidesWhileOneIsPlaced() {
        ActivityMain activity = startFromLauncher();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(activity));
        View button = activity.findViewById(R.id.buttonInstallClock);
        // No widget is placed yet, so the button starts out visible.
        assertEquals(View.VISIBLE, button.getVisibility());

        // With pinning reported as unsupported, the click must only show the explanatory toast.
        widgets.setRequestPinAppWidgetSupported(false);
        button.performClick();
        assertEquals(activity.getString(R.string.auto_pinned_widget_not_supported), ShadowToast.getTextOfLatestToast());

        widgets.setRequestPinAppWidgetSupported(true);
        button.performClick();
        // Idling lets the shadow complete the pin request and post the success toast.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.auto_pinned_widget_done), ShadowToast.getTextOfLatestToast());
        // Exactly one widget id for the provider shows the pin request placed a widget.
        assertEquals(1, AppWidgetManager.getInstance(activity).getAppWidgetIds(new ComponentName(activity, ClockWidgetProvider.class)).length);

        // Three seconds lets the activity's repeated check notice the placed widget and hide the
        // button.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, button.getVisibility());

        // A rotation makes a new view: the old view's loop has stopped and leaves its button be.
        activity.recreate();
        ShadowLooper.idleMainLooper();
        // The old button is forced visible by hand; if the old view's check were still running, it
        // would hide the button again within the three seconds below.
        button.setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
