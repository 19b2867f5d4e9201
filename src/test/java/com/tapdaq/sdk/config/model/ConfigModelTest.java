package com.tapdaq.sdk.config.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tapdaq.sdk.AdCreativeType;
import com.tapdaq.sdk.ads.Placement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ConfigModelTest {

    @Test
    public void placementsTakeOnlyTagsOfLettersDigitsDotsUnderscoresHyphensAndBackslashes() {
        Placement placement = Placement.create(Collections.singletonList(AdCreativeType.INTERSTITIAL_PORTRAIT), "level_1.end-A\\b");
        assertEquals("level_1.end-A\\b", placement.getTag());
        for (String tag : new String[] {null, "", "main menu", "menu!", "menü"}) {
            assertNull(tag, Placement.create(Collections.singletonList(AdCreativeType.INTERSTITIAL_PORTRAIT), tag));
        }
    }

    @Test
    public void requestSerialisesClientDeviceAndTagGroups() {
        AdRequest request = new AdRequest(RuntimeEnvironment.getApplication(), Arrays.asList(
                Placement.create(Arrays.asList(AdCreativeType.INTERSTITIAL_PORTRAIT, AdCreativeType.INTERSTITIAL_LANDSCAPE), "menu"),
                Placement.create(Collections.singletonList(AdCreativeType.INTERSTITIAL_PORTRAIT), "end")));
        JsonObject json = JsonParser.parseString(new Gson().toJson(request)).getAsJsonObject();
        JsonObject client = json.getAsJsonObject("clientInfo");
        assertEquals("com.mimerel.superstickbadminton", client.get("appId").getAsString());
        JsonObject device = client.getAsJsonObject("deviceProfile");
        assertEquals("android", device.get("platform").getAsString());
        assertTrue(device.getAsJsonObject("screenMetrics").get("density").getAsFloat() > 0);
        JsonObject versions = device.getAsJsonObject("versionInfo");
        assertEquals("1.0", versions.get("appVersion").getAsString());
        assertEquals(21, versions.get("minSdkVersion").getAsInt());
        JsonObject index = json.getAsJsonObject("networkIndex");
        assertEquals("Super Stick Badminton", index.get("appName").getAsString());
        JsonArray groups = index.getAsJsonArray("tagGroups");
        assertEquals(2, groups.size());
        for (int i = 0; i < 2; i++) {
            JsonObject group = groups.get(i).getAsJsonObject();
            assertEquals(group.get("tag").getAsString().equals("interstitial_portrait") ? "[\"menu\",\"end\"]" : "[\"menu\"]",
                    group.get("members").toString());
        }
        assertTrue(json.get("timestamp").getAsLong() > 0);
        assertEquals(36, json.get("sessionId").getAsString().length());
    }

    @Test
    public void responseParsesPlacementsTypedConfigValuesAndNetworks() {
        ConfigResponse response = new Gson().fromJson("{placementIndex:{placements:["
                + "{name:'static_interstitial'},{name:'Video_Interstitial'},{name:'rewarded_video_interstitial'},"
                + "{name:'offerwall'},{name:'banner',price:{amount:0.5},sizes:[{width:320,height:50,label:'small'}]}]},"
                + "placementGroups:[{name:'main',pair:{first:{base_url:'http://localhost',version_id:3,app_id:null},second:{}},"
                + "placements:[{name:'offerwall'}]}],"
                + "extras:[{networks:[{name:'ONE_SLIM',adUnits:[{id:'unit1',videoUrl:'file:/v.mp4'}]}]}]}", ConfigResponse.class);
        PlacementIndex index = response.getPlacementIndex();
        int[] types = new int[5];
        for (int i = 0; i < 5; i++) {
            types[i] = index.getPlacements().get(i).getTypeId();
        }
        assertEquals("[1, 2, 3, 5, -1]", Arrays.toString(types));
        assertEquals(0.5, index.findPlacement("banner").getPrice().getAmount(), 0);
        assertEquals(50, index.findPlacement("banner").getSizes().get(0).getHeight(), 0);
        assertNull(index.findPlacement("video_interstitial"));
        assertTrue(response.getCredentials().isEmpty());

        ConfigMap first = response.getPlacementGroups().get(0).getPair().getFirst();
        assertEquals("http://localhost", first.getBaseUrl());
        assertNull(first.getVersionId());
        assertNull(first.getAppId());
        assertNull(first.getInterstitialId());
        assertEquals(3.0, first.getTypedValue("version_id", Double.class));

        String extras = new Gson().toJson(response.getExtras().get(0));
        NetworkProfile network = new Gson().fromJson(JsonParser.parseString(extras).getAsJsonObject()
                .getAsJsonArray("networks").get(0), NetworkProfile.class);
        network.setName(network.getName());
        assertEquals("ONE", network.getName());
        network.setName("TWO_SLIM_FAT");
        assertEquals("TWO_FAT", network.getName());
        network.setName("THREE_FAT");
        assertEquals("THREE", network.getName());
        assertTrue(network.getAdUnits().get(0).isVideo());
        assertTrue(response.toString().contains("\"name\":\"offerwall\""));
    }
}
