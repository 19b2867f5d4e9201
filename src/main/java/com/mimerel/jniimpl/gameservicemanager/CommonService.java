package com.mimerel.jniimpl.gameservicemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mimerel.jniimpl.base.BaseService;

/**
 * Forwards the host activity's resume and pause to every kept service; the other lifecycle calls
 * have nothing to reach.
 */
public class CommonService
{
	/**
	 * The context is not used. Callers must still handle the declared exception.
	 */
	public CommonService(Context context) throws ClassNotFoundException
	{
	}

	public void onCreate(Bundle savedInstanceState)
	{
	}

	public void onStart()
	{
	}

	public void onResume()
	{
		// Services are visited in the order their classes were first registered.
		for (BaseService service : BaseService.getServices())
		{
			service.onResume();
		}
	}

	public void onPause()
	{
		for (BaseService service : BaseService.getServices())
		{
			service.onPause();
		}
	}

	public void onStop()
	{
	}

	public void onDestroy()
	{
	}

	public void onSaveInstanceState(Bundle outState)
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
}
