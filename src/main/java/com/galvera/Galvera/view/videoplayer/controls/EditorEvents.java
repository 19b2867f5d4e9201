package com.galvera.Galvera.view.videoplayer.controls;

import com.galvera.Galvera.trim.AudioSource;

/**
 * Implemented by the editor's host to learn which audio the user picked.
 */
public interface EditorEvents {
    /**
     * Called with the audio source the user picked.
     */
    void selectAudioSource(AudioSource source);
}
