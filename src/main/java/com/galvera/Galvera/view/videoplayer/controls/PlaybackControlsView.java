/*
 * Shows centered play, pause and replay buttons for the editor player, one at a time, or none
 * while a recording is running. All three buttons share one click handler, which acts on the
 * player's current state rather than on the button pressed. Replay after completion rewinds to the
 * trimmer's left handle when the video is not trimmed, and to 0 otherwise, then plays. Button
 * visibility is set in onStateChanged before the base class handles the state.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvera.Galvera.res.Ids;
import com.galvera.Galvera.res.Layouts;
import com.galvera.Galvera.view.videoplayer.CameraPreview;
import com.galvera.Galvera.view.videoplayer.EditorControl;
import com.galvera.Galvera.view.videoplayer.EditorPlayer;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.GalveraRangeSlider;
import com.galvera.Galvera.view.videoplayer.PlayerControl;
import com.galvera.Galvera.view.videoplayer.PlayerState;

public final class PlaybackControlsView extends PlayerControl implements View.OnClickListener, EditorControl {
   private View root;
   private View playButton;
   private View pauseButton;
   private View replayButton;

   public PlaybackControlsView(Context context) {
      super(context);
      this.hideInState(PlayerState.ERROR);
      this.hideInState(PlayerState.IDLE);
      this.hideInState(PlayerState.INIT);
      this.root = this.inflateLayout(Layouts.galvera_editor_playback_control);
      this.playButton = this.root.findViewById(Ids.galveraControlPlayButton);
      this.pauseButton = this.root.findViewById(Ids.galveraControlPauseButton);
      this.replayButton = this.root.findViewById(Ids.galveraControlReplayButton);
      this.playButton.setOnClickListener(this);
      this.pauseButton.setOnClickListener(this);
      this.replayButton.setOnClickListener(this);
      // All buttons start hidden until the first state change picks one to show.
      this.playButton.setVisibility(View.GONE);
      this.pauseButton.setVisibility(View.GONE);
      this.replayButton.setVisibility(View.GONE);
      // Provisional layout; onAttach replaces it with parameters that have no centering rule.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      params.addRule(RelativeLayout.CENTER_IN_PARENT);
      this.root.setLayoutParams(params);
   }

   @Override
   public final View getView() {
      return this.root;
   }

   @Override
   public final void onAttach(GalveraGenericVideoPlayerView view) {
      // Built fresh on each attach, so a BELOW rule from an earlier attach does not carry over.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      PlayerControl editorButtons = view.getControl("editorbuttons");
      if(editorButtons != null && editorButtons.getView() != null) {
         // Places the controls under the editor buttons when those exist.
         params.addRule(RelativeLayout.BELOW, editorButtons.getView().getId());
      }

      this.root.setLayoutParams(params);
      // The base attach runs only after the final layout parameters are set.
      super.onAttach(view);
   }

   @Override
   public final String getOverlayName() {
      return "editor-playback-buttons";
   }

   /**
    * The clicked view is ignored, so any of the three buttons triggers the action for the current
    * state.
    */
   @Override
   public final void onClick(View view) {
      switch(this.player.getState()) {
      // Every paused, prepared or stopped state resumes playback.
      case PAUSED:
      case PREPARED:
      case STOPPED:
         this.player.play();
         return;
      case STARTED:
         this.player.pause();
         return;
      case COMPLETED:
         // The player must be an EditorPlayer here, since the trimmer branch casts it.
         TrimmerView trimmer = (TrimmerView)this.player.getControl("trimmer");
         if(trimmer != null) {
            GalveraRangeSlider slider = trimmer.rangeSlider;
            // With a minimum value of 0.25 on a 40000 ms video, playback restarts at 10000 ms;
            // trimmed videos restart from 0.
            if(slider != null && !((EditorPlayer)this.player).isTrimmed()) {
               this.player.seekTo((int)(slider.getMinValue() * this.player.getDuration()));
            } else {
               this.player.seekTo(0);
            }

            // Starts playback only when the seek has not already left the player playing.
            if(!this.player.isVideoPlaying()) {
               this.player.play();
               return;
            }
         }

         // With no trimmer control, a click in COMPLETED does nothing.
         return;
      default:
         return;
      }
   }

   @Override
   public final void onStateChanged(GalveraGenericVideoPlayerView view, PlayerState state) {
      switch(state) {
      case PAUSED:
      case PREPARED:
      case STOPPED:
         this.playButton.setVisibility(View.VISIBLE);
         this.pauseButton.setVisibility(View.GONE);
         this.replayButton.setVisibility(View.GONE);
         break;
      case COMPLETED:
         this.playButton.setVisibility(View.GONE);
         this.pauseButton.setVisibility(View.GONE);
         this.replayButton.setVisibility(View.VISIBLE);
         break;
      case INIT:
      case IDLE:
      case STARTED:
         // The recording flag is set when the countdown finishes, and while it is set every button
         // is hidden.
         if(!CameraPreview.isRecording()) {
            this.playButton.setVisibility(View.GONE);
            this.pauseButton.setVisibility(View.VISIBLE);
            this.replayButton.setVisibility(View.GONE);
         } else {
            this.playButton.setVisibility(View.GONE);
            this.pauseButton.setVisibility(View.GONE);
            this.replayButton.setVisibility(View.GONE);
         }
         break;
      default:
         break;
      }

      // The base class handles the state after the button visibility is updated.
      super.onStateChanged(view, state);
   }
}
