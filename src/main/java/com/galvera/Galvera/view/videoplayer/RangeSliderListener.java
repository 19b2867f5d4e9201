/*
 * Callbacks from GalveraRangeSlider's touch handling; when a drag begins, pauseForSeek arrives
 * just before onSliderDragStarted.
 */
package com.galvera.Galvera.view.videoplayer;

public interface RangeSliderListener {
    void onSliderPressed(GalveraRangeSlider slider);

    void onSliderTapped(GalveraRangeSlider slider);

    void onSliderDragStarted(GalveraRangeSlider slider);

    void onSliderMoved(GalveraRangeSlider slider);

    void onSliderReleased(GalveraRangeSlider slider);

    void pauseForSeek();
}
