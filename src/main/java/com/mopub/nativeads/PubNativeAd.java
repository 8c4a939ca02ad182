/*
 * Adapts a PubNative native request into a StaticNativeAd. loadNativeAd checks the two tokens in
 * the server extras, builds a PubnativeNativeAd that also listens to the request, and asks for one
 * native ad. On success the first model's fields fill the ad and the main and icon images are
 * pre-cached. Only then is the load reported. A missing token, an empty result and a failed
 * request each report their own error code. Once shown, the view is registered with the impression
 * tracker and click handler, which drive recordImpression and handleClick.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;

import com.brivirel.ads.advertiser.AdNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pubnative.library.request.PubnativeRequest;
import net.pubnative.library.request.model.PubnativeAdModel;

public class PubNativeAd extends CustomEventNative {

    @Override
    protected void loadNativeAd(final Context context, final CustomEventNativeListener customEventNativeListener,
                                final Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        final String placementToken = serverExtras.get("placement_id");
        final String appToken = serverExtras.get("application_token");

        // A token is valid only when non-null and non-empty; for example placement "abc" with an
        // empty app token passes, while both empty fails with a configuration error.
        final boolean isPlacementTokenValid = placementToken != null && placementToken.length() > 0;
        final boolean isAppTokenValid = appToken != null && appToken.length() > 0;
        if (isPlacementTokenValid || isAppTokenValid) {
            // application_token is used whenever it is non-empty; placement_id is used only
            // otherwise. The chosen value is sent as apptoken.
            final String placementToApply = isAppTokenValid ? appToken :
                    placementToken;
            final PubnativeNativeAd pubnativeNativeAd = new PubnativeNativeAd(context, placementToApply, new ImpressionTracker(context),
                    new NativeClickHandler(context), customEventNativeListener);
            final PubnativeRequest pubnativeRequest = new PubnativeRequest();
            // The value sent is the token chosen above, read back from the ad object.
            pubnativeRequest.setParameter("apptoken", pubnativeNativeAd.placementToken);
            // One ad is requested, matching onPubnativeRequestSuccess, which uses only the first
            // model.
            pubnativeRequest.setParameter("adcount", "1");
            pubnativeRequest.setParameter("gid", "1010576");

            // The ad object is the listener, so the result arrives in onPubnativeRequestSuccess or
            // onPubnativeRequestFailed.
            pubnativeRequest.start(pubnativeNativeAd.context, PubnativeRequest.Endpoint.NATIVE, pubnativeNativeAd);
        } else {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
        }
    }

    public static class PubnativeNativeAd extends StaticNativeAd implements PubnativeRequest.Listener {
        /**
         * Application context, used both to start the request and to pre-cache images.
         */
        final Context context;
        final String placementToken;

        private final ImpressionTracker impressionTracker;
        private final NativeClickHandler clickHandler;
        private final CustomEventNativeListener listener;

        /**
         * The first model of a successful response; it stays null until then.
         */
        private PubnativeAdModel pubnativeAdModel;

        public PubnativeNativeAd(Context context,
                                 String placementToken,
                                 ImpressionTracker impressionTracker,
                                 NativeClickHandler clickHandler,
                                 CustomEventNativeListener listener) {
            this.context = context.getApplicationContext();
            this.placementToken = placementToken;
            this.impressionTracker = impressionTracker;
            this.clickHandler = clickHandler;
            this.listener = listener;
        }

        @Override
        public void handleClick(final View view) {
            notifyAdClicked();
            // A click is reported to MoPub and opens the model's click URL set on success.
            clickHandler.openClickDestinationUrl(getClickDestinationUrl(), view);
        }

        @Override
        public void prepare(final View view) {
            impressionTracker.addView(view, this);
            clickHandler.setOnClickListener(view, this);

            // The tag marks the view with the network that filled it.
            view.setTag(AdNetwork.PUBNATIVE);
        }

        @Override
        public void clear(final View view) {
            // Only this view is removed from the tracker, so other views it follows keep their
            // tracking.
            impressionTracker.removeView(view);
            clickHandler.clearOnClickListener(view);
            super.clear(view);
        }

        @Override
        public void recordImpression(final View view) {
            notifyAdImpressed();
        }

        @Override
        public void destroy() {
            // The event listener is dropped first so no impression or click reaches it during
            // teardown.
            setNativeEventListener(null);
            impressionTracker.destroy();
            super.destroy();
        }

        @Override
        public void onPubnativeRequestSuccess(PubnativeRequest request, List<PubnativeAdModel> ads) {
            // A null or empty list counts as no ad and is reported as EMPTY_AD_RESPONSE.
            if ((ads != null) && (ads.isEmpty() == false)) {
                pubnativeAdModel = ads.get(0);

                setClickDestinationUrl(pubnativeAdModel.getClickUrl());
                setIconImageUrl(pubnativeAdModel.getIconUrl());
                setMainImageUrl(pubnativeAdModel.getBannerUrl());
                setCallToAction(pubnativeAdModel.getCtaText());
                setTitle(pubnativeAdModel.getTitle());
                setText(pubnativeAdModel.getDescription());
                addExtra("star_rating_extra", pubnativeAdModel.getRating());
                // Every loaded ad gets the same fixed privacy click-through URL.
                setPrivacyInformationIconClickThroughUrl("https://www.mopub.com/optout");

                // Null URLs are skipped, so the list holds zero to two entries.
                final List<String> imageUrlStrings = new ArrayList<>();

                final String mainImageUrl = getMainImageUrl();
                if (mainImageUrl != null) {
                    imageUrlStrings.add(mainImageUrl);
                }

                final String iconImageUrl = getIconImageUrl();
                if (iconImageUrl != null) {
                    imageUrlStrings.add(iconImageUrl);
                }

                // Success is reported only after the images are cached; a caching failure becomes
                // the load failure.
                NativeImageHelper.preCacheImages(context, imageUrlStrings, new NativeImageHelper.ImageListener() {
                    @Override
                    public void onImagesCached() {
                        listener.onNativeAdLoaded(PubnativeNativeAd.this);
                    }

                    @Override
                    public void onImagesFailedToCache(final NativeErrorCode errorCode) {
                        listener.onNativeAdFailed(errorCode);
                    }
                });
            } else {
                listener.onNativeAdFailed(NativeErrorCode.EMPTY_AD_RESPONSE);
            }
        }

        @Override
        public void onPubnativeRequestFailed(PubnativeRequest request, Exception ex) {
            // The exception is not inspected, so every request failure maps to UNSPECIFIED.
            listener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
        }
    }
}
