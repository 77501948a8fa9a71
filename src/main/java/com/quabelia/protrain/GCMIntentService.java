/*
 * Receives push messages and turns them into a status-bar notification whose tap target depends on
 * the message type and the login state. onMessage reads the "message" and "type" extras. For chat
 * pushes it copies the sender and the text into Constant's static fields and replaces the shown
 * text with a localized "new message from" line. Unless the chat screen is open,
 * generateNotification then builds the notification and picks the chat, home or login activity.
 * The type, user_id and user_name instance fields carry data from onMessage into
 * generateNotification, so onMessage must set them first.
 */
package com.quabelia.protrain;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.quabelia.protrain.ask.AskTrainerChatActivity;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "ddd";
    Intent notificationIntent;
    String user_id = "";
    String user_name = "";
    String type = "";
    private static int count;
    /**
     * The same id names the channel created below and is passed to the builder, so the two must
     * stay equal for the notification to show on Android 8 and later.
     */
    private static String CHANNEL_ID = "HpProTrain_ID";

    public static int getCount() {
        return count;
    }

    public static void setCount(int count) {
        GCMIntentService.count = count;
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);

    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        try {
            // The logout flag is reloaded from preferences on every push, so generateNotification
            // routes by the current value rather than a stale one.
            Constant.logout_flag = new WebService().getDataFromPreference(context, "logout_flag");
            String message = intent.getStringExtra("message");
            type = intent.getStringExtra("type");
            // A missing "type" extra becomes empty, so the equals calls here and in
            // generateNotification cannot throw and the push follows the non-chat path.
            if (type == null) type = "";
            if (type.equals("chat")) {
                AskTrainerChatActivity.message_type = "chat";
                user_id = intent.getStringExtra("user_id");
                user_name = intent.getStringExtra("user_name");
                Constant.push_type = "" + type;
                Constant.friend_id = "" + user_id;
                Constant.push_message = "" + message;
                // The visible text becomes the localized prefix plus the sender name, while the
                // raw text stays in Constant.push_message.
                message = getResources().getString(R.string.new_message_from) + " " + user_name;
            }

            Log.d(TAG, "push message: " + message + " type: " + type + " user_id: " + user_id + " user_name: " + user_name);
            // No notification is posted while the chat screen is showing.
            if (!AskTrainerChatActivity.chat_screen)
                generateNotification(context, message);
        } catch (Exception e) {
            Log.i(TAG, "E: " + e.getMessage());
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");


    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // log message
        Log.i(TAG, "Received recoverable error: " + errorId);
        // The retry decision is left to the base class.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Creates a notification to inform the user that server has sent a message.
     */
    private void generateNotification(Context context, String message) {
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(notificationManager);
        String appName = context.getString(R.string.app_name);
        if (type.equals("chat")) {
            // The type is cleared once it has been read, so the chat state does not stay on the
            // instance.
            type = "";
            // A user who has logged out is sent to the login screen instead of the chat.
            if (!Constant.logout_flag.equals("yes")) {
                notificationIntent = new Intent(context, AskTrainerChatActivity.class);
                Constant.chat_user_id = user_id;
                Constant.chat_user_name = user_name;
            } else {
                notificationIntent = new Intent(context, Login_Activity.class);
            }

        } else {
            // For other pushes, a non-empty login_user_id opens the home screen; otherwise the
            // login screen opens.
            if (!Login_Activity.login_user_id.equals("")) {
                notificationIntent = new Intent(context, HomeScrnActivity.class);
            } else {
                notificationIntent = new Intent(context, Login_Activity.class);

            }
        }
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(GCMIntentService.this)
                .setTicker(message)
                .setContentTitle(appName)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(message)
                .setContentIntent(intent)
                .setAutoCancel(true) // for auto cancel notification after opening perticular notification
                .setChannelId(CHANNEL_ID)
                .build();
        // Auto-cancel is also set on the built object, and the default sound is added to whatever
        // defaults are already there.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // With the fixed id 0, each new notification replaces the one before it instead of
        // stacking.
        notificationManager.notify(0, notification);
    }

    private void createNotificationChannel(NotificationManager notificationManager) {
        // Channels exist only from API 26. Calling this again with the same id does not create a
        // duplicate channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            notificationManager.createNotificationChannel(mChannel);
        }
    }
}
