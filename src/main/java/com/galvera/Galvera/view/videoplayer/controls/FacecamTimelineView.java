/*
 * Shows a timeline bar pinned to the bottom of the player, with a position slider and elapsed and
 * remaining time labels. Progress callbacks move the slider unless the user is dragging it, and
 * they post label updates no more often than once per update interval. Releasing the slider seeks
 * to that fraction of the duration, but only when no seek is pending and the seek interval has
 * passed since the last one. The pending flag is cleared by onSeekComplete or onPlayerChanged.
 * Download progress feeds the slider's stream bar as a fraction from 0 to 1.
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

public final class FacecamTimelineView extends PlayerControl implements RangeSliderListener {
   private View timelineView;
   private GalveraRangeSlider rangeSlider;
   TextView elapsedTextView;
   TextView timeLeftTextView;
   /**
    * Minimum gap in milliseconds between two label refreshes.
    */
   private int updateInterval;
   /**
    * Minimum gap in milliseconds between two seeks issued by slider releases.
    */
   private int seekInterval;
   private long lastSeekTime;
   /**
    * Wall-clock time in milliseconds before which label updates are skipped; it starts at 0, so
    * the first progress callback always updates.
    */
   private long nextUpdateTime;
   /**
    * True from a slider-issued seekTo until onSeekComplete or onPlayerChanged, and it blocks
    * further seeks in the meantime.
    */
   private boolean seeking;
   /**
    * While true, progress callbacks leave the slider where the user holds it.
    */
   private boolean dragging;
   /**
    * Records whether the last slider release actually issued a seek.
    */
   private boolean seekAccepted;

   public FacecamTimelineView(Context context) {
      super(context);
      this.updateInterval = 500;
      this.seekInterval = 220;
      this.lastSeekTime = 0L;
      this.hideInState(PlayerState.ERROR);
      this.hideInState(PlayerState.IDLE);
      this.hideInState(PlayerState.RECORDING);
      this.timelineView = this.inflateLayout(Layouts.galvera_facecam_timeline);
      this.rangeSlider = (GalveraRangeSlider)this.timelineView.findViewById(Ids.videoRangeSlider);
      this.rangeSlider.setListener(this);
      // Range mode is off, so the slider acts as a single position control.
      this.rangeSlider.setRangeEnabled(false);
      this.elapsedTextView = (TextView)this.timelineView.findViewById(Ids.videoTimeElapsedTextView);
      this.timeLeftTextView = (TextView)this.timelineView.findViewById(Ids.videoTimeLeftTextView);
      this.seeking = false;
      this.dragging = false;
   }

   @Override
   public final void onAttach(GalveraGenericVideoPlayerView view) {
      // Full width, wrapped height; ALIGN_PARENT_BOTTOM pins the bar to the
      // bottom of the player.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      this.timelineView.setLayoutParams(params);
   }

   @Override
   public final View getView() {
      return this.timelineView;
   }

   @Override
   public final void onDownloadProgress(GalveraGenericVideoPlayerView view, int percent) {
      super.onDownloadProgress(view, percent);
      // The percent value from 0 to 100 becomes a fraction through float division, so 45 gives
      // 0.45.
      this.rangeSlider.setStreamProgress(percent / 100.0F);
   }

   @Override
   public final void onProgressChanged(GalveraGenericVideoPlayerView view, int position, int duration) {
      if(!this.dragging) {
         // The cast to float keeps integer division from truncating to 0; 30000 out of 120000
         // gives 0.25, and a zero duration gives an infinite value or NaN.
         this.rangeSlider.setValue(((float)position) / duration);
      }

      // The time labels are refreshed at most once per update interval
      if(System.currentTimeMillis() >= this.nextUpdateTime) {
         // Posting runs the update on the view's UI thread, using the position and duration from
         // this call.
         this.timelineView.post(new TimeLabelsUpdater(this, position, duration));
         this.nextUpdateTime = System.currentTimeMillis() + this.updateInterval;
      }

   }

   @Override
   public final void onRelease() {
   }

   @Override
   public final void onShow() {
   }

   @Override
   public final void onPlayerChanged(GalveraGenericVideoPlayerView view) {
      super.onPlayerChanged(view);
      // Clearing this lets the next drag end issue a seek after a reset.
      this.seeking = false;
   }

   @Override
   public final void onSeekComplete(GalveraGenericVideoPlayerView view) {
      // Lets the next slider release issue a seek once the player reports that this one is done.
      this.seeking = false;
   }

   @Override
   public final void onHide() {
   }

   @Override
   public final String getOverlayName() {
      return "facecamtimeline";
   }

   @Override
   public final void onSliderDragStarted(GalveraRangeSlider slider) {
      // Stops progress callbacks from overwriting the slider while the thumb is held.
      this.dragging = true;
   }

   @Override
   public final void onSliderMoved(GalveraRangeSlider slider) {
   }

   @Override
   public final void onSliderReleased(GalveraRangeSlider slider) {
      boolean accepted = true;
      float value = slider.getValue();
      // Dragging ends whether or not the seek below is accepted, so progress updates resume either
      // way.
      this.dragging = false;
      // With lastSeekTime at 10000 and seekInterval at 220, a release at 10150 is dropped, while
      // one at 10220 or later seeks, provided no earlier seek is still pending.
      if(!this.seeking && System.currentTimeMillis() >= this.lastSeekTime + this.seekInterval) {
         this.seeking = true;
         // The slider value is a fraction, so 0.5 of a 60000 ms video seeks to 30000 ms.
         this.player.seekTo((int)(value * this.player.getDuration()));
         this.lastSeekTime = System.currentTimeMillis();
      } else {
         accepted = false;
      }

      this.seekAccepted = accepted;
   }

   @Override
   public final void onSliderTapped(GalveraRangeSlider slider) {
   }

   @Override
   public final void onSliderPressed(GalveraRangeSlider slider) {
   }

   @Override
   public final void pauseForSeek() {
      // Resets the drag state so that progress callbacks drive the slider again.
      this.dragging = false;
   }
}
