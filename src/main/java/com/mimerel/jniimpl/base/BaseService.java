package com.mimerel.jniimpl.base;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A service that receives the host activity's resume and pause. Each constructed service is kept,
 * one per class: a newer instance of a class replaces the older one, so an activity that is
 * created again does not forward twice.
 */
public class BaseService
{
	/**
	 * Insertion order fixes the forwarding order. Replacing an instance of a class keeps that
	 * class's first position.
	 */
	private static final Map<Class<?>, BaseService> services = new LinkedHashMap<Class<?>, BaseService>();

	public BaseService()
	{
		// Keyed by runtime class, so each subclass gets its own slot.
		services.put(getClass(), this);
	}

	public static Collection<BaseService> getServices()
	{
		// This is a live view of the map. Building a service of a new class while it is being
		// iterated fails the iteration.
		return services.values();
	}

	public void onResume() {}

	public void onPause() {}
}
