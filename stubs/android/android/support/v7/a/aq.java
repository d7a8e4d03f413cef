package android.support.v7.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;

/**
 * Stand-in for the support library's NotificationCompat.MediaStyle (obfuscated name aq): the
 * platform's android.app.Notification.MediaStyle. The cancel button exists only before Lollipop,
 * so, as in the library, its two setters do nothing here.
 */
public class aq extends Notification.MediaStyle {

    /** setCancelButtonIntent */
    public aq a(PendingIntent cancelIntent) {
        return this;
    }

    /** setShowCancelButton */
    public aq a(boolean show) {
        return this;
    }

    /** setShowActionsInCompactView */
    public aq a(int... actions) {
        setShowActionsInCompactView(actions);
        return this;
    }

    /** setMediaSession */
    public aq a(MediaSession.Token token) {
        setMediaSession(token);
        return this;
    }
}
