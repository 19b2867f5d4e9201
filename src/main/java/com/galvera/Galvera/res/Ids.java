/*
 * Exposes view ids from the generated R class as constants under the same names, so other code can
 * refer to Ids rather than R.
 */
package com.galvera.Galvera.res;

import com.galvera.Galvera.R;

public final class Ids {
    /**
     * Each field copies the R.id value of the same name. Adding one here needs that id to exist in
     * the resources, or compilation fails.
     */
    public static final int countDown = R.id.countDown;
    public static final int galveraControlPauseButton = R.id.galveraControlPauseButton;
    public static final int galveraControlPlayButton = R.id.galveraControlPlayButton;
    public static final int galveraControlReplayButton = R.id.galveraControlReplayButton;
    public static final int galveraFaceCamVideoEditor = R.id.galveraFaceCamVideoEditor;
    public static final int galveraFaceCamVideoPlayer = R.id.galveraFaceCamVideoPlayer;
    public static final int galveraFaceCamVideoPlayerContainer = R.id.galveraFaceCamVideoPlayerContainer;
    public static final int galveraShowFaceCamButton = R.id.galveraShowFaceCamButton;
    public static final int installButton = R.id.installButton;
    public static final int stopButton = R.id.stopButton;
    public static final int userAvatarButton = R.id.userAvatarButton;
    public static final int videoDescription = R.id.videoDescription;
    public static final int videoRangeSlider = R.id.videoRangeSlider;
    public static final int videoTimeElapsedTextView = R.id.videoTimeElapsedTextView;
    public static final int videoTimeLeftTextView = R.id.videoTimeLeftTextView;
    public static final int videoUploaderUsername = R.id.videoUploaderUsername;
    public static final int vuMeter = R.id.vuMeter;
}
