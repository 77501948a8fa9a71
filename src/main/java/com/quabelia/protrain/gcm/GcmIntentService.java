/*
 * Turns incoming GCM push messages into notifications. On Android O and later, onCreate creates
 * the notification channel and runs the service in the foreground with a blank notification.
 * onHandleIntent logs send errors and deletions; for ordinary messages it reads the text and type,
 * and for chat it records the sender in statics. It posts a notification unless the chat screen is
 * showing, and generateNotification then picks which activity opens from the type, the stored
 * logout flag and the login user id.
 */
package com.quabelia.protrain.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.ask.AskTrainerChatActivity;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

public class GcmIntentService extends IntentService {
    private static final String TAG = "ddd";
    /**
     * user_id, user_name and type pass values from onHandleIntent to generateNotification. Both
     * run on the service's single worker thread, one intent at a time.
     */
    String user_id = "";
    String user_name = "";
    String type = "";
    private static String CHANNEL_ID = "HpProTrain_ID";
     /**
      * Set in generateNotification to the activity that the notification opens.
      */
     Intent notificationIntent;
    public GcmIntentService() {
        super("GcmIntentService");
    }
    
    private static int count = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate: ");

        /**With O we can create channel*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
            Notification notification = new NotificationCompat.Builder(this)
                    .setChannelId(CHANNEL_ID)
                    .setContentTitle("")
                    .setContentText("")
                    .build();

            // Keeps the service in the foreground on O and later, using a placeholder notification
            // with id 100. It is posted on the channel created just above, so the channel must
            // exist first.
            startForeground(100, notification);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e(TAG, "onHandleIntent: ");

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The result is compared with three GCM constants below, and any other message type is
        // ignored.
        String messageType = gcm.getMessageType(intent);

        if (extras != null) {
            if (!extras.isEmpty()) { // has effect of unparcelling Bundle
                /**
                 * Filter messages based on message type; any other
                 * message type is ignored.
                 */
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                        .equals(messageType)) {

                    Log.e(TAG, "onHandleIntent: Send error: " + extras.toString());

                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                        .equals(messageType)) {
                    Log.e(TAG, "onHandleIntent: Deleted messages on server: "
                            + extras.toString());
                    // If it' s a regular GCM message, do some work.
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                        .equals(messageType)) {

                    Log.i(TAG, "Received: " + extras.toString());
                    Log.i(TAG, "Received message");
                    try {
                        WebService webService = new WebService();

                        // The logout flag is reread from preferences for each message, because
                        // generateNotification compares it with "yes" to choose between the chat
                        // screen and the login screen.
                        Constant.logout_flag = webService.getDataFromPreference(getApplicationContext(), "logout_flag");

                        String message = intent.getStringExtra("message");
                        type = intent.getStringExtra("type");
                        // A missing type becomes an empty string, so the equals checks here and in
                        // generateNotification cannot throw.
                        if (type == null) type = "";

                        if (type.equals("chat")) {
                            AskTrainerChatActivity.message_type = "chat";

                            user_id = intent.getStringExtra("user_id");
                            user_name = intent.getStringExtra("user_name");
                            Constant.push_type = "" + type;
                            Constant.friend_id = "" + user_id;
                            Constant.push_message = "" + message;

                            // For chat, the shown text becomes the localized "new message from"
                            // string plus the sender name. The raw text is kept in
                            // Constant.push_message.
                            message = getResources().getString(R.string.new_message_from) + " " + user_name;
                        }
                        Log.d(TAG, "push message: " + message + " type: " + type + " user_id: " + user_id + " user_name: " + user_name);
                        // While the chat screen flag is set, no notification is posted, but the
                        // message is still recorded in Constant above.
                        if (!AskTrainerChatActivity.chat_screen) {
                            generateNotification(getApplicationContext(), message);
                        }
                    } catch (Exception e) {
                        // The failure is only logged, and the wake lock is still released after
                        // this block.
                        Log.i(TAG, "E: " + e.getMessage());
                    }
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    // Put the message into a notification and post it.
    @SuppressWarnings("deprecation")
    private void generateNotification(Context context, String message) {
        long when = System.currentTimeMillis(); // notification time
        String title = context.getString(R.string.app_name); // message title
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        /**Creat channel if build version is O*/
        createNotificationChannel(notificationManager);

        // For example, a chat message while logout_flag is "yes" opens Login_Activity. A non-chat
        // message opens HomeScrnActivity when login_user_id is non-empty, and Login_Activity
        // otherwise. type is reset to empty once it has been read.
        if (type.equals("chat")) {
            type = "";
            if (!Constant.logout_flag.equals("yes")) {
                notificationIntent = new Intent(context,
                        AskTrainerChatActivity.class);

                // Stores the chat sender's id and name in Constant alongside the intent that opens
                // the chat screen.
                Constant.chat_user_id = user_id;
                Constant.chat_user_name = user_name;
            } else {
                notificationIntent = new Intent(context, Login_Activity.class);
            }

        } else {
            if (!Login_Activity.login_user_id.equals("")) {
                notificationIntent = new Intent(context, HomeScrnActivity.class);
            } else {
                notificationIntent = new Intent(context, Login_Activity.class);
            }
        }

        // With request code 0 and no flags, a matching PendingIntent that already exists for the
        // same activity is reused as it is.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, 0);


        Notification notification = new NotificationCompat.Builder(this)
                .setTicker(message)
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(message)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setChannelId(CHANNEL_ID)
                .build();

        // FLAG_AUTO_CANCEL repeats setAutoCancel, and DEFAULT_SOUND adds the default sound to the
        // built notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;

        // Every message uses notification id 0, so each new notification replaces the previous one
        // instead of stacking.
        notificationManager.notify(0, notification);
    }

    /**
     * Does nothing below O. On O and later it registers the channel with high importance, and
     * registering an existing channel id again is allowed, so generateNotification can call it for
     * every message.
     */
    private void createNotificationChannel(NotificationManager notificationManager) {

        /** With API 26 we need to configure channel*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            notificationManager.createNotificationChannel(mChannel);

        }
    }
}
