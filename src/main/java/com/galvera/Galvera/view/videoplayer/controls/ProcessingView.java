/*
 * Shows a processing overlay centered in the player. The constructor empties the inherited states
 * collection before calling setState(IDLE). It then inflates the layout and gives it a generated
 * id. onAttach sizes the layout to its content and sets the layout parameters before the base
 * attach runs.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvera.Galvera.res.Layouts;
import com.galvera.Galvera.view.ViewIdGenerator;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.PlayerControl;
import com.galvera.Galvera.view.videoplayer.PlayerState;

public final class ProcessingView extends PlayerControl {
   private RelativeLayout processingLayout;

   public ProcessingView(Context context) {
      super(context);
      this.states.clear();
      this.setState(PlayerState.IDLE);
      this.processingLayout = (RelativeLayout)this.inflateLayout(Layouts.galvera_editor_processing);
      // The generated id lets other views in the player refer to this layout.
      this.processingLayout.setId(ViewIdGenerator.generateId());
   }

   @Override
   public final void onAttach(GalveraGenericVideoPlayerView view) {
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.CENTER_IN_PARENT);
      this.processingLayout.setLayoutParams(params);
      super.onAttach(view);
   }

   @Override
   public final View getView() {
      return this.processingLayout;
   }

   @Override
   public final String getOverlayName() {
      return "processing";
   }
}
