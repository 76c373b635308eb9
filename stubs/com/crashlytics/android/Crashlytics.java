/*
 * Stand-in for the Crashlytics crash-reporting kit: the crash-reporting service is not rebuilt.
 * Only what the app calls exists: the no-arg constructor, handed to Fabric.with.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;

public class Crashlytics extends Fabric.Kit {

    public Crashlytics() {
    }
}
