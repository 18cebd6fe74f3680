/*
 * Shows a short toast with the pinned-widget message for every broadcast it receives, without
 * reading the intent.
 */
package com.dalteno.slankclockwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Toast the pinned widget pin request result
 */

public class ClockWidgetPinnedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, R.string.auto_pinned_widget_done, Toast.LENGTH_SHORT).show();
    }
}
