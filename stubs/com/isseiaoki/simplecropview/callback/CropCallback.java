// Stand-in for SimpleCropView 1.1.x (com.isseiaoki.simplecropview): told on the main thread when the crop
// has been made or failed.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {

    void onSuccess(Bitmap cropped);

    void onError();
}
