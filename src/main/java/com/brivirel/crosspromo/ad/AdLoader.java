/*
 * Starts one MoPub native ad request for each house ad unit and routes every result through one
 * shared listener. That listener matches a loaded ad back to its unit and hands it to a single
 * registered observer. The singleton builds the renderer and request parameters once, in its
 * constructor. loadAds stores the unit list that onNativeLoad later searches, so a second loadAds
 * call replaces the list that still-running requests are matched against. Only one observer is
 * held at a time; an ad that loads while none is registered is dropped, and failures are only
 * logged.
 */
package com.brivirel.crosspromo.ad;

import android.content.Context;

import com.brivirel.crosspromo2.R;
import com.brivirel.helpmore.support.HouseAdItem;
import com.brivirel.helpmore.support.Logger;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.util.EnumSet;
import java.util.List;

/**
 * Helper to load Ad from server
 */
public class AdLoader {
    private static volatile AdLoader instance = null;
    /**
     * Set by loadAds and read by onNativeLoad, so load callbacks look up their unit in whichever
     * list was passed last.
     */
    private List<HouseAdItem> adUnits;
    private static MoPubStaticNativeAdRenderer renderer;
    /**
     * One listener is shared by every request and returned to every caller of loadAds, so
     * registering an observer through any returned object replaces the previous observer.
     */
    private AdLoadListener listener = new AdLoadListener();

    class AdLoadListener implements MoPubNative.MoPubNativeNetworkListener, AdObservable {
        AdObserver observer = null;

        @Override
        public void onNativeLoad(NativeAd nativeAd) {
            Logger.log("onNativeLoad");
            HouseAdItem clickedItem = null;
            // Matches the ad's unit id against adNetworkKey. If no unit matches, clickedItem stays
            // null and the LoadedAd carries no unit, which the adapter then files under position
            // 0.
            for (HouseAdItem item : adUnits) {
                if (item.adNetworkKey.equals(nativeAd.getAdUnitId())) {
                    clickedItem = item;
                    break;
                }
            }
            LoadedAd loadedAd = new LoadedAd(nativeAd, clickedItem);
            // With no registered observer the loaded ad is discarded, not queued for later.
            if (observer != null) {
                Logger.log("observer.notifyAdLoaded");
                observer.notifyAdLoaded(loadedAd);
            }
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            Logger.log("onNativeFail" + errorCode);
        }


        @Override
        public void registerObserver(AdObserver newObserver) {
            Logger.log("Observable.registerObserver");
            observer = newObserver;
        }

        @Override
        public void removeObserver() {
            Logger.log("Observable.removeObserver");
            observer = null;
        }
    }

    private static RequestParameters requestParameters;

    private AdLoader() {
        // The renderer binds the image, text and call-to-action views of item_app_ad_recommended;
        // it is static and registered on every request.
        renderer = new MoPubStaticNativeAdRenderer(new ViewBinder.Builder(R.layout.item_app_ad_recommended).mainImageId(R.id.iv_ad_banner).textId(R.id.tv_description).callToActionId(R.id.btn_install).build());
        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.MAIN_IMAGE, RequestParameters.NativeAdAsset.TEXT, RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT, RequestParameters.NativeAdAsset.ICON_IMAGE);
        requestParameters = new RequestParameters.Builder().desiredAssets(desiredAssets).build();
    }

    public static AdLoader getInstance() {
        // Double-checked locking; the volatile field makes the constructed instance visible to
        // other threads.
        if (instance == null) {
            synchronized (AdLoader.class) {
                if (instance == null) {
                    instance = new AdLoader();
                }
            }
        }
        return instance;
    }


    public AdObservable loadAds(Context activity, List<HouseAdItem> items) {
        adUnits = items;
        for (HouseAdItem item : adUnits) {
            // One request per unit; if two units share a key, both responses resolve to the first
            // matching unit.
            final MoPubNative mNativeAdLoader = new MoPubNative(activity, item.adNetworkKey, listener);
            mNativeAdLoader.registerAdRenderer(renderer);
            mNativeAdLoader.makeRequest(requestParameters);
            Logger.log("# loading ad: " + item.packageName);
        }
        return listener;
    }
}
