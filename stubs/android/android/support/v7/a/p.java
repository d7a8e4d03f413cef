package android.support.v7.a;

import android.content.Context;

/**
 * Stand-in for the support library's AlertDialog (obfuscated name p): the platform's
 * android.app.AlertDialog, built by the Builder stand-in q.
 */
public class p extends android.app.AlertDialog {

    p(Context context) {
        super(context);
    }
}
