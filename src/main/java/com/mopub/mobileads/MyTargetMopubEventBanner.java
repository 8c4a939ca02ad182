/*
 * Serves myTarget banners through MoPub. loadBanner builds a MyTargetView for an Activity context
 * and the slotId server extra, registers this object as its listener, and loads it. The view's
 * callbacks then drive the stored MoPub listener: onLoad starts the view and hands it over as the
 * banner, onNoAd reports a CUSTOM error carrying the reason, and onClick reports a click.
 * onInvalidate destroys the view and detaches it from its parent.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.mopub.common.util.Views;
import com.my.target.ads.MyTargetView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTargetMopubEventBanner extends CustomEventBanner implements MyTargetView.MyTargetViewListener {

	private MyTargetView bannerView;
	
	private CustomEventBannerListener listener;

	@Override
	public void onLoad(final MyTargetView view) {
		bannerView.start();
		
		if(listener != null) {
			listener.onBannerLoaded(view);
		}
	}

	@Override
	public void onNoAd(String reason, final MyTargetView view) {
		MoPubErrorCode errorCode = MoPubErrorCode.CUSTOM;
		errorCode.setMessage(reason);
		errorCode.setErrorCode(-1);
		listener.onBannerFailed(errorCode);
	}

	@Override
	public void onClick(MyTargetView view) {
		listener.onBannerClicked();
	}

	@Override
	protected void onInvalidate() {

		if(bannerView != null) {
			bannerView.destroy();
		}
		
		Views.removeFromParent(bannerView);
	}

	@Override
	protected void loadBanner(Context context, CustomEventBannerListener listener, Map<String, Object> localExtras,
			Map<String, String> serverExtras) {
		
		this.listener = listener;
		
		Activity activity = null;
		
		// Only an Activity context is accepted. Any other context fails with INTERNAL_ERROR.
		if(context instanceof Activity) {
			activity = (Activity) context;
		}
		
		if(activity == null) {
			this.listener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
		} else {
			
			bannerView = new MyTargetView(activity);
			try {
				JSONObject jsonObject = new JSONObject(serverExtras);
				// getInt also accepts numeric strings, so a slotId extra of "42" yields 42. A
				// missing or non-numeric slotId throws and fails the load with
				// ADAPTER_CONFIGURATION_ERROR.
				int slotId = jsonObject.getInt("slotId");
				bannerView.init(slotId, null, false);
			} catch (JSONException e) {
				e.printStackTrace();
				this.listener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
				return;
			}
			
			bannerView.setListener(this);
			
			bannerView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			
			bannerView.load();
		}
	}
}
