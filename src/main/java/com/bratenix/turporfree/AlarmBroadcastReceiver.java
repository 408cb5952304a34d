package com.bratenix.turporfree;

import app.util.Labels;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * The daily reminder to practise: an inexact alarm a day after the app was last opened, then
 * every day, that posts a notification opening the menu.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "reminder";

    /** Sets the alarm, replacing the one set before, so it rings a day after this call. */
    public static void schedule(Context context) {
        // ELAPSED_REALTIME does not wake the device, so a due alarm waits until the device is
        // awake. Being inexact, each ring may be shifted by the system.
        context.getSystemService(AlarmManager.class).setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarmIntent(context));
    }

    public static void cancel(Context context) {
        context.getSystemService(AlarmManager.class).cancel(alarmIntent(context));
    }

    private static PendingIntent alarmIntent(Context context) {
        // The same request code and intent are used every time, so schedule replaces the earlier
        // alarm and cancel finds it.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmBroadcastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Posts the reminder; tapping it opens MainActivity, which takes the notification away by its "Not_ID". */
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Runs on every ring. Creating an existing channel again only updates its name.
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(Labels.get(context, "reminder")).build());
        // NEW_TASK is needed to start an activity from a receiver's context.
        Intent open = new Intent(context, MainActivity.class).putExtra("Not_ID", NOTIFICATION_ID)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent with the same
        // request code.
        PendingIntent tap = PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The id is the same every day, so a new reminder replaces one that is still shown.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.reminder_icon)
                .setContentTitle(Labels.get(context, "app_name"))
                .setContentText(Labels.get(context, "reminderText"))
                .setContentIntent(tap)
                .build());
    }
}
