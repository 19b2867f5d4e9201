/*
 * Shared helpers for the SDK tests. Recorder collects every listener callback as a string, and ad
 * and add turn JSON text into an AdInstance and queue it in the AdRegistry singleton under a tag
 * and creative type. png writes a real image file for cache tests, and await pumps the main looper
 * until a Recorder holds enough events. Tests queue ads with add, call the code under test with a
 * Recorder, then compare its events list.
 */
package com.tapdaq.sdk;

import com.google.gson.Gson;
import com.tapdaq.sdk.common.AdError;
import com.tapdaq.sdk.listeners.FetchCallback;
import com.tapdaq.sdk.listeners.RewardedAdListener;
import com.tapdaq.sdk.model.ad.AdInstance;
import com.tapdaq.sdk.queue.AdRegistry;

import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class Fixtures {

    /** Records each listener call; an error as "onError <code> <message>". */
    public static class Recorder implements RewardedAdListener, FetchCallback {
        public final List<String> events = new ArrayList<>();
        public void didLoad() { events.add("didLoad"); }
        /**
         * The code is read from the serialised errorCode field, so a number prints bare, as in
         * "onError 300 No Ad Available".
         */
        public void onError(AdError e) { events.add("onError " + new Gson().toJsonTree(e).getAsJsonObject().get("errorCode") + " " + e.getErrorMessage()); }
        public void didRefresh() { events.add("didRefresh"); }
        public void willDisplay() { events.add("willDisplay"); }
        public void didShow() { events.add("didShow"); }
        public void didClick() { events.add("didClick"); }
        public void onClose() { events.add("onClose"); }
        public void didComplete() { events.add("didComplete"); }
        public void didEngagement() { events.add("didEngagement"); }
        public void onUserDeclined() { events.add("onUserDeclined"); }
        public void onRejection(AdError e) { events.add("onRejection " + e.getErrorMessage()); }
        public void onVerify(String tag, String currency, Double reward) { events.add("onVerify " + currency + " " + reward); }
    }

    public static AdInstance ad(String json) {
        // Gson's fromJson accepts the lenient form the tests use, with unquoted keys and
        // single-quoted strings.
        return new Gson().fromJson(json, AdInstance.class);
    }

    public static void add(String tag, String creativeType, String json) {
        AdRegistry.getInstance().addItem(tag, creativeType, ad(json));
    }

    /** Writes an 8x8 PNG and returns its file: URL. */
    public static String png(File dir, String name) throws IOException {
        File file = new File(dir, name);
        // An all-black 8x8 RGB image is enough for a decodable file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }

    /** Runs main-looper tasks until the recorder holds count events; downloads run on their own threads. */
    public static void await(Recorder recorder, int count) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds. If count is never reached
        // it returns without failing, and the caller's assertions report the shortfall.
        for (int i = 0; i < 500 && recorder.events.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One last idle runs callbacks posted after the final check.
        ShadowLooper.idleMainLooper();
    }
}
