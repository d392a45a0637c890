// Stands in for ARCore's availability check (a device capability): the answer is the system
// property arcore.availability, an Availability name, default UNSUPPORTED_DEVICE_NOT_CAPABLE.
package com.google.ar.core;

import android.content.Context;

public class ArCoreApk {
    public enum Availability {
        SUPPORTED_INSTALLED, SUPPORTED_NOT_INSTALLED, UNSUPPORTED_DEVICE_NOT_CAPABLE;

        public boolean isSupported() {
            return name().startsWith("SUPPORTED");
        }
    }

    private static final ArCoreApk instance = new ArCoreApk();

    public static ArCoreApk getInstance() {
        return instance;
    }

    public Availability checkAvailability(Context context) {
        return Availability.valueOf(System.getProperty("arcore.availability", "UNSUPPORTED_DEVICE_NOT_CAPABLE"));
    }
}
