// Stand-in for the Millennial Media ads SDK (com.millennialmedia): set-up calls only (InlineAd
// serves the placeholder banner).
package com.millennialmedia;

import android.content.Context;

public final class MMSDK {

    private static boolean initialized;
    private static AppInfo appInfo;

    private MMSDK() {
    }

    public static void initialize(Context context) throws MMException {
        if (context == null) {
            throw new MMException("context is null");
        }
        initialized = true;
    }

    public static void setAppInfo(AppInfo info) throws MMException {
        if (!initialized) {
            throw new MMException("MMSDK not initialized");
        }
        appInfo = info;
    }
}
