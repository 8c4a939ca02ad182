/*
 * Wraps one load of an OptimizedInterstitial as an Observable. Each subscription builds a new
 * loader, picks the tablet or phone ad unit, starts the load and emits the loaded ad once before
 * completing. A failed load, or a Context that has already been collected, completes with no item.
 * If the subscriber disposes while the load is still running, cancel destroys the pending ad on
 * the main thread.
 */
package com.brivirel.ads.advertiser.interhelper2;

import android.content.Context;

import com.ads.config.inter.AuctionAd;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.OptimizedInterstitial;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;

import java.lang.ref.WeakReference;

public class InterstitialLoader implements ObservableOnSubscribe<OptimizedInterstitial>, Cancellable {
    
    public static Observable<OptimizedInterstitial> createLoader(Context context, AuctionAd adConfig) {
        // defer makes each subscription create its own loader, so one Observable can be subscribed
        // to repeatedly without sharing an interstitial.
        return Observable.defer(() -> createSource(context, adConfig));
    }
    
    private static ObservableSource createSource(Context context, AuctionAd adConfig) throws Exception {
        return Observable.create(new InterstitialLoader(context, adConfig));
    }

    /**
     * Held weakly so that a pending subscription does not keep the Context alive.
     */
    private final WeakReference<Context> contextRef;
    private final AuctionAd adConfig;
    /**
     * Non-null only while a load is in flight; cancel uses it to decide whether there is anything
     * to destroy.
     */
    private OptimizedInterstitial interstitial;
    
    protected InterstitialLoader(Context context, AuctionAd adConfig) {
        this.contextRef = new WeakReference<>(context);
        this.adConfig = adConfig;
    }

    @Override
    public void subscribe(final ObservableEmitter<OptimizedInterstitial> emitter) throws Exception {
        // Registered before the load starts, so disposal reaches cancel even if the load never
        // finishes.
        emitter.setCancellable(this);
        
        Context context = contextRef.get();
        
        if (context == null) {
            emitter.onComplete();
            return;
        }
        
        final String adUnitId;
        if (context.getResources().getBoolean(InterHelperResources.IntResources.is_tablet)) {
            adUnitId = adConfig.getTabletAdUnitId();
        } else {
            adUnitId = adConfig.getPhoneAdUnitId();
        }
        
        interstitial = new OptimizedInterstitial(context, adUnitId);
        interstitial.setAuctionAd(adConfig);
        interstitial.setInterstitialAdListener(new DefaultInterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                if (emitter.isDisposed()) {
                    return;
                }
                // Cleared before emitting, so a later cancel does not destroy the ad that the
                // subscriber now owns.
                interstitial = null;
                emitter.onNext((OptimizedInterstitial) moPubInterstitial);
                emitter.onComplete();
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                if (emitter.isDisposed()) {
                    return;
                }
                emitter.onComplete();
            }
        });
        interstitial.load();
    }

    @Override
    public void cancel() throws Exception {
        if (interstitial == null) {
            return;
        }

        // Destruction runs on the main thread, and destroyInterstitial checks for null again there
        // because the ad may have loaded in the meantime.
        Completable.create(emitter -> InterstitialLoader.this.destroyInterstitial(emitter))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void destroyInterstitial(CompletableEmitter emitter) throws Exception {

        if (interstitial != null) {   // double check on main thread
            interstitial.setInterstitialAdListener(null);
            interstitial.destroy();
            interstitial = null;
        }
    }
}
