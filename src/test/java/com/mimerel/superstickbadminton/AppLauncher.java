/*
 * Builds AppActivity through create, start and resume, and prints its component, version name,
 * task-root flag, preference class and each registered service. It then pauses, stops and destroys
 * the activity. Nothing is asserted, so the run fails only if a lifecycle step or a print throws.
 */
package com.mimerel.superstickbadminton;

import com.mimerel.jniimpl.base.BaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game activity under Robolectric, outside the test suite (see README, Start), and
 * takes it through its lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher
{
	@Test
	public void start()
	{
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = controller.get();
		System.out.println("Started " + activity.getComponentName().flattenToShortString()
				+ " (version " + activity.versionName + ", task root " + activity.isTaskRoot() + ")");
		System.out.println("Preferences: " + AppActivity.getPrefs().getClass().getName());
		for (BaseService service : BaseService.getServices())
		{
			System.out.println("Service: " + service.getClass().getName());
		}
		controller.pause().stop().destroy();
		System.out.println("Paused, stopped and destroyed");
	}
}
