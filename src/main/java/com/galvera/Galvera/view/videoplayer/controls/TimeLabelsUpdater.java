/*
 * Runnable holding one position and duration snapshot that fills the facecam timeline's two time
 * labels.
 */
package com.galvera.Galvera.view.videoplayer.controls;

/**
 * Sets the elapsed and left times, as m:ss.
 */
final class TimeLabelsUpdater implements Runnable {
    final FacecamTimelineView timeline;
    final int position;
    final int duration;

    TimeLabelsUpdater(FacecamTimelineView timeline, int position, int duration) {
        this.timeline = timeline;
        this.position = position;
        this.duration = duration;
    }

    @Override
    public final void run() {
        timeline.elapsedTextView.setText(format(position));
        timeline.timeLeftTextView.setText(format(duration - position));
    }

    /**
     * Treats a negative time as zero and drops the part below a second; minutes are not capped at
     * 59. Example: 75500 ms gives 75 s, shown as "1:15".
     */
    static String format(int ms) {
        int seconds = Math.max(0, ms) / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
