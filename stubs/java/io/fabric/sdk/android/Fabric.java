package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Fabric, which no registry serves: keeps the kits it was started with, so a kit can
 * tell whether it is initialized.
 */
public class Fabric {
    private static volatile Fabric singleton;

    private final List<Object> kits;

    private Fabric(Object[] kits) {
        this.kits = Arrays.asList(kits);
    }

    /** The first call initializes Fabric; later calls return the same instance. */
    public static synchronized Fabric with(Context context, Object... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
        }
        return singleton;
    }

    public static boolean isInitialized(Class<?> kitClass) {
        Fabric fabric = singleton;
        if (fabric != null) {
            for (Object kit : fabric.kits) {
                if (kitClass.isInstance(kit)) {
                    return true;
                }
            }
        }
        return false;
    }
}
