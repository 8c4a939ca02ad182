/*
 * Adapts a myTarget native ad into a StaticNativeAd. loadNativeAd reads the slot id from the
 * server extras, makes MyTargetNativeAd the listener of a new myTarget NativeAd and starts
 * loading. onLoad copies the banner's fields, pre-caches the main and icon images and only then
 * reports success, while onNoAd reports no fill. Once shown, prepare registers the view with
 * myTarget, the impression tracker and the click handler. recordImpression and handleClick then
 * pass each event both to the MoPub listener and to myTarget.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;

import com.brivirel.ads.advertiser.AdNetwork;
import com.my.target.nativeads.banners.NativePromoBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyTargetMopubEventNative extends CustomEventNative {

    @Override
    protected void loadNativeAd(final Context context, CustomEventNativeListener customEventNativeListener,
                                Map<String, Object> localExtras, Map<String, String> serverExtras) {

        // A missing or non-numeric slotId makes parseInt throw NumberFormatException before any
        // listener is called.
        final int slotId = Integer.parseInt(serverExtras.get("slotId"));

        MyTargetNativeAd myTargetNativeAd = new MyTargetNativeAd(context,
                new ImpressionTracker(context),
                new NativeClickHandler(context),
                customEventNativeListener);
        myTargetNativeAd.nativeAd = new com.my.target.nativeads.NativeAd(slotId, context);
        // The listener must be set before load so that onLoad or onNoAd reach this ad object.
        myTargetNativeAd.nativeAd.setListener(myTargetNativeAd);
        myTargetNativeAd.nativeAd.load();
    }

    final static class MyTargetNativeAd extends StaticNativeAd
            implements com.my.target.nativeads.NativeAd.NativeAdListener {
        /**
         * Stored as the application context and used only for image pre-caching.
         */
        private final Context appContext;
        private final ImpressionTracker impressionTracker;
        private final NativeClickHandler clickHandler;
        private final CustomEventNativeListener listener;
        /**
         * Set by loadNativeAd right after construction; prepare and handleClick use it without a
         * null check, so they rely on that order.
         */
        com.my.target.nativeads.NativeAd nativeAd;

        MyTargetNativeAd(final Context context,
                                       final ImpressionTracker impressionTracker,
                                       final NativeClickHandler clickHandler,
                                       final CustomEventNativeListener listener) {
            appContext = context.getApplicationContext();
            this.impressionTracker = impressionTracker;
            this.clickHandler = clickHandler;
            this.listener = listener;
        }

        @Override
        public final void prepare(final View view) {
            nativeAd.registerView(view);
            // The tag marks the view with the network that filled it.
            view.setTag(AdNetwork.MYTARGET);
            impressionTracker.addView(view, this);
            clickHandler.setOnClickListener(view, this);
        }

        @Override
        public final void clear(final View view) {
            super.clear(view);
            // The whole tracker is cleared here, not just this view.
            impressionTracker.clear();
            clickHandler.clearOnClickListener(view);
        }

        @Override
        public final void destroy() {
            // The event listener is dropped first so no impression or click reaches it during
            // teardown.
            setNativeEventListener(null);
            impressionTracker.destroy();
            super.destroy();
        }

        @Override
        public final void recordImpression(final View view) {
            // MoPub is notified first, then myTarget's own show tracking runs when the ad is
            // present.
            notifyAdImpressed();
            if (nativeAd != null) {
                nativeAd.handleShow();
            }
        }

        @Override
        public final void handleClick(final View view) {
            // A click is reported to MoPub, opens the destination URL and is then passed to
            // myTarget.
            notifyAdClicked();
            clickHandler.openClickDestinationUrl(getClickDestinationUrl(),
                    view);
            nativeAd.handleClick();
        }

        @Override
        public final void onLoad(final com.my.target.nativeads.NativeAd nativeAd) {
            // The banner is read from the stored field; it is the same object as the parameter,
            // since this ad listens only to its own NativeAd.
            final NativePromoBanner promoBanner = this.nativeAd.getBanner();

            setTitle(promoBanner.getTitle());
            setText(promoBanner.getDescription());
            setIconImageUrl(promoBanner.getIcon().getUrl());
            setMainImageUrl(promoBanner.getImage().getUrl());
            setCallToAction(promoBanner.getCtaText());
            // The rating is widened to double for the star rating extra.
            addExtra("star_rating_extra", (double) promoBanner.getRating());
            addExtra("promo_text_extra", promoBanner.getDisclaimer());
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

            // Success is reported only after the images are cached, so a renderer finds them
            // ready; a caching failure becomes the load failure.
            NativeImageHelper.preCacheImages(appContext, imageUrlStrings,
                    new NativeImageHelper.ImageListener() {
                @Override
                public final void onImagesCached() {
                        listener.onNativeAdLoaded(MyTargetNativeAd.this);
                    }

                @Override
                public final void onImagesFailedToCache(final NativeErrorCode errorCode) {
                        listener.onNativeAdFailed(errorCode);
                    }
                });
        }

        /**
         * Clicks are handled through handleClick and MoPub's click handler, so myTarget's click
         * callback does nothing.
         */
        @Override
        public final void onClick(final com.my.target.nativeads.NativeAd nativeAd) {

        }

        @Override
        public final void onNoAd(final String reason,
                                          final com.my.target.nativeads.NativeAd nativeAd) {
            // The reason text is not used; every no-ad case maps to NETWORK_NO_FILL.
            listener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
        }
    }
}
