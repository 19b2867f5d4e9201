/*
 * Drives a range slider that shows and seeks the playback position, together with elapsed and
 * remaining time texts. Progress callbacks move the slider thumb unless a drag is under way, and
 * post a ProgressUpdateTask at most every 500 ms. A drag runs pauseForSeek, then throttled seeks
 * on each move, then a final seek and an optional resume on release. The seeking flag allows one
 * seek at a time and is cleared by onSeekComplete or by a player change.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvera.Galvera.res.Ids;
import com.galvera.Galvera.res.Layouts;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.GalveraRangeSlider;
import com.galvera.Galvera.view.videoplayer.PlayerControl;
import com.galvera.Galvera.view.videoplayer.PlayerState;
import com.galvera.Galvera.view.videoplayer.RangeSliderListener;

public final class TimelineControl extends PlayerControl implements RangeSliderListener
{
	private GalveraRangeSlider slider;
	TextView elapsedText;
	TextView leftText;
	private View root;
	/**
	 * Whether the most recent move's seek went through; the release handler reads it to decide if
	 * a final seek is still needed.
	 */
	private boolean seekPerformed;
	private boolean wasPlayingBeforeDrag;
	/**
	 * 0 at first, so the first progress callback posts an update at once.
	 */
	private long nextProgressUpdate;
	private int progressThrottleMs = 500;
	private int seekThrottleMs = 220;
	private boolean seeking;
	/**
	 * 0 at first, so the throttle never holds back the first seek.
	 */
	private long lastSeekTime = 0;
	private boolean dragging;

	public TimelineControl(Context context)
	{
		super(context);
		wasPlayingBeforeDrag = false;
		hideInState(PlayerState.ERROR);
		hideInState(PlayerState.IDLE);
		root = inflateLayout(Layouts.galvera_video_timeline);
		slider = (GalveraRangeSlider) root.findViewById(Ids.videoRangeSlider);
		slider.setListener(this);
		elapsedText = (TextView) root.findViewById(Ids.videoTimeElapsedTextView);
		leftText = (TextView) root.findViewById(Ids.videoTimeLeftTextView);
		seeking = false;
		dragging = false;
	}


	@Override
	public final View getView()
	{
		return root;
	}


	@Override
	public final String getOverlayName()
	{
		return "timeline";
	}


	@Override
	public final void onPlayerChanged(GalveraGenericVideoPlayerView player)
	{
		super.onPlayerChanged(player);
		// Reset so that a seek left pending on the previous player does not block seeks on the new
		// one.
		seeking = false;
	}


	@Override
	public final void onSeekComplete(GalveraGenericVideoPlayerView player)
	{
		seeking = false;
	}


	@Override
	public final void onAttach(GalveraGenericVideoPlayerView player)
	{
		RelativeLayout.LayoutParams layoutParams =
				new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		root.setLayoutParams(layoutParams);
	}




	/**
	 * Returns false without seeking if a seek is already in flight or the last seek was under
	 * seekThrottleMs ago, unless stopSeeking. Position is a fraction of the duration, so 0.25 of
	 * 60000 ms seeks to 15000.
	 */
	private boolean seekTo(float position, boolean stopSeeking)
	{
		if ((seeking == true && stopSeeking == false)
			|| (stopSeeking == false && System.currentTimeMillis() < lastSeekTime + seekThrottleMs))
		{
			return false;
		}

		seeking = true;
		player.seekTo((int)(player.getDuration() * position));

		lastSeekTime  = System.currentTimeMillis();
		return true;

	}

	@Override
	public final void onDownloadProgress(GalveraGenericVideoPlayerView player, int progress)
	{
		super.onDownloadProgress(player, progress);
		// Download progress arrives as a percentage; 40 becomes 0.4 on the slider.
		slider.setStreamProgress(progress / 100.f);
	}

	@Override
	public final void onProgressChanged(
		GalveraGenericVideoPlayerView player,
		int currentPosition,
		int duration)
	{

		// The thumb follows playback only when no drag is under way, so it is not pulled from
		// under the finger; 2500 of 10000 ms sets it to 0.25.
		if (!dragging)
		{
			slider.setValue(((float)currentPosition) / duration);
		}

		// Text updates are throttled separately from the thumb, which moves on every callback.
		if (System.currentTimeMillis() >= nextProgressUpdate)
		{
			root.post(new ProgressUpdateTask(this, currentPosition, duration));
			nextProgressUpdate = System.currentTimeMillis() + progressThrottleMs;
		}

	}

	@Override
	public final void onCompleted()
	{
	}

	@Override
	public final void onStarted()
	{
	}

	@Override
	public final void onStopped()
	{
	}

	@Override
	public final void onSliderTapped(GalveraRangeSlider slider)
	{
		//nothing
	}

	@Override
	public final void onSliderMoved(GalveraRangeSlider slider)
	{
		// A move seeks only if the throttle allows it; a skipped seek leaves seekPerformed false
		// for the release handler.
		seekPerformed = seekTo(slider.getValue(), false);
	}

	@Override
	public final void onSliderDragStarted(GalveraRangeSlider slider)
	{
	}

	@Override
	public final void pauseForSeek()
	{
		// Records whether playback was running, so that release resumes only playback the drag
		// interrupted.
		if (player.isVideoPlaying())
		{
			wasPlayingBeforeDrag = true;
			player.pause();
		}
		else
		{
			wasPlayingBeforeDrag = false;
		}
		
		dragging = true;
	}

	@Override
	public final void onSliderReleased(GalveraRangeSlider slider)
	{
		if (!seekPerformed)
		{
			// stopSeeking lets this final seek through even while one is still marked in flight or
			// the last seek was moments ago, so playback resumes where the thumb was let go.
			seekTo(slider.getValue(), true);
		}

		if (wasPlayingBeforeDrag)
		{
			player.play();
		}
		
		// From here, progress callbacks move the thumb again.
		dragging = false;
	}

	@Override
	public final void onSliderPressed(GalveraRangeSlider slider)
	{
	}
}
