/*
 * Static configuration lookups for UI sizing and service URLs. A static initializer fills two URL
 * maps keyed by Environment and five SparseArray size tables keyed by integer ids. getUrl picks a
 * map from the environment currently set in WebAppSettings. sizeForScreen picks a size table from
 * the screen size DeviceProfile reports, and uses the default table for ids the chosen table
 * lacks. dpToPx and scaledDpToPx convert dp to pixels with the display metrics of the activity
 * CurrentActivity returns, giving 0 when there is none.
 */
package com.galvera.Galvera.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;

import com.galvera.Galvera.communication.CurrentActivity;
import com.galvera.Galvera.util.DeviceProfile;

import java.util.HashMap;

public final class EnvironmentConfig {
    public static int dpToPx(int dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        int pixels = 0;
        Activity activity = CurrentActivity.get();
        // With no current activity, no metrics are read and 0 is returned.
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // E.g. 45 dp at density 2.0 gives 90 px; the
            // result is truncated, not rounded.
            pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        }
        return pixels;
    }

    /**
     * A new Handler is created on each call; anything posted to it runs on the main thread.
     */
    public static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Maps each Environment to its key-to-URL map; the maps are raw types, so lookups cast their
     * values.
     */
    private static HashMap urlsByEnvironment = null;
    private static HashMap productionUrls = null;
    private static HashMap devUrls = null;
    /**
     * Returns null when the key is absent for the active environment.
     */
    public static String getUrl(final String key) {
        Environment targetEnvironment = Environment.PRODUCTION;
        // The environment is read on every call, so a change to WebAppSettings.environment applies
        // to the next lookup.
        if (WebAppSettings.isDevEnvironment()) {
            targetEnvironment = Environment.DEV;
        }
        String val = null;
        HashMap targetUrls = null;
        if (urlsByEnvironment != null && urlsByEnvironment.containsKey(targetEnvironment)) {
            targetUrls = (HashMap) urlsByEnvironment.get(targetEnvironment);
        }
        if (targetUrls != null && targetUrls.containsKey(key)) {
            val = (String) targetUrls.get(key);
        }
        return val;
    }

    private static SparseArray sizesLegacy = null;
    private static SparseArray sizesMid = null;
    private static SparseArray sizesHigh = null;
    private static SparseArray sizesTop = null;
    private static SparseArray sizesDefault = null;
    /**
     * The bands are: up to 3.7 legacy, above 3.7 and under 5.0 mid, 5.0 to under 7.3 high, and 7.3
     * and up top. E.g. 4.7 picks sizesMid, so key 2001 gives 28. The key must be present in
     * sizesDefault.
     */
    public static int sizeForScreen(final int key) {
        SparseArray targetSizes = null;
        double screenSize = DeviceProfile.getScreenSize();
        if (screenSize <= 3.7) {
            targetSizes = sizesLegacy;
        } else if (screenSize > 3.7 && screenSize < 5.0) {
            targetSizes = sizesMid;
        } else if (screenSize >= 5.0 && screenSize < 7.3) {
            targetSizes = sizesHigh;
        } else if (screenSize >= 7.3) {
            targetSizes = sizesTop;
        }
        // Falls back to sizesDefault for a key the band's table lacks; with the tables built
        // below, every band holds the same five keys.
        if (targetSizes.get(key) == null) {
            return ((Number) sizesDefault.get(key)).intValue();
        }
        return ((Number) targetSizes.get(key)).intValue();
    }

    /**
     * key is passed through sizeForScreen, so it must be one of the size keys, not a raw dp
     * amount.
     */
    public static int scaledDpToPx(int key) {
        DisplayMetrics metrics = new DisplayMetrics();
        int pixels = 0;
        Activity activity = CurrentActivity.get();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // E.g. key 7001 on a 4.7-inch screen gives 296 dp, which is 888 px at density 3.0.
            pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeForScreen(key), metrics);
        }
        return pixels;
    }

    /**
     * Default dp values stored under the size keys below; the mid table overrides every one except
     * the main title.
     */
    private static final int DSIM_MAIN_TITLE = 50;
    private static final int DSIM_BUTTON_ICON_SIZE = 38;
    private static final int DSIM_BUTTON_TITLE = 58;
    private static final int DSIM_BUTTON_TITLE_HEADER = 50;
    private static final int DSIM_GRIDITEM_HEIGHT = 365;

    static {
        // Runs once at class load; the null checks pass here because every field starts out null.
        urlsByEnvironment = new HashMap();
        if (productionUrls == null) {
            productionUrls = new HashMap();
            // Both environments hold the same twelve keys with the same values, so getUrl gives
            // identical answers in either one.
            productionUrls.put("kGalveraBaseWebUrlKey", "https://m.videoshare.example");
            productionUrls.put("kGalveraDefaultPathKey", "/feed");
            productionUrls.put("kGalveraFacebookAppId", "YOUR_FACEBOOK_APP_ID");
            productionUrls.put("kGalveraSocnetURLKey", "https://videoshare.example/apiv2/auth/connect");
            productionUrls.put("kGalveraAppAPIURLKey", "https://videoshare.example/");
            productionUrls.put("kGalveraAPIURLKey", "https://api.videoshare.example/");
            productionUrls.put("kGalveraAccessTokenURLKey", "https://videoshare.example/apiv2/auth/oauth/access_token");
            productionUrls.put("kGalveraAuthURLKey", "https://m.videoshare.example/newconnect");
            productionUrls.put("kGalveraTosURLKey", "https://videoshare.example/terms-of-service");
            productionUrls.put("kGalveraPrivacyPolicyURLKey", "https://videoshare.example/privacy-policy");
            productionUrls.put("kGalveraAnalyticsBaseWebUrlKey", "https://videoshare.example");
            productionUrls.put("kGalveraLoginDomainKey", "videoshare.example");
            urlsByEnvironment.put(Environment.PRODUCTION, productionUrls);
        }
        if (devUrls == null) {
            devUrls = new HashMap();
            devUrls.put("kGalveraBaseWebUrlKey", "https://m.videoshare.example");
            devUrls.put("kGalveraDefaultPathKey", "/feed");
            devUrls.put("kGalveraFacebookAppId", "YOUR_FACEBOOK_APP_ID");
            devUrls.put("kGalveraSocnetURLKey", "https://videoshare.example/apiv2/auth/connect");
            devUrls.put("kGalveraAppAPIURLKey", "https://videoshare.example/");
            devUrls.put("kGalveraAPIURLKey", "https://api.videoshare.example/");
            devUrls.put("kGalveraAccessTokenURLKey", "https://videoshare.example/apiv2/auth/oauth/access_token");
            devUrls.put("kGalveraAuthURLKey", "https://m.videoshare.example/newconnect");
            devUrls.put("kGalveraTosURLKey", "https://videoshare.example/terms-of-service");
            devUrls.put("kGalveraPrivacyPolicyURLKey", "https://videoshare.example/privacy-policy");
            devUrls.put("kGalveraAnalyticsBaseWebUrlKey", "https://videoshare.example");
            devUrls.put("kGalveraLoginDomainKey", "videoshare.example");
            urlsByEnvironment.put(Environment.DEV, devUrls);
        }
        if (sizesDefault == null) {
            sizesDefault = new SparseArray();
            // These integer keys are the ids callers pass to sizeForScreen and scaledDpToPx; the
            // values are in dp.
            sizesDefault.put(1,DSIM_MAIN_TITLE);
            sizesDefault.put(2001, DSIM_BUTTON_ICON_SIZE);
            sizesDefault.put(2002, DSIM_BUTTON_TITLE);
            sizesDefault.put(4003, DSIM_BUTTON_TITLE_HEADER);
            sizesDefault.put(7001, DSIM_GRIDITEM_HEIGHT);
        }
        if (sizesLegacy == null) {
            // Legacy, high and top are shallow copies of the defaults, so those bands get the
            // default values while each table can still be changed on its own.
            sizesLegacy = sizesDefault.clone();
        }
        if (sizesMid == null) {
            sizesMid = new SparseArray();
            // Mid-band sizes are smaller than the defaults, e.g. a grid item height of 296 instead
            // of 365.
            sizesMid.put(1, DSIM_MAIN_TITLE);
            sizesMid.put(2001, 28);
            sizesMid.put(2002, 44);
            sizesMid.put(4003, 40);
            sizesMid.put(7001, 296);
        }
        if (sizesHigh == null) {
            sizesHigh = sizesDefault.clone();
        }
        if (sizesTop == null) {
            sizesTop = sizesDefault.clone();
        }
    }
}
