/*
 * Records the front camera with microphone audio while the editor video plays, and shows a
 * draggable camera preview snapped to a saved corner. onAttach opens the camera, clears earlier
 * recordings in the session, locks the screen orientation, sizes the preview and starts a
 * four-second FaceCamCountdown. The countdown then configures the MediaRecorder and starts
 * recording and playback together. stopRecording undoes all of this; it runs when playback
 * completes, when any activity pauses, or when the countdown's setup fails. The camera and output
 * path are static, so they outlive a single control instance.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvera.Galvera.CameraCorner;
import com.galvera.Galvera.trim.AudioSource;
import com.galvera.Galvera.trim.Session;
import com.galvera.Galvera.trim.SessionRegistry;
import com.galvera.Galvera.communication.CurrentActivity;
import com.galvera.Galvera.camera.CameraUtils;
import com.galvera.Galvera.camera.FaceCamera;
import com.galvera.Galvera.res.Ids;
import com.galvera.Galvera.res.Layouts;
import com.galvera.Galvera.view.videoplayer.CameraPreview;
import com.galvera.Galvera.view.videoplayer.EditorControl;
import com.galvera.Galvera.view.videoplayer.EditorPlayer;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.PlayerState;

/***
 * 
 * FaceCamControl is a control to show and record the FaceCam preview.
 *
 */
@SuppressLint("NewApi")
public final class FaceCamControl extends CornerAnchoredControl implements Application.ActivityLifecycleCallbacks, EditorControl
{
	private RelativeLayout root;
	private CameraPreview cameraPreview;
	MediaRecorder recorder;
	
	private RelativeLayout faceCamEditor;
	private int containerWidth;
	private int containerHeight;
	private Camera.CameraInfo cameraInfo;
	
	/**
	 * Shared with FaceCamCountdown, which unlocks it for the recorder; stopRecording releases it
	 * and sets it to null so the next onAttach opens a fresh one.
	 */
	static Camera camera = null;
	static String outputPath = null;
	
	/**
	 * -1 matches no rotation, so the first attach always applies the display orientation.
	 */
	private int displayOrientation = -1;
	int recordingOrientation = -1;
	
	private Activity activity = null;
	private Application application = null;
	private Camera.Size previewSize = null;
	Camera.Size recordSize = null;
	
	View stopButton;
	Session trackStore = null;
	boolean keepPlayback = false;
	
	public FaceCamControl(Context context, Boolean keepPlayback)
	{
		super(context);
	 	root = new RelativeLayout(context);
	 
	 	this.keepPlayback = keepPlayback;
	 	// Recordings made by this control are cleared from, and created in, the primary session.
	 	trackStore = SessionRegistry.getPrimarySession();
	}

