/*
 * Snapshot of app and device facts, all read once in the constructor: package and installer ids,
 * advertising id and tracking limit, carrier and test mode. It also nests time zone, device
 * profile and, when permitted, location.
 */
package com.tapdaq.sdk.config.model;

import android.content.Context;

import com.tapdaq.sdk.util.DeviceUtils;
import com.tapdaq.sdk.util.Identifiers;

public class ClientInfo {

    private String appId;
    private String installerId;
    private String advertisingId;
    private boolean limitAdTracking;
    private String carrierName;
    private boolean testMode;
    private TimeZoneInfo timeZone;
    private DeviceProfile deviceProfile;
    private LocationInfo location;

    public ClientInfo(Context context) {
        appId = DeviceUtils.getPackageName(context);
        advertisingId = DeviceUtils.getAdvertisingId(context);
        installerId = DeviceUtils.getInstallerPackage(context);
        limitAdTracking = DeviceUtils.isLimitAdTrackingEnabled(context);
        carrierName = Identifiers.getCarrierName(context);
        testMode = Identifiers.isTestMode(context);
        timeZone = new TimeZoneInfo(context);
        deviceProfile = new DeviceProfile(context);
        // Without fine or coarse location permission, location stays null rather than an object
        // holding zeros.
        if (LocationInfo.hasLocationPermission(context)) {
            location = new LocationInfo(context);
        }
    }
}
