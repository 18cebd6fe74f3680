/*
 * Schedules one one-shot broadcast to ClockWidgetReceiver 5 seconds of elapsed time from now. The
 * receiver calls this again on every delivery, which forms the repeating update loop.
 */
package com.dalteno.slankclockwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

/**
 * Helper class to set alarm for clock widget.
 */

public class ClockWidgetStarter {

    private final Context context;

    ClockWidgetStarter(Context context) {
        this.context = context;
    }

    /**
     * Set an alarm to update the clock widget in 5 seconds.
     */
    void run() {
        Intent intent = new Intent(context, ClockWidgetReceiver.class);
        // The request code 123123 matches the one in ClockWidgetProvider's cancel. Setting an
        // alarm for an equal PendingIntent replaces the earlier alarm instead of adding a second
        // one.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 123123, intent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            long alarmTime = SystemClock.elapsedRealtime() + 5 * 1000;
            // ELAPSED_REALTIME does not wake a sleeping device, so the broadcast waits until the
            // device is awake.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, alarmTime, pendingIntent);
        }
    }

}
