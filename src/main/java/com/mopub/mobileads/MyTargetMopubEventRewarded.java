/*
 * Runs myTarget interstitial ads as MoPub rewarded videos. checkAndInitializeSdk always returns
 * false. loadWithSdkInitialized reads the slotId, creates the ad with a RewardedAdListener, and
 * loads it. The listener reports each event to MoPubRewardedVideoManager, using the slot id as the
 * ad network id. It also maintains the videoLoaded flag that hasVideoAvailable returns.
 * onInvalidate clears the flag and destroys the ad.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;
import com.my.target.ads.InterstitialAd;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTargetMopubEventRewarded extends CustomEventRewardedVideo {

	private static final String logTag = MyTargetMopubEventRewarded.class.getSimpleName();
	
	private InterstitialAd interstitialAd;
	
	/**
	 * Doubles as the MoPub ad network id through String.valueOf. When parsing fails, it keeps its
	 * previous value, which is 0 on a first load, so the failure is reported under "0".
	 */
	private int slotId;
	
	private boolean videoLoaded;
	
	/**
	 * These callbacks call the manager directly, on whatever thread the ad delivers them.
	 */
	private final class RewardedAdListener implements InterstitialAd.InterstitialAdListener {

		@Override
		public void onLoad(InterstitialAd targetInterstitialAd) {
			
			// videoLoaded is set only here and cleared in onDismiss and onInvalidate. After the ad
			// is dismissed, hasVideoAvailable returns false.
			videoLoaded = true;
			
			MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(MyTargetMopubEventRewarded.class, String.valueOf(slotId));
		}

		@Override
		public void onNoAd(String reason, InterstitialAd targetInterstitialAd) {
			
			MoPubRewardedVideoManager.onRewardedVideoLoadFailure(MyTargetMopubEventRewarded.class, String.valueOf(slotId), MoPubErrorCode.NETWORK_NO_FILL);
		}

		@Override
		public void onClick(InterstitialAd targetInterstitialAd) {
			
			MoPubRewardedVideoManager.onRewardedVideoClicked(MyTargetMopubEventRewarded.class, String.valueOf(slotId));
		}

		@Override
		public void onDismiss(InterstitialAd targetInterstitialAd) {
			
			videoLoaded = false;
			MoPubRewardedVideoManager.onRewardedVideoClosed(MyTargetMopubEventRewarded.class, String.valueOf(slotId));
			
		}

		@Override
		public void onVideoCompleted(InterstitialAd targetInterstitialAd) {
			
			// The reward is granted on video completion, with the slot id as the label and -123 as
			// the amount.
			MoPubRewardedVideoManager.onRewardedVideoCompleted(MyTargetMopubEventRewarded.class, String.valueOf(slotId), MoPubReward.success(String.valueOf(slotId), -123));
		}

		@Override
		public void onDisplay(InterstitialAd targetInterstitialAd) {
			
			MoPubRewardedVideoManager.onRewardedVideoStarted(MyTargetMopubEventRewarded.class, String.valueOf(slotId));
		}
	}
	
	@Override
	protected CustomEventRewardedVideoListener getVideoListenerForSdk() {
		return null;
	}

	@Override
	protected LifecycleListener getLifecycleListener() {
		return null;
	}

	@Override
	protected String getAdNetworkId() {
		String adUnitId = String.valueOf(slotId);
		return adUnitId;
	}

	@Override
	protected void onInvalidate() {
		videoLoaded = false;
		
		if(interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}
	}

	@Override
	protected boolean checkAndInitializeSdk(Activity launcherActivity, Map<String, Object> localExtras,
			Map<String, String> serverExtras) throws Exception {
		// Always false; this adapter does no SDK setup of its own.
		return false;
	}

	@Override
	protected void loadWithSdkInitialized(Activity launcherActivity, Map<String, Object> localExtras,
			Map<String, String> serverExtras) throws Exception {
		
		// Parse and creation errors are printed and reported to the manager as load failures.
		try {
			JSONObject jsonObject = new JSONObject(serverExtras);
			// For a slotId extra of "42", getInt yields 42, and every later manager call uses the
			// id "42".
			slotId = jsonObject.getInt("slotId");
			interstitialAd = new InterstitialAd(slotId, launcherActivity);
			interstitialAd.setListener(new RewardedAdListener());
			interstitialAd.load();
			
			return;
		} catch (JSONException e) {
			e.printStackTrace();
			MoPubRewardedVideoManager.onRewardedVideoLoadFailure(MyTargetMopubEventRewarded.class, String.valueOf(slotId), MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		} catch(Exception e) {
			e.printStackTrace();
			MoPubRewardedVideoManager.onRewardedVideoLoadFailure(MyTargetMopubEventRewarded.class, String.valueOf(slotId), MoPubErrorCode.INTERNAL_ERROR);
		}
	}

	@Override
	protected boolean hasVideoAvailable() {
		return videoLoaded;
	}

	@Override
	protected void showVideo() {
		// Shows whenever an ad object exists, without checking videoLoaded.
		if(interstitialAd != null) {
			interstitialAd.show();
		}
	}
}
