/*
 * Hosts the game's main activity. The first instance that is the task root stores itself in
 * statics so the static helpers can post work to the UI thread. It also opens an encrypted
 * preference store keyed from string resources and builds the mediation and common services.
 * Static helpers gate fullscreen ads with a counter and open a URL or the rate dialog on the UI
 * thread. Instance helpers persist notification settings, keeping alarm ids as a JSON array
 * string. Lifecycle callbacks and activity results are forwarded to commonService.
 */
package com.mimerel.superstickbadminton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.unity.te.y;
import com.mimerel.jniimpl.gameservicemanager.CommonService;
import com.mimerel.jniimpl.mediationmanager.MediationService;
import com.securepreferences.SecurePreferences;
import com.tozny.crypto.android.AesCbcWithIntegrity;

import io.fabric.sdk.android.Fabric;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import sonar.systems.framework.SonarFrameworkActivity;

public class AppActivity extends SonarFrameworkActivity
{
	/**
	 * Set only in onCreate of the task-root instance; the static helpers below dereference it, so
	 * calling them before then throws NullPointerException.
	 */
	private static Activity activity = null;
	static Context appContext = null;
	static boolean adsEnabled = false;
	private MediationService mediationService = null;
	private CommonService commonService = null;
	String versionName = null;

	/**
	 * The dialog is built inside runOnUiThread because an AlertDialog must be shown from the UI
	 * thread; RateDialog decides from its own preferences whether to show anything.
	 */
	public static void OpenReviewRequest()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				new RateDialog(activity).showIfNeeded();
			}
		});
	}

	public static void OpenUrl(final String url)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
			    Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
				// appContext is this same activity, so the intent starts from an activity context;
				// if no app handles the URI, startActivity throws ActivityNotFoundException on the
				// UI thread.
				appContext.startActivity(myIntent);
			}
		});
	}

	/**
	 * Created in onCreate and null until then, so getPrefs and every preference helper depend on
	 * onCreate having run first.
	 */
	private static SecurePreferences prefs;

	/**
	 * Returns true on every third call unless DontAskFullAdsPref is set. The stored count goes 0
	 * to 1 (false), then 1 to 2 (false), then 3 exceeds 2, so it resets to 0 and returns true.
	 * commit writes the count synchronously before returning.
	 */
	public static boolean ShouldShowFullscreenAds()
	{
		if (getPrefs().getBoolean("DontAskFullAdsPref", false))
		{
			return false; //User doesn't want full ads.
		}

		SharedPreferences.Editor editor = getPrefs().edit();
		int annoyCount = getPrefs().getInt("ShouldShowFullAdsPref", 0) + 1;

		if(annoyCount <= 2)
		{
			editor.putInt("ShouldShowFullAdsPref", annoyCount);
			editor.commit();
			return false;
		}
		else
		{
			editor.putInt("ShouldShowFullAdsPref", 0);
			editor.commit();
			return true;
		}
	}

	public static SharedPreferences getPrefs()
	{
		return prefs;
	}

	public void setNotificationTag(int id)
	{
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putInt("NOTIFICATION_TAG_REF", id);
		editor.commit();
	}

	public void setNotificationTitle(String title)
	{
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString("NOTIFICATION_TITLE_REF", title);
		editor.commit();
	}

	/**
	 * Replaces any earlier list with a JSON array string; for example ids 4 and 9 are stored as
	 * "[4,9]".
	 */
	public void setNotificationAlarmIds(List<Integer> ids)
	{
		JSONArray jsonArray = new JSONArray();
		for (Integer id : ids)
		{
			jsonArray.put(id);
		}

		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString("NOTIFICATION_ALARMID_REF", jsonArray.toString());
		editor.commit();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing after super.attachBaseContext gives MultiDex a valid base context, and doing
		// it before onCreate lets onCreate load classes from secondary dex files.
		MultiDex.install(this);
	}

	/**
	 * Returns an empty list when nothing is stored, because the default is "[]". On a parse error
	 * it logs and returns the entries read before the failure.
	 */
	public List<Integer> getNotificationAlarmIds()
	{
		List<Integer> ids = new ArrayList<Integer>();
		try
		{
			SharedPreferences prefs = getPrefs();
			JSONArray jsonArray = new JSONArray(prefs.getString("NOTIFICATION_ALARMID_REF", "[]"));

			for (int i = 0; i < jsonArray.length(); ++i)
			{
				ids.add(jsonArray.getInt(i));
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return ids;
	}

	/**
	 * Read-modify-write through the stored JSON string; an id that is already present leaves the
	 * stored list untouched, so this method adds no duplicates.
	 */
	public void addNotificationAlarmId(int id)
	{
		List<Integer> ids = getNotificationAlarmIds();
		if (!ids.contains(id))
		{
			ids.add(id);
			setNotificationAlarmIds(ids);
		}
	}

	public void setNotificationMessage(String msg)
	{
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString("NOTIFICATION_MSG_REF", msg);
		editor.commit();
	}

	public void removeNotificationAlarmId(int id)
	{
		List<Integer> ids = getNotificationAlarmIds();
		for (int i = 0; i < ids.size(); ++i)
		{
			// Unboxes the Integer, so the values compare numerically rather than by object
			// identity.
			if (ids.get(i) == id)
			{
				ids.remove(i);
			}
		}

		// Writes the list back even when nothing matched, rewriting the same contents.
		setNotificationAlarmIds(ids);
	}

	public void setNotificationImage(String asset)
	{
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString("NOTIFICATION_IMG_REF", asset);
		editor.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		commonService.onActivityResult(requestCode,resultCode, data);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		y.r(this);
		super.onCreate(savedInstanceState);

		// When another task root already exists, this instance finishes here. The statics and prefs
		// keep referring to the earlier instance, and no services are created for this one.
		if (!isTaskRoot()) {
			finish();
			return;
		}

		activity = this;
		appContext = this;

		try {
			PackageInfo pInfo = AppActivity.this.getPackageManager().getPackageInfo(AppActivity.this.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {e.printStackTrace();versionName=null;}

		AesCbcWithIntegrity.SecretKeys k = null;
		try {
			// Derives the key from two string resources with 500 iterations; if derivation throws,
			// k stays null and is still passed to SecurePreferences on the next line.
			k = AesCbcWithIntegrity.generateKeyFromPassword(getString(R.string.passwd),getString(R.string.salt),500);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		// Reassigning the static here makes getPrefs return the store opened by the most recent
		// task-root instance.
		prefs = new SecurePreferences(activity, k, "com.mimerel.superstickbadminton.pref");

	    try {
		    // A ClassNotFoundException is logged and leaves the field null.
		    mediationService = new MediationService(this);
		} catch (ClassNotFoundException e) {
		    e.printStackTrace();
		}

	    try
		{
			commonService = new CommonService(this);
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}

		commonService.onCreate(savedInstanceState);

	    Fabric.with(this,new Crashlytics());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Each lifecycle callback is forwarded to commonService after the superclass call; an
		// instance that finished in onCreate has none.
		if (commonService != null) {
			commonService.onDestroy();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		commonService.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		commonService.onResume();
	}

	@Override
	protected void onSaveInstanceState (Bundle outState)
	{
		super.onSaveInstanceState(outState);
		commonService.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		commonService.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		commonService.onStop();
	}
}
