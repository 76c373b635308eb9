// Stand-in for the Millennial Media ads SDK (com.millennialmedia): its log-level switch.
package com.millennialmedia;

public final class MMLog {

    private static int logLevel = android.util.Log.INFO;

    private MMLog() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
