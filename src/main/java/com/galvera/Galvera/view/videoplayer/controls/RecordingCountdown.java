/*
 * Shows a four-second countdown before microphone recording begins. onTick writes the remaining
 * seconds to the label. onFinish sets the shared recording flag, removes the countdown overlay,
 * resets the playback range for untrimmed sessions and wires the timeline's stop button. It then
 * prepares and starts the recorder and begins playback. An exception at any of these steps hands
 * control to owner.stopRecording.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.os.CountDownTimer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvera.Galvera.res.Ids;
import com.galvera.Galvera.view.videoplayer.CameraPreview;

final class RecordingCountdown extends CountDownTimer {
   final RelativeLayout countdownLayout;
   final TextView countdownText;
   /**
    * Last whole-second value written to the label; it starts at 0.
    */
   int lastSecond = 0;
   final RelativeLayout parentLayout;
   final FacecamTimelineView facecamTimeline;
   final MicrophoneRecordingView owner;

   RecordingCountdown(MicrophoneRecordingView owner, TextView countdownText, RelativeLayout parentLayout, RelativeLayout countdownLayout, FacecamTimelineView facecamTimeline) {
      // Ticks arrive roughly every 1000 ms, so the label shows about 4, 3, 2, 1 before onFinish.
      super(4000L, 1000L);
      this.owner = owner;
      this.countdownText = countdownText;
      this.parentLayout = parentLayout;
      this.countdownLayout = countdownLayout;
      this.facecamTimeline = facecamTimeline;
   }

   @Override
   public final void onFinish() {
      try {
         // Set before the recorder starts; if a later step throws, the catch calls stopRecording,
         // which clears it again.
         CameraPreview.setRecording(true);
         this.countdownText.setText(null);
         this.parentLayout.removeView(this.countdownLayout);
         if(!this.owner.trimmed) {
            this.owner.player.setPlaybackRange(0.0F, 0.0F);
         }

         if(this.facecamTimeline != null) {
            this.owner.stopButton = this.facecamTimeline.getView().findViewById(Ids.stopButton);
            this.owner.stopButton.setOnClickListener(new StopButtonClickListener(this));
         }

         // The recorder is prepared only now; prepare or start can throw, and the catch then tears
         // everything down.
         this.owner.recorder.prepare();
         this.owner.recorder.start();
         // Playback starts only after the recorder has started without throwing.
         this.owner.player.play();
      } catch (Exception e) {
         this.owner.stopRecording();
      }
   }

   @Override
   public final void onTick(long millisUntilFinished) {
      // Shows the remaining time rounded to whole seconds, since ticks arrive a few milliseconds early
      if(this.countdownText != null && Math.round(millisUntilFinished) != this.lastSecond) {
         // With 2993 ms left, this rounds to 3.
         this.lastSecond = Math.round(millisUntilFinished / 1000.0F);
         this.countdownText.setText("" + this.lastSecond);
      }

   }
}
