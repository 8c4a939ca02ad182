/*
 * Keeps at most one native ad view loading or loaded and hands it to the caller once it is ready.
 * "Enabled" means the native config flag is on and the user is not premium. It is computed in the
 * constructor, published through a BehaviorSubject, and kept current by combining config updates
 * with premium changes. Becoming enabled starts loadAd. takeAd passes ownership to the caller,
 * while release destroys any held ad and ends the subscription.
 */
package com.brivirel.wallpapers.ads;

import android.content.Context;
import android.view.ViewGroup;

import kotlin.Lazy;

import com.brivirel.ads.Optimizer;
import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.di.DependencyProvider;
import com.brivirel.wallpapers.premium.PremiumPrefs;
import com.mopub.nativeads.OptimizedMoPubNativeAd;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

public class NativeAdHolder {

    private Context context;
    private OptimizedMoPubNativeAd nativeAd;
    private boolean enabled;
    private Disposable subscription;
    /**
     * Being a BehaviorSubject, it gives every new observer the latest enabled value at once.
     */
    private Subject<Boolean> enabledSubject = BehaviorSubject.create();

    private Lazy<PremiumPrefs> premiumPrefsProvider = DependencyProvider.inject(PremiumPrefs.class);

    public NativeAdHolder(Context context) {
        this.context = context;
        // Computed before subscribing, so isChanged has a baseline and a first combined emission
        // with the same value is filtered out.
        enabled = computeEnabled();
        enabledSubject.onNext(enabled);
        subscribeEnabled();
    }

    public void onResume() {
        loadAd();
    }

    public void release() {
        clearAd();
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    public void loadAd() {
        // A held ad blocks a new load, whether it is still loading or already loaded, until takeAd
        // or release clears the field.
        if (nativeAd != null || !enabled) {
            return;
        }
        nativeAd = new OptimizedMoPubNativeAd(context);

        nativeAd.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT));

        // Both auto-refresh modes are off, so new content comes only from another loadAd after
        // this ad is taken or released.
        nativeAd.setAutoRefreshEnabled(false);
        nativeAd.setAutoRefreshOnVisibilityChanges(false);

        nativeAd.setCustomLayoutId(R.layout.item_native_ad);

        nativeAd.loadAd();
    }

    public boolean isAdLoaded() {
        return nativeAd != null && nativeAd.isLoaded();
    }

    // Hands the loaded ad over to the caller without destroying it
    public OptimizedMoPubNativeAd takeAd() {
        // A still-loading ad stays in the holder and null is returned. After a successful take,
        // the next onResume or enable change loads a fresh ad.
        if (isAdLoaded()) {
            OptimizedMoPubNativeAd adView = nativeAd;
            nativeAd = null;
            return adView;
        }
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Observable<Boolean> observeEnabled() {
        return enabledSubject;
    }


    /**
     * Exceptions from destroy are swallowed, so clearAd always nulls the field afterwards.
     */
    private void destroyAd(OptimizedMoPubNativeAd ad) {
        if (ad != null) {
            try {
                ad.destroy();
            } catch (Exception ignore) {
            }
        }
    }

    private void clearAd() {
        destroyAd(nativeAd);
        nativeAd = null;
    }

    private boolean computeEnabled() {
        boolean configEnabled = Optimizer.getInstance()
                .getNativeConfig()
                .isEnabled();
        boolean isPremium = premiumPrefsProvider.getValue().isPremium().get();
        return configEnabled && !isPremium;
    }

    private void subscribeEnabled() {

        // startWith(100) gives combineLatest a config value before any update arrives. The integer
        // is ignored, because isAdsAvailable rereads the config flag each time.
        Observable<Boolean> configEnabledObservable = Optimizer.getInstance()
                .getNativeConfig()
                .getUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .startWith(100)
                .map(NativeAdHolder::isAdsAvailable);

        Observable<Boolean> isPremiumObservable = premiumPrefsProvider.getValue().isPremium().asObservable();

        // Emits only after the premium observable has also produced a value. From then on, a
        // change on either side recomputes the flag.
        Observable<Boolean> enabledObservable = Observable.combineLatest(
                configEnabledObservable
                , isPremiumObservable
                , NativeAdHolder::combineEnabled);

        subscription = enabledObservable
                .filter(this::isChanged)
                .subscribe(this::onEnabledChanged);
    }

    private static Boolean isAdsAvailable(Integer it) throws Exception {
        return Optimizer.getInstance().getNativeConfig().isEnabled();
    }

    private static Boolean combineEnabled(Boolean configEnabled, Boolean isPremium) throws Exception {
        return configEnabled && !isPremium;
    }

    /**
     * enabled is a primitive, so the Boolean is unboxed and compared by value.
     */
    private boolean isChanged(Boolean it) throws Exception {
        return it != enabled;
    }

    /**
     * Going from disabled to enabled loads an ad. Going disabled publishes false but leaves any
     * held ad in place.
     */
    private void onEnabledChanged(Boolean it) throws Exception {
        enabled = it;
        enabledSubject.onNext(enabled);
        if (enabled) {
            loadAd();
        }
    }
}
