/*
 * Ties the clock widget's lifecycle to the update alarm. Enabling the first widget starts the
 * alarm loop through ClockWidgetStarter. Disabling the last widget cancels the pending alarm and
 * sets a flag that forces a full redraw next time. onUpdate does nothing, because redraws come
 * only from the alarm-driven ClockWidgetReceiver.
 */
package com.dalteno.slankclockwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * AppWidgetProvider class for clock widget.
 */

public class ClockWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    }

    @Override
    public void onEnabled(Context context) {
        ClockWidgetStarter clockWidgetStarter = new ClockWidgetStarter(context);
        clockWidgetStarter.run();
    }

    @Override
    public void onDisabled(Context context) {
        Intent intent = new Intent(context, ClockWidgetReceiver.class);
        // The request code 123123 and the receiver intent match those in ClockWidgetStarter, so
        // cancel finds the same pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 123123, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        SharedPreferences sh = context.getSharedPreferences("slankclockwidget_v2.2", Context.MODE_PRIVATE);
        // Makes the next receiver pass redraw every widget even if the minute has not changed.
        sh.edit().putBoolean("clock_update_now", true).apply();
    }
}
