/*
 * Drives MediationService's static entry points under Robolectric and checks which native
 * callbacks they produce, read back as log lines under the tag MediationImpl. Each test registers
 * its placement tags before calling Initialize. It then drains the log with natives(), so later
 * assertions see only the callbacks caused by the calls in between. The ad dispatcher is shared by
 * every test in the same JVM, so the last test forces it back to an uninitialised state before
 * loading.
 */
package com.mimerel.jniimpl.mediationmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.mimerel.superstickbadminton.AppActivity;
import com.tapdaq.sdk.AdAdapterDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Calls MediationService's static entry points as the C++ side does and reads the native
 * callbacks from ShadowMediationImpl's log lines.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationServiceTest
{
	private Activity activity;

	@Before
	public void setUp()
	{
		// Each test starts from an AppActivity taken through create, start and resume. Its context
		// also backs the broadcast manager and the dispatcher reset.
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/**
	 * Idles the main looper first so callbacks posted there are logged. It keeps only messages
	 * shaped like a callback name with an optional tag, for example "didLoadInterstitial menu" or
	 * "didLoadConfig", and drops lines such as "error: Tapdaq not initialised".
	 */
	private static List<String> natives()
	{
		ShadowLooper.idleMainLooper();
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MediationImpl"))
		{
			if (item.msg.matches("(did|will|reward)[A-Za-z]+( \\S+)?"))
			{
				calls.add(item.msg);
			}
		}
		// Clearing the log makes every call return only what happened since the previous one.
		ShadowLog.reset();
		return calls;
	}

	private void initialize()
	{
		// One tag per ad kind is registered before Initialize, so its preload covers all three.
		MediationService.RegisterInterstitialPlacementTag("menu");
		MediationService.RegisterVideoPlacementTag("level_end");
		MediationService.RegisterRewardedVideoPlacementTag("extra.life");
		MediationService.Initialize("app", "key");
	}

	@Test
	public void initializePreloadsEveryTagThenShowsEachKindAndReloadsOnClose()
	{
		initialize();
		// The loads arrive in registration order, and the config callback comes last.
		assertEquals(Arrays.asList("didLoadInterstitial menu", "didLoadVideo level_end",
				"didLoadRewardedVideo extra.life", "didLoadConfig"), natives());
		assertTrue(MediationService.IsInterstitialReady("menu"));
		assertTrue(MediationService.IsVideoReady("level_end"));
		assertTrue(MediationService.IsRewardedVideoReady("extra.life"));
		// menu was registered only as an interstitial tag, so it is not ready as a video.
		assertFalse(MediationService.IsVideoReady("menu"));

		MediationService.ShowInterstitial("menu");
		// Each show reports will-display, display and close, then reloads the same tag, so the tag
		// is ready again afterwards.
		assertEquals(Arrays.asList("willDisplayInterstitial menu", "didDisplayInterstitial menu",
				"didCloseInterstitial menu", "didLoadInterstitial menu"), natives());
		MediationService.ShowVideo("level_end");
		assertEquals(Arrays.asList("willDisplayVideo level_end", "didDisplayVideo level_end",
				"didCloseVideo level_end", "didLoadVideo level_end"), natives());
		MediationService.ShowRewardedVideo("extra.life");
		assertEquals(Arrays.asList("willDisplayRewardedVideo extra.life", "didDisplayRewardedVideo extra.life",
				"didCloseRewardedVideo extra.life", "didLoadRewardedVideo extra.life"), natives());
		assertTrue(MediationService.IsRewardedVideoReady("extra.life"));
	}

	@Test
	public void showBeforeReadyLoadsInstead()
	{
		initialize();
		// Drains the preload callbacks.
		natives();
		// bonus was never registered or loaded, so each show falls back to a load of that kind.
		MediationService.ShowVideo("bonus");
		MediationService.ShowRewardedVideo("bonus");
		MediationService.ShowInterstitial("bonus");
		assertEquals(Arrays.asList("didLoadVideo bonus", "didLoadRewardedVideo bonus", "didLoadInterstitial bonus"), natives());
		assertTrue(MediationService.IsInterstitialReady("bonus"));
	}

	@Test
	public void networkClicksAndRejectionsReachTheNativeSide()
	{
		initialize();
		natives();
		MediationService.ShowRewardedVideo("extra.life");
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
		// Network events arrive as local broadcasts carrying the placement id and the event name.
		// A click and a rejection on a rewarded video map to didClick and rewardValidationFailed.
		broadcasts.sendBroadcast(new Intent("TAPDAQ_EVENTS").putExtra("id", "extra.life").putExtra("event", "onClick"));
		broadcasts.sendBroadcast(new Intent("TAPDAQ_EVENTS").putExtra("id", "extra.life").putExtra("event", "onRejection"));
		List<String> calls = natives();
		// containsAll lets other callbacks from the show appear as well; the full list is the
		// failure message.
		assertTrue(calls.toString(), calls.containsAll(Arrays.asList("didClickRewardedVideo extra.life",
				"rewardValidationFailed extra.life")));
	}

	@Test
	public void loadBeforeInitialisationFailsWithTheInitialisationError()
	{
		// The dispatcher outlives earlier tests; a failed initialisation makes it not ready again.
		AdAdapterDispatcher.getInstance().handleInitialisationFailure(activity);
		MediationService.LoadInterstitial("menu");
		MediationService.LoadVideo("menu");
		MediationService.LoadRewardedVideo("menu");
		// The error line is read before natives() clears the log.
		assertTrue(ShadowLog.getLogsForTag("MediationImpl").toString().contains("error: Tapdaq not initialised"));
		assertEquals(Arrays.asList("didFailToLoadInterstitial menu", "didFailToLoadVideo menu",
				"didFailToLoadRewardedVideo menu"), natives());
	}
}
