/*
 * Wraps MoPub rewarded videos for one activity. It forwards lifecycle calls to MoPub, tries to
 * keep one video loaded, plays it with reward and error callbacks, and limits offers per session
 * and per screen. "Enabled" means the rewarded config flag is on and the user is not premium; it
 * is tracked by combining config updates with premium changes. Becoming enabled resets the count,
 * clears the per-screen flags and loads a video. While a video plays, the "rewarded" blocker keeps
 * InterstitialManager paused. Pending callbacks block any new load or play until the video closes,
 * completes or fails.
 */
package com.brivirel.wallpapers.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Lazy;

import com.brivirel.ads.Optimizer;
import com.brivirel.wallpapers.di.DependencyProvider;
import com.brivirel.wallpapers.premium.PremiumPrefs;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.Set;

import timber.log.Timber;

public final class RewardedVideoManager implements MoPubRewardedVideoListener {

    /**
     * True from loadRewardedVideo until a load success or failure callback. It prevents duplicate
     * load requests.
     */
    private boolean loading;
    /**
     * rewardAction and errorAction are non-null only while a play started by play is in progress.
     */
    private Runnable rewardAction;
    private Runnable errorAction;
    /**
     * The limit comes from RemoteAdConfig show_rewarded. shownCount counts canShow approvals and
     * resets only at construction or when enabled changes.
     */
    private int maxPerSession;
    private int shownCount;
    private SharedPreferences prefs;
    private boolean enabled;
    private Disposable subscription;
    private Subject<Boolean> enabledSubject = BehaviorSubject.create();

    private Lazy<PremiumPrefs> premiumPrefsProvider = DependencyProvider.inject(PremiumPrefs.class);

    public RewardedVideoManager(Activity activity) {
        // Per-screen shown flags persist across launches in this file until clearShown runs.
        this.prefs = activity.getSharedPreferences("RewardedVideo", Context.MODE_PRIVATE);
        maxPerSession = RemoteAdConfig.getInstance().getShowRewarded();
        shownCount = 0;
        MoPub.initializeRewardedVideo(activity);
        // The listener is static, so whichever manager was constructed last receives all
        // callbacks.
        MoPubRewardedVideos.setRewardedVideoListener(this);
        enabled = isEnabledByConfig();
        enabledSubject.onNext(enabled);
        subscribeEnabled();
    }

    public void onCreate(Activity activity) {
        MoPub.onCreate(activity);
        loadVideo();
    }

    public void onStart(Activity activity) {
        MoPub.onStart(activity);
    }

    public void onStop(Activity activity) {
        MoPub.onStop(activity);
    }

    public void onResume(Activity activity) {
        MoPub.onResume(activity);
        loadVideo();
    }

    public void onPause(Activity activity) {
        MoPub.onPause(activity);
    }

    /**
     * Disposes the enabled subscription and drops pending callbacks, so a reward arriving after
     * destroy runs nothing.
     */
    public void onDestroy(Activity activity) {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        MoPub.onDestroy(activity);
        clearCallbacks();
    }

    public void onBackPressed(Activity activity) {
        MoPub.onBackPressed(activity);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Observable<Boolean> observeEnabled() {
        return enabledSubject;
    }

    /**
     * The count goes up when approval is given, not when the video plays. With maxPerSession 1,
     * the first eligible call returns true and later calls return false until a reset.
     */
    public boolean canShow(int screenId) {
        if (shownCount < maxPerSession
                && !wasShown(screenId)
                && isReady()) {
            shownCount++;
            return true;
        }
        return false;
    }

    public void markShown(int screenId) {
        // Screens are keyed "wp:" plus the id. A screen marked here makes canShow return false for
        // it.
        prefs.edit().putBoolean("wp:" + screenId, true).apply();
    }

    private void clearShown() {
        prefs.edit().clear().apply();
    }

    public boolean wasShown(int screenId) {
        return prefs.getBoolean("wp:" + screenId, false);
    }

    public void loadVideo() {
        if (!enabled) {
            Timber.w("won't load video, video is disabled in config");
            return;
        }

        if (loading) {
            Timber.w("won't load video, awaiting existing loading request to complete");
            return;
        }

        // While a play is pending, nothing new loads. The close, completion or error handlers
        // clear the callbacks and then reload.
        if (rewardAction != null || errorAction != null) {
            Timber.w("won't load video, awaiting existing video to complete");
            return;
        }

        // Skips the load when the current ad unit already has a video ready.
        if (MoPubRewardedVideos.hasRewardedVideo(getAdUnitId())) {
            Timber.w("won't load video, there is one that is ready");
            return;
        }


        Timber.d("loading video", new Object[0]);
        loading = true;
        MoPubRewardedVideos.loadRewardedVideo(getAdUnitId());
    }

    private boolean isReady() {
        return MoPubRewardedVideos.hasRewardedVideo(getAdUnitId());
    }

    public void play(Runnable onReward, Runnable onError) {

        if (!enabled) {
            Timber.w("won't play video, video is disabled in config");
            return;
        }

        // A second play while one is pending is ignored, and neither of its runnables ever runs.
        if (rewardAction != null || errorAction != null) {
            Timber.w("won't play video, awaiting existing video to complete");
            return;
        }

        rewardAction = onReward;
        errorAction = onError;

        // With no ready video, the error action runs immediately and clears the callbacks. That
        // lets the loadVideo call that follows get past the pending-callback check.
        final boolean hasReady = MoPubRewardedVideos.hasRewardedVideo(getAdUnitId());
        if (hasReady) {
            // Interstitials are blocked before showing, and the close, completion or
            // playback-error handler unblocks them.
            pauseInterAds();
            Timber.d("playing video", new Object[0]);
            MoPubRewardedVideos.showRewardedVideo(getAdUnitId());
        } else {
            Timber.d("unable to play video, not loaded", new Object[0]);
            runError();
            loadVideo();
        }
    }

    /**
     * Clears both callbacks, so the error action runs at most once per play.
     */
    private void runError() {
        rewardAction = null;
        if (errorAction != null) {
            errorAction.run();
            errorAction = null;
            Timber.d("called error action", new Object[0]);
        }
    }

    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId) {
        Timber.d("video load success", new Object[0]);
        loading = false;
        // Reloads when the ad unit read from config has no ready video at this point.
        if (!MoPubRewardedVideos.hasRewardedVideo(getAdUnitId())) {
            Timber.d("no available video - load again", new Object[0]);
            loadVideo();
        }
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
        Timber.e("video load failure %s", errorCode.toString());
        loading = false;
        runError();
    }

