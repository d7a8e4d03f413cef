package android.support.v4.media.session;

import android.content.Intent;

/**
 * Stand-in for the support library's MediaSessionCompat.Callback (obfuscated name s); the
 * MediaSessionCompat stand-in forwards the platform session's callbacks to it.
 */
public abstract class s {

    /** onPlay */
    public abstract void a();

    /** onPause */
    public abstract void b();

    /** onSkipToNext */
    public abstract void c();

    /** onMediaButtonEvent */
    public abstract boolean a(Intent mediaButtonIntent);
}
