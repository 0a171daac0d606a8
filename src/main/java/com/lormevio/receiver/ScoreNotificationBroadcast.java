/*
 * Shows a "match starting soon" notification whose tap opens PlayByPlayActivity with every extra
 * from the received broadcast. The "team" extra becomes the notification text.
 */
package com.lormevio.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lormevio.lottery.PlayByPlayActivity;
import com.lormevio.lottery.R;

public class ScoreNotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent mIntent = new Intent(context, PlayByPlayActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtras(intent.getExtras());
        // Request code 0 and FLAG_UPDATE_CURRENT mean each broadcast overwrites the extras of one
        // shared PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String text = intent.getStringExtra("team");
        Notification notification = new NotificationCompat.Builder(context)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("比赛即将开始")
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent).build();

        // The fixed id 909 means a new broadcast replaces the previous notification. Only the
        // latest match is shown, and tapping it opens with that match's extras.
        nm.notify(909, notification);
    }
}
