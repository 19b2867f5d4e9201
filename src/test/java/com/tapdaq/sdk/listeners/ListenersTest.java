/*
 * Checks under Robolectric how EventManager turns TAPDAQ_EVENTS local broadcasts and direct
 * dispatchEvent calls into calls on the listener registered for a tag. It also checks how
 * InitTracker merges the promotions and mediation outcomes into a single report. Each test feeds
 * events in, idles the main looper so posted work runs, and then compares the list of text entries
 * collected by a Recorder or Tracker with the expected sequence.
 */
package com.tapdaq.sdk.listeners;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.tapdaq.sdk.AdAdapterDispatcher;
import com.tapdaq.sdk.Fixtures.Recorder;
import com.tapdaq.sdk.common.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ListenersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the same intent shape the dispatcher stub sends: action TAPDAQ_EVENTS, with the tag
     * under "id" and the event name under "event".
     */
    private void broadcast(String id, String event) {
        Intent intent = new Intent("TAPDAQ_EVENTS");
        intent.putExtra("id", id);
        intent.putExtra("event", event);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Test
    public void broadcastEventsReachTheListenerOfTheirTagUntilItCloses() {
        EventManager events = new EventManager(context);
        Recorder rewarded = new Recorder();
        events.registerListener(rewarded, "level_end");
        // Each of these eight broadcasts yields one recorded entry, in the same order. onLoad
        // becomes didLoad, onShow becomes didShow and onClick becomes didClick. onRejection gains
        // REJECTED, and the upper-case ONCLOSE still counts as a close.
        for (String event : new String[] {"onLoad", "onShow", "onClick", "didComplete", "didEngagement",
                "onUserDeclined", "onRejection", "ONCLOSE"}) {
            broadcast("level_end", event);
        }
        // LocalBroadcastManager delivers on the main looper, so nothing is recorded until the
        // looper is idled.
        idleMainLooper();
        // These two are sent after the close has been handled. Neither the onShow for the closed
        // tag nor the one with no tag adds an entry, and the tag's listener is gone afterwards.
        broadcast("level_end", "onShow");
        broadcast(null, "onShow");
        idleMainLooper();
        assertEquals(Arrays.asList("didLoad", "didShow", "didClick", "didComplete", "didEngagement",
                "onUserDeclined", "onRejection REJECTED", "onClose"), rewarded.events);
        assertNull(events.getListener("level_end"));
    }

    @Test
    public void errorsAndRewardsCarryTheirDetailsAndUnknownEventsAreDropped() {
        EventManager events = new EventManager(context);
        Recorder rewarded = new Recorder();
        events.registerListener(rewarded, "reward");
        Map<String, String> reward = new HashMap<>();
        reward.put("reward_currency", "coins");
        reward.put("reward_amount", "5");
        // An unknown event name adds nothing. Of the two onVerify calls, only the one with a
        // reward map is recorded, and its amount "5" shows up as 5.0.
        events.dispatchEvent(context, "unknown", "reward", reward);
        events.dispatchEvent(context, "onVerify", "reward", reward);
        events.dispatchEvent(context, "onVerify", "reward", null);
        // onContinue is recorded as onClose.
        events.dispatchEvent(context, "onContinue", "reward", null);
        Map<String, String> error = new HashMap<>();
        error.put("errorCode", "42");
        error.put("errorMessage", "Timed out");
        // Registering again before each onError keeps the listener attached, whatever the previous
        // event did to it.
        events.registerListener(rewarded, "reward");
        events.dispatchEvent(context, "onError", "reward", error);
        events.registerListener(rewarded, "reward");
        // With no error map, the listener gets code 0 and "Unknown Error".
        events.dispatchEvent(context, "onError", "reward", null);
        idleMainLooper();
        assertEquals(Arrays.asList("onVerify coins 5.0", "onClose", "onError 42 Timed out", "onError 0 Unknown Error"), rewarded.events);
    }

    /**
     * Records "success", or a failure as the Gson JSON of the AdError, so the nested per-part
     * errors can be searched as text.
     */
    private static class Tracker extends InitTracker {
        final List<String> results = new ArrayList<>();
        @Override public void onSuccess() { results.add("success"); }
        @Override public void onFailure(AdError error) { results.add(new Gson().toJson(error)); }
    }

    @Test
    public void initialisationReportsOnceWhenBothPartsAreDoneAndSucceedsIfEitherDid() {
        // Only promotions completes here, so nothing is reported: a result needs both parts.
        Tracker waiting = new Tracker();
        waiting.promotionsComplete(context, null);
        Tracker first = new Tracker();
        // Promotions succeeded, so the mediation error still gives success. The second mediation
        // call then adds no further entry, so the report is made only once.
        first.promotionsComplete(context, null);
        first.mediationComplete(context, new AdError(20, "No networks"));
        first.mediationComplete(context, null);
        Tracker second = new Tracker();
        second.mediationComplete(context, null);
        // The order of the parts does not matter: mediation succeeding first and promotions
        // failing afterwards still gives success.
        second.promotionsComplete(context, new AdError(30, "No promotions"));
        Tracker failed = new Tracker();
        // An extra error is filed under Config before both parts fail. The single resulting
        // failure has code 10 and includes all three sub-errors, under Config, Mediation and Cross
        // Promotion.
        failed.reportError("Config", new AdError(40, "Bad config"));
        failed.mediationComplete(context, new AdError(20, "No networks"));
        failed.promotionsComplete(context, new AdError(30, "No promotions"));
        idleMainLooper();
        assertEquals("[] [success] [success]", waiting.results + " " + first.results + " " + second.results);
        // In the stub, only initialise sets the ready flag, and nothing here calls it.
        assertFalse(AdAdapterDispatcher.getInstance().isReady());
        assertEquals(1, failed.results.size());
        String error = failed.results.get(0);
        assertTrue(error, error.startsWith("{\"errorCode\":10,\"errorMessage\":\"Tapdaq not initialised\""));
        for (String part : new String[] {"\"Config\":{\"errorCode\":40", "\"Mediation\":{\"errorCode\":20", "\"Cross Promotion\":{\"errorCode\":30"}) {
            assertTrue(error, error.contains(part));
        }
    }
}
