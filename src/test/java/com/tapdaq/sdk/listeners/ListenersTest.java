package com.tapdaq.sdk.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ListenersTest {

    private final Context context = RuntimeEnvironment.getApplication();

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
        Recorder other = new Recorder();
        events.registerListener(rewarded, "level_end");
        events.registerListener(other, "menu");
        for (String event : new String[] {"onLoad", "onShow", "onClick", "didComplete", "didEngagement",
                "onUserDeclined", "onRejection", "ONCLOSE"}) {
            broadcast("level_end", event);
        }
        ShadowLooper.idleMainLooper();
        broadcast("level_end", "onShow");
        broadcast(null, "onShow");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("didLoad", "didShow", "didClick", "didComplete", "didEngagement",
                "onUserDeclined", "onRejection REJECTED", "onClose"), rewarded.events);
        assertTrue(other.events.isEmpty());
        assertEquals(other, events.getListener("menu"));
    }

    @Test
    public void errorsAndRewardsCarryTheirDetailsAndPlainListenersGetOnlyTheirEvents() {
        EventManager events = new EventManager(context);
        Recorder rewarded = new Recorder();
        events.registerListener(rewarded, "reward");
        Map<String, String> reward = new HashMap<>();
        reward.put("reward_currency", "coins");
        reward.put("reward_amount", "5");
        events.dispatchEvent(context, "onVerify", "reward", reward);
        events.dispatchEvent(context, "onVerify", "reward", null);
        events.dispatchEvent(context, "onContinue", "reward", null);
        Map<String, String> error = new HashMap<>();
        error.put("errorCode", "42");
        error.put("errorMessage", "Timed out");
        events.registerListener(rewarded, "reward");
        events.dispatchEvent(context, "onError", "reward", error);
        events.registerListener(rewarded, "reward");
        events.dispatchEvent(context, "onError", "reward", null);

        final List<String> plain = new ArrayList<>();
        events.registerListener(new AdListener() {
            public void didLoad() {}
            public void onError(AdError reason) {}
            public void didRefresh() {}
            public void willDisplay() {}
            public void didShow() { plain.add("didShow"); }
            public void didClick() {}
            public void onClose() {}
        }, "plain");
        for (String event : new String[] {"didComplete", "onRejection", "onVerify", "unknown", "onShow"}) {
            events.dispatchEvent(context, event, "plain", reward);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onVerify coins 5.0", "onClose", "onError 42 Timed out", "onError 0 Unknown Error"), rewarded.events);
        assertEquals(Arrays.asList("didShow"), plain);
    }

    @Test
    public void staticNotifiersCallTheListenerAndSurviveItsFailures() {
        Recorder recorder = new Recorder();
        EventManager.notifyDidLoad(recorder);
        EventManager.notifyDidRefresh(recorder);
        EventManager.notifyWillDisplay(recorder);
        EventManager.notifyDidClick(recorder);
        EventManager.notifyError(recorder, new AdError(7, "Seven"));
        EventManager.notifyDidLoad(null);
        EventManager.notifyError(null, new AdError(7, "Seven"));
        EventManager.notifyDidLoad(new Recorder() {
            @Override public void didLoad() { throw new IllegalStateException("listener failed"); }
        });
        assertEquals(Arrays.asList("didLoad", "didRefresh", "willDisplay", "didClick", "onError 7 Seven"), recorder.events);
    }

    private static class Tracker extends InitTracker {
        final List<String> results = new ArrayList<>();
        @Override public void onSuccess() { results.add("success"); }
        @Override public void onFailure(AdError error) { results.add(new Gson().toJson(error)); }
    }

    @Test
    public void initialisationSucceedsOnceWhenEitherPartSucceedsInEitherOrder() {
        Tracker first = new Tracker();
        first.promotionsComplete(context, null);
        assertTrue(first.results.isEmpty());
        first.mediationComplete(context, new AdError(20, "No networks"));
        first.mediationComplete(context, null);
        Tracker second = new Tracker();
        second.mediationComplete(context, null);
        second.promotionsComplete(context, new AdError(30, "No promotions"));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("success"), first.results);
        assertEquals(Arrays.asList("success"), second.results);
    }

    @Test
    public void initialisationFailsWithEachPartsErrorAndTheDispatcherIsNotReady() {
        Tracker tracker = new Tracker();
        tracker.reportError("Config", new AdError(40, "Bad config"));
        tracker.mediationComplete(context, new AdError(20, "No networks"));
        tracker.promotionsComplete(context, new AdError(30, "No promotions"));
        ShadowLooper.idleMainLooper();
        assertFalse(AdAdapterDispatcher.getInstance().isReady());
        assertEquals(1, tracker.results.size());
        String error = tracker.results.get(0);
        assertTrue(error, error.startsWith("{\"errorCode\":10,\"errorMessage\":\"Tapdaq not initialised\""));
        for (String part : new String[] {"\"Config\":{\"errorCode\":40", "\"Mediation\":{\"errorCode\":20", "\"Cross Promotion\":{\"errorCode\":30"}) {
            assertTrue(error, error.contains(part));
        }
    }
}
