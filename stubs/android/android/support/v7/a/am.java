package android.support.v7.a;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the support library's NotificationCompat.Builder (obfuscated name am): the
 * platform's android.app.Notification.Builder. From API 26 on, its notifications go to the
 * "playback" channel, which it creates.
 */
public class am extends Notification.Builder {

    public am(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("playback", "Playback", NotificationManager.IMPORTANCE_LOW));
            setChannelId("playback");
        }
    }
}
