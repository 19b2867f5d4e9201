/*
 * Describes the device: maker, model, OS version and a fixed "android" platform, plus screen
 * metrics, app version info and carrier name.
 */
package com.tapdaq.sdk.config.model;

import android.content.Context;

import com.tapdaq.sdk.util.DeviceUtils;
import com.tapdaq.sdk.util.Identifiers;

/**
 * Device description; fields other than screen, version and carrier are filled at field initialisation.
 */
public class DeviceProfile {

    /**
     * These initialisers run on each construction, before the constructor body.
     */
    private String manufacturer = DeviceUtils.getManufacturer();
    private String model = DeviceUtils.getModel();
    private String platform = "android";
    private String osVersion = DeviceUtils.getOsVersion();
    private ScreenMetrics screenMetrics;
    private String carrier;
    private VersionInfo versionInfo;

    public DeviceProfile(Context context) {
        this.screenMetrics = new ScreenMetrics(context);
        this.versionInfo = new VersionInfo(context);
        this.carrier = Identifiers.getCarrierName(context);
    }
}
