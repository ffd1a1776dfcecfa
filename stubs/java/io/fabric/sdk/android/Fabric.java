/*
 * Stand-in for Fabric (io.fabric.sdk.android; not served on Maven Central): with(...) only logs the
 * kits it is given and hands back the one instance.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.d("Fabric", "with " + kit.getClass().getSimpleName());
        }
        return INSTANCE;
    }
}
