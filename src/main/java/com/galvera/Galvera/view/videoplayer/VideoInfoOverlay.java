package com.galvera.Galvera.view.videoplayer;

import com.galvera.Galvera.model.VideoInfo;

/**
 * A control that shows the details of the video being played.
 */
public interface VideoInfoOverlay {
    /**
     * Called with the details of the video to display.
     */
    void setVideoInfo(VideoInfo info);
}
