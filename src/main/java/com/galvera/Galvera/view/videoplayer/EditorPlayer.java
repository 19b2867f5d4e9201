package com.galvera.Galvera.view.videoplayer;

import android.content.Context;

import com.galvera.Galvera.trim.AudioSource;
import com.galvera.Galvera.trim.Session;
import com.galvera.Galvera.trim.SessionRegistry;

/**
 * The editor's player: plays the recorded screen item under the editor controls.
 */
public class EditorPlayer extends GalveraGenericVideoPlayerView {
    public EditorPlayer(Context context) {
        super(context);
    }

    public boolean isTrimmed() {
        Session session = SessionRegistry.getPrimarySession();
        // False when there is no primary session.
        return session != null && session.getScreenItem() == AudioSource.SCREEN_TRIMMED;
    }

    /**
     * Restores the sound muted for the take and drops the finished facecam control.
     */
    public void onFaceCamFinished() {
        setVolume(1f, 1f);
        // getControl returns null when no facecam control is attached, and removeControl ignores
        // null.
        removeControl(getControl("facecam"));
    }

    public void clearEditor() {
        // Does nothing when no microphone control is attached.
        removeControl(getControl("microphone"));
    }
}
