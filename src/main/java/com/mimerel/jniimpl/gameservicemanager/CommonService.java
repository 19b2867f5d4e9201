package com.mimerel.jniimpl.gameservicemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mimerel.jniimpl.base.BaseService;

/**
 * Forwards each lifecycle call of the host activity to every kept service.
 */
public class CommonService
{
	public CommonService(Context context) throws ClassNotFoundException
	{
	}

	public void onCreate(Bundle savedInstanceState)
	{
		for (BaseService service : BaseService.getServices())
		{
			service.onCreate(savedInstanceState);
		}
	}

	public void onStart()
	{
		for (BaseService service : BaseService.getServices())
		{
			service.onStart();
		}
	}

	public void onResume()
	{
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
		for (BaseService service : BaseService.getServices())
		{
			service.onStop();
		}
	}

	public void onDestroy()
	{
		for (BaseService service : BaseService.getServices())
		{
			service.onDestroy();
		}
	}

	public void onSaveInstanceState(Bundle outState)
	{
		for (BaseService service : BaseService.getServices())
		{
			service.onSaveInstanceState(outState);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for (BaseService service : BaseService.getServices())
		{
			service.onActivityResult(requestCode, resultCode, data);
		}
	}
}
