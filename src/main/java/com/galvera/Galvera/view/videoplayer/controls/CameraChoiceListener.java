/*
 * Dialog click handler that sets the camera audio source, using the trimmed variant when the
 * editor player reports a trimmed clip, then closes the audio control.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import android.content.DialogInterface;

import com.galvera.Galvera.trim.AudioSource;
import com.galvera.Galvera.view.videoplayer.EditorPlayer;

final class CameraChoiceListener
	implements DialogInterface.OnClickListener
{
	final EditorAudioControl control;
	
	CameraChoiceListener(EditorAudioControl audioControl)
	{
		control = audioControl;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The cast requires the control's player to be an EditorPlayer; any other player type
		// throws ClassCastException.
		if (((EditorPlayer)control.player).isTrimmed())
		{
			control.events.selectAudioSource(AudioSource.CAMERA_TRIMMED);
		} else
		{
			control.events.selectAudioSource(AudioSource.CAMERA);
		}
		control.dismiss();
	}
}
