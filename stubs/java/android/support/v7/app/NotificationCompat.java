// Stand-in for appcompat-v7's NotificationCompat (not on Maven Central): its Builder is the
// support-v4 stand-in's Builder, which already has setChannelId.
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
