/*
 * Player control whose view is a GalveraRangeSlider put into range mode at construction. On attach
 * the slider takes the full width and a 48 dp height, and is pinned to the parent's bottom.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.GalveraRangeSlider;
import com.galvera.Galvera.view.videoplayer.PlayerControl;

/**
 * The editor's trim range along the bottom of the player.
 */
public final class TrimmerView extends PlayerControl {
    GalveraRangeSlider rangeSlider;

    public TrimmerView(Context context) {
        super(context);
        rangeSlider = new GalveraRangeSlider(context);
        rangeSlider.setRangeEnabled(true);
    }

    @Override
    public final View getView() {
        return rangeSlider;
    }

    @Override
    public final String getOverlayName() {
        return "trimmer";
    }

    @Override
    public final void onAttach(GalveraGenericVideoPlayerView player) {
        // Converts 48 dp to pixels, dropping any fraction; example: density 2.0 gives 96 px.
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rangeSlider.setLayoutParams(params);
    }
}
