/*
 * Playback states a player reports; PlayerControl's visibility set is keyed on them.
 */
package com.galvera.Galvera.view.videoplayer;

public enum PlayerState {
    IDLE, INIT, BUFFERING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, ERROR, RECORDING
}
