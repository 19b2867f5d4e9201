/*
 * Wraps a MediaPlayer behind a surface and a state field. setVideoUrl resets the player and
 * prepares it asynchronously; until onPrepared runs, play and seekTo are saved as requests and the
 * getters return 0. Every state change and player callback goes to a copy of the listener list.
 * Controls are listeners too, and their views sit in the player's parent. While the state is
 * STARTED, a main-thread runnable reports position and duration every 100 ms.
 */
package com.galvera.Galvera.view.videoplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A surface that plays one video through MediaPlayer and hands its events to the listeners and
 * controls registered on it.
 */
public class GalveraGenericVideoPlayerView extends SurfaceView implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener {
    /**
     * The period of progress callbacks while playing: 100 ms gives ten onProgressChanged calls per
     * second.
     */
    private static final int PROGRESS_INTERVAL_MS = 100;

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final ArrayList<PlayerListener> listeners = new ArrayList<PlayerListener>();
    private final ArrayList<PlayerControl> controls = new ArrayList<PlayerControl>();
    /**
     * Bound to the main looper, so ticks run on the UI thread whichever thread calls play.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself only while the state is STARTED, and setState removes it on any other
     * state, so the loop stops on pause, completion or error.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (state == PlayerState.STARTED) {
                int position = getCurrentPosition();
                int duration = getDuration();
                for (PlayerListener listener : copyListeners()) {
                    listener.onProgressChanged(GalveraGenericVideoPlayerView.this, position, duration);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };
    private PlayerState state = PlayerState.IDLE;
    private SurfaceHolder surfaceHolder;
    /**
     * True between onPrepared and the next reset or error. It guards each MediaPlayer call that
     * needs a prepared player.
     */
    private boolean prepared;
    /**
     * Set when play is called before preparation finishes, so that onPrepared starts playback.
     */
    private boolean startWhenPrepared;
    /**
     * -1 means there is no pending seek. A position saved before preparation is applied in
     * onPrepared.
     */
    private int pendingSeek = -1;
    private float rangeStart;
    private float rangeEnd;

    public GalveraGenericVideoPlayerView(Context context) {
        super(context);
        init();
    }

    public GalveraGenericVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Registers this view for all player and surface callbacks; both constructors call it.
     */
    private void init() {
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        getHolder().addCallback(this);
    }

    /**
     * Starts preparing the video at url; null leaves the player idle.
     */
    public void setVideoUrl(String url) {
        // reset returns MediaPlayer to idle so setDataSource may be called again. The flags are
        // cleared so a play or seek meant for the previous video does not apply to the new one.
        mediaPlayer.reset();
        prepared = false;
        startWhenPrepared = false;
        pendingSeek = -1;
        if (url == null) {
            setState(PlayerState.IDLE);
            return;
        }
        try {
            mediaPlayer.setDataSource(url);
            // If the surface already exists it is attached now; otherwise surfaceCreated attaches
            // it later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            // INIT is sent before prepareAsync, so listeners see it before the PREPARED that
            // follows.
            setState(PlayerState.INIT);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // Only IOException is caught. IllegalArgumentException, SecurityException or
            // IllegalStateException from setDataSource reach the caller.
            setState(PlayerState.ERROR);
        }
    }

    public void play() {
        // Before preparation, play only records the request, and onPrepared calls play again.
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        mediaPlayer.start();
        setState(PlayerState.STARTED);
        // Listeners get the start position, which is not zero when resuming after a pause or a
        // seek.
        int position = getCurrentPosition();
        for (PlayerListener listener : copyListeners()) {
            listener.onPlayStarted(position);
        }
        // Removing the runnable first keeps a single tick loop when play is called twice.
        handler.removeCallbacks(progressTick);
        handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }

    public void pause() {
        // Cancels any deferred start, so a pause before preparation keeps the video from starting.
        startWhenPrepared = false;
        // Only a playing or completed player is paused; in any other state nothing changes.
        if (state == PlayerState.STARTED || state == PlayerState.COMPLETED) {
            mediaPlayer.pause();
            setState(PlayerState.PAUSED);
        }
    }

