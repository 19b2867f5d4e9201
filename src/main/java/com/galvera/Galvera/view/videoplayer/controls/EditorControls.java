/*
 * Editor top bar: a RelativeLayout with a generated id and an EditorResultListener built once with
 * this control. Attaching gives the bar full width and content height, pins it to the parent's
 * top, and registers that listener with GalveraNavigator.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvera.Galvera.view.GalveraNavigator;
import com.galvera.Galvera.view.ViewIdGenerator;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.PlayerControl;

/**
 * The editor's top bar, under which the other editor controls lay out.
 */
public final class EditorControls extends PlayerControl {
    private final RelativeLayout bar;
    final EditorResultListener resultListener;

    public EditorControls(Context context) {
        super(context);
        bar = new RelativeLayout(context);
        // The generated id lets sibling RelativeLayout rules refer to this bar.
        bar.setId(ViewIdGenerator.generateId());
        resultListener = new EditorResultListener(this);
    }

    @Override
    public final View getView() {
        return bar;
    }

    @Override
    public final String getOverlayName() {
        return "editorbuttons";
    }

    @Override
    public final void onAttach(GalveraGenericVideoPlayerView player) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bar.setLayoutParams(params);
        // Registered again on each attach, always with the same instance built in the constructor.
        GalveraNavigator.setResultListener(resultListener);
    }
}
