package android.support.v7.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the support library's v7 NotificationCompat: its Builder and MediaStyle are the
 * platform's android.app.Notification.Builder and Notification.MediaStyle.
 */
public class NotificationCompat {

    /**
     * From API 26 on, its notifications go to the "playback" channel, which it creates.
     */
    public static class Builder extends Notification.Builder {

        public Builder(Context context) {
            super(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The library creates no channel; its builder leaves the channel unset.
                manager.createNotificationChannel(new NotificationChannel("playback", "Playback", NotificationManager.IMPORTANCE_LOW));
                setChannelId("playback");
            }
        }
    }

    /**
     * The cancel button exists only before Lollipop, so, as in the library, its two setters do
     * nothing here.
     */
    public static class MediaStyle extends Notification.MediaStyle {

        public MediaStyle setCancelButtonIntent(PendingIntent cancelIntent) {
            return this;
        }

        public MediaStyle setShowCancelButton(boolean show) {
            return this;
        }
    }
}
