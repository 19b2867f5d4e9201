/*
 * Player listener attached to the facecam's own player. When that player is first prepared, it
 * sizes the facecam view to the video's proportions and then reveals it. When a seek finishes, it
 * clears FaceCamView's seek flag. It writes straight into FaceCamView's package-private fields, so
 * aspectRatio, buffering and started are state shared with FaceCamView's seekToPosition and
 * onPlayStarted. The other callbacks do nothing.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.galvera.Galvera.camera.FaceCamera;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.PlayerListener;
import com.galvera.Galvera.view.videoplayer.PlayerState;

final class FaceCamPlayerListener
	implements PlayerListener
{
	FaceCamPlayerListener(FaceCamView faceCam)
	{
		this.faceCam = faceCam;
	}

	@Override
	public final void onDownloadProgress(GalveraGenericVideoPlayerView player, int percent)
	{
	}

	@Override
	public final void onProgressChanged(GalveraGenericVideoPlayerView player, int position, int duration)
	{
	}

	@Override
	public final void onConfigurationChanged(GalveraGenericVideoPlayerView player, Configuration configuration)
	{
	}

	@Override
	public final void onStateChanged(GalveraGenericVideoPlayerView player, PlayerState playerstate)
	{
		// A zero aspectRatio means "not sized yet", so a later PREPARED is ignored until
		// setVideoInfo resets it to zero.
		if (playerstate == PlayerState.PREPARED && faceCam.aspectRatio == 0.0F)
		{
			MediaPlayer mediaplayer = faceCam.playerView.getMediaPlayer();
			if (mediaplayer != null)
			{
				int videoWidth = mediaplayer.getVideoWidth();
				int videoHeight = mediaplayer.getVideoHeight();
				// If the video size is unknown, or the layout gave no positive default size (for
				// example MATCH_PARENT or WRAP_CONTENT), resizing is skipped but the view is still
				// shown. In that case aspectRatio stays zero, so a later PREPARED can retry.
				if (videoWidth > 0 && videoHeight > 0 && faceCam.defaultWidth > 0 && faceCam.defaultHeight > 0)
				{
					faceCam.aspectRatio = FaceCamera.aspectRatio(videoWidth, videoHeight, false);
					ViewGroup.LayoutParams layoutparams = faceCam.playerView.getLayoutParams();
					int width = faceCam.defaultWidth;
					int height = faceCam.defaultHeight;
					// scale the shorter side of the default frame to the video's proportions
					if (videoWidth > videoHeight)
					{
						// With a ratio of 0.75 and a 200x200 default, a landscape video ends up
						// 200x150; the cast truncates any fraction.
						height = (int)(height * faceCam.aspectRatio);
					} else
					{
						width = (int)(width * faceCam.aspectRatio);
					}
					layoutparams.width = width;
					layoutparams.height = height;
					faceCam.playerView.setLayoutParams(layoutparams);
					// Re-snap so the resized view stays anchored in its current corner.
					faceCam.snapToCorner(faceCam.corner);
				}
			}
			faceCam.playerView.setVisibility(View.VISIBLE);
			faceCam.facecamContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onAttached(GalveraGenericVideoPlayerView player)
	{
	}

	@Override
	public final void onDetached(GalveraGenericVideoPlayerView player)
	{
	}

	@Override
	public final void onSeekComplete(GalveraGenericVideoPlayerView player)
	{
		// Reopens seekToPosition for the next drift correction, and lets onPlayStarted align once
		// more.
		faceCam.buffering = false;
		faceCam.started = true;
	}

	@Override
	public final void onPlayStarted(int position)
	{
	}

	final FaceCamView faceCam;
}
