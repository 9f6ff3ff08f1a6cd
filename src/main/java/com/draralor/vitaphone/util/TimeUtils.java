/*
 * getSyncedTime returns the system clock plus a static offset, which starts at zero as a Java
 * default.
 */
package com.draralor.vitaphone.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class TimeUtils {

    private static long timeOffset;

    public static void syncTimeFromLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reading the location needs a granted location permission, or Android throws
        // SecurityException. With no fix from the network provider, the method returns early.
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            return;
        }
        long locationTime = location.getTime();
        long localTime = System.currentTimeMillis();
    }

    public static long getSyncedTime() {
        return System.currentTimeMillis() + timeOffset;
    }
}
