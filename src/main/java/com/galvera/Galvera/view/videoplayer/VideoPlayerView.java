/*
 * Player view that only adds a context-only constructor to GalveraGenericVideoPlayerView.
 */
package com.galvera.Galvera.view.videoplayer;

import android.content.Context;

/**
 * The viewer's player.
 */
public class VideoPlayerView extends GalveraGenericVideoPlayerView {
    public VideoPlayerView(Context context) {
        super(context);
    }
}
