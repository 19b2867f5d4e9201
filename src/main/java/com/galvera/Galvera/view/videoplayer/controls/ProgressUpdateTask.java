/*
 * Runnable holding one position and duration snapshot; it writes both time labels of the timeline
 * control using TimeLabelsUpdater.format.
 */
package com.galvera.Galvera.view.videoplayer.controls;

/**
 * Sets the elapsed and left times, as m:ss.
 */
final class ProgressUpdateTask implements Runnable {
    final TimelineControl timeline;
    final int position;
    final int duration;

    ProgressUpdateTask(TimelineControl timeline, int position, int duration) {
        this.timeline = timeline;
        this.position = position;
        this.duration = duration;
    }

    @Override
    public final void run() {
        timeline.elapsedText.setText(TimeLabelsUpdater.format(position));
        // A position past the duration gives a negative remainder, which format shows as 0:00.
        timeline.leftText.setText(TimeLabelsUpdater.format(duration - position));
    }
}
