package com.galvera.Galvera.view.videoplayer;

/**
 * Marks the controls that belong to the editor.
 */
public interface EditorControl {
}
