// Stand-in for SimpleCropView 1.1.x (com.isseiaoki.simplecropview): told on the main thread when an image
// has loaded or failed to load.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {

    void onSuccess();

    void onError();
}
