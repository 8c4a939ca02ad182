/*
 * Decides when full-screen interstitial ads may show, based on premium status, GDPR consent and a
 * set of named blockers. init prepares InterHelper and premium tracking, then initConsent either
 * subscribes to session-start triggers at once (GDPR already decided) or waits for the consent
 * manager's region callback first. Each trigger runs onTrigger, which may ask for the consent
 * dialog through subscribeConsent or show the "StartingAds" ad. Blocker names such as "consent",
 * and "rewarded" from RewardedVideoManager, keep InterHelper paused until the last one is removed.
 * Activity-state events react to the consent dialog and the SOS activity.
 */
package com.brivirel.wallpapers.ads;

import android.annotation.SuppressLint;
import android.util.Pair;

import kotlin.Lazy;

import com.brivirel.ads.Optimizer;
import com.brivirel.ads.OptimizerConsentManager;
import com.brivirel.ads.advertiser.interhelper2.InterHelper;
import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.sos.core.SosActivity;
import com.brivirel.wallpapers.App;
import com.brivirel.wallpapers.abtest.AbTestPrefs;
import com.brivirel.wallpapers.di.DependencyProvider;
import com.brivirel.wallpapers.premium.PremiumPrefs;
import com.brivirel.wallpapers.prefs.AppPrefs;
import com.brivirel.wallpapers.sos.SosPreferences;
import com.mopub.common.privacy.ConsentDialogActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

@SuppressLint("CheckResult")
public class InterstitialManager {

    /**
     * Shared by showInterAd, block, unblock and the consent paths. A single non-empty set
     * suppresses every placement.
     */
    private final InterBlockRegistry blockers = new InterBlockRegistry();
    private Lazy<PremiumPrefs> premiumPrefsProvider = DependencyProvider.inject(PremiumPrefs.class);
    private Lazy<AbTestPrefs> abTestProvider = DependencyProvider.inject(AbTestPrefs.class);
    private Lazy<SosPreferences> featureProvider = DependencyProvider.inject(SosPreferences.class);
    /**
     * True between onConsentAccepted asking for the dialog and the 202 event on
     * ConsentDialogActivity. That event uses it to show the starting ad once after the dialog,
     * then clears it.
     */
    private boolean consentShown = false;
    /**
     * Holds at most one live consent-dialog subscription, because subscribeConsent disposes this
     * one before it replaces it.
     */
    private Disposable consentDisposable;

    private InterstitialManager() {
    }

    public static InterstitialManager getInstance() {
        return Holder.instance;
    }

    @SuppressLint("CheckResult")
    public void init() {
        InterHelper.initialize();
        // Seeds InterHelper with the current premium flag. observePremium skips this first value
        // and forwards only later changes.
        InterHelper.getInstance().setPremium(premiumPrefsProvider.getValue().isPremium().get());
        observePremium();
        InterHelperLogger.setLogLevel(-1);
        initConsent();
    }

    @SuppressLint("CheckResult")
    private void initConsent() {
        // A premium user gets no consent wiring and no session triggers at all, including the
        // activity-state subscription below. InterHelper was still set up by init.
        if (isPremium()) {
            return;
        }

        final OptimizerConsentManager consentManager = Optimizer.getInstance()
                .getConsentManager();

        // The stored flag lets later launches subscribe right away. On the first run, triggers
        // start only after the region listener calls onConsentResult.
        if (AppPrefs.isGdprInitialized(App.getInstance().getApplicationContext())) {
            subscribeInterTriggers(consentManager);
        } else {
            consentManager.setGdprRegionListener((gdpr) -> onConsentResult(consentManager, gdpr));
        }

        // Subscribed on both GDPR paths, so closing the consent dialog and the SOS activity are
        // handled either way.
        SessionTracker.getInstance()
                .getActivityStateObservable()
                .subscribe((event) -> onConsentDialogEvent(consentManager, event));
    }

    private void onConsentResult(OptimizerConsentManager consentManager, boolean gdpr) {
        // Persisted before the premium check, so the next launch takes the direct path even for a
        // user who has since gone premium.
        AppPrefs.setGdprInitialized(App.getInstance(), true);
        if (!isPremium()) {
            subscribeInterTriggers(consentManager);
            subscribeConsent(consentManager);
        }
    }

    private void onConsentDialogEvent(OptimizerConsentManager consentManager, Pair event) throws Exception {
        // Event 202 for the consent activity always removes the "consent" blocker. If this manager
        // had opened the dialog, the starting ad shows now unless another blocker remains or the
        // user is premium.
        if (((Integer) event.first).intValue() == 202
                && event.second instanceof ConsentDialogActivity) {
            unblock("consent");
            if (consentShown) {
                consentShown = false;
                if (!blockers.hasBlockers() && !isPremium()) {
                    InterHelper.getInstance().showFullscreenAd("StartingAds");
                }
            }
        }
        // Event 202 for the SOS activity re-runs subscribeConsent, which replaces the previous
        // consent subscription.
        if (((Integer) event.first).intValue() == 202
                && event.second instanceof SosActivity) {
            subscribeConsent(consentManager);
        }
    }

    public void onWallpaperSet() {
        showInterAd("Wallpaper Set");
    }

    public void onCategoryTap() {
        showInterAd("inter_on_tap_on_category");
    }

