/*
 * Runnable that pushes the recorder's peak level to the view's meter while recording and then
 * posts itself again.
 */
package com.galvera.Galvera.view.videoplayer.controls;

/**
 * Shows the microphone's loudest level since the last run, every 100 ms.
 */
final class VuMeterUpdater implements Runnable {
    final MicrophoneRecordingView view;

    VuMeterUpdater(MicrophoneRecordingView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (view.recording && view.recorder != null) {
            // Scales 0..32767 onto 0..10000 in integer math, multiplying first so small levels
            // keep their precision. Example: 16384 gives 5000.
            view.vuMeter.setLevel(view.recorder.getMaxAmplitude() * 10000 / 32767);
        }
        if (view.uiHandler != null) {
            // Reposts every 100 ms whenever the handler is set, even while not recording.
            view.uiHandler.postDelayed(this, 100);
        }
    }
}