    @Override
    public void onRewardedVideoStarted(String adUnitId) {
        Timber.d("video started", new Object[0]);
    }

    @Override
    public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
        Timber.e("video playback error %s", errorCode.toString());
        runError();
        loadVideo();
        resumeInterAds();
    }

    @Override
    public void onRewardedVideoClosed(String adUnitId) {
        Timber.d("video closed", new Object[0]);
        rewardAction = null;
        errorAction = null;
        loadVideo();
        resumeInterAds();
    }

    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
        Timber.d("video completed, success? %s", Boolean.valueOf(reward.isSuccessful()));
        if (reward.isSuccessful() && rewardAction != null) {
            rewardAction.run();
            Timber.d("called reward action", new Object[0]);
        }

        rewardAction = null;
        errorAction = null;
        reward.isSuccessful();
        resumeInterAds();
    }

    private void pauseInterAds() {
        Timber.d("Forbid Appmessages & inters", new Object[0]);
        // Uses the same named-blocker set that InterstitialManager checks before showing any
        // interstitial.
        InterstitialManager.getInstance().block("rewarded");
    }

    private void resumeInterAds() {
        Timber.d("allow Appmessages & inters", new Object[0]);
        InterstitialManager.getInstance().unblock("rewarded");
    }

    @Override
    public void onRewardedVideoClicked(String adUnitId) {

    }

    private void clearCallbacks() {
        rewardAction = null;
        errorAction = null;
    }

    private String getAdUnitId() {
        return Optimizer.getInstance()
                .getRewardedConfig()
                .getAdUnitId();
    }

    private boolean isEnabledByConfig() {
        boolean configEnabled = Optimizer.getInstance()
                .getRewardedConfig()
                .isEnabled();
        boolean isPremium = premiumPrefsProvider.getValue().isPremium().get();
        return configEnabled && !isPremium;
    }

    private void subscribeEnabled() {

        // startWith(100) comes after doOnNext, so the seed value does not call onConfigChanged.
        // The integer is ignored, because isAdsAvailable rereads the flag.
        Observable<Boolean> configEnabledObservable = Optimizer.getInstance()
                .getRewardedConfig()
                .getUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onConfigChanged)
                .startWith(100)
                .map(RewardedVideoManager::isAdsAvailable);

        Observable<Boolean> isPremiumObservable = premiumPrefsProvider.getValue().isPremium().asObservable();

        Observable<Boolean> enabledObservable = Observable.combineLatest(
                configEnabledObservable
                , isPremiumObservable
                , RewardedVideoManager::combineEnabled);

        subscription = enabledObservable
                .filter(this::isChanged)
                .subscribe(this::onEnabledChanged);
    }

    /**
     * Picks up a new limit on every rewarded-config update, but shownCount is left unchanged.
     */
    private void onConfigChanged(Integer integer) throws Exception {
        maxPerSession = RemoteAdConfig.getInstance().getShowRewarded();
    }

    private static Boolean isAdsAvailable(Integer it) throws Exception {
        return Optimizer.getInstance().getRewardedConfig().isEnabled();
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
     * The count resets on any change. Per-screen flags are cleared and a load starts only when
     * becoming enabled. The subject is updated last, after that work.
     */
    private void onEnabledChanged(Boolean it) throws Exception {
        enabled = it;
        shownCount = 0;
        if (enabled) {
            loadVideo();
            clearShown();
        }
        enabledSubject.onNext(enabled);
    }
}
