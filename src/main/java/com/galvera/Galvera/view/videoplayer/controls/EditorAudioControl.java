/*
 * Shows the dialog as soon as the control is constructed, with one positive button whose listener
 * is given this control and so can use player, events and dismiss.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.app.AlertDialog;
import android.content.Context;

import com.galvera.Galvera.res.Strings;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;

/**
 * Dialog that offers the camera's audio for the edited video.
 */
public final class EditorAudioControl {
    final GalveraGenericVideoPlayerView player;
    final EditorEvents events;
    final AlertDialog dialog;

    public EditorAudioControl(Context context, GalveraGenericVideoPlayerView player, EditorEvents events) {
        this.player = player;
        this.events = events;
        dialog = new AlertDialog.Builder(context)
                .setPositiveButton(Strings.galvera_camera_audio_text, new CameraChoiceListener(this))
                .show();
    }

    /**
     * Package-private so listeners in this package can close the dialog.
     */
    final void dismiss() {
        dialog.dismiss();
    }
}