	@Override
	public final void onAttach(GalveraGenericVideoPlayerView view)
	{
		super.onAttach(view);
		RelativeLayout.LayoutParams p =
			new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(p);
		
		// onAttach stops here if root has not been added to a parent yet; the countdown overlay is
		// added to that parent further down.
		RelativeLayout container = (RelativeLayout) root.getParent();
		if (container == null)
			return;
		
		// A camera this control opened on an earlier layout is still open, and is kept with its info.
		if (camera == null || cameraInfo == null)
		{
			cameraInfo = new Camera.CameraInfo();
			camera = CameraUtils.openFrontCamera(cameraInfo);
		}
		// Nothing more is set up when no front camera could be opened.
		if(camera == null)
			return;

		// Old recordings for the player's current mode, trimmed or not, are cleared; the countdown
		// clears them again just before recording.
		if(((EditorPlayer)player).isTrimmed())
		{
			trackStore.clearItems(AudioSource.MICROPHONE_TRIMMED);
			trackStore.clearItems(AudioSource.CAMERA_TRIMMED);
		}
		else
		{
			trackStore.clearItems(AudioSource.MICROPHONE);
			trackStore.clearItems(AudioSource.CAMERA);
		}
		
		activity = CurrentActivity.get();
		if (activity != null)
		{
			// The callbacks are registered on the application, so a pause of any activity triggers
			// stopRecording, which also unregisters them.
			application = activity.getApplication();
			if (application != null)
				application.registerActivityLifecycleCallbacks(this);
		}
		
		CameraPreview.setSuccessRecording(false);
		// Recording starts with the video at its beginning. The editor's playback buttons and
		// trimmer stay unusable until stopRecording restores them.
		player.pause();
		player.seekTo(0);

		player.getControl("editor-playback-buttons").hide();
		player.getControl("trimmer").disable();
		
		// Drops views left from an earlier attach before the editor layout is inflated again.
		root.removeAllViews();
		
		RelativeLayout editorLayout = (RelativeLayout) inflateLayout(Layouts.galvera_video_facecam_editor);
		root.addView(editorLayout);

		setDraggableView(editorLayout);

		// 10 dp in pixels: at density 2.0 this is 20, so the editor padding is 20, 20, 20, 100 and
		// the normal padding is 20 on every side.
		int padding = (int)(10 * context.getResources().getDisplayMetrics().density);
		
		{
			editorPadding = new Rect(padding, padding, padding, padding * 5);
		}
		
		normalPadding = new Rect(padding, padding, padding, padding);
		
		draggableView.setPadding(editorPadding.left, editorPadding.top, editorPadding.right, editorPadding.bottom);
		root.requestLayout();
		root.invalidate();

		// Preview and recording sizes are picked separately; the countdown reads recordSize when
		// it sets the recorder's video size.
		previewSize = CameraUtils.pickPreviewSize(camera, true);
		recordSize = CameraUtils.pickPreviewSize(camera, false);

		if(activity != null)
		{		
			int degrees = 0;
			// Locks the activity to its current rotation so the camera orientation computed below
			// stays valid while recording; stopRecording unlocks it.
			switch (activity.getWindowManager ().getDefaultDisplay ().getRotation ())
			{
				case Surface.ROTATION_0:
					degrees = 0;
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case Surface.ROTATION_90:
					degrees = 90;
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				case Surface.ROTATION_180:
					degrees = 180;
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					break;
				case Surface.ROTATION_270:
					degrees = 270;
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					break;
			}

			// The front camera preview is mirrored, so its display rotation is inverted
			int recordOrientation;
			int result;
			// Front camera with sensor orientation 270 at 0 degrees: recordOrientation is 270 and
			// the preview gets 90. Back camera at 90 and 0 degrees: both values are 90.
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			{
				recordOrientation = (cameraInfo.orientation + degrees) % 360;
				result = (360 - recordOrientation) % 360;
			}
			else
			{
				recordOrientation = (cameraInfo.orientation - degrees + 360) % 360;
				result = recordOrientation;
			}

			// Camera parameters are rewritten only when the display rotation differs from the one
			// applied last time.
			if (displayOrientation != result)
			{
				camera.setDisplayOrientation(result);
				Camera.Parameters parameters = camera.getParameters();
				parameters.setRotation(result);
				camera.setParameters(parameters);
				
				displayOrientation = result;
			}
			
			// The countdown passes this to the MediaRecorder as its orientation hint.
			recordingOrientation = recordOrientation;
		}

		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(previewSize.width, previewSize.height);
		
		// The preview is created once and reused across attaches until stopRecording drops it.
		if (cameraPreview == null)
		{
			cameraPreview = new CameraPreview(context, camera, parameters);
			cameraPreview.setZOrderMediaOverlay(true);
			addToggleView(cameraPreview);
		}
		
		// A kept preview leaves the editor of the earlier layout first.
		if (faceCamEditor != null)
			faceCamEditor.removeView(cameraPreview);
		faceCamEditor = (RelativeLayout)root.findViewById(Ids.galveraFaceCamVideoEditor);
		faceCamEditor.addView(cameraPreview);
		
		ViewGroup.LayoutParams layoutParams = faceCamEditor.getLayoutParams();
		containerHeight = layoutParams.height;
		containerWidth = layoutParams.width;

		int orientation = context.getResources().getConfiguration().orientation;
		boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
		
		float ratio = FaceCamera.aspectRatio(previewSize.width, previewSize.height, false);

		
		// Starts from the size declared in the editor layout and scales one side by the preview's
		// aspect ratio: the height in landscape, the width in portrait. The compound assignment
		// truncates to int, so a width of 300 with a ratio of 0.75 becomes 225.
		if(isLandscape)
		{
			containerHeight *= ratio;
		}
		else
		{
			containerWidth *= ratio;
		}
		
		layoutParams.height = containerHeight;
		layoutParams.width = containerWidth;
		faceCamEditor.setLayoutParams(layoutParams);

		// Restores the corner saved by an earlier touch.
		CameraCorner corner = FaceCamera.loadCorner();
		snapToCorner(corner);
		
		// The countdown overlay fills the parent container; FaceCamCountdown removes it when the
		// count ends.
		RelativeLayout timelineContainer = (RelativeLayout) inflateLayout(Layouts.galvera_facecam_countdown);
		container.addView(timelineContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		TextView text = (TextView)timelineContainer.findViewById(Ids.countDown);
		text.setVisibility(TextView.VISIBLE);

		// Keeps the preview above the countdown overlay just added to the same parent.
		root.bringToFront();

		FacecamTimelineView facecamTimeline = (FacecamTimelineView)player.getControl("facecamtimeline");
		new FaceCamCountdown(this, text, container, timelineContainer, facecamTimeline).start();
	}

	@Override
	public final void onStateChanged(GalveraGenericVideoPlayerView player, PlayerState state)
	{
		super.onStateChanged(player, state);
		
		switch(state)
		{
			// Playback reaching its end stops the recording.
			case COMPLETED:
				stopRecording();
				break;
			default:
				break;
		}
	}
	
	@Override
	public final View getView()
	{
		return root;
	}
	
	@Override
	protected final void onTouchEvent(MotionEvent event)
	{
		super.onTouchEvent(event);
		// Saves the corner chosen by the superclass's touch handling so the next onAttach restores
		// it.
		FaceCamera.saveCorner(corner, trackStore);
	}
	
	@Override
	public final String getOverlayName()
	{
		return "facecam";
	}

	public final void stopRecording()
	{
		// The recorder, preview and camera are each null-checked and nulled after release, so a
		// repeated call skips those steps.
		CameraPreview.setRecording(false);

		if (application != null)
			application.unregisterActivityLifecycleCallbacks(this);
		
		if(recorder != null)
		{
			// stop() throws a RuntimeException when it fails, for example when called very soon
			// after start. That exception is swallowed, the success flag stays false, and the
			// recorder is still released.
			try
			{
				recorder.stop();
				CameraPreview.setSuccessRecording(true);
			}
			catch(RuntimeException e)
			{
			}
			finally
			{
				recorder.release();
				recorder = null;
			}
		}
		
		// Remove CameraPreview from its parent
		if(faceCamEditor != null)
		{
			faceCamEditor.removeView(cameraPreview);
			faceCamEditor = null;
		}

		cameraPreview = null;
		
		// Each camera call has its own try, so a failure in one does not skip the later ones;
		// lock() reclaims the camera from the recorder that unlocked it.
		if(camera != null)
		{
			try { camera.lock(); } catch(Exception e) {}
			try { camera.stopPreview(); } catch(Exception e) {}
			try { camera.release(); } catch(Exception e) {}
			camera = null;
		}
		
		if (activity != null)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		
		// Rewinds the player, reports that face-cam is finished, shows the editor button controls
		// and re-enables the trimmer.
		if(player != null)
		{
			player.pause();
			player.seekTo(0);
			
			((EditorPlayer)player).onFaceCamFinished();
			
			player.getControl("editorbuttons").show();
			player.getControl("editor-playback-buttons").show();
			player.getControl("trimmer").enable();
		}
	}
	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{
	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
		// Leaving the activity ends the recording and releases the camera.
		stopRecording();
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{
	}

	@Override
	public void onActivityStarted(Activity activity)
	{
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
	}
}
