package android.support.v7.app;

import android.content.Context;
import android.support.v7.a.am;

/**
 * Stand-in for the support library's v7 NotificationCompat: its Builder is the Builder stand-in
 * am, which hands on to android.app.Notification.Builder.
 */
public class NotificationCompat {

    public static class Builder extends am {

        public Builder(Context context) {
            super(context);
        }
    }
}
