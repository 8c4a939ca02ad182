/*
 * Defers interstitial loading until the optimizer's ready subject emits: load subscribes and each
 * emission runs the base load. The subscriptions are collected in one composite that destroy
 * disposes after the base destroy. Also reports showing and loading state and holds an auction ad
 * for callers.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.ads.config.inter.AuctionAd;
import com.brivirel.ads.AdLog;
import com.brivirel.ads.Optimizer;

import io.reactivex.disposables.CompositeDisposable;

public class OptimizedInterstitial extends MoPubInterstitial {

    /**
     * Only stored and returned here; loading does not read it.
     */
    private AuctionAd auctionAd;

    private CompositeDisposable disposables = new CompositeDisposable();

    public OptimizedInterstitial(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    @Override
    public void load() {
        AdLog.verbose("OptimizedInterstitial", "Request load ad. Optimizer initialized: %b", Optimizer.getInstance().isReady());
        // Each call adds its own subscription, so calling load twice before ready makes one
        // emission run the base load twice.
        disposables.add(Optimizer.getInstance().getReadySubject()
                .subscribe(this::startLoad));
    }

    private void startLoad(Boolean initialized) throws Exception {
        AdLog.verbose("OptimizedInterstitial", "Start load. Optimizer initialized: %b", Optimizer.getInstance().isReady());
        super.load();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Once disposed, the composite disposes any subscription later added, so a load after
        // destroy never reaches the base load.
        disposables.dispose();
    }

    public boolean isShowing() {
        return b() == MoPubInterstitial.InterstitialState.SHOWING;
    }

    public boolean isLoading() {
        return b() == MoPubInterstitial.InterstitialState.LOADING;
    }

    public void setAuctionAd(AuctionAd auctionAd) {
        this.auctionAd = auctionAd;
    }

    public AuctionAd getAuctionAd() {
        return auctionAd;
    }
}
