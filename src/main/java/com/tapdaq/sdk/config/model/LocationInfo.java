/*
 * Captures the latitude, longitude and accuracy of the last known GPS position when the app holds
 * a location permission. ClientInfo calls the static check first to decide whether to build one at
 * all.
 */
package com.tapdaq.sdk.config.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.tapdaq.sdk.util.Logger;

class LocationInfo {

    private float accuracy;
    private double longitude;
    private double latitude;

    LocationInfo(Context context)
    {
        // Repeating the check means direct construction without permission leaves all three values
        // at zero.
        if (context != null && hasLocationPermission(context))
        {
            try {
                LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
                // Only the GPS provider is asked. getLastKnownLocation can return null when no fix
                // is cached; the next line then throws, and the catch leaves the fields at zero.
                Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                longitude = location.getLongitude();
                latitude = location.getLatitude();
                accuracy = location.getAccuracy();
            }
            catch (Exception ex)
            {
                Logger.error("Geo location failed, ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION permissions missing");
            }
        }
    }

    static boolean hasLocationPermission(Context context)
    {
        if (context != null) {
            int finePermissionResult = context.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName());
            int coarsePermissionResult = context.getPackageManager().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, context.getPackageName());
            // Either permission is enough; a null context gives false.
            return (finePermissionResult == PackageManager.PERMISSION_GRANTED || coarsePermissionResult == PackageManager.PERMISSION_GRANTED);
        }
        return false;
    }
}
