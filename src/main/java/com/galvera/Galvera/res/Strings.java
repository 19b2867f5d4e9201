/*
 * Exposes four string resource ids from the generated R class under the same names.
 */
package com.galvera.Galvera.res;

import com.galvera.Galvera.R;

public final class Strings {
    public static final int galvera_by_text = R.string.galvera_by_text;
    public static final int galvera_camera_audio_text = R.string.galvera_camera_audio_text;
    public static final int galvera_install_game_text = R.string.galvera_install_game_text;
    public static final int galvera_launch_game_text = R.string.galvera_launch_game_text;
}
