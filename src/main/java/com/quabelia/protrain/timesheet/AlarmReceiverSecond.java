/*
 * Handles the second alarm that AlarmReceiver schedules. It shows the final logout notice under
 * the same notification id, which replaces the first notice, and then starts
 * AsynchAutoSendOutData1 to record the automatic logout. The tap target depends on the login state
 * at the moment this alarm fires.
 */
package com.quabelia.protrain.timesheet;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;

public class AlarmReceiverSecond extends BroadcastReceiver 
{
	Intent notificationIntent = null;
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		long when = System.currentTimeMillis();
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		SessionManager sessionManager = new SessionManager(context);
		if (sessionManager.isLoggedIn()) {
			notificationIntent = new Intent(context, TimeSheetActivity.class);
        }else{
        	notificationIntent = new Intent(context, Login_Activity.class);
		}
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the matching PendingIntent for the same
		// target, refreshing it rather than adding another.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
           
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		        .setSmallIcon(R.mipmap.ic_launcher)
		        .setContentTitle(context.getResources().getString(R.string.app_name)+"")
		        .setContentText(context.getResources().getString(R.string.logout_notifi_second)+"")
		        .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getResources().getString(R.string.logout_notifi_second)+""))
		        .setAutoCancel(true)
				.setWhen(when)
		        .setContentIntent(pendingIntent)
		        .setDefaults(Notification.DEFAULT_SOUND)
		        .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });
		  
       mNotificationManager.notify(0, builder.build());
       
     // Save out-time and location  
	   new AsynchAutoSendOutData1(context).execute();
	}
}
