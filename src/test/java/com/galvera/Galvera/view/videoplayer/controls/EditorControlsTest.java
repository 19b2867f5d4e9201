/*
 * Drives the editor's controls under Robolectric: the processing overlay, the play, pause and
 * replay buttons with a trimmed start, facecam and microphone takes with their countdowns, the
 * facecam timeline and the audio source dialog. It also covers result handling in GalveraNavigator
 * and failure counting in ErrorRetryCallback. setUp registers a 10-second fake clip for the shared
 * URL, creates the session that recorded items land in, and fills a RelativeLayout with an
 * EditorPlayer carrying five controls. Time moves only through idle, which runs the main looper
 * for the given milliseconds, so countdowns, preparation and completion happen exactly where a
 * test idles.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import static com.galvera.Galvera.view.videoplayer.controls.ViewerControlsTest.drag;
import static com.galvera.Galvera.view.videoplayer.controls.ViewerControlsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvera.Galvera.communication.CurrentActivity;
import com.galvera.Galvera.communication.request.Request;
import com.galvera.Galvera.res.Ids;
import com.galvera.Galvera.trim.AudioSource;
import com.galvera.Galvera.trim.Session;
import com.galvera.Galvera.trim.SessionRegistry;
import com.galvera.Galvera.view.GalveraNavigator;
import com.galvera.Galvera.view.videoplayer.CameraPreview;
import com.galvera.Galvera.view.videoplayer.EditorPlayer;
import com.galvera.Galvera.view.videoplayer.GalveraRangeSlider;
import com.galvera.Galvera.view.videoplayer.PlayerState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class EditorControlsTest {
    Activity act;
    RelativeLayout box;
    EditorPlayer editor;
    Session session;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        CurrentActivity.set(act);
        session = SessionRegistry.createSession();
        // The recording flag is static and hides the playback buttons, so it is cleared in case a
        // previous test left it set.
        CameraPreview.setRecording(false);
        box = new RelativeLayout(act);
        act.setContentView(box);
        // Registered before the player is given the URL, so preparation finds a 10000 ms clip.
        ViewerControlsTest.media(ViewerControlsTest.URL);
        editor = new EditorPlayer(act);
        box.addView(editor, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Each control is looked up later by name through getControl.
        editor.addControl(new EditorControls(act));
        editor.addControl(new TrimmerView(act));
        editor.addControl(new PlaybackControlsView(act));
        editor.addControl(new ProcessingView(act));
        editor.addControl(new FacecamTimelineView(act));
    }

    /**
     * Finds a child view inside a named control's view.
     */
    View find(String control, int id) {
        return editor.getControl(control).getView().findViewById(id);
    }

    @Test
    public void processingShowsOnlyWhileIdle() {
        View v = editor.getControl("processing").getView();
        // The processing view shows before any URL is set, hides once one is set, and stays hidden
        // after preparation.
        assertEquals(View.VISIBLE, v.getVisibility());
        editor.setVideoUrl(ViewerControlsTest.URL);
        assertEquals(View.GONE, v.getVisibility());
        idle(0);
        assertEquals(View.GONE, v.getVisibility());
    }

    @Test
    public void playbackButtonsPlayPauseAndReplayFromTheTrimStart() {
        View play = find("editor-playback-buttons", Ids.galveraControlPlayButton);
        View pause = find("editor-playback-buttons", Ids.galveraControlPauseButton);
        View replay = find("editor-playback-buttons", Ids.galveraControlReplayButton);
        editor.setVideoUrl(ViewerControlsTest.URL);
        idle(100);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertEquals(PlayerState.STARTED, editor.getState());
        assertEquals(View.VISIBLE, pause.getVisibility());
        // 10100 ms covers the whole 10000 ms clip, so playback completes and the replay button
        // appears.
        idle(10100);
        assertEquals(PlayerState.COMPLETED, editor.getState());
        assertEquals(View.VISIBLE, replay.getVisibility());

        GalveraRangeSlider trim = ((TrimmerView) editor.getControl("trimmer")).rangeSlider;
        // Drags the trim start from 0 to a quarter of the slider width; replay then starts at
        // 10000 * 0.25 = 2500 ms rather than at 0.
        drag(trim, 0, 10, trim.getWidth() / 4f, 10);
        replay.performClick();
        idle(0);
        assertEquals(PlayerState.STARTED, editor.getState());
        assertEquals(2500, editor.getCurrentPosition(), 50);

        // no button while a take is recorded
        CameraPreview.setRecording(true);
        // With the flag set, neither pause nor play shows after the state changes.
        editor.pause();
        editor.play();
        assertEquals(View.GONE, pause.getVisibility());
        assertEquals(View.GONE, play.getVisibility());
    }

    /** Adds a facecam control to the prepared editor, with a front camera to open. */
    FaceCamControl addFacecam() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a front-facing camera at index 0 so the control has one to open; the clip is
        // prepared before the control is added.
        ShadowCamera.addCameraInfo(0, front);
        editor.setVideoUrl(ViewerControlsTest.URL);
        idle(0);
        FaceCamControl c = new FaceCamControl(act, false);
        editor.addControl(c);
        return c;
    }

    @Test
    public void facecamTakeRecordsSnapsAndStops() throws Exception {
        FaceCamControl c = addFacecam();
        // During the countdown the countdown view shows and the trimmer is disabled; 4000 ms later
        // the recorder is running, its output is the session's first CAMERA item, and the video
        // plays muted.
        assertEquals(View.VISIBLE, box.findViewById(Ids.countDown).getVisibility());
        assertFalse(editor.getControl("trimmer").getView().isEnabled());
        idle(4000);
        // Held so its release can be checked after the stop.
        Camera camera = FaceCamControl.camera;
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(c.recorder).getState());
        assertEquals(FaceCamControl.outputPath, session.getItems(AudioSource.CAMERA).get(0));
        assertEquals(PlayerState.STARTED, editor.getState());
        assertEquals(0f, shadowOf(editor.getMediaPlayer()).getLeftVolume(), 0f);

        View preview = ((ViewGroup) box.findViewById(Ids.galveraFaceCamVideoEditor)).getChildAt(0);
        // Dragging the preview far past the bottom right snaps it there after 10 ms and stores
        // BottomRight in the session's metadata.
        drag(preview, 10, 10, 3000, 3000);
        idle(10);
        assertEquals("BottomRight", session.getClientMetadata().getString("camera_corner"));
        View v = c.draggableView;
        assertEquals(((View) v.getParent()).getWidth() - v.getWidth(), v.getX(), 0.5f);

        // Stopping releases the camera and the recorder, removes the facecam control, restores
        // full volume, shows the playback buttons and re-enables the trimmer.
        find("facecamtimeline", Ids.stopButton).performClick();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(c.recorder);
        assertNull(editor.getControl("facecam"));
        assertEquals(1f, shadowOf(editor.getMediaPlayer()).getLeftVolume(), 0f);
        assertEquals(View.VISIBLE, editor.getControl("editor-playback-buttons").getView().getVisibility());
        assertTrue(editor.getControl("trimmer").getView().isEnabled());
    }

    @Test
    public void facecamAddedAgainKeepsItsOpenCameraAndPreview() {
        FaceCamControl c = addFacecam();
        Camera camera = FaceCamControl.camera;
        // Removing and re-adding the control must neither reopen the camera nor add a second
        // preview to the container.
        editor.removeControl(c);
        editor.addControl(c);
        assertSame(camera, FaceCamControl.camera);
        assertEquals(1, ((ViewGroup) box.findViewById(Ids.galveraFaceCamVideoEditor)).getChildCount());
        c.stopRecording();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void microphoneTakeCountsDownRecordsAndStopsAtTheEnd() {
        editor.setVideoUrl(ViewerControlsTest.URL);
        idle(0);
        // The take is told whether the clip is trimmed; its countdown shows at once.
        MicrophoneRecordingView m = new MicrophoneRecordingView(act, editor.isTrimmed());
        editor.addControl(m);
        TextView count = (TextView) box.findViewById(Ids.countDown);
        assertEquals(View.VISIBLE, count.getVisibility());
        // After 1100 ms the meter level is back to 0 and the countdown reads 3; after 4100 ms in
        // total the recorder runs with one MICROPHONE item and playback has started.
        m.vuMeter.setLevel(5000);
        idle(1100);
        assertEquals(0, m.vuMeter.getLevel());
        assertEquals("3", count.getText().toString());
        idle(3000);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(m.recorder).getState());
        assertEquals(1, session.getItems(AudioSource.MICROPHONE).size());
        assertEquals(PlayerState.STARTED, editor.getState());

        // Another 10100 ms runs the clip to its end, which ends the take: the recorder is
        // released, the control removed, the editor buttons hidden and the recording flag cleared.
        idle(10100);
        assertNull(m.recorder);
        assertNull(editor.getControl("microphone"));
        assertEquals(View.GONE, editor.getControl("editorbuttons").getView().getVisibility());
        assertFalse(CameraPreview.isRecording());
    }

    @Test
    public void facecamTimelineFollowsPlaybackAndSeeksWhenADragEnds() throws Exception {
        FacecamTimelineView t = (FacecamTimelineView) editor.getControl("facecamtimeline");
        GalveraRangeSlider slider = (GalveraRangeSlider) find("facecamtimeline", Ids.videoRangeSlider);
        editor.setVideoUrl(ViewerControlsTest.URL);
        editor.play();
        // After 3150 ms of play the value is about 3150 / 10000 = 0.31, elapsed shows 0:03 and the
        // remaining 6850 ms show as 0:06, so both texts drop the partial second.
        idle(3050);
        idle(100);
        assertEquals(0.31f, slider.getValue(), 0.03f);
        assertEquals("0:03", t.elapsedTextView.getText().toString());
        assertEquals("0:06", t.timeLeftTextView.getText().toString());

        // A width of 1000 pixels maps x to x / 1000 of the clip, so releasing at 500 seeks to 5000
        // ms.
        slider.layout(0, 0, 1000, 32);
        drag(slider, 300, 10, 500, 10);
        idle(0);
        assertEquals(5000, editor.getCurrentPosition(), 50);
        // Waiting lets the previous seek finish so the next drag is not throttled; dragging back
        // to 200 seeks to 2000 ms.
        idle(250);
        drag(slider, 500, 10, 200, 10);
        idle(0);
        assertEquals(2000, editor.getCurrentPosition(), 50);

        // a drag held across progress ticks keeps the thumb under the finger, then playback moves it again
        idle(250);
        slider.layout(0, 0, 1000, 32);
        long t0 = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 200, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_MOVE, 700, 10, 0));
        // While the finger stays down, 300 ms of progress ticks do not move the thumb off 0.7;
        // after the release seeks to 7000 ms and 1000 ms of play, the position is near 8000 ms and
        // the thumb follows to 0.8.
        idle(300);
        assertEquals(0.7f, slider.getValue(), 0.01f);
        slider.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_UP, 700, 10, 0));
        idle(1000);
        assertEquals(8000, editor.getCurrentPosition(), 150);
        assertEquals(0.8f, slider.getValue(), 0.02f);
    }

    @Test
    public void cameraAudioChoiceSelectsTheCameraSource() {
        // Collects each source that the dialog's positive button selects.
        final List<AudioSource> picked = new ArrayList<AudioSource>();
        EditorEvents events = new EditorEvents() {
            @Override
            public void selectAudioSource(AudioSource source) {
                picked.add(source);
            }
        };
        EditorAudioControl a = new EditorAudioControl(act, editor, events);
        // Without a trimmed screen item the positive button picks CAMERA and closes the dialog;
        // once a SCREEN_TRIMMED item exists, a new dialog picks CAMERA_TRIMMED.
        a.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(a.dialog.isShowing());
        session.newItemPath(AudioSource.SCREEN_TRIMMED);
        new EditorAudioControl(act, editor, events).dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(AudioSource.CAMERA, picked.get(0));
        assertEquals(AudioSource.CAMERA_TRIMMED, picked.get(1));
    }

    @Test
    public void editorResultOpensTheReturnedOrDefaultPath() {
        // An OK result with a path extra opens the site's base address followed by that path, for
        // result, under the same request code.
        GalveraNavigator.onActivityResult(GalveraNavigator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("path", "/videos/7"));
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(GalveraNavigator.REQUEST_CODE, started.requestCode);
        assertEquals("https://m.videoshare.example/videos/7", started.intent.getDataString());

        // Without a path the feed page opens; an unrelated request code starts nothing.
        GalveraNavigator.onActivityResult(GalveraNavigator.REQUEST_CODE, Activity.RESULT_OK, new Intent());
        assertEquals("https://m.videoshare.example/feed", shadowOf(act).getNextStartedActivityForResult().intent.getDataString());
        GalveraNavigator.onActivityResult(7, Activity.RESULT_OK, null);
        assertNull(shadowOf(act).getNextStartedActivityForResult());
    }

    @Test
    public void requestFailuresAreCounted() {
        // Each failure increments the request's failure count and a later success does not reset
        // it: two failures leave 2.
        Request request = new Request();
        ErrorRetryCallback callback = new ErrorRetryCallback(new RequestRunner(request));
        callback.onFailure(new Exception("offline"));
        callback.onFailure(new Exception("offline"));
        callback.onSuccess(null);
        assertEquals(2, request.status.failureCount);
    }
}
