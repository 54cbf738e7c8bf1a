/*
 * Turns a received broadcast into a status-bar notification that reopens AppActivity when tapped.
 * The incoming intent supplies an "id" extra, used as the notification id, and a "tickerText"
 * extra, shown as ticker text. The notification cancels itself once tapped.
 */
package com.bririrex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lua.AppActivity;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification();

        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setClass(context, AppActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The request code comes from the "id" extra, or from the current time cut to an int when
        // it is absent. FLAG_UPDATE_CURRENT makes a matching earlier PendingIntent take these
        // extras instead of a new one being created.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                intent.getIntExtra("id", (int) System.currentTimeMillis()),
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification.icon = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
        notification.tickerText = intent.getStringExtra("tickerText");
        notification.when = System.currentTimeMillis();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.number = 1;
        notification.contentIntent = pendingIntent;
        // Without an "id" extra the notification id is 0, so each such alarm replaces the one
        // shown before it.
        nm.notify(intent.getIntExtra("id", 0), notification);
    }
}
