/*
 * Handles the first logout-reminder alarm by posting a notice whose tap opens the timesheet screen
 * when a session is logged in, or the login screen otherwise. It then schedules
 * AlarmReceiverSecond. AsynchAutoSendOutData1 shares the static AlarmManager field and cancels
 * both alarms when an automatic logout cannot be sent.
 */
package com.quabelia.protrain.timesheet;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.server.Constant;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver 
{
	Intent notificationIntent = null;
	/**
	 * Static, so the last tap target built here stays reachable from other classes until the next
	 * alarm replaces it.
	 */
	public static PendingIntent pendingIntent;
	public static AlarmManager alarmM1 = null;
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		long when = System.currentTimeMillis(); 
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		SessionManager sessionManager = new SessionManager(context);
		Log.d("fff", "sessionManager.isLoggedIn(): " + sessionManager.isLoggedIn()); 
		if (sessionManager.isLoggedIn()) 
		{
			notificationIntent = new Intent(context, TimeSheetActivity.class);
       	}else{
       		notificationIntent = new Intent(context, Login_Activity.class);
		}
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)  
		        .setSmallIcon(R.mipmap.ic_launcher) 
		        .setContentTitle(context.getResources().getString(R.string.app_name)+"")
                .setContentText(context.getResources().getString(R.string.logout_notifi_first)+"")
		        .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getResources().getString(R.string.logout_notifi_first)+""))
		        .setAutoCancel(true)
				.setWhen(when) 
		        .setContentIntent(pendingIntent)
		        .setDefaults(Notification.DEFAULT_SOUND)
		        .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });  
        // AlarmReceiverSecond also uses notification id 0, so the second reminder replaces this
        // one if it is still shown.
        mNotificationManager.notify(0, builder.build());   
        
        Calendar cal_alarm = Calendar.getInstance();
		cal_alarm.add(Calendar.MINUTE, Constant.nitificationSecondM);
		// Zeroing the seconds makes the alarm fire on a whole minute: received at 17:00:42 with a
		// delay of N minutes, it fires at 17:00:00 plus N minutes.
		cal_alarm.set(Calendar.SECOND, 0);
		
		Intent intentAN = new Intent(context, AlarmReceiverSecond.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intentAN, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmM1 = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Dropping any pending second alarm first means repeated first alarms leave only one
		// second alarm, timed from the latest.
		alarmM1.cancel(sender);
		alarmM1.set(AlarmManager.RTC_WAKEUP, cal_alarm.getTimeInMillis(), sender);
	}

}
