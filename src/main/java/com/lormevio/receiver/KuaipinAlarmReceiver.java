/*
 * Turns an alarm broadcast into a notification that opens MainActivity with the alarm's gid and
 * hid. onReceive copies the intent extras into fields, and showNotification then reads them, so
 * the fields must be filled first. The alarm id works both as the PendingIntent request code and
 * as the notification id, so each alarm gets its own tappable notification.
 */
package com.lormevio.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.R;

public class KuaipinAlarmReceiver extends BroadcastReceiver {
    /**
     * Per-broadcast values copied from the intent; any missing string extra stays null.
     */
    private String alarmInfo;
    private String alarmTitle;
    private String alarmGid;
    private String alarmHid;
    private int alarmId;

    @Override
    public void onReceive(Context context, Intent intent) {
        alarmInfo = intent.getStringExtra("alarm_info");
        alarmTitle = intent.getStringExtra("alarm_title");
        alarmGid = intent.getStringExtra("alarm_gid");
        alarmHid = intent.getStringExtra("alarm_hid");
        // A missing id defaults to 0, so alarms without an id share one notification slot and one
        // PendingIntent.
        alarmId = intent.getIntExtra("alarm_id", 0);
        showNotification(context);
    }

    private void showNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        // 把闹钟对应的gid和hid传给MainActivity
        intent.putExtra("alarm_gid",alarmGid);
        intent.putExtra("alarm_hid",alarmHid);

        // Request code alarmId with FLAG_ONE_SHOT means this pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,alarmId,intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(alarmTitle)
                .setContentText(alarmInfo)
                .setContentIntent(pendingIntent);

        Notification notification = builder.build();
        // A new alarm with the same id replaces the earlier notification, while different ids
        // stack.
        notificationManager.notify(alarmId, notification);
    }

}
