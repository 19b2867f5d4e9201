/*
 * Decides from the default shared preferences, which are separate from AppActivity's encrypted
 * store, whether to ask the user for a rating, and shows that prompt. showIfNeeded is the only
 * public entry point. The first eligible call only schedules the prompt one minute ahead, and a
 * later call past that time shows it. "Cancel" pushes the prompt another minute out, while "rate"
 * records the current version name so that version is not asked again.
 */
package com.mimerel.superstickbadminton;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

public class RateDialog
{

    private static final String logTag = "cocos2d-x-" + RateDialog.class.getSimpleName();
    private Activity activity;
    private SharedPreferences prefs;

    RateDialog(Activity context)
    {
        activity = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private void setSessionCount(int count) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("SessionCountPref", count);
        editor.commit();
    }

    /**
     * Checks run in order: opt-out flag, already-reviewed version, first-run scheduling, then the
     * time gate. Example: a first call at time t stores t+60000 and returns false; a call at
     * t+30000 still returns false; a call at t+60000 or later returns true.
     */
    private boolean shouldShowRateDialog()
    {
      if (prefs.getBoolean("DontAskPref", false))
      {
        return false; //User doesn't want more asks.
      }
      String version = getVersionName();
      String reviewedVersion = prefs.getString("ReviewedPref", "");
      Log.d(logTag, "version: " + version + ", reviewedVersion: " + reviewedVersion);
      // Compares by content against the stored version, so a release with a different version name
      // becomes eligible again.
      if (reviewedVersion.contentEquals(version))
      {
        return false; //Already reviewed this version, don't ask again.
      }

      long currentTime = System.currentTimeMillis();
      long nextTime = prefs.getLong("NextTimePref", 0);
      Log.d(logTag, "currentTime: " + currentTime + ", nextTime: " + nextTime);
      if (nextTime <= 0) //first time: schedule the first ask
      {
        postponeRateDialog();
        return false;
      }

      if (currentTime < nextTime)
      {
        return false; //Not yet time to display again, don't ask now.
      }

      return true;
    }

    private void showRateDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Please Rate Us");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(R.string.rate_message);
        builder.setPositiveButton(R.string.rate_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // try to show the rate page in google app,
                // if not, display the rate page in browser.
                activity.getApplicationContext().getPackageName();
                try {
                    markReviewed();    //mark current version as reviewed.  Call before redirecting user
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mimerel.cavemanbirdminton")));
                } catch (ActivityNotFoundException anfe) {
                    // Reached when no app handles the market: scheme; the same listing then opens
                    // over http.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.mimerel.cavemanbirdminton")));
                }
            }
        });
        builder.setNegativeButton(R.string.rate_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              postponeRateDialog();
            }
        });
        // Dismissing the dialog without pressing a button leaves NextTimePref unchanged and
        // already in the past, so the next showIfNeeded call shows it again.
        builder.show();
        setSessionCount(0);
    }

    /**
     * Returns the initial value when the package lookup fails, after logging the error.
     */
    private String getVersionName()
    {
      String version = "";
      try
      {
        PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0);
        version = pInfo.versionName;
        Log.d(logTag, "version: " + version);
      } catch (PackageManager.NameNotFoundException e)
      {
        Log.d(logTag, "NameNotFoundException: " + e.getMessage());
      }
      return version;
    }

    private void postponeRateDialog()
    {
      SharedPreferences.Editor editor = prefs.edit();
      // Measured from the current time, so a negative answer delays the next ask by one minute
      // regardless of the earlier schedule.
      editor.putLong("NextTimePref", System.currentTimeMillis() + 60000);
      editor.commit();
    }

    private void markReviewed()
    {
      SharedPreferences.Editor editor = prefs.edit();
			 editor.putString("ReviewedPref", getVersionName());
			 editor.commit();
    }

    public void showIfNeeded() {
        if (shouldShowRateDialog()) {
            showRateDialog();
        }
    }
}
