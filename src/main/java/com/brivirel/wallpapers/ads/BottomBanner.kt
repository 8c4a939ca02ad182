/*
 * Controls an ad banner at the bottom of the activity: attach decides from the banner config and
 * the premium flag whether ads are enabled, inflates and loads the banner if so, then keeps
 * subscribed so later config or premium changes switch it on or off. Callers pause and resume
 * refreshing by tag, and refreshing restarts only once no tag still blocks it. Alpha, translation
 * and visibility are kept in fields even while ads are off, so they can be applied when the banner
 * appears later. attach must run before any other call, since activity is lateinit and destroy
 * disposes the subscription it creates.
 */
package com.brivirel.wallpapers.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.brivirel.ads.Optimizer
import com.brivirel.wallpapers.R
import com.brivirel.wallpapers.premium.PremiumPrefs
import com.brivirel.wallpapers.sensor.ScreenUtils
import com.mopub.mobileads.OptimizedBannerView
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import logging.core.AppLog

class BottomBanner(private val premiumPrefs: PremiumPrefs) {

    private lateinit var activity: Activity
    private var bannerView: OptimizedBannerView? = null
    /**
     * Set on the first load and never cleared, so a later hideAd then showAd reuses the loaded
     * banner instead of loading again.
     */
    private var adLoaded = false
    /**
     * Cached visual state; the public setters update these even while ads are disabled so showAd
     * can apply them later.
     */
    private var visible = true
    private var translationX = 0f
    private var alpha = 1f
    /**
     * Last decision applied; observeConfig compares new decisions against it so only real changes
     * trigger showAd or hideAd.
     */
    private var adEnabled = false
    // tags of the callers that currently keep refreshing paused
    private val pauseState = InterBlockRegistry()
    private var configDisposable: Disposable? = null

    /**
     * The first decision is made synchronously here; when the subscription later emits the same
     * value, the filter in observeConfig drops it.
     */
    fun attach(activity: Activity) {
        this.activity = activity
        adEnabled = shouldShowBanner()
        if (adEnabled) {
            showAd()
        } else {
            hideAd()
        }
        observeConfig()
    }

    fun destroy() {
        bannerView?.destroy()
        configDisposable!!.dispose()
        configDisposable = null
    }

    /**
     * Removes only this caller's tag, so pause("a"), pause("b"), resume("a") keeps refreshing
     * paused until resume("b") as well.
     */
    fun resume(tag: String) {
        AppLog.log("resume")
        pauseState.removeBlocker(tag)

        if (pauseState.hasBlockers()) return
        if (!adEnabled) return

        bannerView!!.pauseRefreshing(false)
    }

    /**
     * The tag is recorded even when ads are off, so showAd later starts the banner paused through
     * hasBlockers.
     */
    fun pause(tag: String) {
        AppLog.log("pause")
        pauseState.addBlocker(tag)

        if (!adEnabled) return

        bannerView!!.pauseRefreshing(true)
    }

    /**
     * Resets the position as well as alpha, then resume drops the tag that hide added.
     */
    fun show(tag: String) {
        AppLog.log("show")
        alpha = 1f
        translationX = 0f
        visible = true
        if (adEnabled)
            applyAlphaAndTranslation()
        resume(tag)
    }

    /**
     * translationX is left as it is; only alpha and visibility change.
     */
    fun hide(tag: String) {
        AppLog.log("hide")
        alpha = 0f
        visible = false
        if (adEnabled)
            applyAlphaAndTranslation()
        pause(tag)
    }

    fun setAlpha(alpha: Float) {
        this.alpha = alpha

        if (!adEnabled) return
        bannerView!!.alpha = alpha
    }

    fun setTranslationX(translationX: Float) {
        this.translationX = translationX

        if (!adEnabled) return
        bannerView!!.translationX = translationX
    }

    private fun loadAd() {
        adLoaded = true
        ScreenUtils.addNavigationBarMargin(bannerView)
        if (bannerView == null) return
        bannerView!!.filterPauseStateChanges(true)
        if (!bannerView!!.autorefreshEnabled) bannerView!!.autorefreshEnabled = true
        bannerView!!.visibility = View.VISIBLE
        bannerView!!.loadAd()
    }

    /**
     * Inflation comes first so bannerView exists for the steps below, and refreshing is paused
     * again if any caller still holds a tag.
     */
    private fun showAd() {
        adEnabled = true
        inflateBanner()
        if (!adLoaded) loadAd()
        if (visible) {
            alpha = 1f
            translationX = 0f
        } else {
            alpha = 0f
        }
        applyAlphaAndTranslation()
        if (!bannerView!!.autorefreshEnabled) bannerView!!.autorefreshEnabled = true
        bannerView!!.visibility = View.VISIBLE
        bannerView!!.pauseRefreshing(pauseState.hasBlockers())
    }

    /**
     * The view is kept rather than destroyed, so a later showAd reuses it through the early return
     * in inflateBanner.
     */
    private fun hideAd() {
        adEnabled = false
        if (bannerView != null) {
            bannerView!!.autorefreshEnabled = false
            bannerView!!.pauseRefreshing(true)
            bannerView!!.visibility = View.GONE
        }
    }

    /**
     * Inflates once into the container view, then finds the banner by its id in the activity.
     */
    private fun inflateBanner() {
        if (bannerView != null) return
        val inflater = activity.layoutInflater
        val container: ViewGroup = activity.findViewById(R.id.container)!!
        inflater.inflate(R.layout.part_bottom_banner, container)
        bannerView = activity.findViewById<View>(R.id.banner_adview) as OptimizedBannerView
    }

    private fun applyAlphaAndTranslation() {
        if (bannerView == null) return
        bannerView!!.alpha = alpha
        bannerView!!.translationX = translationX
    }

    /**
     * True only when the config enables the banner and the user is not premium.
     */
    private fun shouldShowBanner(): Boolean {
        val config = Optimizer.getInstance().bannerConfig
        val enabled = config.isEnabled
        val premium = premiumPrefs.isPremium().get()
        return enabled && !premium
    }

    // re-evaluates the banner whenever the config state reaches 100 or the premium state changes
    private fun observeConfig() {
        val config = Optimizer.getInstance().bannerConfig
        // startWith(100) makes this stream emit once at subscription, so combineLatest can produce
        // a decision without waiting for a config update; the enabled flag is read fresh each
        // time.
        val configEnabled = config.updates
            .startWith(100)
            .filter { it == 100 }
            .map { Optimizer.getInstance().bannerConfig.isEnabled }
        val isPremium = premiumPrefs.isPremium().asObservable()
        configDisposable = Observables.combineLatest(
            configEnabled,
            isPremium
        ) { isEnabledByConfig, premium -> isEnabledByConfig && !premium }
            .filter { it != adEnabled }
            .subscribe { if (it) showAd() else hideAd() }

    }
}
