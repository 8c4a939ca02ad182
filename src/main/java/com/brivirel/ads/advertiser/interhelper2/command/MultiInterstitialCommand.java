/*
 * Tries a list of auction ad configs in order until one interstitial loads, then shows it through
 * the base class. showInActivity builds one loader Observable per config, and showNext subscribes
 * to them one at a time, each limited to timeoutMillis and delivered on the main thread. A loader
 * that errors, times out or completes without an item moves on to the next. When none remain, the
 * command fails without a hold.
 */
package com.brivirel.ads.advertiser.interhelper2.command;

import android.app.Activity;

import com.ads.config.inter.AuctionAd;
import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.ads.advertiser.interhelper2.InterstitialLoader;
import com.brivirel.ads.advertiser.interhelper2.processor.ProcessorState;
import com.mopub.mobileads.OptimizedInterstitial;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Loads and shows Interstitials one by one
 */
public class MultiInterstitialCommand extends InterstitialCommand {

    private final List<AuctionAd> interstitialConfigs;

    MultiInterstitialCommand(ProcessorState state, long timeoutMillis, List<AuctionAd> configs) {
        super(state, timeoutMillis);
        this.interstitialConfigs = configs;
    }

    @Override
    protected void showInActivity(final Activity activity, CommandListener listener) {
        // fromIterable over a list is synchronous, so blockingGet returns at once with the loaders
        // in config order.
        final List<Observable<OptimizedInterstitial>> observables = Observable.fromIterable(interstitialConfigs)
                .map(config -> loadInterstitial(activity, config))
                .toList()
                .blockingGet();

        final Iterator<Observable<OptimizedInterstitial>> iterator = observables.iterator();
        showNext(iterator, listener);
    }

    private static Observable<OptimizedInterstitial> loadInterstitial(Activity activity,
                                                                      AuctionAd interstitialConfig) throws Exception {
        return InterstitialLoader.createLoader(activity, interstitialConfig);
    }

    /**
     * Expects at least one remaining loader, so the config list must not be empty; onLoadFailed
     * checks hasNext before calling again.
     */
    private void showNext(Iterator<Observable<OptimizedInterstitial>> iterator, CommandListener listener) {
        final Disposable subscription = iterator.next()
                .timeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .firstOrError()
                .subscribe(interstitial -> onInterstitialReady(listener, interstitial),
                        throwable -> onLoadFailed(iterator, listener, throwable));
        // Added to the shared disposables so releaseResources cancels a load that is still
        // pending.
        disposables.add(subscription);
    }

    private void onInterstitialReady(CommandListener listener, OptimizedInterstitial interstitial) throws Exception {
        showLoadedInterstitial(interstitial, listener);
    }

    /**
     * Example: with three configs where the first times out and the second errors, the third is
     * tried; if it fails too, the listener gets a failure.
     */
    private void onLoadFailed(Iterator iterator, CommandListener listener, Throwable throwable) throws Exception {
        if (iterator.hasNext()) {
            showNext(iterator, listener);
            return;
        }

        InterHelperLogger.debug("[%s] fail with Interstitial Failed", getType());
        listener.onFailure(this, params);
    }

}
