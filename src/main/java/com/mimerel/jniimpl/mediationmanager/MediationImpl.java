/*
 * Bridges the AdSdk ad mediation library and native code, for three ad kinds: interstitial, video
 * and rewarded video. Placement tags are first registered into three lists. initialize then merges
 * those lists into the SDK config and starts initialisation, and TapdaqInitListener later asks to
 * load every registered tag and calls didLoadConfig. Each load or show builds a listener bound to
 * one tag, which forwards every SDK event to the matching native static method and reloads the ad
 * when it closes. setActivity must run before any SDK call, since every call passes the stored
 * activity.
 */
package com.mimerel.jniimpl.mediationmanager;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;

import com.tapdaq.sdk.AdCreativeType;
import com.tapdaq.sdk.ads.Placement;
import com.tapdaq.sdk.AdSdk;
import com.tapdaq.sdk.AdSdkConfig;
import com.tapdaq.sdk.listeners.AdEventListener;
import com.tapdaq.sdk.listeners.InitListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This module is responsible for interfacing with Tapdaq.
 * It contains native code to call C++ code.
 */
public class MediationImpl
{
	private static final String TAG = MediationImpl.class.getSimpleName();

	/**
	 * Passed to every AdSdk call in this class. It stays null until setActivity is called.
	 */
	private Activity activity = null;

	/**
	 * Registered placements for each ad kind, filled by the register methods. initialize merges
	 * them into the SDK config, and TapdaqInitListener walks them again to preload each tag.
	 */
	private List<Placement> interstitialPlacements = new ArrayList<Placement>();
	private List<Placement> videoPlacements = new ArrayList<Placement>();
	private List<Placement> rewardedVideoPlacements = new ArrayList<Placement>();
	/**
	 * Appended to by addAdMobTestDevice. It is a plain list, so duplicate ids are kept.
	 */
	private List<String> testDeviceIds = new ArrayList<String>();

	/**
	 * Implemented in native code. It is called from TapdaqInitListener once the SDK has
	 * initialised and a load has been requested for each registered tag.
	 */
	public native static void didLoadConfig();

	/**
	 * Each native callback below receives the tag its listener was built with, so native code can
	 * tell which placement an event belongs to.
	 */
	public native static void didLoadInterstitial(String placementTag);

	public native static void didLoadVideo(String placementTag);

	public native static void didLoadRewardedVideo(String placementTag);

	public native static void didFailToLoadInterstitial(String placementTag);

	public native static void didFailToLoadVideo(String placementTag);

	public native static void didDisplayInterstitial(String placementTag);

	public native static void didDisplayVideo(String placementTag);

	public native static void didDisplayRewardedVideo(String placementTag);

	public native static void willDisplayInterstitial(String placementTag);

	public native static void willDisplayVideo(String placementTag);

	public native static void willDisplayRewardedVideo(String placementTag);

	public native static void didClickInterstitial(String placementTag);

	public native static void didClickVideo(String placementTag);

	public native static void didClickRewardedVideo(String placementTag);

	public native static void didCloseInterstitial(String placementTag);

	public native static void didCloseVideo(String placementTag);

	public native static void didCloseRewardedVideo(String placementTag);

	public native static void didFailToLoadRewardedVideo(String placementTag);

	/**
	 * Reached only from RewardedVideoListener.onRewardValidationFailed.
	 */
	public native static void rewardValidationFailed(String placementTag);

