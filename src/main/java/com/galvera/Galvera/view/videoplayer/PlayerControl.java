/*
 * Base for views laid over a player: subclasses supply the view and a name, and the player's state
 * callbacks decide visibility. onStateChanged shows the view when the new state is in the states
 * set, which starts with every PlayerState, and hides it otherwise. It then calls onStarted,
 * onStopped or onCompleted for those three states. hideInState and setState edit the set, while
 * the other callbacks and hooks are empty for subclasses to override.
 */
package com.galvera.Galvera.view.videoplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

import java.util.EnumSet;

/**
 * A view laid over a player; it is shown in the states it keeps and hidden in the others.
 */
public abstract class PlayerControl implements PlayerListener {
    /**
     * Set by onPlayerChanged and null until then.
     */
    public GalveraGenericVideoPlayerView player;
    protected Context context;
    /**
     * A new control is shown in every state until hideInState removes some.
     */
    protected final EnumSet<PlayerState> states = EnumSet.allOf(PlayerState.class);

    public PlayerControl(Context context) {
        this.context = context;
    }

    public abstract View getView();

    public abstract String getOverlayName();

    public View inflateLayout(int id) {
        // With a null root, layout params on the XML root are not applied, so the caller sets
        // them.
        return LayoutInflater.from(context).inflate(id, null);
    }

    public String getString(int id) {
        return context.getString(id);
    }

    public void hideInState(PlayerState state) {
        states.remove(state);
    }

    /**
     * Only adds the state to the shown set; it neither changes the player's state nor the view's
     * visibility.
     */
    public void setState(PlayerState state) {
        states.add(state);
    }

    /**
     * Runs on every state change even when the view is already visible, so onShow can fire
     * repeatedly; hide and onHide behave the same way.
     */
    public void show() {
        getView().setVisibility(View.VISIBLE);
        onShow();
    }

    public void hide() {
        getView().setVisibility(View.GONE);
        onHide();
    }

    public void enable() {
        getView().setEnabled(true);
    }

    public void disable() {
        getView().setEnabled(false);
    }

    /**
     * Restores enabled and visible, but leaves the states set as it is.
     */
    public void reset() {
        enable();
        show();
    }

    public void onPlayerChanged(GalveraGenericVideoPlayerView player) {
        this.player = player;
    }

    @Override
    public void onStateChanged(GalveraGenericVideoPlayerView player, PlayerState state) {
        // Visibility is settled before the state hooks run, so a hook sees the view already shown
        // or hidden.
        if (states.contains(state)) {
            show();
        } else {
            hide();
        }
        if (state == PlayerState.STARTED) {
            onStarted();
        } else if (state == PlayerState.STOPPED) {
            onStopped();
        } else if (state == PlayerState.COMPLETED) {
            onCompleted();
        }
    }

    public void onAttach(GalveraGenericVideoPlayerView player) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onRelease() {
    }

    public void onStarted() {
    }

    public void onStopped() {
    }

    public void onCompleted() {
    }

    @Override
    public void onDownloadProgress(GalveraGenericVideoPlayerView player, int percent) {
    }

    @Override
    public void onProgressChanged(GalveraGenericVideoPlayerView player, int position, int duration) {
    }

    @Override
    public void onConfigurationChanged(GalveraGenericVideoPlayerView player, Configuration configuration) {
    }

    @Override
    public void onAttached(GalveraGenericVideoPlayerView player) {
    }

    @Override
    public void onDetached(GalveraGenericVideoPlayerView player) {
    }

    @Override
    public void onSeekComplete(GalveraGenericVideoPlayerView player) {
    }

    @Override
    public void onPlayStarted(int position) {
    }
}