    /**
     * A blocked request is dropped, not queued. Unblocking later will not show it.
     */
    public void showInterAd(String placement) {
        if (blockers.hasBlockers()) {
            return;
        }
        InterHelper.getInstance().showFullscreenAd(placement);
    }

    /**
     * InterHelper resumes only when the set becomes empty. For example, with "consent" and
     * "rewarded" both present, removing "rewarded" keeps it paused. Removing a name that is absent
     * still resumes if nothing else is blocking.
     */
    public void unblock(String placement) {
        blockers.removeBlocker(placement);
        if (blockers.hasBlockers()) {
            return;
        }
        InterHelper.getInstance().resume();
    }

    /**
     * pause is called on every block, including a repeat of a name already present.
     */
    public void block(String placement) {
        blockers.addBlocker(placement);
        if (!blockers.hasBlockers()) {
            return;
        }
        InterHelper.getInstance().pause();
    }

    private void subscribeInterTriggers(final OptimizerConsentManager consentManager) {
        // The LD track id is only a gate. combineLatest emits nothing until both sources have
        // produced a value, and after that every new id emission fires a trigger, just as each
        // session start does.
        Observable<String> ldtrackId = abTestProvider.getValue().observeLdTrackId();

        Observable.combineLatest(
                SessionTracker.getInstance()
                        .getSessionStateObservable()
                        .filter(InterstitialManager::isStartSession),
                ldtrackId,
                InterstitialManager::combineTrigger)
                .filter(this::isFree)
                .subscribe(aBoolean -> onTrigger(consentManager, aBoolean));
    }

    /**
     * Passes only session event 101 on to the trigger chain.
     */
    private static boolean isStartSession(Integer event) throws Exception {
        return event.intValue() == 101;
    }

    private static Boolean combineTrigger(Integer integer, String s) throws Exception {
        // the ldtrack value itself is ignored
        return true;
    }

    /**
     * Checked at trigger time, so a user who goes premium after subscription gets no starting ad.
     */
    private boolean isFree(Boolean trigger) throws Exception {
        return !isPremium();
    }

    /**
     * The consent dialog can already be on screen from a previous trigger. Blocking here keeps the
     * ad suppressed until its 202 event unblocks it.
     */
    private void onTrigger(OptimizerConsentManager consentManager, Boolean aBoolean) throws Exception {
        // Keep inters blocked while the consent dialog is on screen
        if(isConsentDialogShowing()) {
            block("consent");
        }
        // Called before the show check, so a pending consent request can still open the dialog
        // even when the ad itself is skipped.
        subscribeConsent(consentManager);
        // The starting ad needs all four conditions: no blockers, no consent still required, and
        // neither the consent dialog nor the SOS activity resumed.
        if (!blockers.hasBlockers()
                && !consentManager.shouldShowConsent()
                && !isConsentDialogShowing()
                && !isSosShowing()) {
            InterHelper.getInstance().showFullscreenAd("StartingAds");
        }
    }

    @SuppressLint("CheckResult")
    private void subscribeConsent(final OptimizerConsentManager consentManager) {
        if (consentDisposable != null) {
            consentDisposable.dispose();
        }
        // Matching emissions reach onConsentAccepted on the Android main thread.
        consentDisposable = consentManager.getConsentDialogSubject()
                .subscribeOn(Schedulers.io())
                .filter(aBoolean -> shouldAskConsent(consentManager, aBoolean))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> onConsentAccepted(consentManager, aBoolean));
    }

    /**
     * Every condition must hold. For example, a true emission while the SOS activity is resumed,
     * or before isStartAppShown is set, is dropped.
     */
    private boolean shouldAskConsent(OptimizerConsentManager consentManager, Boolean aBoolean) throws Exception {
        return aBoolean
                && consentManager.shouldShowConsent()
                && !isConsentDialogShowing()
                && !isPremium()
                && !isSosShowing()
                && isFeatureEnabled();
    }

    /**
     * Blocks interstitials while the dialog is up and sets consentShown. The dialog's 202 event
     * then unblocks and shows the starting ad.
     */
    private void onConsentAccepted(OptimizerConsentManager consentManager, Boolean aBoolean) throws Exception {
        consentManager.showConsentDialogIfReady();
        block("consent");
        consentShown = true;
    }

    /**
     * Looks only at the activity SessionTracker reports as resumed, not at anything else on the
     * back stack.
     */
    private boolean isConsentDialogShowing() {
        return SessionTracker.getInstance().getResumedActivity() instanceof ConsentDialogActivity;
    }

    private boolean isSosShowing() {
        return SessionTracker.getInstance().getResumedActivity() instanceof SosActivity;
    }

    @SuppressLint("CheckResult")
    private void observePremium() {
        premiumPrefsProvider.getValue()
                .isPremium()
                .asObservable()
                .skip(1)
                .subscribe(InterstitialManager::applyPremium);
    }

    private static void applyPremium(Boolean isPremium) throws Exception {
        InterHelper.getInstance().setPremium(isPremium);
    }

    /**
     * Consent is requested only once the isStartAppShown preference is true.
     */
    private boolean isFeatureEnabled() {
        return featureProvider.getValue().isStartAppShown().get();
    }

    private boolean isPremium() {
        return premiumPrefsProvider.getValue().isPremium().get();
    }

    private static class Holder {
        /**
         * Created when Holder is first loaded, which happens on the first getInstance call.
         */
        private final static InterstitialManager instance = new InterstitialManager();
    }
}
