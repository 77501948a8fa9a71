package com.quabelia.protrain.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives GCM messages and hands them to GcmIntentService, which posts the notification.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The explicit component sends the same intent, extras unchanged, to GcmIntentService in
        // this package.
        intent.setComponent(new ComponentName(context.getPackageName(), GcmIntentService.class.getName()));
        // From Android O on, GcmIntentService calls startForeground in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        // RESULT_OK reports to the ordered broadcast that the message was taken.
        setResultCode(Activity.RESULT_OK);
    }

    /**
     * Called by GcmIntentService when it has handled the intent; no wake lock is held here, so
     * there is nothing to release.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        return true;
    }
}
