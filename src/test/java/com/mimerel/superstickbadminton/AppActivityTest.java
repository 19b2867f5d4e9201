/*
 * Exercises AppActivity under Robolectric: its start-up wiring of preferences and services, the
 * forwarding of pause and resume to the ad SDK, the rating prompt, URL opening, the fullscreen-ad
 * cadence and the stored notification settings. The rating prompt is steered through default
 * shared preferences: NextTimePref for when it may show, ReviewedPref for the version already
 * rated, and DontAskPref. Each step rewrites those values and then calls the static
 * OpenReviewRequest. Dialogs and started intents are read from Robolectric shadows, and the main
 * looper is idled after a button click so that posted work runs before the checks.
 */
package com.mimerel.superstickbadminton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.mimerel.jniimpl.base.BaseService;
import com.mimerel.jniimpl.mediationmanager.MediationService;
import com.securepreferences.SecurePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
	/**
	 * Kept so the first activity can be paused, stopped and destroyed later in the lifecycle test.
	 */
	private ActivityController<AppActivity> controller;
	private AppActivity activity;

	@Before
	public void setUp()
	{
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Counts AdSdk log lines that start with prefix. Nothing here clears the log, so the counts
	 * add up across a test.
	 */
	private static int sdkLogs(String prefix)
	{
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdSdk"))
		{
			if (item.msg.startsWith(prefix))
			{
				count++;
			}
		}
		return count;
	}

	@Test
	public void startBuildsPrefsAndServicesAndForwardsLifecycleToTheAdSdk()
	{
		assertTrue(AppActivity.getPrefs() instanceof SecurePreferences);
		assertEquals(1, sdkLogs("Networks resumed with AppActivity"));

		// A second activity replaces the first one's service, so each call is forwarded once.
		ActivityController<AppActivity> again = Robolectric.buildActivity(AppActivity.class).setup();
		int services = 0;
		for (BaseService service : BaseService.getServices())
		{
			services += service instanceof MediationService ? 1 : 0;
		}
		assertEquals(1, services);
		again.pause();
		assertEquals(1, sdkLogs("Networks paused with AppActivity"));
		again.resume();
		// Three resumes: the first activity's setup, the second activity's setup, and this resume.
		assertEquals(3, sdkLogs("Networks resumed with AppActivity"));
		controller.pause().stop().destroy();

		// an instance that is not the task root finishes at once and is destroyed without services
		ActivityController<AppActivity> extra = Robolectric.buildActivity(AppActivity.class);
		// Marked as not the task root before create runs.
		shadowOf(extra.get()).setIsTaskRoot(false);
		assertTrue(extra.create().get().isFinishing());
		extra.destroy();
	}

	@Test
	public void ratingPromptSchedulesThenShowsAndOkMarksReviewedAndOpensTheStore()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// With no NextTimePref stored, the first request only schedules the prompt about 60000 ms
		// ahead; the check allows 5000 ms of slack.
		AppActivity.OpenReviewRequest();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		long next = prefs.getLong("NextTimePref", 0);
		assertTrue(Math.abs(next - System.currentTimeMillis() - 60000) < 5000);
		// A second request before that time neither shows the dialog nor moves the schedule.
		AppActivity.OpenReviewRequest();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(next, prefs.getLong("NextTimePref", 0));

		prefs.edit().putLong("NextTimePref", next - 60000).commit(); // a minute later
		AppActivity.OpenReviewRequest();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Accepting stores the rated version, 1.0, and opens a market: URI.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("1.0", prefs.getString("ReviewedPref", ""));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market", store.getData().getScheme());

		ShadowAlertDialog.reset();
		// Once ReviewedPref holds the current version, a prompt that is due still stays hidden.
		prefs.edit().putLong("NextTimePref", 1).commit();
		AppActivity.OpenReviewRequest();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ratingPromptFallsBackToTheBrowserAndCancelPostpones()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String page = "http://play.google.com/store/apps/details?id=com.mimerel.cavemanbirdminton";
		// With activity checking on, only intents that resolve can start. The market: intent
		// therefore fails, and the browser registered for the web page receives the fallback.
		shadowOf(activity.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);

		prefs.edit().putLong("NextTimePref", 1).commit();
		AppActivity.OpenReviewRequest();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());

		// An older rated version does not suppress the prompt. Cancelling pushes NextTimePref more
		// than 50000 ms into the future and leaves ReviewedPref as it was.
		prefs.edit().putString("ReviewedPref", "0.9").putLong("NextTimePref", 1).commit();
		AppActivity.OpenReviewRequest();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(prefs.getLong("NextTimePref", 0) > System.currentTimeMillis() + 50000);
		assertEquals("0.9", prefs.getString("ReviewedPref", ""));

		ShadowAlertDialog.reset();
		// DontAskPref hides the prompt even when it is due and unrated.
		prefs.edit().putBoolean("DontAskPref", true).putLong("NextTimePref", 1).commit();
		AppActivity.OpenReviewRequest();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void openUrlOpensTheLink()
	{
		AppActivity.OpenUrl("https://example.com/news");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/news", intent.getDataString());
	}

	@Test
	public void fullscreenAdsOnEveryThirdCall()
	{
		// Spins until one call returns true, which aligns the counter so the next six calls follow
		// the false, false, true cycle.
		while (!AppActivity.ShouldShowFullscreenAds())
		{
		}
		List<Boolean> calls = new ArrayList<Boolean>();
		for (int i = 0; i < 6; i++)
		{
			calls.add(AppActivity.ShouldShowFullscreenAds());
		}
		assertEquals(Arrays.asList(false, false, true, false, false, true), calls);
	}

	@Test
	public void notificationSettingsAreStoredAndReadBack()
	{
		activity.setNotificationTag(7);
		activity.setNotificationTitle("Rematch");
		activity.setNotificationMessage("Your rival is waiting");
		activity.setNotificationImage("icon.png");
		// 3 is added twice and 7 is removed, yet the stored list is [3, 9], so a duplicate id is
		// not kept twice.
		activity.addNotificationAlarmId(3);
		activity.addNotificationAlarmId(7);
		activity.addNotificationAlarmId(3);
		activity.addNotificationAlarmId(9);
		activity.removeNotificationAlarmId(7);

		SharedPreferences prefs = AppActivity.getPrefs();
		assertEquals(7, prefs.getInt("NOTIFICATION_TAG_REF", 0));
		assertEquals("Rematch", prefs.getString("NOTIFICATION_TITLE_REF", null));
		assertEquals("Your rival is waiting", prefs.getString("NOTIFICATION_MSG_REF", null));
		assertEquals("icon.png", prefs.getString("NOTIFICATION_IMG_REF", null));
		assertEquals(Arrays.asList(3, 9), activity.getNotificationAlarmIds());

		// With a non-numeric entry in the stored JSON, only 4 comes back; neither the "x" nor the
		// 5 after it is returned.
		prefs.edit().putString("NOTIFICATION_ALARMID_REF", "[4,\"x\",5]").commit();
		assertEquals(Arrays.asList(4), activity.getNotificationAlarmIds());
	}
}
