/*
 * Records microphone audio while the editor plays the video from the start. Once the container
 * sits in a parent, onAttach clears earlier recordings of the current kind, trimmed or untrimmed.
 * It then registers for activity lifecycle events, builds the editor and level meter layouts, and
 * configures a MediaRecorder with an output path from the primary session. Finally it starts a
 * RecordingCountdown, which later starts the recorder and playback. stopRecording is the shared
 * teardown, reached from playback completion, from an activity pause or from a failure in the
 * countdown. It releases the recorder, removes the meter and its updater, and resets the player
 * and the editor controls.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvera.Galvera.res.Ids;
import com.galvera.Galvera.res.Layouts;
import com.galvera.Galvera.communication.CurrentActivity;
import com.galvera.Galvera.trim.AudioSource;
import com.galvera.Galvera.trim.Session;
import com.galvera.Galvera.trim.SessionRegistry;
import com.galvera.Galvera.camera.FaceCamera;
import com.galvera.Galvera.view.videoplayer.CameraPreview;
import com.galvera.Galvera.view.videoplayer.EditorControl;
import com.galvera.Galvera.view.videoplayer.EditorPlayer;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.PlayerControl;
import com.galvera.Galvera.view.videoplayer.PlayerState;

@SuppressLint({"NewApi"})
public final class MicrophoneRecordingView extends CornerAnchoredControl implements Application.ActivityLifecycleCallbacks, EditorControl {
   // Null until onAttach creates it and again after stopRecording releases it; RecordingCountdown
   // prepares and starts it.
   MediaRecorder recorder;
   private RelativeLayout container;
   private Activity activity;
   private Application application;
   // Primary session, which supplies output paths and holds the earlier recordings that are
   // cleared before each new one.
   private Session recordingStore;
   // Clip drawable of the level meter image, looked up after the meter layout is inflated.
   ClipDrawable vuMeter;
   // Created in onAttach and set to null in stopRecording; it runs the meter updater.
   Handler uiHandler;
   boolean recording;
   // Set by RecordingCountdown from the timeline's view when the countdown ends.
   View stopButton;
   // When false, RecordingCountdown calls setPlaybackRange(0, 0) before starting playback.
   boolean trimmed;
   private RelativeLayout microphoneEditor;
   private View vuMetersView;
   private Runnable vuMeterUpdater;

   // trimmed must not be null, because unboxing it throws NullPointerException.
   public MicrophoneRecordingView(Context context, Boolean trimmed) {
      super(context);
      this.recorder = null;
      this.activity = null;
      this.application = null;
      this.recordingStore = SessionRegistry.getPrimarySession();
      this.recording = false;
      this.trimmed = false;
      this.microphoneEditor = null;
      this.vuMeterUpdater = new VuMeterUpdater(this);
      this.trimmed = trimmed.booleanValue();
      this.container = new RelativeLayout(context);
   }

   // The recorder and handler steps check for null and clear their fields afterward, so a repeated
   // call skips them, while the player reset runs on every call.
   final void stopRecording() {
      // Clears the shared recording flag, which PlaybackControlsView reads to decide whether to
      // show any button.
      CameraPreview.setRecording(false);
      if(this.application != null) {
         // Unregistering keeps later activity pauses from calling back into this view.
         this.application.unregisterActivityLifecycleCallbacks(this);
      }

      if(this.recorder != null) {
         try {
            // MediaRecorder.stop throws when no valid audio was captured or when it runs before
            // start, for example during the countdown; success is flagged only when stop returns
            // normally.
            this.recorder.stop();
            CameraPreview.setSuccessRecording(true);
         } catch (Exception e) {
         }

         // Released whether or not stop succeeded, then set to null so that the next call skips
         // this block.
         this.recorder.release();
         this.recorder = null;
      }

      this.recording = false;
      RelativeLayout parent = (RelativeLayout)this.container.getParent();
      // The meter view is removed only while the container is still attached to a parent.
      if(parent != null) {
         this.microphoneEditor.removeView(this.vuMetersView);
      }

      if(this.uiHandler != null) {
         // Cancels any pending meter refresh before the handler is dropped.
         this.uiHandler.removeCallbacks(this.vuMeterUpdater);
         this.uiHandler = null;
      }

      if(this.player != null) {
         // Rewinds and clears the editor, hides the editor controls and resets the trimmer; the
         // player must be an EditorPlayer and these three controls must be registered.
         this.player.pause();
         this.player.seekTo(0);
         ((EditorPlayer)this.player).clearEditor();
         this.player.getControl("editorbuttons").hide();
         this.player.getControl("editor-playback-buttons").hide();
         this.player.getControl("trimmer").reset();
      }

   }

   @Override
   public final void onAttach(GalveraGenericVideoPlayerView view) {
      super.onAttach(view);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      this.container.setLayoutParams(params);
      // Everything below needs the container to be in a parent layout already; otherwise onAttach
      // only sets the layout parameters.
      RelativeLayout parent = (RelativeLayout)this.container.getParent();
      if(parent != null) {
         // Only the kind in use is cleared, trimmed or untrimmed, for both microphone and camera
         // items.
         if(((EditorPlayer)this.player).isTrimmed()) {
            this.recordingStore.clearItems(AudioSource.MICROPHONE_TRIMMED);
            this.recordingStore.clearItems(AudioSource.CAMERA_TRIMMED);
         } else {
            this.recordingStore.clearItems(AudioSource.MICROPHONE);
            this.recordingStore.clearItems(AudioSource.CAMERA);
         }

         this.activity = CurrentActivity.get();
         if(this.activity != null) {
            this.application = this.activity.getApplication();
            if(this.application != null) {
               // Registering lets onActivityPaused stop the recording when any activity of the
               // application pauses.
               this.application.registerActivityLifecycleCallbacks(this);
            }
         }

         // Stays false unless recorder.stop later succeeds in stopRecording.
         CameraPreview.setSuccessRecording(false);
         this.player.pause();
         this.player.seekTo(0);
         this.player.getControl("editor-playback-buttons").show();
         this.player.getControl("trimmer").enable();
         // Removes the views from any earlier attach before a fresh editor is inflated.
         this.container.removeAllViews();
         this.microphoneEditor = (RelativeLayout)this.inflateLayout(Layouts.galvera_video_microphone_editor);
         this.container.addView(this.microphoneEditor);
         this.setDraggableView(this.microphoneEditor);
         // Converts 10 dp to pixels; at density 2.0 this gives 20 px, and the editor padding then
         // has a bottom of 100 px.
         int padding = (int)(10.0F * this.context.getResources().getDisplayMetrics().density);
         this.editorPadding = new Rect(padding, padding, padding, padding * 5);
         this.normalPadding = new Rect(padding, padding, padding, padding);
         this.draggableView.setPadding(this.editorPadding.left, this.editorPadding.top, this.editorPadding.right, this.editorPadding.bottom);
         this.container.requestLayout();
         this.container.invalidate();
         RelativeLayout countdownLayout = (RelativeLayout)this.inflateLayout(Layouts.galvera_facecam_countdown);
         // The countdown overlay covers the whole parent until RecordingCountdown removes it.
         parent.addView(countdownLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
         TextView countdownText = (TextView)parent.findViewById(Ids.countDown);
         countdownText.setVisibility(View.VISIBLE);
         // Keeps the editor above the countdown overlay, which was added later.
         this.container.bringToFront();
         this.snapToCorner(FaceCamera.loadCorner());
         // Without a session the recorder stays null, so the countdown's prepare call throws and
         // its catch calls stopRecording.
         if(this.recordingStore != null) {
            // The microphone is recorded to MPEG-4 with the HE-AAC encoder,
            // at 44.1 kHz.
            this.recorder = new MediaRecorder();
            // MediaRecorder requires this order: the source first, then the output format, then
            // the encoder and sampling rate, and the output file before prepare.
            this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
            this.recorder.setAudioSamplingRate(44100);
            String outputPath;
            if(((EditorPlayer)this.player).isTrimmed()) {
               this.recordingStore.clearItems(AudioSource.MICROPHONE_TRIMMED);
               this.recordingStore.clearItems(AudioSource.CAMERA_TRIMMED);
               outputPath = this.recordingStore.newItemPath(AudioSource.MICROPHONE_TRIMMED);
            } else {
               this.recordingStore.clearItems(AudioSource.MICROPHONE);
               this.recordingStore.clearItems(AudioSource.CAMERA);
               outputPath = this.recordingStore.newItemPath(AudioSource.MICROPHONE);
            }

            this.recorder.setOutputFile(outputPath);
         }

         this.recording = true;
         this.vuMetersView = this.inflateLayout(Layouts.galvera_editor_vumeters);
         this.microphoneEditor.addView(this.vuMetersView);
         this.addToggleView(this.vuMetersView);
         this.vuMeter = (ClipDrawable)((ImageView)this.microphoneEditor.findViewById(Ids.vuMeter)).getDrawable();
         this.uiHandler = new Handler();
         // The first meter refresh comes 100 ms from now, and stopRecording cancels any that are
         // still pending.
         this.uiHandler.postDelayed(this.vuMeterUpdater, 100L);
         this.recording = true;
         // If this is null, the countdown skips wiring the stop button.
         FacecamTimelineView facecamTimeline = (FacecamTimelineView)this.player.getControl("facecamtimeline");
         (new RecordingCountdown(this, countdownText, parent, countdownLayout, facecamTimeline)).start();
      }

   }

   @Override
   public final void onConfigurationChanged(GalveraGenericVideoPlayerView view, Configuration configuration) {
      super.onConfigurationChanged(view, configuration);
      PlayerControl editorButtons = view.getControl("editorbuttons");
      if(editorButtons != null && editorButtons.getView() != null) {
         ((RelativeLayout.LayoutParams)this.container.getLayoutParams()).addRule(RelativeLayout.BELOW, editorButtons.getView().getId());
         this.container.invalidate();
      }

   }

   @Override
   public final void onStateChanged(GalveraGenericVideoPlayerView view, PlayerState state) {
      if(state == PlayerState.COMPLETED) {
         // Playback completion ends the recording before the base class handles the state.
         this.stopRecording();
      }

      super.onStateChanged(view, state);
   }

   @Override
   public final View getView() {
      return this.container;
   }

   @Override
   protected final void onTouchEvent(MotionEvent event) {
      super.onTouchEvent(event);
      // Saves the corner with the session after every touch event, including moves in the middle
      // of a drag.
      FaceCamera.saveCorner(this.corner, this.recordingStore);
   }

   @Override
   public final void onActivityCreated(Activity activity, Bundle bundle) {
   }

   @Override
   public final void onActivityDestroyed(Activity activity) {
   }

   @Override
   public final void onActivityPaused(Activity activity) {
      // Any activity pause ends the recording, even during the countdown.
      this.stopRecording();
   }

   @Override
   public final void onActivityResumed(Activity activity) {
   }

   @Override
   public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
   }

   @Override
   public final void onActivityStarted(Activity activity) {
   }

   @Override
   public final void onActivityStopped(Activity activity) {
   }

   @Override
   public final String getOverlayName() {
      return "microphone";
   }
}
