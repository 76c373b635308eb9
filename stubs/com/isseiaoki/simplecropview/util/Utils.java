// Stand-in for SimpleCropView 1.1.x (com.isseiaoki.simplecropview): the helper for images picked through
// the storage access framework.
package com.isseiaoki.simplecropview.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public final class Utils {

    private Utils() {
    }

    /** Keeps read access to the picked document (where the picker granted it) and returns its Uri. */
    public static Uri ensureUriPermission(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (intent.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0) {
            try {
                context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException e) {
                // no persistable grant on offer: the one-off grant of the intent still lets the image load
            }
        }
        return uri;
    }
}
