/*
 * Serves myTarget interstitials through MoPub. loadInterstitial keeps the MoPub listener and wraps
 * serverExtras as JSON. For an Activity context it then creates an InterstitialAd for slotId, with
 * this object as its listener. The ad's load, no-ad, display, click and dismiss callbacks are
 * forwarded to the MoPub listener, each guarded against a null listener. showInterstitial and
 * onInvalidate act only once an ad exists, and onInvalidate destroys and drops it.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import com.my.target.ads.InterstitialAd;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTargetMopubEventInterstitial extends CustomEventInterstitial implements InterstitialAd.InterstitialAdListener{

	private InterstitialAd interstitialAd;
	
	private JSONObject slotParams;
	
	private CustomEventInterstitialListener listener;
	
	@Override
	protected void loadInterstitial(Context context, CustomEventInterstitialListener listener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {
		
		this.listener = listener;

		try {
			// Parsed before the context check so the slotId lookup below can read it.
			slotParams = new JSONObject(serverExtras);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		Activity activity = null;
		
		if(context instanceof Activity) {
			activity = (Activity) context;
		}
		
		// Any non-Activity context fails with UNSPECIFIED.
		if(activity == null) {
			this.listener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
		} else {
			
			// A missing or invalid slotId fails the load as a configuration error.
			try {
				// getInt also accepts numeric strings, so a slotId extra of "42" creates the ad
				// for slot 42.
				int slotId = slotParams.getInt("slotId");
				interstitialAd = new InterstitialAd(slotId, activity);
			} catch (JSONException e) {
				e.printStackTrace();
				this.listener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
				return;
			}
			
			interstitialAd.setListener(this);
			interstitialAd.load();
		}	
	}

	@Override
	public void showInterstitial() {
		if(interstitialAd != null) {
			interstitialAd.show();
		}
	}

	@Override
	public void onInvalidate() {
		
		if(interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}
	}

	@Override
	public void onLoad(InterstitialAd targetInterstitialAd) {
		if(listener != null) {
			listener.onInterstitialLoaded();
		}
	}

	@Override
	public void onNoAd(String reason, InterstitialAd targetInterstitialAd) {
		if(listener != null) {
			// A no-fill is passed on as a CUSTOM error with code -1 and the network's reason as
			// its message.
			MoPubErrorCode errorCode = MoPubErrorCode.CUSTOM;
			errorCode.setMessage(reason);
			errorCode.setErrorCode(-1);
			listener.onInterstitialFailed(errorCode);
		}
	}

	@Override
	public void onClick(InterstitialAd targetInterstitialAd) {
		if(listener != null) {
			listener.onInterstitialClicked();
		}
	}

	@Override
	public void onDismiss(InterstitialAd targetInterstitialAd) {
		if(listener != null) {
			listener.onInterstitialDismissed();
		}
	}

	@Override
	public void onVideoCompleted(InterstitialAd targetInterstitialAd) {}

	@Override
	public void onDisplay(InterstitialAd targetInterstitialAd) {
		if(listener != null) {
			listener.onInterstitialShown();
		}
	}

}
