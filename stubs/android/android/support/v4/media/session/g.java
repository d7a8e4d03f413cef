package android.support.v4.media.session;

/**
 * Stand-in for the support library's MediaControllerCompat (obfuscated name g) of a session of
 * this process: its transport controls go to that session's callback.
 */
public class g {

    private final MediaSessionCompat session;

    g(MediaSessionCompat session) {
        this.session = session;
    }

    /** getTransportControls */
    public l a() {
        return new l(session.callback);
    }
}