	/**
	 * Forwards the host lifecycle to the SDK with the stored activity. MediationService calls it
	 * from its own onResume.
	 */
	public void onResume()
	{
		AdSdk.getInstance().onResume(activity);
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	public void addAdMobTestDevice(final String testDeviceId)
	{
		Log.d(TAG, "addAdMobTestDevice. testDeviceId: " + testDeviceId);

		testDeviceIds.add(testDeviceId);
	}

	/**
	 * Builds the SDK config from the placements registered so far and starts initialisation. The
	 * result arrives later through TapdaqInitListener, so tags registered after this call are not
	 * in the config.
	 */
	public void initialize(final String appId, final String clientKey)
	{
		// The client key is a secret and is kept out of the log
		Log.d(TAG, "initialize. appId: " + appId);

		final AdSdkConfig request = new AdSdkConfig(this.activity);
		request.a(true);

		// The merged order is interstitial, then video, then rewarded. For example, tag A
		// registered as interstitial and tag B as rewarded give [A, B].
		List<Placement> placements = new ArrayList<Placement>();
		placements.addAll(interstitialPlacements);
		placements.addAll(videoPlacements);
		placements.addAll(rewardedVideoPlacements);

		if ("release".equals("debug") && placements.isEmpty())
		{
			throw new Resources.NotFoundException("Placement Tags should be registered first before calling initializeWithAppId");
		}

		// Presizing the array lets toArray fill it directly instead of allocating a new one.
		request.setPlacements(placements.toArray(new Placement[placements.size()]));
		AdSdk.getInstance().initialize(this.activity, appId, clientKey, request, new TapdaqInitListener());
	}

	public void onPause()
	{
		AdSdk.getInstance().onPause(activity);
	}

	/**
	 * Appends without a duplicate check. Registering the same tag twice adds two placements and
	 * preloads that tag twice after initialisation.
	 */
	public void registerRewardedVideoPlacementTag(final String placementTag)
	{
		Log.d(TAG, "registerRewardedVideoPlacementTag. placementTag: " + placementTag);

		rewardedVideoPlacements.add(Placement.create(Arrays.asList(AdCreativeType.INTERSTITIAL_PORTRAIT,
				AdCreativeType.INTERSTITIAL_LANDSCAPE),
				placementTag));
	}

	/**
	 * Same pattern as the rewarded registration, but fills the interstitial list.
	 */
	public void registerInterstitialPlacementTag(final String placementTag)
	{
		Log.d(TAG, "registerInterstitialPlacementTag. placementTag: " + placementTag);

		interstitialPlacements.add(Placement.create(Arrays.asList(AdCreativeType.INTERSTITIAL_PORTRAIT,
				AdCreativeType.INTERSTITIAL_LANDSCAPE),
				placementTag));
	}

	public void registerVideoPlacementTag(final String placementTag)
	{
		Log.d(TAG, "registerVideoPlacementTag. placementTag: " + placementTag);

		videoPlacements.add(Placement.create(Arrays.asList(AdCreativeType.INTERSTITIAL_PORTRAIT,
				AdCreativeType.INTERSTITIAL_LANDSCAPE),
				placementTag));
	}

	/**
	 * Each call makes a fresh listener bound to the tag. The outcome reaches native code through
	 * didLoadInterstitial or didFailToLoadInterstitial.
	 */
	public void loadInterstitial(final String placementTag)
	{
		Log.d(TAG, "loadInterstitial. placementTag: " + placementTag);

		AdSdk.getInstance().loadInterstitial(this.activity, placementTag, new InterstitialListener(placementTag));
	}

	/**
	 * Results arrive through a new VideoInterstitialListener as didLoadVideo or
	 * didFailToLoadVideo.
	 */
	public void loadVideo(final String placementTag)
	{
		Log.d(TAG, "loadVideo. placementTag: " + placementTag);

		AdSdk.getInstance().loadVideo(activity, placementTag, new VideoInterstitialListener(placementTag));
	}

	/**
	 * Results arrive through a new RewardedVideoListener as didLoadRewardedVideo or
	 * didFailToLoadRewardedVideo.
	 */
	public void loadRewardedVideo(final String placementTag)
	{
		Log.d(TAG, "loadRewardedVideo. placementTag: " + placementTag);

		AdSdk.getInstance().loadRewardedVideo(activity, placementTag, new RewardedVideoListener(placementTag));
	}

	/**
	 * Asks the SDK and logs the answer. showInterstitial also uses it to choose between showing
	 * and loading.
	 */
	public boolean isInterstitialReady(final String placementTag)
	{
		boolean isReady = AdSdk.getInstance().isInterstitialReady(activity, placementTag);

		Log.d(TAG, "isInterstitialReady. placementTag: " + placementTag +
				", isReady: " +
				isReady);

		return isReady;
	}

	public boolean isVideoReady(final String placementTag)
	{
		boolean isReady = AdSdk.getInstance().isVideoReady(activity, placementTag);

		Log.d(TAG, "isVideoReady. placementTag: " + placementTag +
				", isReady: " +
				isReady);

		return isReady;
	}

	public boolean isRewardedVideoReady(final String placementTag)
	{
		boolean isReady = AdSdk.getInstance().isRewardedVideoReady(activity, placementTag);

		Log.d(TAG, "isRewardedVideoReady. placementTag: " + placementTag +
				", isReady: " +
				isReady);

		return isReady;
	}

	/**
	 * Shows the ad only when the SDK reports the placement ready. Otherwise it starts a load and
	 * displays nothing. For example, a call made before preloading finishes leads to a later
	 * didLoadInterstitial rather than a display, so native code must call show again.
	 */
	public void showInterstitial(final String placementTag)
	{
		Log.d(TAG, "showInterstitial. placementTag: " + placementTag);

		if ("release".equals("debug"))
		{
		}

		if (isInterstitialReady(placementTag))
		{
			AdSdk.getInstance().showInterstitial(activity, placementTag, new InterstitialListener(placementTag));
		}
		else
		{
			loadInterstitial(placementTag);
		}
	}

	/**
	 * Same ready-or-load choice as showInterstitial, using the video readiness check and listener.
	 */
	public void showVideo(final String placementTag)
	{
		Log.d(TAG, "showVideo. placementTag: " + placementTag);

		if ("release".equals("debug"))
		{
		}

		if (isVideoReady(placementTag))
		{
			AdSdk.getInstance().showVideo(activity, placementTag, new VideoInterstitialListener(placementTag));
		}
		else
		{
			loadVideo(placementTag);
		}
	}

	/**
	 * Same ready-or-load choice for rewarded video. When not ready, no reward event follows this
	 * call, only load callbacks.
	 */
	public void showRewardedVideo(final String placementTag)
	{
		Log.d(TAG, "showRewardedVideo. placementTag: " + placementTag);

		if ("release".equals("debug"))
		{
		}

		if (isRewardedVideoReady(placementTag))
		{
			AdSdk.getInstance().showRewardedVideo(activity, placementTag, new RewardedVideoListener(placementTag));
		}
		else
		{
			loadRewardedVideo(placementTag);
		}
	}

	/**
	 * An inner class so it can read the enclosing instance's placement lists and call its load
	 * methods.
	 */
	public class TapdaqInitListener extends InitListener
	{
		// Called once the SDK has initialised
		@Override
		public void didInitialise()
		{
			super.didInitialise();

			Log.d(TAG, "TapdaqInitListener didInitialise");

			// Preload all ads
			for (Placement placement : interstitialPlacements)
			{
				Log.d(TAG, "TapdaqInitListener loadInterstitial: " + placement.getTag());

				loadInterstitial(placement.getTag());
			}

			for (Placement placement : videoPlacements)
			{
				Log.d(TAG, "TapdaqInitListener loadVideo: " + placement.getTag());

				loadVideo(placement.getTag());
			}

			for (Placement placement : rewardedVideoPlacements)
			{
				Log.d(TAG, "TapdaqInitListener loadRewardedVideo: " + placement.getTag());

				loadRewardedVideo(placement.getTag());
			}

			if ("release".equals("debug"))
			{
			}

			// Native code is told the config is loaded once every load has been requested, not
			// once those loads have finished.
			didLoadConfig();
		}
	}

	/**
	 * One listener is created per load or show call. It keeps the tag because these
	 * AdEventListener callbacks do not receive it.
	 */
	public class InterstitialListener extends AdEventListener
	{
		private String placementTag;

		public InterstitialListener(String placementTag)
		{
			this.placementTag = placementTag;
		}

		// Loaded
		@Override
		public void onAdLoaded()
		{
			Log.d(TAG, "InterstitialListener didLoad: " + placementTag);

			didLoadInterstitial(placementTag);
		}

		// Failed to load
		@Override
		public void onAdFailedToLoad(com.tapdaq.sdk.common.AdError error)
		{
			Log.d(TAG, "InterstitialListener didFailToLoad:" + placementTag + ", error: " + error.getErrorMessage());

			didFailToLoadInterstitial(placementTag);
		}

		// Displayed
		@Override
		public void onAdDisplayed()
		{
			Log.d(TAG, "InterstitialListener didDisplay: " + placementTag);

			didDisplayInterstitial(placementTag);
		}

		// About to display
		@Override
		public void onAdWillDisplay()
		{
			Log.d(TAG, "InterstitialListener willDisplay: " + placementTag);

			willDisplayInterstitial(placementTag);
		}

		// Clicked
		@Override
		public void onAdClicked()
		{
			Log.d(TAG, "InterstitialListener didClick: " + placementTag);

			didClickInterstitial(placementTag);
		}

		// Closed
		@Override
		public void onAdClosed()
		{
			Log.d(TAG, "InterstitialListener didClose: " + placementTag);

			didCloseInterstitial(placementTag);

			// Reload
			loadInterstitial(placementTag);
		}
	}

	/**
	 * Same pattern as InterstitialListener, but it calls the video native methods and reloads
	 * through loadVideo.
	 */
	public class VideoInterstitialListener extends AdEventListener
	{
		private String placementTag;

		public VideoInterstitialListener(String placementTag)
		{
			this.placementTag = placementTag;
		}

		// Loaded
		@Override
		public void onAdLoaded()
		{
			Log.d(TAG, "VideoInterstitialListener didLoad: " + placementTag);

			didLoadVideo(placementTag);
		}

		// Failed to load
		@Override
		public void onAdFailedToLoad(com.tapdaq.sdk.common.AdError error)
		{
			Log.d(TAG, "VideoInterstitialListener didFailToLoad:" + placementTag + ", error: " + error.getErrorMessage());

			Log.d(TAG, error.getErrorMessage());

			didFailToLoadVideo(placementTag);
		}

		// Displayed
		@Override
		public void onAdDisplayed()
		{
			Log.d(TAG, "VideoInterstitialListener didDisplay: " + placementTag);

			didDisplayVideo(placementTag);
		}

		// About to display
		@Override
		public void onAdWillDisplay()
		{
			Log.d(TAG, "VideoInterstitialListener willDisplay: " + placementTag);

			willDisplayVideo(placementTag);
		}

		// Clicked
		@Override
		public void onAdClicked()
		{
			Log.d(TAG, "VideoInterstitialListener didClick: " + placementTag);

			didClickVideo(placementTag);
		}

		// Closed
		@Override
		public void onAdClosed()
		{
			Log.d(TAG, "VideoInterstitialListener didClose: " + placementTag);

			didCloseVideo(placementTag);

			// Reload
			loadVideo(placementTag);
		}
	}

	/**
	 * Same pattern as the other listeners, plus reward validation failures.
	 */
	public class RewardedVideoListener extends AdEventListener
	{
		private String placementTag;

		public RewardedVideoListener(String placementTag)
		{
			this.placementTag = placementTag;
		}

		// Loaded
		@Override
		public void onAdLoaded()
		{
			Log.d(TAG, "RewardedVideoListener didLoad: " + placementTag);

			didLoadRewardedVideo(placementTag);
		}

		// Failed to load
		@Override
		public void onAdFailedToLoad(com.tapdaq.sdk.common.AdError error)
		{
			Log.d(TAG, "RewardedVideoListener didFailToLoad:" + placementTag + ", error: " + error.getErrorMessage());

			Log.d(TAG, error.getErrorMessage());

			didFailToLoadRewardedVideo(placementTag);
		}

		// Reward validation failed
		@Override
		public void onRewardValidationFailed(com.tapdaq.sdk.common.AdError error)
		{
			Log.d(TAG, "RewardedVideoListener didFailToLoad:" + placementTag + ", error: " + error.getErrorMessage());

			Log.d(TAG, error.getErrorMessage());

			// Reports a rewarded ad whose reward check failed, which native code receives
			// separately from load failures.
			rewardValidationFailed(placementTag);
		}

		// Displayed
		@Override
		public void onAdDisplayed()
		{
			Log.d(TAG, "RewardedVideoListener didDisplay: " + placementTag);

			didDisplayRewardedVideo(placementTag);
		}

		// About to display
		@Override
		public void onAdWillDisplay()
		{
			Log.d(TAG, "RewardedVideoListener willDisplay: " + placementTag);

			willDisplayRewardedVideo(placementTag);
		}

		// Clicked
		@Override
		public void onAdClicked()
		{
			Log.d(TAG, "RewardedVideoListener didClick: " + placementTag);

			didClickRewardedVideo(placementTag);
		}

		// Closed
		@Override
		public void onAdClosed()
		{
			Log.d(TAG, "RewardedVideoListener didClose: " + placementTag);

			didCloseRewardedVideo(placementTag);

			// Reload
			loadRewardedVideo(placementTag);
		}
	}
}
