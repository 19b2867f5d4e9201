package com.mimerel.jniimpl.base;

import android.content.Intent;
import android.os.Bundle;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A service that receives the host activity's lifecycle calls. Each constructed service is kept,
 * one per class: a newer instance of a class replaces the older one, so an activity that is
 * created again does not forward twice.
 */
public class BaseService
{
	private static final Map<Class<?>, BaseService> services = new LinkedHashMap<Class<?>, BaseService>();

	public BaseService()
	{
		services.put(getClass(), this);
	}

	public static Collection<BaseService> getServices()
	{
		return services.values();
	}

	public void onCreate(Bundle savedInstanceState) {}

	public void onStart() {}

	public void onResume() {}

	public void onPause() {}

	public void onStop() {}

	public void onDestroy() {}

	public void onSaveInstanceState(Bundle outState) {}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
