/*
 * Offers static entry points that each forward to one shared MediationImpl. Constructing the
 * service stores the context, builds that instance and hands it the context as its activity. Any
 * static method called before construction fails, because mediationImpl is still null. The
 * BaseService lifecycle overrides forward pause and resume to the same instance.
 */
package com.mimerel.jniimpl.mediationmanager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mimerel.jniimpl.base.BaseService;

/**
 * This module is responsible for interfacing with Tapdaq.
 */
public class MediationService extends BaseService
{
	private static final String TAG = MediationService.class.getSimpleName();

	/**
	 * Static, so constructing a second service replaces the context and the MediationImpl used by
	 * every static method.
	 */
	private static Context context = null;
	private static MediationImpl mediationImpl = null;

	public MediationService(Context context) throws ClassNotFoundException
	{
		MediationService.context = context;
		initService();
	}

	/**
	 * Every static method below dereferences mediationImpl, so a constructor call must come first.
	 */
	public static void AddAdMobTestDevice(final String testDeviceId)
	{
		mediationImpl.addAdMobTestDevice(testDeviceId);
	}

	public static void Initialize(final String appId, final String clientKey)
	{
		mediationImpl.initialize(appId, clientKey);
	}

	public static boolean IsInterstitialReady(final String placementTag)
	{
		return mediationImpl.isInterstitialReady(placementTag);
	}

	public static boolean IsRewardedVideoReady(final String placementTag)
	{
		return mediationImpl.isRewardedVideoReady(placementTag);
	}

	public static boolean IsVideoReady(final String placementTag)
	{
		return mediationImpl.isVideoReady(placementTag);
	}

	public static void LoadInterstitial(final String placementTag)
	{
		mediationImpl.loadInterstitial(placementTag);
	}

	public static void LoadRewardedVideo(final String placementTag)
	{
		mediationImpl.loadRewardedVideo(placementTag);
	}

	public static void LoadVideo(final String placementTag)
	{
		mediationImpl.loadVideo(placementTag);
	}

	public static void RegisterInterstitialPlacementTag(final String placementTag)
	{
		mediationImpl.registerInterstitialPlacementTag(placementTag);
	}

	public static void RegisterRewardedVideoPlacementTag(final String placementTag)
	{
		mediationImpl.registerRewardedVideoPlacementTag(placementTag);
	}

	public static void RegisterVideoPlacementTag(final String placementTag)
	{
		mediationImpl.registerVideoPlacementTag(placementTag);
	}

	public static void ShowInterstitial(final String placementTag)
	{
		mediationImpl.showInterstitial(placementTag);
	}

	public static void ShowRewardedVideo(final String placementTag)
	{
		mediationImpl.showRewardedVideo(placementTag);
	}

	public static void ShowVideo(final String placementTag)
	{
		mediationImpl.showVideo(placementTag);
	}

	private static void initService() throws ClassNotFoundException
	{
		Log.d(TAG, "InitService");

		mediationImpl = new MediationImpl();
		// The cast requires the context to be an Activity. Any other Context throws
		// ClassCastException here, during construction.
		mediationImpl.setActivity((Activity) context);
	}

	@Override
	public void onResume()
	{
		// Forwarded so the SDK sees the activity resume.
		mediationImpl.onResume();
	}

	@Override
	public void onPause()
	{
		mediationImpl.onPause();
	}
}
