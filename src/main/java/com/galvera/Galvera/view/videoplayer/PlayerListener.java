/*
 * Callbacks a player sends its listeners: buffering percent, position against duration,
 * configuration changes, state changes, attach and detach, seek completion and playback start.
 */
package com.galvera.Galvera.view.videoplayer;

import android.content.res.Configuration;

/**
 * Receives the events of a GalveraGenericVideoPlayerView.
 */
public interface PlayerListener {
    void onDownloadProgress(GalveraGenericVideoPlayerView player, int percent);

    void onProgressChanged(GalveraGenericVideoPlayerView player, int position, int duration);

    void onConfigurationChanged(GalveraGenericVideoPlayerView player, Configuration configuration);

    void onStateChanged(GalveraGenericVideoPlayerView player, PlayerState state);

    void onAttached(GalveraGenericVideoPlayerView player);

    void onDetached(GalveraGenericVideoPlayerView player);

    void onSeekComplete(GalveraGenericVideoPlayerView player);

    void onPlayStarted(int position);
}
