package android.support.v4.media.session;

/**
 * Stand-in for the support library's MediaControllerCompat.TransportControls (obfuscated name l):
 * play, pause and next go to the session's callback (MediaSessionCompat.Callback, name s).
 */
public class l {

    private final s callback;

    l(s callback) {
        this.callback = callback;
    }

    /** play */
    public void a() {
        callback.a();
    }

    /** pause */
    public void b() {
        callback.b();
    }

    /** skipToNext */
    public void c() {
        callback.c();
    }
}
