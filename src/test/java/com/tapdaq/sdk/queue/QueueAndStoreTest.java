/*
 * Checks ResourceQueue rotation against ImpressionTracker frequency caps, and SharedPrefsStore
 * round trips. Ads are added through the AdRegistry singleton, which keeps one queue per tag and
 * type. Taking a valid ad moves it to the back of its queue, and an ad whose tracked impressions
 * reach its cap is skipped. The store test writes one value of each kind, removes some keys and
 * checks the defaults returned for missing keys.
 */
package com.tapdaq.sdk.queue;

import static com.tapdaq.sdk.Fixtures.ad;
import static org.junit.Assert.*;

import android.content.Context;

import com.tapdaq.sdk.model.ad.AdInstance;
import com.tapdaq.sdk.storage.SharedPrefsStore;
import com.tapdaq.sdk.tracking.ImpressionTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueueAndStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Joins the ids in queue order. getId is called on every item, so a stored null would throw;
     * the passing assertions therefore also show that the null add was not queued.
     */
    private String ids(ResourceQueue queue) {
        StringBuilder ids = new StringBuilder();
        for (AdInstance item : queue.getItems()) {
            ids.append(item.getId()).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void queueRotatesValidAdsAndSkipsThoseWhoseCapIsMet() {
        AdRegistry.getInstance().addItem("rotate", "NATIVE", ad("{id:'q1',frequencyCap:2}"));
        AdRegistry.getInstance().addItem("rotate", "NATIVE", null);
        AdRegistry.getInstance().addItem("rotate", "NATIVE", ad("{id:'q2'}"));
        ResourceQueue queue = AdRegistry.getInstance().getQueue("rotate", "NATIVE");
        ImpressionTracker tracker = new ImpressionTracker(context);
        // The first valid ad moves to the back, giving "q2 q1". It must be q1, because the
        // uncapped q2 would still be valid after the two tracks below.
        AdInstance first = queue.takeValidAndRequeue(context);
        assertEquals("q2 q1", ids(queue));
        // With frequencyCap 2, one tracked impression leaves the ad valid, and the second makes it
        // invalid.
        tracker.track(first);
        assertTrue(tracker.isValid(first));
        tracker.track(first);
        assertFalse(tracker.isValid(first));
        assertEquals("q2", queue.findValid(context).getId());
        // Each take now skips the capped q1 and requeues q2, so after two takes the order is "q1
        // q2".
        assertEquals("q2", queue.takeValidAndRequeue(context).getId());
        assertEquals("q2", queue.takeValidAndRequeue(context).getId());
        assertEquals("q1 q2", ids(queue));
        // A type with no items for the tag has no queue, and an empty queue yields null.
        assertNull(AdRegistry.getInstance().getQueue("rotate", "INTERSTITIAL_PORTRAIT"));
        assertNull(new ResourceQueue("NATIVE", "empty").takeValidAndRequeue(context));
    }

    @Test
    public void storeKeepsEachKindOfValueUntilRemoved() {
        SharedPrefsStore store = SharedPrefsStore.getInstance(context);
        store.putInt("count", 3);
        // 2^40 is 1099511627776, which is beyond int range, so the assertion shows the full long
        // value is kept.
        store.putLong("time", 1L << 40);
        store.putString("name", "value");
        store.putBoolean("flag", true);
        assertEquals(3, store.getInt("count"));
        assertEquals(1L << 40, store.getLong("time"));
        assertEquals("value", store.getString("name"));
        assertTrue(store.getBoolean("flag"));
        assertTrue(store.contains("flag"));
        store.remove("flag");
        store.remove("name");
        assertFalse(store.contains("flag"));
        // Missing keys read as false, null, 0 and 0L.
        assertFalse(store.getBoolean("flag"));
        assertNull(store.getString("name"));
        assertEquals(0, store.getInt("absent"));
        assertEquals(0L, store.getLong("absent"));
    }
}
