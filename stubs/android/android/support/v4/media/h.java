package android.support.v4.media;

import android.graphics.Bitmap;
import android.media.MediaMetadata;

/**
 * Stand-in for the support library's MediaMetadataCompat.Builder (obfuscated name h), handing on
 * to the platform's android.media.MediaMetadata.Builder.
 */
public class h {

    private final MediaMetadata.Builder builder = new MediaMetadata.Builder();

    /** putLong */
    public h a(String key, long value) {
        builder.putLong(key, value);
        return this;
    }

    /** putString */
    public h a(String key, String value) {
        builder.putString(key, value);
        return this;
    }

    /** putBitmap */
    public h a(String key, Bitmap value) {
        builder.putBitmap(key, value);
        return this;
    }

    /** build */
    public MediaMetadata a() {
        return builder.build();
    }
}
