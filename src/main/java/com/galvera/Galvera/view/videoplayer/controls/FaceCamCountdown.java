/*
 * Shows an on-screen countdown of four seconds before face-cam recording, then starts it. onTick
 * updates the countdown text as the seconds pass. onFinish configures a MediaRecorder on
 * FaceCamControl's shared camera, takes a new output path from the session, removes the overlay,
 * wires the stop button, and starts recording and playback together. Any exception during that
 * setup hands over to FaceCamControl.stopRecording, which releases whatever was opened.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvera.Galvera.trim.AudioSource;
import com.galvera.Galvera.res.Ids;
import com.galvera.Galvera.view.videoplayer.CameraPreview;
import com.galvera.Galvera.view.videoplayer.EditorPlayer;

final class FaceCamCountdown extends CountDownTimer
{
	final FaceCamControl owner;
	final TextView countdownText;
	final RelativeLayout parentLayout;
	final RelativeLayout countdownLayout;
	final FacecamTimelineView timeline;
	int lastSecond = 0;

	FaceCamCountdown(FaceCamControl owner, TextView text, RelativeLayout container, RelativeLayout countdownLayout, FacecamTimelineView timeline)
	{
		// 4000 ms in total, with a tick every 1000 ms.
		super(4000, 1000);
		this.owner = owner;
		this.countdownText = text;
		this.parentLayout = container;
		this.countdownLayout = countdownLayout;
		this.timeline = timeline;
	}


	@Override
	public final void onFinish()
	{
		try  {
			// Configure the recorder for the opened camera
			if(FaceCamControl.camera != null && owner.trackStore != null)
			{
				// The camera must be unlocked before MediaRecorder can use it; stopRecording locks
				// it again.
				FaceCamControl.camera.unlock();
				owner.recorder = new MediaRecorder();
				owner.recorder.setCamera(FaceCamControl.camera);
				// MediaRecorder needs the sources set before the output format, and the size and
				// encoders set after it; reordering these calls makes them throw.
				owner.recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				owner.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				owner.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				owner.recorder.setVideoSize(owner.recordSize.width, owner.recordSize.height);
				owner.recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
				owner.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
				owner.recorder.setAudioSamplingRate(44100);
				owner.recorder.setOrientationHint(owner.recordingOrientation);

				if(((EditorPlayer)owner.player).isTrimmed())
				{
					owner.trackStore.clearItems(AudioSource.MICROPHONE_TRIMMED);
					owner.trackStore.clearItems(AudioSource.CAMERA_TRIMMED);
					// The path is kept in the static field so it outlives this timer.
					FaceCamControl.outputPath = owner.trackStore.newItemPath(AudioSource.CAMERA_TRIMMED);
				}
				else
				{
					owner.trackStore.clearItems(AudioSource.MICROPHONE);
					owner.trackStore.clearItems(AudioSource.CAMERA);
					FaceCamControl.outputPath = owner.trackStore.newItemPath(AudioSource.CAMERA);
				}

				owner.recorder.setOutputFile(FaceCamControl.outputPath);				
			}
			CameraPreview.setRecording(true);
			countdownText.setText(null);

			parentLayout.removeView(countdownLayout);

			// The video's own sound is silenced during recording unless the control was built with
			// keepPlayback.
			if (!owner.keepPlayback)
			{
				owner.player.setVolume(0.0F, 0.0F);
			}

			if(timeline != null)
			{
				owner.stopButton = timeline.getView().findViewById(Ids.stopButton);
				owner.stopButton.setOnClickListener(new StopClickListener(this));
			}

			// Recording and playback start back to back, so the recording lines up with the video
			// from position 0, where onAttach left it.
			owner.recorder.prepare();
			owner.recorder.start();
			owner.player.play();
		}
		catch (Exception e)
		{
			owner.stopRecording();
		}
	}


	@Override
	public final void onTick(long millisUntilFinished)
	{
		if (countdownText == null || Math.round(millisUntilFinished) == lastSecond)
			return;

		// Rounded, since ticks arrive a few milliseconds before each whole second.
		lastSecond = Math.round(millisUntilFinished / 1000f);
		// A tick at 2995 ms left shows 3; one at 1990 ms shows 2.
		countdownText.setText(lastSecond + "");
	}
}
