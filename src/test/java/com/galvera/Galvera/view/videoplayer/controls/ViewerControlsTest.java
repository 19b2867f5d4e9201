/*
 * Tests the viewer controls added to a VideoPlayerView, and holds the static helpers media, idle
 * and drag that EditorControlsTest imports. Each test gets a fresh activity with a full-size
 * player in a RelativeLayout and a 10-second fake clip at URL. Controls react to player state, so
 * most tests set the URL, idle the main looper to finish preparation, and then act through clicks
 * or synthetic touch sequences. Seek positions follow from laying sliders out 1000 pixels wide, so
 * an x coordinate is a thousandth of the 10000 ms clip.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvera.Galvera.CameraCorner;
import com.galvera.Galvera.communication.CurrentActivity;
import com.galvera.Galvera.model.Game;
import com.galvera.Galvera.model.User;
import com.galvera.Galvera.model.VideoInfo;
import com.galvera.Galvera.model.VideoQuality;
import com.galvera.Galvera.res.Ids;
import com.galvera.Galvera.view.videoplayer.EditorPlayer;
import com.galvera.Galvera.view.videoplayer.GalveraRangeSlider;
import com.galvera.Galvera.view.videoplayer.PlayerState;
import com.galvera.Galvera.view.videoplayer.VideoPlayerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ViewerControlsTest {
    /**
     * A local path used as the data source by both test classes; it only plays because media
     * registers it.
     */
    static final String URL = "/sdcard/video.mp4";

    Activity act;
    RelativeLayout box;
    VideoPlayerView player;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        CurrentActivity.set(act);
        box = new RelativeLayout(act);
        act.setContentView(box);
        // Registered before the player exists, so setting the URL later finds the clip.
        media(URL);
        player = new VideoPlayerView(act);
        box.addView(player, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    static void media(String path) {
        // MediaInfo takes a duration and a preparation delay: a 10000 ms clip that prepares with
        // no delay, so idle(0) completes preparation.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due by then, including
        // delayed ones; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Presses at the first point, moves through the others and lifts at the last. */
    static void drag(View v, float... xy) {
        // Every event shares one timestamp. Coordinates come in x, y pairs, and the last pair gets
        // both a move and the release. A single pair is a tap: drag(v, 5, 5) sends only a down and
        // an up at (5, 5), while drag(s, 500, 10, 1500, 10) presses at 500, moves to 1500 and
        // lifts there.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    @Test
    public void playPauseButtonFollowsTheStateAndDrivesThePlayer() {
        PlayPauseButton b = new PlayPauseButton(act);
        player.addControl(b);
        View play = b.getView().findViewById(Ids.galveraControlPlayButton);
        View pause = b.getView().findViewById(Ids.galveraControlPauseButton);
        // The button stays hidden until preparation completes, which setVideoUrl alone does not
        // do; idle(0) runs it.
        assertEquals(View.GONE, b.getView().getVisibility());
        player.setVideoUrl(URL);
        assertEquals(View.GONE, b.getView().getVisibility());
        idle(0);
        assertEquals(View.VISIBLE, b.getView().getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());

        // Each click switches the player's state and swaps which of the two buttons shows.
        play.performClick();
        assertEquals(PlayerState.STARTED, player.getState());
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.GONE, play.getVisibility());
        pause.performClick();
        assertEquals(PlayerState.PAUSED, player.getState());
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    @Test
    public void timelineFollowsPlaybackAndSeeksOnDrag() throws Exception {
        TimelineControl t = new TimelineControl(act);
        player.addControl(t);
        player.setVideoUrl(URL);
        player.play();
        // After 2150 ms of play the value is about 0.21; elapsed shows 0:02 and the remaining 7850
        // ms show as 0:07.
        idle(2050);
        idle(100);
        GalveraRangeSlider slider = (GalveraRangeSlider) t.getView().findViewById(Ids.videoRangeSlider);
        assertEquals(0.21f, slider.getValue(), 0.03f);
        assertEquals("0:02", t.elapsedText.getText().toString());
        assertEquals("0:07", t.leftText.getText().toString());

        slider.layout(0, 0, 1000, 32);
        // Releasing at 500 of 1000 pixels seeks to 5000 ms, and playback keeps running.
        drag(slider, 210, 10, 500, 10);
        idle(0);
        assertEquals(PlayerState.STARTED, player.getState());
        assertEquals(5000, player.getCurrentPosition(), 50);
    }

    @Test
    public void timelineThrottlesSeeksUntilTheLastOneCompleted() throws Exception {
        TimelineControl t = new TimelineControl(act);
        player.addControl(t);
        player.setVideoUrl(URL);
        // The clip is only prepared, not played, so the state should stay PREPARED through the
        // seeks.
        idle(300);
        GalveraRangeSlider slider = (GalveraRangeSlider) t.getView().findViewById(Ids.videoRangeSlider);
        slider.layout(0, 0, 1000, 32);
        // the second move comes within 220 ms of the first seek, and so does the release
        drag(slider, 100, 10, 300, 10, 600, 10);
        idle(0);
        // the release seeks to where the thumb was let go, throttled or not
        assertEquals(6000, player.getCurrentPosition());
        // Seeking does not start playback.
        assertEquals(PlayerState.PREPARED, player.getState());
        // 250 ms is longer than the 220 ms window, so the previous seek counts as completed.
        idle(250);
        // the last seek has completed: a move seeks again, the next move is throttled
        long now = SystemClock.uptimeMillis();
        // A press at 600 and a move to 700 seek to 7000 ms; the move to 800 right after is held
        // back, and the release at 800 seeks to 8000 ms anyway.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 700, 10, 0));
        idle(0);
        assertEquals(7000, player.getCurrentPosition());
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 800, 10, 0));
        idle(0);
        assertEquals(7000, player.getCurrentPosition());
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 800, 10, 0));
        idle(0);
        assertEquals(8000, player.getCurrentPosition());
    }

    @Test
    public void headerInstallsOrLaunchesTheGameAndOpensTheProfile() throws Exception {
        // The header shows uploader and game info: its install button opens the store page while
        // the game is missing and launches the game once it is installed, and the avatar opens the
        // uploader's profile.
        HeaderView h = new HeaderView(act);
        player.addControl(h);
        VideoInfo info = new VideoInfo();
        info.game = new Game();
        info.game.packageName = "com.example.game";
        info.user = new User();
        info.user.username = "ann";
        info.description = "Smash";
        info.userId = 42;
        // A 4x4 PNG written to a temp file gives the avatar a file URI to load.
        File avatar = File.createTempFile("avatar", ".png");
        FileOutputStream out = new FileOutputStream(avatar);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        info.user.avatarUrl = avatar.toURI().toString();
        h.setVideoInfo(info);
        ImageButton avatarButton = (ImageButton) h.getView().findViewById(Ids.userAvatarButton);
        // The avatar arrives asynchronously, so the test polls up to 100 times, sleeping 20 ms and
        // running posted work each time, until a bitmap is set.
        for (int i = 0; i < 100 && !(avatarButton.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertTrue(avatarButton.getDrawable() instanceof BitmapDrawable);
        TextView install = (TextView) h.getView().findViewById(Ids.installButton);
        // The username is prefixed with by; the button reads Install while no package of that name
        // is installed.
        assertEquals("by ann", ((TextView) h.getView().findViewById(Ids.videoUploaderUsername)).getText().toString());
        assertEquals("Install", install.getText().toString());

        install.performClick();
        idle(0);
        // Without the package, the click opens a market details link for it.
        assertEquals("market://details?id=com.example.game", shadowOf(act).getNextStartedActivity().getDataString());

        // Installing the package and resolving its launcher activity turns the click into a launch
        // of that activity.
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.game";
        shadowOf(act.getPackageManager()).installPackage(pkg);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.game";
        launcher.activityInfo.name = "com.example.game.Main";
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game"), launcher);
        install.performClick();
        assertEquals("com.example.game", shadowOf(act).getNextStartedActivity().getComponent().getPackageName());
        // on a player that is not a VideoPlayerView the click works, without its event report
        EditorPlayer editor = new EditorPlayer(act);
        box.addView(editor, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        HeaderView other = new HeaderView(act);
        editor.addControl(other);
        other.setVideoInfo(info);
        other.getView().findViewById(Ids.installButton).performClick();
        assertEquals("com.example.game", shadowOf(act).getNextStartedActivity().getComponent().getPackageName());

        // The profile opens for result at the users path with userId 42.
        avatarButton.performClick();
        Intent profile = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals("https://m.videoshare.example/users/42", profile.getDataString());
    }

    FaceCamView facecam() {
        // The facecam clip is registered at /sdcard/cam.mp4, which is baseUrl joined with the
        // LOW-quality path.
        media("/sdcard/cam.mp4");
        FaceCamView f = new FaceCamView(act);
        player.addControl(f);
        VideoInfo info = new VideoInfo();
        info.baseUrl = "/sdcard";
        info.facecamUrls = new HashMap<VideoQuality, String>();
        info.facecamUrls.put(VideoQuality.LOW, "/cam.mp4");
        f.setVideoInfo(info);
        // The main video is set and played after the facecam control has its info, and 100 ms of
        // idling starts both.
        player.setVideoUrl(URL);
        player.play();
        idle(100);
        return f;
    }

    @Test
    public void facecamPlaysWithTheVideoAndTapsHideAndShowIt() {
        // The facecam player mirrors the main player's play, pause and stop.
        FaceCamView f = facecam();
        assertEquals(PlayerState.STARTED, f.playerView.getState());
        player.pause();
        assertEquals(PlayerState.PAUSED, f.playerView.getState());
        player.play();
        assertEquals(PlayerState.STARTED, f.playerView.getState());

        // A tap on the facecam pauses it, hides its container and shows the show button; tapping
        // that button brings both back and resumes playback.
        drag(f.playerView, 5, 5);
        assertEquals(PlayerState.PAUSED, f.playerView.getState());
        assertEquals(View.GONE, f.facecamContainer.getVisibility());
        View show = f.getView().findViewById(Ids.galveraShowFaceCamButton);
        assertEquals(View.VISIBLE, show.getVisibility());
        drag(show, 5, 5);
        assertEquals(View.VISIBLE, f.facecamContainer.getVisibility());
        assertEquals(PlayerState.STARTED, f.playerView.getState());
        player.stopVideo();
        assertEquals(PlayerState.STOPPED, f.playerView.getState());
    }

    @Test
    public void facecamCatchesUpWhenTheVideoIsSeeked() {
        FaceCamView f = facecam();
        // One forward and one backward seek: right after each start the facecam sits within 50 ms
        // of the seek target, and after 200 ms of play it stays within 300 ms of the video.
        for (int position : new int[] {6000, 2000}) {
            player.pause();
            player.seekTo(position);
            idle(0);
            player.play();
            idle(0);
            // the start itself brings the facecam to the video's position
            assertEquals(position, f.playerView.getCurrentPosition(), 50);
            idle(200);
            assertEquals(player.getCurrentPosition(), f.playerView.getCurrentPosition(), 300);
        }
    }

    @Test
    public void facecamSnapsToTheCornerItIsDraggedTo() {
        FaceCamView f = facecam();
        View v = f.draggableView;
        View parent = (View) v.getParent();
        // Precondition: the parent is taller than the view and the view has a width, so the corner
        // positions differ.
        assertTrue(parent.getHeight() > v.getHeight() && v.getWidth() > 0);
        // Dragging far up and to the right snaps to TOP_RIGHT: x becomes the parent width minus
        // the view width, and y becomes 0.
        drag(f.playerView, 50, 50, 2000, -2000);
        idle(10);
        assertEquals(CameraCorner.TOP_RIGHT, f.corner);
        assertEquals(parent.getWidth() - v.getWidth(), v.getX(), 0.5f);
        assertEquals(0f, v.getY(), 0.5f);
        // Dragging far down and to the left snaps to BOTTOM_LEFT: x becomes 0, and y becomes the
        // parent height minus the view height.
        drag(f.playerView, 50, 50, -2000, 2000);
        idle(10);
        assertEquals(CameraCorner.BOTTOM_LEFT, f.corner);
        assertEquals(0f, v.getX(), 0.5f);
        assertEquals(parent.getHeight() - v.getHeight(), v.getY(), 0.5f);
    }

    @Test
    public void sliderClampsItsValueAndKeepsTheRangeOrdered() {
        GalveraRangeSlider s = new GalveraRangeSlider(act);
        s.layout(0, 0, 1000, 32);
        // The value is clamped to the range 0 to 1: releasing at 1500 of 1000 pixels gives 1, and
        // releasing at -300 gives 0.
        drag(s, 500, 10, 1500, 10);
        assertEquals(1f, s.getValue(), 0f);
        drag(s, 500, 10, -300, 10);
        assertEquals(0f, s.getValue(), 0f);
        // With the range on, a press at 0 moves the minimum thumb: dragging it to 400 gives 0.4,
        // and dragging it to -50 clamps it to 0.
        s.setRangeEnabled(true);
        drag(s, 0, 10, 400, 10);
        assertEquals(0.4f, s.getMinValue(), 0.001f);
        drag(s, 400, 10, -50, 10);
        assertEquals(0f, s.getMinValue(), 0f);
        // A disabled slider ignores the drag and keeps its minimum at 0.
        s.setEnabled(false);
        drag(s, 0, 10, 400, 10);
        assertEquals(0f, s.getMinValue(), 0f);
    }
}
