package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;

/**
 * Stand-in for the support library's v4 NotificationCompat: its Action is the platform's
 * android.app.Notification.Action.
 */
public class NotificationCompat {

    public static class Action extends Notification.Action {

        Action(int icon, CharSequence title, PendingIntent intent) {
            super(icon, title, intent);
        }

        public static class Builder {

            private final int icon;
            private final CharSequence title;
            private final PendingIntent intent;

            public Builder(int icon, CharSequence title, PendingIntent intent) {
                this.icon = icon;
                this.title = title;
                this.intent = intent;
            }

            public Action build() {
                return new Action(icon, title, intent);
            }
        }
    }
}
