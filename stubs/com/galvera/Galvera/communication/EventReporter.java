package com.galvera.Galvera.communication;

import android.util.Log;

import com.galvera.Galvera.view.videoplayer.VideoPlayerView;

import org.json.JSONObject;

/**
 * STAND-IN for the video-sharing service's analytics: the service is not part of this build, so
 * each event is only written to the log.
 */
public final class EventReporter {
    private EventReporter() {
    }

    public static void sendEvent(VideoPlayerView player, String event, JSONObject data, String category) {
        Log.i("EventReporter", event + " " + category + " " + data);
    }
}
