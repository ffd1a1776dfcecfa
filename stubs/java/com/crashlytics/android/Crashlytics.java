/*
 * Stand-in for Crashlytics (com.crashlytics.android; not served on Maven Central): a Fabric kit whose
 * log(...) writes to logcat.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }

    public static void log(String msg) {
        Log.d("Crashlytics", String.valueOf(msg));
    }
}
