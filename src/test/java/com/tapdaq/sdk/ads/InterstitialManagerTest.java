/*
 * Tests InterstitialManager's cross-promo and native-ad paths against ads queued straight into the
 * registry with Fixtures.add. Each test gets a fresh activity, an EventManager with the shared
 * Recorder registered under Tapdaq_Interstitial, and a manager wired to that EventManager; the
 * manager is destroyed afterwards. Shows are checked through the intent started on the activity,
 * the screen activity built from that intent, the impression counter in SharedPrefsStore and the
 * recorded callbacks.
 */
package com.tapdaq.sdk.ads;

import static com.tapdaq.sdk.Fixtures.add;
import static com.tapdaq.sdk.Fixtures.await;
import static com.tapdaq.sdk.Fixtures.png;
import static com.tapdaq.sdk.AdCreativeType.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.tapdaq.sdk.AdAdapterDispatcher;
import com.tapdaq.sdk.AdRequest;
import com.tapdaq.sdk.Fixtures.Recorder;
import com.tapdaq.sdk.TMInterstitialActivity;
import com.tapdaq.sdk.TMVideoInterstitialActivity;
import com.tapdaq.sdk.common.AdError;
import com.tapdaq.sdk.listeners.InitTracker;
import com.tapdaq.sdk.listeners.EventManager;
import com.tapdaq.sdk.storage.MediaCache;
import com.tapdaq.sdk.storage.SharedPrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest {

    /**
     * Asks for either interstitial orientation.
     */
    private static final AdRequest BOTH = new AdRequest(Arrays.asList(INTERSTITIAL_LANDSCAPE, INTERSTITIAL_PORTRAIT));
    private Activity activity;
    private EventManager events;
    private Recorder recorder = new Recorder();
    private InterstitialManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the networks start uninitialised, whatever an earlier test in this JVM left, so a show reloads nothing
        AdAdapterDispatcher.getInstance().handleInitialisationFailure(activity);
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
        // The image URL points at a file that does not exist, yet the show still starts the
        // screen.
        add("promo", "INTERSTITIAL_LANDSCAPE", "{id:'show1',imageUrl:'file:/none.png'}");
        manager.showCrossPromo(activity, BOTH, "promo");
        idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TMInterstitialActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList("didShow"), recorder.events);
        // Impressions are counted per ad id, under impressions_ followed by the id.
        assertEquals(1, SharedPrefsStore.getInstance(activity).getInt("impressions_show1"));

        TMInterstitialActivity screen = Robolectric.buildActivity(TMInterstitialActivity.class, started).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The second child of the screen's root layout acts as the close control: tapping it
        // finishes the screen and reports onClose.
        layout.getChildAt(1).performClick();
        idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("didShow", "onClose"), recorder.events);

        // The recorder is registered again before the next show, and the error lands as the third
        // event, after didShow and onClose.
        events.registerListener(recorder, "Tapdaq_Interstitial");
        manager.showCrossPromo(activity, BOTH, "absent");
        idleMainLooper();
        // A tag with nothing queued fails with code 0 and this message.
        assertEquals("onError 0 No Interstitials Available", recorder.events.get(2));

        // with the networks ready, a show that finds no ad or no screen still loads the next one
        AdAdapterDispatcher.getInstance().initialise(activity, null, new InitTracker() {
            public void onSuccess() { }
            public void onFailure(AdError error) { }
        });
        manager.showCrossPromo(activity, BOTH, "absent");
        assertTrue(AdAdapterDispatcher.getInstance().isLoaded(1, "absent"));
        // Removing the screen from the package manager leaves nothing to start, yet the tag is
        // still loaded.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, TMInterstitialActivity.class));
        add("undeclared", "INTERSTITIAL_LANDSCAPE", "{id:'und2',imageUrl:'file:/u.png'}");
        manager.showCrossPromo(activity, BOTH, "undeclared");
        assertTrue(AdAdapterDispatcher.getInstance().isLoaded(1, "undeclared"));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletTakesPortraitAndAVideoPlaysOnTheVideoScreenThatClosesAtItsEnd() {
        add("tablet", "INTERSTITIAL_LANDSCAPE", "{id:'land1',imageUrl:'file:/l.png'}");
        add("tablet", "INTERSTITIAL_PORTRAIT", "{id:'video1',videoUrl:'file:/v.mp4'}");
        manager.showCrossPromo(activity, BOTH, "tablet");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TMVideoInterstitialActivity.class.getName(), started.getComponent().getClassName());

        TMVideoInterstitialActivity screen = Robolectric.buildActivity(TMVideoInterstitialActivity.class, started).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // The video view is the first child of the screen's root layout.
        VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Completion is fired by hand; the end of the video finishes the screen and reports
        // onClose.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("didShow", "onClose"), recorder.events);
    }

    @Test
    public void requestCrossPromoCachesTheImageAndHasCrossPromoFollowsTheQueue() throws Exception {
        // A real PNG in the files directory lets the image download and caching succeed, and await
        // waits for didLoad because the download completes off the main thread.
        String url = png(activity.getFilesDir(), "promo.png");
        add("prefetch", "INTERSTITIAL_LANDSCAPE", "{id:'pre1',imageUrl:'" + url + "'}");
        manager.requestCrossPromo(activity, BOTH, "prefetch", recorder);
        await(recorder, 1);
        assertEquals(Arrays.asList("didLoad"), recorder.events);
        // The image is now in the media cache under its URL.
        assertNotNull(new MediaCache().getCachedImage(activity, url, null));
        assertTrue(manager.hasCrossPromo(activity, BOTH, "prefetch"));
        assertFalse(manager.hasCrossPromo(activity, BOTH, "nothing"));
    }

    @Test
    public void requestCrossPromoReportsMissingAdsAndScreens() {
        // Nothing is queued for this tag, which gives error 300.
        manager.requestCrossPromo(activity, BOTH, "nothing", recorder);

        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, TMInterstitialActivity.class));
        add("undeclared", "INTERSTITIAL_LANDSCAPE", "{id:'und1',imageUrl:'file:/u.png'}");
        manager.requestCrossPromo(activity, BOTH, "undeclared", recorder);
        // After the removal the screen counts as undeclared. The request then fails with 310, and
        // hasCrossPromo is false even though an ad is queued.
        assertFalse(manager.isDeclaredInManifest(activity, TMInterstitialActivity.class));
        assertFalse(manager.hasCrossPromo(activity, BOTH, "undeclared"));
        assertEquals(Arrays.asList("onError 300 No Ad Available",
                "onError 310 TMInterstitialActivity missing from AndroidManifest.xml"), recorder.events);
    }

    @Test
    public void nativeAdsRotateUntilTheirCapsAreMetAndInterstitialTypesAreRefused() {
        for (String id : new String[] {"n1", "n2", "n3"}) {
            // Three native ads, each capped at one impression.
            add("native", "NATIVE", "{id:'" + id + "',title:'" + id + "',frequencyCap:1}");
        }
        // fetchNativeAd returns the first ad without using up its cap, since the next prefetch
        // returns n1 again.
        assertEquals("n1", manager.fetchNativeAd(activity, NATIVE, recorder, "native").getTitle());
        assertTrue(manager.hasInterstitial(activity, NATIVE, "native"));
        assertEquals("n1", manager.prefetchNativeAd(activity, NATIVE, recorder, "native").getTitle());
        // Each prefetch uses up one ad's cap, so the ads rotate n1, n2, n3, then null once every
        // cap is met, and hasInterstitial turns false.
        assertEquals("n2", manager.prefetchNativeAd(activity, NATIVE, recorder, "native").getTitle());
        assertEquals("n3", manager.prefetchNativeAd(activity, NATIVE, recorder, "native").getTitle());
        assertNull(manager.prefetchNativeAd(activity, NATIVE, recorder, "native"));
        assertFalse(manager.hasInterstitial(activity, NATIVE, "native"));
        // Capped ads stay in the queue: getAds still returns all three.
        assertEquals(3, manager.getAds(activity, NATIVE, "native").size());

        add("default", "NATIVE", "{id:'def1',title:'def1'}");
        add("inter", "INTERSTITIAL_PORTRAIT", "{id:'int1'}");
        // An empty tag falls back to the default tag.
        assertEquals("def1", manager.fetchNativeAd(activity, NATIVE, recorder, "").getTitle());
        // Native fetches refuse an interstitial type and a null type, though hasInterstitial still
        // finds the queued interstitial.
        assertNull(manager.fetchNativeAd(activity, INTERSTITIAL_PORTRAIT, recorder, "inter"));
        assertNull(manager.prefetchNativeAd(activity, null, recorder, "inter"));
        assertTrue(manager.hasInterstitial(activity, INTERSTITIAL_PORTRAIT, "inter"));
        assertEquals(3, recorder.events.size());
    }
}