    public void stopVideo() {
        if (!prepared) {
            return;
        }
        // Pauses only when playing. seekTo(0) then rewinds, so the next play starts from the
        // beginning.
        if (state == PlayerState.STARTED) {
            mediaPlayer.pause();
        }
        mediaPlayer.seekTo(0);
        setState(PlayerState.STOPPED);
    }

    /**
     * Positions are in milliseconds. Before preparation only the last requested position is kept.
     */
    public void seekTo(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
        } else {
            pendingSeek = position;
        }
    }

    public int getCurrentPosition() {
        // Returns 0 until the player is prepared, since MediaPlayer cannot report position in
        // earlier states.
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public boolean isVideoPlaying() {
        return state == PlayerState.STARTED;
    }

    public PlayerState getState() {
        return state;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    /**
     * Fractions of the video to play; (0, 0) is the whole video.
     */
    public void setPlaybackRange(float start, float end) {
        rangeStart = start;
        rangeEnd = end;
    }

    public void addPlayerListener(PlayerListener listener) {
        listeners.add(listener);
    }

    /**
     * Puts the control's view beside this player in its parent, which must be a RelativeLayout.
     */
    public void addControl(PlayerControl control) {
        // The control learns of the player first, then its view joins this player's parent. A
        // player without a parent throws NullPointerException. onAttach and the current state
        // follow, so the control starts in step with the player.
        control.onPlayerChanged(this);
        ((ViewGroup) getParent()).addView(control.getView());
        controls.add(control);
        // The control is also registered as a listener, so it receives every player event.
        listeners.add(control);
        control.onAttach(this);
        control.onStateChanged(this, state);
    }

    public void removeControl(PlayerControl control) {
        if (control == null) {
            return;
        }
        // For a control that was never added the removals change nothing, but onRelease still
        // runs.
        controls.remove(control);
        listeners.remove(control);
        // The view is removed from its own parent, whatever that parent is at this point.
        ViewGroup parent = (ViewGroup) control.getView().getParent();
        if (parent != null) {
            parent.removeView(control.getView());
        }
        control.onRelease();
    }

    public PlayerControl getControl(String name) {
        for (PlayerControl control : controls) {
            // Returns the first control whose overlay name matches, or null when none does. A null
            // name throws NullPointerException.
            if (name.equals(control.getOverlayName())) {
                return control;
            }
        }
        return null;
    }

    private ArrayList<PlayerListener> copyListeners() {
        // Callbacks run over a copy, so a listener may add or remove controls without a
        // ConcurrentModificationException.
        return new ArrayList<PlayerListener>(listeners);
    }

    private void setState(PlayerState newState) {
        state = newState;
        // Any state other than STARTED stops the progress loop.
        if (newState != PlayerState.STARTED) {
            handler.removeCallbacks(progressTick);
        }
        for (PlayerListener listener : copyListeners()) {
            listener.onStateChanged(this, newState);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        setState(PlayerState.PREPARED);
        // The pending seek is issued before the deferred play, so playback starts at the requested
        // position.
        if (pendingSeek >= 0) {
            mediaPlayer.seekTo(pendingSeek);
            pendingSeek = -1;
        }
        if (startWhenPrepared) {
            startWhenPrepared = false;
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(PlayerState.COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Clearing prepared makes the getters return 0 and defers play until a new setVideoUrl
        // prepares again. Returning true marks the error as handled, so MediaPlayer does not go on
        // to call onCompletion.
        prepared = false;
        setState(PlayerState.ERROR);
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent is how much of the stream has buffered, from 0 to 100.
        for (PlayerListener listener : copyListeners()) {
            listener.onDownloadProgress(this, percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        for (PlayerListener listener : copyListeners()) {
            listener.onSeekComplete(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so that a video set later can attach to this surface straight away.
        surfaceHolder = holder;
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder stops setVideoUrl from attaching a destroyed surface until
        // surfaceCreated runs again.
        surfaceHolder = null;
        mediaPlayer.setDisplay(null);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        for (PlayerListener listener : copyListeners()) {
            listener.onConfigurationChanged(this, configuration);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (PlayerListener listener : copyListeners()) {
            listener.onAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (PlayerListener listener : copyListeners()) {
            listener.onDetached(this);
        }
    }
}
