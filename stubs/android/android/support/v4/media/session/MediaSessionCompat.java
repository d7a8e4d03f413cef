package android.support.v4.media.session;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaSession;

/**
 * Stand-in for the support library's MediaSessionCompat, handing on to the platform's
 * android.media.session.MediaSession, with the platform's metadata and callback types. The
 * media-button component matters only before Lollipop; the receiver intent is set through
 * setMediaButtonReceiver. The controller it hands out reaches the callback directly: both live in
 * this process, and under Robolectric the platform controller's transport controls never reach
 * the session.
 */
public class MediaSessionCompat {

    public static final int FLAG_HANDLES_MEDIA_BUTTONS = MediaSession.FLAG_HANDLES_MEDIA_BUTTONS;
    public static final int FLAG_HANDLES_TRANSPORT_CONTROLS = MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS;

    private final MediaSession session;
    MediaSession.Callback callback;

    public MediaSessionCompat(Context context, String tag, ComponentName mbrComponent, PendingIntent mbrIntent) {
        // Both media-button arguments are ignored; the library also sets mbrIntent as the
        // session's media-button receiver.
        session = new MediaSession(context, tag);
    }

    public void setActive(boolean active) {
        session.setActive(active);
    }

    public void release() {
        session.release();
    }

    public MediaControllerCompat getController() {
        return new MediaControllerCompat(this);
    }

    public void setFlags(int flags) {
        session.setFlags(flags);
    }

    public void setMediaButtonReceiver(PendingIntent mbrIntent) {
        session.setMediaButtonReceiver(mbrIntent);
    }

    public MediaSession.Token getSessionToken() {
        return session.getSessionToken();
    }

    public void setMetadata(MediaMetadata metadata) {
        session.setMetadata(metadata);
    }

    /** The platform session's calls and those of this session's controller reach the callback. */
    public void setCallback(MediaSession.Callback callback) {
        this.callback = callback;
        session.setCallback(callback);
    }
}
