// Stand-in for the MoPub SDK (fork): MoPub's own native ads.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * Serves MoPub's own native ad. Without an ad server its content is a placeholder: the ad unit
 * as text, and images that show as plain colour (see {@link NativeImageHelper}).
 */
public class MoPubCustomEventNative extends CustomEventNative {

    static final String AD_UNIT_KEY = "adunit";

    @Override
    protected void loadNativeAd(Context context, CustomEventNativeListener listener,
                                Map<String, Object> localExtras, Map<String, String> serverExtras) {
        MoPubStaticNativeAd ad = new MoPubStaticNativeAd(context);
        ad.setTitle("MoPub");
        ad.setText(serverExtras.get(AD_UNIT_KEY));
        ad.setCallToAction("Open");
        ad.setMainImageUrl("mopub:main_image");
        ad.setIconImageUrl("mopub:icon_image");
        listener.onNativeAdLoaded(ad);
    }

    static class MoPubStaticNativeAd extends StaticNativeAd {
        private final ImpressionTracker impressionTracker;
        private final NativeClickHandler clickHandler;

        MoPubStaticNativeAd(Context context) {
            impressionTracker = new ImpressionTracker(context);
            clickHandler = new NativeClickHandler(context);
        }

        @Override
        public void prepare(View view) {
            impressionTracker.addView(view, this);
            clickHandler.setOnClickListener(view, this);
        }

        @Override
        public void clear(View view) {
            impressionTracker.removeView(view);
            clickHandler.clearOnClickListener(view);
        }

        @Override
        public void destroy() {
            impressionTracker.destroy();
        }

        @Override
        public void recordImpression(View view) {
            notifyAdImpressed();
        }

        @Override
        public void handleClick(View view) {
            notifyAdClicked();
            clickHandler.openClickDestinationUrl(getClickDestinationUrl(), view);
        }
    }
}
