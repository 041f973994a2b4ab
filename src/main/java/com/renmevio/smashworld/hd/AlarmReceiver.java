/*
 * Turns an alarm broadcast, such as one set by AndroidLauncher.setNotification, into a
 * notification titled and worded from its "title" and "text" extras, with sound, lights and
 * auto-cancel. Tapping it opens AndroidLauncher.
 */
package com.renmevio.smashworld.hd;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle b = intent.getExtras();
		String title = b.getString("title");
		String text = b.getString("text");
		int icon = R.drawable.ic_launcher;

		Intent actIntent = new Intent(context, AndroidLauncher.class);
		// Request code 0 and no flags; every notification reuses this same activity intent.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, actIntent, 0);
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notif = new NotificationCompat.Builder(context)
        	.setContentIntent(pIntent)
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(icon)
            .setLights(0xFFFFFF00, 500, 500)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setAutoCancel(true)
            .build();
		
		// Fixed id 0, so a later reminder replaces one still showing.
		notificationManager.notify(0, notif);
	}
}
