/*
 * Corner-anchored overlay that plays a secondary facecam video on top of the main player and keeps
 * it in step. setVideoInfo builds the layout the first time a video has a facecam, loads the
 * low-quality facecam URL and shows it; a video without one tears the layout down. Main-player
 * state changes are mirrored onto the facecam player, and progress callbacks reseek it when it
 * drifts. The buffering and started flags, shared with FaceCamPlayerListener, allow only one
 * pending seek at a time. The toggle hides or shows the facecam, detaching its player view while
 * hidden.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvera.Galvera.model.VideoInfo;
import com.galvera.Galvera.model.VideoQuality;
import com.galvera.Galvera.res.Ids;
import com.galvera.Galvera.res.Layouts;
import com.galvera.Galvera.camera.FaceCamera;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.PlayerState;
import com.galvera.Galvera.view.videoplayer.VideoInfoOverlay;

public final class FaceCamView extends CornerAnchoredControl
	implements VideoInfoOverlay
{
	public FaceCamView(Context context)
	{
		super(context);
		shown = true;
		aspectRatio = 0.0F;
		buffering = false;
		started = true;
		hideInState(PlayerState.COMPLETED);
		rootLayout = new RelativeLayout(context);
	}

	/**
	 * Showing reattaches the player view if it was removed; if the main video is playing, it also
	 * starts the facecam and seeks it to the main position. Hiding pauses it, shows the show
	 * button and detaches the view. Needs playerView to be non-null.
	 */
	private void setFacecamVisible(boolean visible)
	{
		if (visible)
		{
			if (playerView.getParent() == null)
			{
				facecamContainer.addView(playerView);
			}
			if (player.isVideoPlaying())
			{
				playerView.play();
				playerView.seekTo(player.getCurrentPosition());
			}
			facecamContainer.setVisibility(View.VISIBLE);
			showButton.setVisibility(View.GONE);
		} else
		{
			if (playerView.isVideoPlaying())
			{
				playerView.pause();
			}
			facecamContainer.setVisibility(View.GONE);
			showButton.setVisibility(View.VISIBLE);
			facecamContainer.removeView(playerView);
		}
		rootLayout.requestLayout();
		rootLayout.invalidate();
		shown = visible;
	}

	/**
	 * At most one seek is in flight: buffering stays true until the listener's onSeekComplete
	 * resets it.
	 */
	private void seekToPosition(int position)
	{
		if (playerView != null && !buffering)
		{
			playerView.seekTo(position);
			buffering = true;
		}
	}

	@Override
	public final void setVideoInfo(VideoInfo info)
	{
		videoInfo = info;
		// Cleared so the listener resizes the view for the new facecam on its next PREPARED.
		aspectRatio = 0.0F;
		if (videoInfo.hasFacecam())
		{
			// The layout is inflated only once; later videos with a facecam reuse the same views.
			if (playerView == null)
			{
				rootLayout.removeAllViews();
				RelativeLayout relativelayout = (RelativeLayout)inflateLayout(Layouts.galvera_video_facecam);
				rootLayout.addView(relativelayout);
				setDraggableView(relativelayout);
				// Ten density-independent pixels: at density 2.0 this is 20 px, giving editor
				// padding of 20, 240, 20, 100 (left, top, right, bottom).
				int padding = (int)(10F * context.getResources().getDisplayMetrics().density);
				editorPadding = new Rect(padding, padding * 12, padding, padding * 5);
				normalPadding = new Rect(padding, padding, padding, padding);
				draggableView.setPadding(editorPadding.left, editorPadding.top, editorPadding.right, editorPadding.bottom);
				facecamContainer = (RelativeLayout)rootLayout.findViewById(Ids.galveraFaceCamVideoPlayerContainer);
				facecamContainer.setVisibility(View.INVISIBLE);
				showButton = rootLayout.findViewById(Ids.galveraShowFaceCamButton);
				playerView = (GalveraGenericVideoPlayerView)rootLayout.findViewById(Ids.galveraFaceCamVideoPlayer);
				playerView.setZOrderMediaOverlay(true);
				playerView.setVisibility(View.INVISIBLE);
				ViewGroup.LayoutParams layoutparams = playerView.getLayoutParams();
				// These sizes come from the inflated layout, and the listener only resizes when
				// both are positive.
				if (layoutparams != null)
				{
					defaultWidth = layoutparams.width;
					defaultHeight = layoutparams.height;
				}
				addToggleView(playerView);
				addToggleView(showButton);
				playerView.addPlayerListener(new FaceCamPlayerListener(this));
			}
			// Only the LOW quality entry is looked up; if it is missing, the player gets a null
			// URL.
			VideoQuality quality = VideoQuality.LOW;
			String facecamUrl;
			if (videoInfo.facecamUrls != null && videoInfo.facecamUrls.containsKey(quality))
			{
				facecamUrl = videoInfo.baseUrl + videoInfo.facecamUrls.get(quality);
			} else
			{
				facecamUrl = null;
			}
			playerView.setVideoUrl(facecamUrl);
			setFacecamVisible(true);
			snapToCorner(FaceCamera.parseCorner(info.facecamCorner));
			return;
		}
		// With no facecam, the views are removed and playerView is nulled. Every callback that
		// checks playerView then does nothing until a facecam video arrives and the layout is
		// rebuilt.
		if (playerView != null)
		{
			rootLayout.removeAllViews();
		}
		playerView = null;
	}

	@Override
	public final void onAttach(GalveraGenericVideoPlayerView player)
	{
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(layoutparams);
	}

	@Override
	public final void onProgressChanged(GalveraGenericVideoPlayerView player, int position, int duration)
	{
		// resync the facecam when it drifts more than 300 ms from the main video
		if (playerView != null && !buffering && shown && playerView.isVideoPlaying() && Math.abs(player.getCurrentPosition() - playerView.getCurrentPosition()) > 300)
		{
			seekToPosition(position);
		}
	}

	@Override
	public final void onStateChanged(GalveraGenericVideoPlayerView player, PlayerState playerstate)
	{
		// A hidden facecam ignores main-player state, but the base-class call below runs in every
		// case.
		if (playerView != null && shown)
		{
			if (playerstate == PlayerState.PAUSED)
			{
				playerView.pause();
			} else
			if (playerstate == PlayerState.STARTED)
			{
				playerView.setZOrderMediaOverlay(true);
				playerView.play();
			} else
			if (playerstate == PlayerState.STOPPED)
			{
				playerView.stopVideo();
			}
		}
		super.onStateChanged(player, playerstate);
	}

	@Override
	public final void onPlayStarted(int position)
	{
		// started is true at construction and after each finished seek, so only the first play
		// start after those points triggers an aligning seek.
		if (shown && started)
		{
			seekToPosition(position);
			started = false;
		}
	}

	@Override
	public final View getView()
	{
		return rootLayout;
	}

	@Override
	public final void onToggleClick(View view)
	{
		super.onToggleClick(view);
		// The base toggle handling runs first; then the facecam flips to the opposite of its
		// current shown state.
		setFacecamVisible(!shown);
	}

	@Override
	public final String getOverlayName()
	{
		return "facecam";
	}

	RelativeLayout facecamContainer;
	int defaultHeight;
	int defaultWidth;
	GalveraGenericVideoPlayerView playerView;
	private RelativeLayout rootLayout;
	private boolean shown;
	private View showButton;
	private VideoInfo videoInfo;
	float aspectRatio;
	boolean buffering;
	boolean started;
}
