package com.tapdaq.sdk.ads;

import static com.tapdaq.sdk.Fixtures.ad;
import static com.tapdaq.sdk.Fixtures.await;
import static com.tapdaq.sdk.Fixtures.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.tapdaq.sdk.AdCreativeType;
import com.tapdaq.sdk.AdRequest;
import com.tapdaq.sdk.Fixtures.Recorder;
import com.tapdaq.sdk.TMInterstitialActivity;
import com.tapdaq.sdk.TMVideoInterstitialActivity;
import com.tapdaq.sdk.listeners.EventManager;
import com.tapdaq.sdk.queue.AdRegistry;
import com.tapdaq.sdk.storage.MediaCache;
import com.tapdaq.sdk.storage.SharedPrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest {

    private static final AdRequest BOTH = new AdRequest(Arrays.asList(AdCreativeType.INTERSTITIAL_LANDSCAPE, AdCreativeType.INTERSTITIAL_PORTRAIT));
    private Activity activity;
    private EventManager events;
    private Recorder recorder = new Recorder();
    private InterstitialManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        events = new EventManager(activity);
        events.registerListener(recorder, "Tapdaq_Interstitial");
        manager = new InterstitialManager(activity);
        manager.setListener(events);
    }

    @After
    public void tearDown() {
        manager.destroy(activity);
    }

    @Test
    public void crossPromoShowsTheScreenCountsTheImpressionAndReportsShowCloseAndErrors() {
        AdRegistry.getInstance().addItem("promo", "INTERSTITIAL_LANDSCAPE", ad("{id:'show1',imageUrl:'file:/none.png'}"));
        manager.showCrossPromo(activity, BOTH, "promo");
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TMInterstitialActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList("didShow"), recorder.events);
        assertEquals(1, SharedPrefsStore.getInstance(activity).getInt("impressions_show1"));

        TMInterstitialActivity screen = Robolectric.buildActivity(TMInterstitialActivity.class, started).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("didShow", "onClose"), recorder.events);

        events.registerListener(recorder, "Tapdaq_Interstitial");
        manager.showCrossPromo(activity, BOTH, "absent");
        ShadowLooper.idleMainLooper();
        assertEquals("onError 0 No Interstitials Available", recorder.events.get(2));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletTakesPortraitAndAVideoPlaysOnTheVideoScreenThatClosesAtItsEnd() {
        AdRegistry.getInstance().addItem("tablet", "INTERSTITIAL_LANDSCAPE", ad("{id:'land1',imageUrl:'file:/l.png'}"));
        AdRegistry.getInstance().addItem("tablet", "INTERSTITIAL_PORTRAIT", ad("{id:'video1',videoUrl:'file:/v.mp4'}"));
        manager.showCrossPromo(activity, BOTH, "tablet");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TMVideoInterstitialActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, started.getIntExtra("Orientation", 0));

        TMVideoInterstitialActivity screen = Robolectric.buildActivity(TMVideoInterstitialActivity.class, started).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("didShow", "onClose"), recorder.events);
    }

    @Test
    public void requestCrossPromoCachesTheImageAndHasCrossPromoFollowsTheQueue() throws Exception {
        String url = png(activity.getFilesDir(), "promo.png");
        AdRegistry.getInstance().addItem("prefetch", "INTERSTITIAL_LANDSCAPE", ad("{id:'pre1',imageUrl:'" + url + "'}"));
        manager.requestCrossPromo(activity, BOTH, "prefetch", recorder);
        await(recorder, 1);
        assertEquals(Arrays.asList("didLoad"), recorder.events);
        assertNotNull(new MediaCache().getCachedImage(activity, url, null));
        assertTrue(manager.hasCrossPromo(activity, BOTH, "prefetch"));
        assertFalse(manager.hasCrossPromo(activity, BOTH, "nothing"));
    }

    @Test
    public void requestCrossPromoCachesVideosAndReportsMissingAdsAndScreens() throws Exception {
        File video = new File(activity.getFilesDir(), "clip.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[] {1, 2, 3});
        AdRegistry.getInstance().addItem("video", "INTERSTITIAL_LANDSCAPE", ad("{id:'vid2',videoUrl:'" + video.toURI() + "'}"));
        manager.requestCrossPromo(activity, BOTH, "video", recorder);
        await(recorder, 1);
        assertTrue(new File(activity.getCacheDir(), "data/" + video.getPath().replace("/", "~")).exists());

        manager.requestCrossPromo(activity, BOTH, "nothing", recorder);
        AdRegistry.getInstance().addItem("capped", "INTERSTITIAL_LANDSCAPE", ad("{id:'cap1',frequencyCap:1,imageUrl:'file:/c.png'}"));
        SharedPrefsStore.getInstance(activity).putInt("impressions_cap1", 1);
        manager.requestCrossPromo(activity, BOTH, "capped", recorder);

        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, TMInterstitialActivity.class));
        AdRegistry.getInstance().addItem("undeclared", "INTERSTITIAL_LANDSCAPE", ad("{id:'und1',imageUrl:'file:/u.png'}"));
        manager.requestCrossPromo(activity, BOTH, "undeclared", recorder);
        assertFalse(manager.isDeclaredInManifest(activity, TMInterstitialActivity.class));
        assertFalse(manager.hasCrossPromo(activity, BOTH, "undeclared"));
        assertEquals(Arrays.asList("didLoad", "onError 300 No Ad Available", "onError 300 No Ad Available",
                "onError 310 TMInterstitialActivity missing from AndroidManifest.xml"), recorder.events);
    }

    @Test
    public void nativeAdsRotateThroughTheQueueUntilTheirCapsAreMet() {
        for (String id : new String[] {"n1", "n2", "n3"}) {
            AdRegistry.getInstance().addItem("native", "NATIVE", ad("{id:'" + id + "',title:'" + id + "',frequencyCap:1}"));
        }
        assertEquals("n1", manager.fetchNativeAd(activity, AdCreativeType.NATIVE, recorder, "native").getTitle());
        assertTrue(manager.hasInterstitial(activity, AdCreativeType.NATIVE, "native"));
        assertEquals("n1", manager.prefetchNativeAd(activity, AdCreativeType.NATIVE, recorder, "native").getTitle());
        assertEquals("n2", manager.prefetchNativeAd(activity, AdCreativeType.NATIVE, recorder, "native").getTitle());
        assertEquals("n3", manager.prefetchNativeAd(activity, AdCreativeType.NATIVE, recorder, "native").getTitle());
        assertNull(manager.prefetchNativeAd(activity, AdCreativeType.NATIVE, recorder, "native"));
        assertFalse(manager.hasInterstitial(activity, AdCreativeType.NATIVE, "native"));
        assertEquals(3, manager.getAds(activity, AdCreativeType.NATIVE, "native").size());
        assertEquals(Arrays.asList("onError 300 No Ad Available"), recorder.events);
    }

    @Test
    public void nativeFetchesRejectInterstitialAndMissingTypesAndFallBackToTheDefaultTag() {
        AdRegistry.getInstance().addItem("default", "NATIVE", ad("{id:'def1',title:'def1'}"));
        AdRegistry.getInstance().addItem("inter", "INTERSTITIAL_PORTRAIT", ad("{id:'int1'}"));
        assertEquals("def1", manager.fetchNativeAd(activity, AdCreativeType.NATIVE, recorder, "").getTitle());
        assertEquals("def1", manager.prefetchNativeAd(activity, AdCreativeType.NATIVE, recorder, null).getTitle());
        assertNull(manager.fetchNativeAd(activity, AdCreativeType.INTERSTITIAL_PORTRAIT, recorder, "inter"));
        assertNull(manager.prefetchNativeAd(activity, null, recorder, "inter"));
        assertFalse(manager.hasInterstitial(activity, AdCreativeType.INTERSTITIAL_PORTRAIT, "inter"));
        assertEquals(Arrays.asList("onError 300 No Ad Available", "onError 300 No Ad Available"), recorder.events);
        assertTrue(manager.getAds(activity, AdCreativeType.NATIVE, null).isEmpty());
    }
}
