/*
 * Bridges MoPub's interstitial custom-event calls to an external ad SDK object held in lsmAd.
 * loadInterstitial checks the context and the slotId server extra, configures lsmAd on first use,
 * then attaches an anonymous callback object. Four of that object's callbacks forward to the
 * stored MoPub listener (loaded, failed, dismissed, clicked), and the rest are empty.
 * showInterstitial acts only when the SDK reports its LOADED state. onInvalidate passes null where
 * load passed the callback object, then calls into the SDK, swallowing any exception.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.talravik.android.lsmsdk.ab;
import com.talravik.android.lsmsdk.ae;
import com.talravik.android.lsmsdk.ai;
import com.talravik.android.lsmsdk.p;
import com.talravik.android.lsmsdk.w;
import com.talravik.android.lsmsdk.z;

import java.util.Map;

/**
 * Adapter that serves TalraVik interstitials through MoPub. lsmAd is created on the first load
 * that has a context and is reused by every later load.
 */
public class LSMopubInterstitialAdapter extends CustomEventInterstitial {

    /**
     * Every callback reads this field at call time, and each load replaces it. Callbacks from an
     * earlier request therefore report to the most recent listener.
     */
    public CustomEventInterstitialListener mCustomEventInterstitialListener;
    /**
     * Stays null while loads fail for a null context or a missing slotId extra.
     */
    private z lsmAd;

    public LSMopubInterstitialAdapter() {
    }

    /**
     * Picks MATCH_PARENT from API level 8 onward and FILL_PARENT below it. Both constants have the
     * value -1, so the layout result is the same either way.
     */
    public static int getFillParentLP() {
        return Build.VERSION.SDK_INT >= 8 ? ViewGroup.LayoutParams.MATCH_PARENT: ViewGroup.LayoutParams.FILL_PARENT;

    }

    /**
     * The checks run in order. A null context fails with NETWORK_INVALID_STATE. A map without a
     * slotId key fails with ADAPTER_CONFIGURATION_ERROR. Otherwise the SDK object is set up and
     * called. localExtras is never read.
     */
    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, final Map<String, String> serverExtras) {

        // Stored before any check so that both the failure paths below and later SDK callbacks can
        // report through it.
        mCustomEventInterstitialListener = customEventInterstitialListener;

        if (context == null) {
            mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
        } else if (serverExtras.containsKey("slotId")) {
            String slotid = serverExtras.get("slotId");
            if (lsmAd == null) {
                // slotId reaches the SDK only inside this creation block. A later load with a
                // different slotId reuses the object configured with the first one.
                lsmAd = new z(context);

                if (lsmAd.a != null) {
                    lsmAd.a.a(slotid);
                }
                if (lsmAd.a != null) {
                    lsmAd.a.c(true);
                }
            }

            if (lsmAd != null) {
                // A new callback object is passed on every load, including loads that reuse lsmAd.
                lsmAd.a(new ae() {
                    public final void onReceiveAd(p<?> lsmAd, View view) {
                    }

                    public final void onFailedToLoadSlotView(ai sharedBannerView) {
                    }

                    public final void onFailedToReceiveAd(p<?> lsmAd, View view) {
                    }

                    public final void onPresentScreen(p<?> lsmAd, View view) {
                    }

                    public final void onDismissScreen(p<?> lsmAd, View view) {
                    }

                    public final void onLeaveApplication(p<?> lsmAd, View view) {
                    }

                    public final void onClick(p<?> lsmAd, View view) {
                    }

                    public final void onClose(p<?> lsmAd, View view) {
                    }

                    public final void onDestroyCustomEventBannerAdapter(p<?> lsmAd, String s) {
                    }

                    public final void onReceiveInterstitialAd(w<?> sharedInterstitialAd, Object o) {
                        // Only the interstitial callbacks forward to MoPub. The banner-style ones
                        // above are deliberately empty.
                        mCustomEventInterstitialListener.onInterstitialLoaded();
                    }

                    public final void onFailedToReceiveInterstitialAd(w<?> sharedInterstitialAd, Object error) {
                        // The SDK's error object is not inspected, so every failure maps to
                        // UNSPECIFIED.
                        mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
                    }

                    public final void onPresentInterstitialScreen(w<?> sharedInterstitialAd, Object obj) {
                    }

                    public final void onDismissInterstitialScreen(w<?> sharedInterstitialAd, Object obj) {
                        mCustomEventInterstitialListener.onInterstitialDismissed();
                    }

                    public final void onLeaveApplicationInterstitial(w<?> sharedInterstitialAd, Object obj) {
                    }

                    public final void onClickInterstitialAd(w<?> sharedInterstitialAd, Object obj) {
                        mCustomEventInterstitialListener.onInterstitialClicked();
                    }

                    public final void onDestroyCustomEventInterstitialAdapter(w<?> sharedInterstitialAd, String tag) {
                    }

                });
            }
            // Reached on every path through the slotId branch, after the callback object is in
            // place.
            lsmAd.a();


        } else {
            mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR );
            (new StringBuilder("LS inter ad failed to load.")).append(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }

    }

	@Override
	protected void showInterstitial() {
		// Showing is gated on the SDK state field being LOADED. In any other state the call does
		// nothing, and MoPub gets no shown event.
		boolean result = lsmAd.a != null && lsmAd.a.n == ab.a_2.LOADED;
		if ( result ){
			if (lsmAd.a != null) {
				lsmAd.a.e();
			}
			// Reported as soon as the show call returns, not from an SDK callback, because
			// onPresentInterstitialScreen is empty.
			mCustomEventInterstitialListener.onInterstitialShown();
		}
	}

    @Override
    protected void onInvalidate() {
        // Any exception during teardown is caught, so invalidation never throws to MoPub.
        try {
            if (lsmAd != null) {
                lsmAd.a(null);
                com.talravik.android.lsmsdk.b.f_2.a.info("Destroy");
                if (lsmAd.a != null) {
                    lsmAd.a.b();
                }
            }
        } catch (Exception e) {

            (new StringBuilder("LS CustomeEventBanner: Failed to clean custom banner with error,  ")).append(e.toString());
        }

    }

}
