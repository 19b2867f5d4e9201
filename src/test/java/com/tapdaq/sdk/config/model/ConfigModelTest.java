/*
 * Checks the config model classes without a network. It covers which placement tags are accepted,
 * how an AdRequest serialises client, device and tag-group data through Gson, and how a
 * ConfigResponse, its ConfigMap values and a NetworkProfile are read back from lenient JSON.
 * Results are inspected as Gson trees or through the model getters.
 */
package com.tapdaq.sdk.config.model;

import static com.tapdaq.sdk.AdCreativeType.*;
import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tapdaq.sdk.ads.Placement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigModelTest {

    @Test
    public void placementsTakeOnlyTagsOfLettersDigitsDotsUnderscoresHyphensAndBackslashes() {
        // A tag using letters, digits, dot, underscore, hyphen and backslash is kept unchanged.
        assertEquals("level_1.end-A\\b", Placement.create(Arrays.asList(NATIVE), "level_1.end-A\\b").getTag());
        // null, empty, a space, punctuation and a non-ASCII letter each make create return null.
        for (String tag : new String[] {null, "", "main menu", "menu!", "menü"}) {
            assertNull(tag, Placement.create(Arrays.asList(NATIVE), tag));
        }
    }

    @Test
    public void requestSerialisesClientDeviceAndTagGroups() {
        AdRequest request = new AdRequest(RuntimeEnvironment.getApplication(), Arrays.asList(
                Placement.create(Arrays.asList(INTERSTITIAL_PORTRAIT, INTERSTITIAL_LANDSCAPE), "menu"),
                Placement.create(Arrays.asList(INTERSTITIAL_PORTRAIT), "end")));
        // Serialising and reparsing as a tree checks the JSON field names, not just the getters.
        JsonObject json = JsonParser.parseString(new Gson().toJson(request)).getAsJsonObject();
        JsonObject client = json.getAsJsonObject("clientInfo");
        // appId is the application package; appVersion and minSdkVersion come from the test build.
        assertEquals("com.mimerel.superstickbadminton", client.get("appId").getAsString());
        JsonObject device = client.getAsJsonObject("deviceProfile");
        assertTrue(device.getAsJsonObject("screenMetrics").get("density").getAsFloat() > 0);
        JsonObject versions = device.getAsJsonObject("versionInfo");
        assertEquals("1.0", versions.get("appVersion").getAsString());
        assertEquals(21, versions.get("minSdkVersion").getAsInt());
        JsonArray groups = json.getAsJsonObject("networkIndex").getAsJsonArray("tagGroups");
        assertEquals(2, groups.size());
        for (int i = 0; i < 2; i++) {
            JsonObject group = groups.get(i).getAsJsonObject();
            // Placements are grouped by creative type. The portrait group lists both tags in
            // request order, and the landscape group lists only menu.
            assertEquals(group.get("tag").getAsString().equals("interstitial_portrait") ? "[\"menu\",\"end\"]" : "[\"menu\"]",
                    group.get("members").toString());
        }
    }

    @Test
    public void responseParsesPlacementsTypedConfigValuesAndNetworks() {
        ConfigResponse response = new Gson().fromJson("{placementIndex:{placements:["
                + "{name:'static_interstitial'},{name:'Video_Interstitial'},{name:'rewarded_video_interstitial'},"
                + "{name:'offerwall'},{name:'banner',sizes:[{width:320,height:50,label:'small'}]}]},"
                + "placementGroups:[{name:'main',pair:{first:{base_url:'http://localhost',version_id:3,app_id:null},second:{}},"
                + "placements:[{name:'offerwall'}]}]}", ConfigResponse.class);
        PlacementIndex index = response.getPlacementIndex();
        int[] types = new int[5];
        for (int i = 0; i < 5; i++) {
            types[i] = index.getPlacements().get(i).getTypeId();
        }
        // Type ids by name: static_interstitial 1, Video_Interstitial 2 despite its capital,
        // rewarded_video_interstitial 3, offerwall 5, and banner, with no known type, -1.
        assertEquals("[1, 2, 3, 5, -1]", Arrays.toString(types));
        assertEquals(50, index.findPlacement("banner").getSizes().get(0).getHeight(), 0);
        // findPlacement matches the name exactly, so the lower-case spelling of Video_Interstitial
        // is not found.
        assertNull(index.findPlacement("video_interstitial"));
        // With no credentials in the JSON, the list is empty rather than null.
        assertTrue(response.getCredentials().isEmpty());

        ConfigMap first = response.getPlacementGroups().get(0).getPair().getFirst();
        assertEquals("http://localhost", first.getBaseUrl());
        // version_id holds the number 3: getVersionId gives null, while getTypedValue asked for a
        // Double gives 3.0. app_id is an explicit null.
        assertNull(first.getVersionId());
        assertNull(first.getAppId());
        assertEquals(3.0, first.getTypedValue("version_id", Double.class));

        NetworkProfile network = new Gson().fromJson("{name:'ONE_SLIM',adUnits:[{videoUrl:'file:/v.mp4'}]}", NetworkProfile.class);
        // Setting the name ONE_SLIM stores ONE, the part before the underscore.
        network.setName(network.getName());
        assertEquals("ONE", network.getName());
        // An ad unit with a videoUrl counts as video.
        assertTrue(network.getAdUnits().get(0).isVideo());
        // toString renders the response as JSON.
        assertTrue(response.toString().contains("\"name\":\"offerwall\""));
    }
}
