// Stand-in for SimpleCropView 1.1.x (com.isseiaoki.simplecropview): told on the main thread once the
// cropped image has been written to the save Uri, or when writing failed.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {

    void onSuccess(Uri outputUri);

    void onError();
}
