/*
 * A centred pair of play and pause buttons for the video player. The constructor inflates the
 * layout, hides the replay button for good and listens for clicks on the other two. State changes
 * swap which of play and pause is visible. A click reports an event when the player is a
 * VideoPlayerView, then tells the player to play or pause.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvera.Galvera.communication.EventReporter;
import com.galvera.Galvera.res.Ids;
import com.galvera.Galvera.res.Layouts;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.VideoPlayerView;
import com.galvera.Galvera.view.videoplayer.PlayerControl;
import com.galvera.Galvera.view.videoplayer.PlayerState;

public final class PlayPauseButton extends PlayerControl implements View.OnClickListener
{
	private View playButton;
	private View pauseButton;
	private View replayButton;
	private View controls;
	
	@Override
	public final View getView()
	{
		return controls;
	}

	@Override
	public final String getOverlayName()
	{
		return "playpausebutton";
	}
	
	public PlayPauseButton(Context context)
	{
		super(context);
		
		// These states are passed to the superclass's hideInState. The visibility switch in
		// onStateChanged acts only on the play and pause views.
		hideInState(PlayerState.ERROR);
		hideInState(PlayerState.IDLE);
		hideInState(PlayerState.BUFFERING);
		hideInState(PlayerState.INIT);
		hideInState(PlayerState.COMPLETED);
		
		controls = inflateLayout(Layouts.galvera_video_control_buttons);
		playButton = controls.findViewById(Ids.galveraControlPlayButton);
		pauseButton = controls.findViewById(Ids.galveraControlPauseButton);
		replayButton = controls.findViewById(Ids.galveraControlReplayButton);
		
		replayButton.setVisibility(View.GONE);
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		
		RelativeLayout.LayoutParams layoutParams =
				new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		controls.setLayoutParams(layoutParams);
	}
	
	@Override
	public final void onStateChanged(GalveraGenericVideoPlayerView player, PlayerState state)
	{
		switch(state)
		{
		// STARTED shows pause; PAUSED, STOPPED and PREPARED show play; any other state leaves both
		// views as they were.
		case STARTED:
			pauseButton.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
			break;

		case PAUSED:
		case STOPPED:
		case PREPARED:
			pauseButton.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// The superclass handler runs after the buttons are swapped.
		super.onStateChanged(player, state);
	};

	@Override
	public final void onClick(View from)
	{
		if (from == pauseButton)
		{
			// The event is reported only for a VideoPlayerView; the pause or play call happens
			// either way.
			if (player instanceof VideoPlayerView) {
				EventReporter.sendEvent((VideoPlayerView)player, "pauseButtonPressed", null, null);
			}
			player.pause();
		}
		else if (from == playButton)
		{
			if (player instanceof VideoPlayerView) {
				EventReporter.sendEvent((VideoPlayerView)player, "playButtonPressed", null, null);
			}
			player.play();
		}
		
	}
}
