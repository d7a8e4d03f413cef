package android.support.v4.media.session;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaSession;

/**
 * Stand-in for the support library's MediaSessionCompat (members by their obfuscated names),
 * handing on to the platform's android.media.session.MediaSession. The media-button component
 * matters only before Lollipop; the receiver intent is set through a(PendingIntent).
 * The controller it hands out (g) reaches the callback directly: both live in this process, and
 * under Robolectric the platform controller's transport controls never reach the session.
 */
public class MediaSessionCompat {

    private final MediaSession session;
    s callback;

    public MediaSessionCompat(Context context, String tag, ComponentName mbrComponent, PendingIntent mbrIntent) {
        session = new MediaSession(context, tag);
    }

    /** setActive */
    public void a(boolean active) {
        session.setActive(active);
    }

    /** release */
    public void a() {
        session.release();
    }

    /** getController */
    public g c() {
        return new g(this);
    }

    /** setFlags */
    public void a(int flags) {
        session.setFlags(flags);
    }

    /** setMediaButtonReceiver */
    public void a(PendingIntent mbrIntent) {
        session.setMediaButtonReceiver(mbrIntent);
    }

    /** getSessionToken */
    public MediaSession.Token b() {
        return session.getSessionToken();
    }

    /** setMetadata */
    public void a(MediaMetadata metadata) {
        session.setMetadata(metadata);
    }

    /** setCallback: the platform session's play, pause, next and media-button calls reach the callback */
    public void a(final s callback) {
        this.callback = callback;
        session.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                callback.a();
            }

            @Override
            public void onPause() {
                callback.b();
            }

            @Override
            public void onSkipToNext() {
                callback.c();
            }

            @Override
            public boolean onMediaButtonEvent(Intent intent) {
                return callback.a(intent);
            }
        });
    }
}
