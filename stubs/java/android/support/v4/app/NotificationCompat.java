// Stand-in for support-v4's NotificationCompat (r7 on Maven Central lacks setStyle, BigTextStyle
// and setChannelId): the Builder keeps the values it is given and build() makes a platform
// Notification with android.app.Notification.Builder, on the channel if one is set.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    public static class Builder {
        private final Context context;
        private String channelId;
        private int smallIcon;
        private CharSequence title;
        private CharSequence text;
        private CharSequence ticker;
        private PendingIntent contentIntent;
        private boolean autoCancel;
        private long when = System.currentTimeMillis();
        private int defaults;
        private long[] vibrate;
        private BigTextStyle style;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setSmallIcon(int icon) {
            smallIcon = icon;
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setTicker(CharSequence ticker) {
            this.ticker = ticker;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            contentIntent = intent;
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        public Builder setWhen(long when) {
            this.when = when;
            return this;
        }

        public Builder setDefaults(int defaults) {
            this.defaults = defaults;
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            vibrate = pattern;
            return this;
        }

        public Builder setStyle(BigTextStyle style) {
            this.style = style;
            return this;
        }

        @SuppressWarnings("deprecation")
        public Notification build() {
            // The two-argument platform constructor exists only from API 26. This stub calls it
            // whenever a channel is set, whereas the support library chooses the constructor by
            // the running API level.
            Notification.Builder b = channelId != null
                    ? new Notification.Builder(context, channelId)
                    : new Notification.Builder(context);
            b.setSmallIcon(smallIcon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setTicker(ticker)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(autoCancel)
                    .setWhen(when)
                    .setDefaults(defaults)
                    .setVibrate(vibrate);
            if (style != null) {
                b.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
            }
            return b.build();
        }
    }

    public static class BigTextStyle {
        private CharSequence bigText;

        public BigTextStyle bigText(CharSequence text) {
            bigText = text;
            return this;
        }
    }
}
