/*
 * Under Robolectric, each MediationImpl static method listed here runs this body instead, which
 * only writes one debug line with the method name and any placement tag.
 */
package com.mimerel.jniimpl.mediationmanager;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the C++ game's side of MediationImpl's native callbacks, as a Robolectric shadow:
 * each callback only logs its name and placement tag under the tag MediationImpl.
 */
@Implements(MediationImpl.class)
public class ShadowMediationImpl
{
	private static final String TAG = "MediationImpl";

	@Implementation
	protected static void didLoadConfig()
	{
		Log.d(TAG, "didLoadConfig");
	}

	@Implementation
	protected static void didLoadInterstitial(String placementTag)
	{
		Log.d(TAG, "didLoadInterstitial " + placementTag);
	}

	@Implementation
	protected static void didLoadVideo(String placementTag)
	{
		Log.d(TAG, "didLoadVideo " + placementTag);
	}

	@Implementation
	protected static void didLoadRewardedVideo(String placementTag)
	{
		Log.d(TAG, "didLoadRewardedVideo " + placementTag);
	}

	@Implementation
	protected static void didFailToLoadInterstitial(String placementTag)
	{
		Log.d(TAG, "didFailToLoadInterstitial " + placementTag);
	}

	@Implementation
	protected static void didFailToLoadVideo(String placementTag)
	{
		Log.d(TAG, "didFailToLoadVideo " + placementTag);
	}

	@Implementation
	protected static void didDisplayInterstitial(String placementTag)
	{
		Log.d(TAG, "didDisplayInterstitial " + placementTag);
	}

	@Implementation
	protected static void didDisplayVideo(String placementTag)
	{
		Log.d(TAG, "didDisplayVideo " + placementTag);
	}

	@Implementation
	protected static void didDisplayRewardedVideo(String placementTag)
	{
		Log.d(TAG, "didDisplayRewardedVideo " + placementTag);
	}

	@Implementation
	protected static void willDisplayInterstitial(String placementTag)
	{
		Log.d(TAG, "willDisplayInterstitial " + placementTag);
	}

	@Implementation
	protected static void willDisplayVideo(String placementTag)
	{
		Log.d(TAG, "willDisplayVideo " + placementTag);
	}

	@Implementation
	protected static void willDisplayRewardedVideo(String placementTag)
	{
		Log.d(TAG, "willDisplayRewardedVideo " + placementTag);
	}

	@Implementation
	protected static void didClickInterstitial(String placementTag)
	{
		Log.d(TAG, "didClickInterstitial " + placementTag);
	}

	@Implementation
	protected static void didClickVideo(String placementTag)
	{
		Log.d(TAG, "didClickVideo " + placementTag);
	}

	@Implementation
	protected static void didClickRewardedVideo(String placementTag)
	{
		Log.d(TAG, "didClickRewardedVideo " + placementTag);
	}

	@Implementation
	protected static void didCloseInterstitial(String placementTag)
	{
		Log.d(TAG, "didCloseInterstitial " + placementTag);
	}

	@Implementation
	protected static void didCloseVideo(String placementTag)
	{
		Log.d(TAG, "didCloseVideo " + placementTag);
	}

	@Implementation
	protected static void didCloseRewardedVideo(String placementTag)
	{
		Log.d(TAG, "didCloseRewardedVideo " + placementTag);
	}

	@Implementation
	protected static void didFailToLoadRewardedVideo(String placementTag)
	{
		Log.d(TAG, "didFailToLoadRewardedVideo " + placementTag);
	}

	@Implementation
	protected static void rewardValidationFailed(String placementTag)
	{
		Log.d(TAG, "rewardValidationFailed " + placementTag);
	}
}
