package com.galvera.Galvera.view.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The viewer's player.
 */
public class VideoPlayerView extends GalveraGenericVideoPlayerView {
    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
