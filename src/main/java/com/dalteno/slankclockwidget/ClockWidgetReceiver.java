/*
 * Redraws the placed clock widgets whenever its alarm broadcast arrives, then schedules the next
 * broadcast through ClockWidgetStarter, which keeps the loop running. For each widget id it
 * compares the current minute with the minute stored for that widget. It redraws only when they
 * differ or when clock_update_now is set. The bitmap and RemoteViews are rendered at most once per
 * broadcast and shared by every widget that needs them. Per-widget minutes and the cleared flag
 * are written back to the shared preferences file.
 */
package com.dalteno.slankclockwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.AlarmClock;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.Date;

/**
 * The receiver to update the clock widget every minute.
 */

public class ClockWidgetReceiver extends BroadcastReceiver {

    /**
     * Set at the start of every onReceive; putMinute and getMinute treat null as no stored data.
     */
    private SharedPreferences pref = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.pref = context.getSharedPreferences("slankclockwidget_v2.2", Context.MODE_PRIVATE);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, ClockWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        // With no widgets placed, nothing is drawn, but the alarm is still rescheduled below.
        if (appWidgetIds.length > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            int mm = calendar.get(Calendar.MINUTE);

            // Pending intent value
            final int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                    PendingIntent.FLAG_IMMUTABLE : 0;

            // Chooses the tap target: 0 attaches no intent, 1 opens ActivityMain, and any other
            // value opens the system alarm list.
            int clockTapAction = this.pref.getInt("clock_tap_action", 1);
            boolean updateAlways = this.pref.getBoolean("clock_update_now", true);

            RemoteViews views = null;
            Bitmap clockBitmap = null;
            PendingIntent pendingIntent = null;
            // 0: no action, 1: open the app, other: show alarms
            if (clockTapAction != 0 && clockTapAction != 1) {
                Intent alarmsIntent = new Intent();
                alarmsIntent.setAction(AlarmClock.ACTION_SHOW_ALARMS);
                pendingIntent = PendingIntent.getActivity(context, 101010, alarmsIntent, pendingIntentFlags);
            } else if (clockTapAction == 1) {
                Intent settingIntent = new Intent();
                settingIntent.setComponent(new ComponentName(context.getPackageName(), ActivityMain.class.getName()));
                pendingIntent = PendingIntent.getActivity(context, 101010, settingIntent, pendingIntentFlags);
            }

            for (int widgetId : appWidgetIds) {
                // A widget with no stored minute reads -1, which never matches 0..59, so a new
                // widget is always redrawn.
                boolean isNewMinute = mm != getMinute(widgetId);
                if (isNewMinute || updateAlways) {
                    // Rendering happens only once per broadcast and only when at least one widget
                    // needs updating.
                    if (clockBitmap == null) {
                        ClockWidgetDraw clockDraw = new ClockWidgetDraw(context);
                        clockBitmap = clockDraw.draw();

                        views = new RemoteViews(context.getPackageName(), R.layout.clock_widget);
                        views.setImageViewBitmap(R.id.imageViewClock, clockBitmap);
                        views.setOnClickPendingIntent(R.id.imageViewClock, pendingIntent);
                    }

                    // Instruct the widget manager to update the widget
                    appWidgetManager.updateAppWidget(widgetId, views);
                    // Recording the minute stops this widget from being redrawn again until the
                    // minute changes.
                    putMinute(widgetId, mm);
                }
            }
            // Cleared after the loop, so a forced redraw covers exactly one pass over all widgets.
            this.pref.edit().putBoolean("clock_update_now", false).apply();
        }

        // Schedule the next update
        ClockWidgetStarter clockWidgetStarter = new ClockWidgetStarter(context);
        clockWidgetStarter.run();
    }

    private void putMinute(int widgetId, int mm) {
        if (this.pref != null) {
            this.pref.edit().putInt("clock_minute" + widgetId, mm).apply();
        }
    }

    private int getMinute(int widgetId) {
        if (this.pref == null) {
            return -1;
        } else {
            return this.pref.getInt("clock_minute" + widgetId, -1);
        }
    }
}
