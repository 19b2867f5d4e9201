/*
 * Robolectric tests for the settings JSON built from device and app values, the per-environment
 * URL lookup, and the size tables that depend on screen size. Each test starts with a fresh
 * activity as the current one and the production environment.
 */
package com.galvera.Galvera.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

import com.galvera.Galvera.communication.CurrentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CurrentActivity.set(activity);
        // The environment is static and another test switches it to development, so it is reset
        // before each test.
        WebAppSettings.environment = Environment.PRODUCTION;
    }

    /**
     * Runs at hdpi, density 1.5, which the expected 67-pixel top bar heights rest on.
     */
    @Test
    @Config(qualifiers = "hdpi")
    public void buildsSettingsWithDeviceValuesAndLeavesOptionalKeysOut() throws Exception {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Phone 1");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The sandbox flag is expected to follow the debuggable flag; the flag is cleared again
        // below to see sandbox turn false.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;

        JSONObject settings = WebAppSettings.buildSettings();

        assertEquals("android", settings.getString("platform"));
        assertEquals(Build.VERSION.SDK_INT, settings.getInt("platformVersion"));
        // Manufacturer and model are joined with a semicolon.
        assertEquals("Acme;Phone 1", settings.getString("deviceType"));
        assertEquals(67, settings.getInt("nativeTopBarHeightPortrait"));
        assertEquals(67, settings.getInt("nativeTopBarHeightLandscape"));
        assertEquals(activity.getPackageName(), settings.getString("packageName"));
        assertEquals("a1b2c3", settings.getString("deviceId"));
        assertTrue(settings.getBoolean("sandbox"));
        assertFalse(settings.getBoolean("standaloneApp"));
        assertFalse(settings.getBoolean("hasFacebookSDK"));
        assertFalse(settings.getBoolean("jailbroken"));
        // These optional identifier and account keys must be absent from the JSON, not merely
        // empty.
        for (String key : new String[] {"theme", "keyHash", "installerPackageName", "clientId", "openUDID", "odin1",
                "unhashedAdvertisingIndentifier", "advertisingIdentifier", "macAddress"}) {
            assertFalse(key, settings.has(key));
        }

        activity.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(WebAppSettings.buildSettings().getBoolean("sandbox"));
    }

    @Test
    public void urlsPerEnvironmentAndSizesOfTheDefaultScreen() {
        // The same path is expected in both environments, and an unknown key gives null in each.
        assertEquals("/feed", EnvironmentConfig.getUrl("kGalveraDefaultPathKey"));
        assertNull(EnvironmentConfig.getUrl("noSuchKey"));
        WebAppSettings.environment = Environment.DEV;
        assertEquals("/feed", EnvironmentConfig.getUrl("kGalveraDefaultPathKey"));
        assertNull(EnvironmentConfig.getUrl("noSuchKey"));

        // On the default mdpi screen, density is 1: the scaled conversion gives the same 38 as the
        // raw table, and 45 maps to 45 pixels.
        assertEquals(38, EnvironmentConfig.sizeForScreen(2001));
        assertEquals(38, EnvironmentConfig.scaledDpToPx(2001));
        assertEquals(45, EnvironmentConfig.dpToPx(45));
    }

    @Test
    public void screenSizeSelectsTheSizeTable() {
        // A 360 by 640 dp screen and an 800 by 1280 dp screen select different tables, so key 2001
        // gives 28 on the first and 38 on the second.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
        assertEquals(28, EnvironmentConfig.sizeForScreen(2001));
        assertEquals(296, EnvironmentConfig.sizeForScreen(7001));
        assertEquals(50, EnvironmentConfig.sizeForScreen(1));
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
        assertEquals(38, EnvironmentConfig.sizeForScreen(2001));
        assertEquals(365, EnvironmentConfig.sizeForScreen(7001));
    }
}
