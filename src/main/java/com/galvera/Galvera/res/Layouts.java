/*
 * Exposes layout resource ids from the generated R class as constants.
 */
package com.galvera.Galvera.res;

import com.galvera.Galvera.R;

public final class Layouts {
    /**
     * This name does not match its layout: it points at galvera_video_control_buttons, the same
     * value as the galvera_video_control_buttons constant below.
     */
    public static final int galvera_editor_playback_control = R.layout.galvera_video_control_buttons;
    public static final int galvera_editor_processing = R.layout.galvera_editor_processing;
    public static final int galvera_editor_vumeters = R.layout.galvera_editor_vumeters;
    public static final int galvera_facecam_countdown = R.layout.galvera_facecam_countdown;
    public static final int galvera_facecam_timeline = R.layout.galvera_facecam_timeline;
    public static final int galvera_video_control_buttons = R.layout.galvera_video_control_buttons;
    public static final int galvera_video_facecam = R.layout.galvera_video_facecam;
    public static final int galvera_video_facecam_editor = R.layout.galvera_video_facecam_editor;
    public static final int galvera_video_header = R.layout.galvera_video_header;
    public static final int galvera_video_microphone_editor = R.layout.galvera_video_microphone_editor;
    public static final int galvera_video_timeline = R.layout.galvera_video_timeline;
}
