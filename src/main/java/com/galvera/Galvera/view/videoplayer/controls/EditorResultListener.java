package com.galvera.Galvera.view.videoplayer.controls;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.ActivityResultListener;
import com.galvera.Galvera.config.EnvironmentConfig;
import com.galvera.Galvera.view.GalveraNavigator;
import com.galvera.Galvera.view.ActivityMode;

/**
 * Listens for activity results and opens the returned path.
 */
final class EditorResultListener implements ActivityResultListener
{
	final EditorControls owner;
	
	/**
	 * Holds the editor controls this listener was created for.
	 */
	EditorResultListener(EditorControls owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onActivityResult(int requestCode, Intent data, Bundle responseData)
	{
		switch(requestCode)
		{
			// Only the navigator's request code is handled; the path falls back to the configured default
			// when the result has none.
			case GalveraNavigator.REQUEST_CODE:
				GalveraNavigator.openPath(
					responseData.getString(
						"path",
						EnvironmentConfig.getUrl("kGalveraDefaultPathKey")),
						ActivityMode.OLD_OR_NEW_ACTIVITY,
						this);
				break;

			default:
				break;
		}
	}
}
