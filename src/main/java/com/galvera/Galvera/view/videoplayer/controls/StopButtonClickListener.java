package com.galvera.Galvera.view.videoplayer.controls;

import android.view.View;

/**
 * Click listener that stops recording through the owner of the RecordingCountdown it was built
 * with.
 */
final class StopButtonClickListener implements View.OnClickListener {
    final RecordingCountdown countdown;

    StopButtonClickListener(RecordingCountdown countdown) {
        this.countdown = countdown;
    }

    @Override
    public final void onClick(View view) {
        countdown.owner.stopRecording();
    }
}
