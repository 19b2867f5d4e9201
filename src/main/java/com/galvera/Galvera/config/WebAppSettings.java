/*
 * Holds global SDK state as public static fields and builds a JSON settings object that describes
 * the device, the build and the app's capabilities. buildSettings gathers package details from
 * DeviceInfo, device data from DeviceProfile and DeviceIds, the theme, and top-bar heights from
 * EnvironmentConfig, all for the activity CurrentActivity returns. The environment field drives
 * isDevEnvironment, which EnvironmentConfig.getUrl consults to choose its URL table.
 */
package com.galvera.Galvera.config;

import android.app.Activity;
import android.os.Build;

import com.galvera.Galvera.communication.CurrentActivity;
import com.galvera.Galvera.communication.socialnetworks.GalveraFacebook;
import com.galvera.Galvera.core.DeviceInfo;
import com.galvera.Galvera.core.ThemeProvider;
import com.galvera.Galvera.util.DeviceIds;
import com.galvera.Galvera.util.DeviceProfile;
import com.galvera.Galvera.debug.GalveraLog;

import org.json.JSONObject;

public final class WebAppSettings {
    public static LoadState loadState = LoadState.UNINITIALIZED;
    public static InitState initState = InitState.UNINITIALIZED;
    public static boolean sdkEnabled = true;
    public static Environment environment = Environment.PRODUCTION;
    public static boolean isStandaloneApp() {
        Activity activity = CurrentActivity.get();
        // True only when a current activity exists and its package name contains this text, so
        // longer package names that include it also match.
        return activity != null
            && activity.getComponentName().getPackageName() != null
            && activity.getComponentName().getPackageName().contains("com.galvera.everyplayapp");
    }

    public static boolean isDevEnvironment() {
        return environment != null && environment == Environment.DEV;
    }

    public static JSONObject buildSettings() {
        Activity activity = CurrentActivity.get();
        // sandbox starts as true, so a failure to read the release flag reports a sandbox build.
        boolean sandbox = true;
        try {
            sandbox = !DeviceInfo.isReleaseBuild(activity);
        } catch (Exception e) {
        }
        // Each DeviceInfo lookup has its own try, so one failure leaves only that value null, and
        // the key is then left out below.
        String keyHash = null;
        try {
            keyHash = DeviceInfo.getKeyHash(activity);
        } catch (Exception e) {
        }
        String packageName = null;
        try {
            packageName = DeviceInfo.getPackageName(activity);
        } catch (Exception e) {
        }
        String installerPackageName = null;
        try {
            installerPackageName = DeviceInfo.getInstallerPackageName(activity);
        } catch (Exception e) {
        }
        // If a put throws partway through, the error is logged and the partly filled object is
        // still returned, without the key that threw or any after it.
        JSONObject galveraSettings = new JSONObject();
        try {
            galveraSettings.put("version", "1");
            galveraSettings.put("build", "1540");
            galveraSettings.put("platform", "android");
            galveraSettings.put("platformVersion", Build.VERSION.SDK_INT);
            galveraSettings.put("deviceType", DeviceProfile.getManufacturer() + ";" + DeviceProfile.getModel());
            galveraSettings.put("tablet", DeviceProfile.isTablet());
            galveraSettings.put("webview", true);
            galveraSettings.put("standaloneApp", isStandaloneApp());
            galveraSettings.put("sandbox", sandbox);
            galveraSettings.put("jailbroken", DeviceProfile.isRooted());
            galveraSettings.put("hasRespondsTo", true);
            galveraSettings.put("hasNativeAuth", true);
            galveraSettings.put("hasNativePlayer", true);
            galveraSettings.put("hasNativeTopBar", true);
            galveraSettings.put("hasNativeTopBarActionButton", true);
            // Both heights use 45 dp, so each is 90 at density 2.0; both are 0 when no activity is
            // current.
            galveraSettings.put("nativeTopBarHeightLandscape", EnvironmentConfig.dpToPx(45));
            galveraSettings.put("nativeTopBarHeightPortrait", EnvironmentConfig.dpToPx(45));
            galveraSettings.put("hasNativeTopBarOverlay", true);
            galveraSettings.put("hasOAuth2", false);
            galveraSettings.put("hasSessionSupport", true);
            galveraSettings.put("canUseAdvertisingTracking", true);
            galveraSettings.put("deviceId", DeviceIds.getDeviceId());
            // These five keys all carry the same advertising id.
            galveraSettings.put("openUDID", DeviceIds.getAdvertisingId());
            galveraSettings.put("odin1", DeviceIds.getAdvertisingId());
            galveraSettings.put("unhashedAdvertisingIndentifier", DeviceIds.getAdvertisingId());
            galveraSettings.put("advertisingIdentifier", DeviceIds.getAdvertisingId());
            galveraSettings.put("macAddress", DeviceIds.getAdvertisingId());
            // clientId may still be null; JSONObject.put with a null value removes the key instead
            // of storing it.
            galveraSettings.put("clientId", SessionIds.clientId);
            galveraSettings.put("hasFacebookSDK", GalveraFacebook.isSdkAvailable());
            JSONObject theme = ThemeProvider.toJson(ThemeProvider.getTheme());
            if (theme != null) {
                // The theme is nested as a JSON string, not as an object.
                galveraSettings.put("theme", theme.toString());
            }
            if (keyHash != null) {
                galveraSettings.put("keyHash", keyHash);
            }
            if (packageName != null) {
                galveraSettings.put("packageName", packageName);
            }
            if (installerPackageName != null) {
                galveraSettings.put("installerPackageName", installerPackageName);
            }
        } catch (Exception e) {
            GalveraLog.error("Error while creating webapp settings: ");
            e.printStackTrace();
        }
        return galveraSettings;
    }
}
