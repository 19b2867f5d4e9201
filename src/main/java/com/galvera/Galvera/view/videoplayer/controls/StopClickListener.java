package com.galvera.Galvera.view.videoplayer.controls;

import android.view.View;

/**
 * Click listener that stops recording through the owner of the FaceCamCountdown it was built with.
 */
final class StopClickListener implements View.OnClickListener {
    final FaceCamCountdown countdown;

    StopClickListener(FaceCamCountdown countdown) {
        this.countdown = countdown;
    }

    @Override
    public final void onClick(View view) {
        countdown.owner.stopRecording();
    }
}
