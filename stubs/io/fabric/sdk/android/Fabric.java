/*
 * Stand-in for the Fabric crash-reporting SDK entry point: the crash-reporting service is not
 * rebuilt, so with(Context, Kit...) starts nothing and records nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Base type of the kits handed to with().
     */
    public abstract static class Kit {
    }

    public static void with(Context context, Kit... kits) {
    }
}
