package android.support.v4.media.session;

import android.media.session.MediaSession;

/**
 * Stand-in for the support library's MediaControllerCompat of a session of this process: its
 * transport controls go to that session's callback.
 */
public class MediaControllerCompat {

    private final MediaSessionCompat session;

    MediaControllerCompat(MediaSessionCompat session) {
        this.session = session;
    }

    public TransportControls getTransportControls() {
        return new TransportControls(session.callback);
    }

    /**
     * Play, pause and next go to the session's callback.
     */
    public static class TransportControls {

        private final MediaSession.Callback callback;

        TransportControls(MediaSession.Callback callback) {
            this.callback = callback;
        }

        public void play() {
            // Synchronous here; the library calls back through the session.
            callback.onPlay();
        }

        public void pause() {
            callback.onPause();
        }

        public void skipToNext() {
            callback.onSkipToNext();
        }
    }
}
