// Stand-in for Fabric (crash reporting and analytics, not served here): it takes the kits and does
// nothing else.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private static Kit[] kits = new Kit[0];

    public static Fabric with(Context context, Kit... kits) {
        Fabric.kits = kits;
        return new Fabric();
    }

    public static <T extends Kit> T getKit(Class<T> type) {
        for (Kit kit : kits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }
}
