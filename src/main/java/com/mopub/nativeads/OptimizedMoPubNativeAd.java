/*
 * A FrameLayout that loads one native ad through MoPubNative and inflates it into itself. It asks
 * for a new ad on a timer, or when the view becomes visible again. Every load or refresh path
 * first subscribes to the Optimizer's ready subject. It then calls startLoad for the first load or
 * requestAds for later ones, and it does so for each value the subject emits while the
 * subscription is held. startLoad builds the MoPubNative, picks a layout from the phone or tablet
 * type code and registers the renderers. The onNativeLoad and onNativeFail callbacks update the
 * loading and loaded flags and notify the NativeAdListener. An impression or a failure queues the
 * next refresh on a Handler when auto-refresh is on, and destroy tears everything down.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import com.ads.config.nativ.NativeConfigReader;
import com.brivirel.ads.AdLog;
import com.brivirel.ads.Optimizer;
import com.brivirel.ads.advertiser.AdNetwork;
import com.brivirel.ads.advertiser.resources.R;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

public class OptimizedMoPubNativeAd extends FrameLayout implements MoPubNative.MoPubNativeNetworkListener, NativeAd.MoPubNativeEventListener {

    private static final String TAG = "OptimizedMoPubNativeAd";

    /**
     * Refresh delay in milliseconds; also the value stored when setRefreshInterval gets zero or a
     * negative number.
     */
    public static final long DEFAULT_REFRESH_INTERVAL = 15000L;

    private long refreshInterval = DEFAULT_REFRESH_INTERVAL;

    /**
     * Layout type codes 0 to 5 read in startLoad; the phone default 0 and the tablet default 3 are
     * the big layouts, and any other code makes useSmallAdLayout true.
     */
    private int phoneNativeAdType = 0;
    private int tabletNativeAdType = 3;

    /**
     * A positive resource id here overrides both type codes when the layout is chosen.
     */
    private int customLayoutId;

    /**
     * Off by default, so nothing is posted to the handler until setAutoRefreshEnabled(true).
     */
    private boolean autoRefreshEnabled;

    /**
     * When false, onVisibilityChanged returns at once: it neither reloads on show nor cancels the
     * queued refresh on hide.
     */
    private boolean autoRefreshOnVisibility = true;

    // fields for refresh
    private Handler handler;

    /**
     * Created once in init, so removeCallbacks matches the same instance that postDelayed queued.
     */
    private Runnable refreshRunnable;

    /**
     * Holds every ready-subject subscription; after destroy disposes it, anything added is
     * disposed immediately, so later load calls do nothing.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private MoPubNative mopubNative;
    private NativeAd nativeAd;
    private View adView;

    private NativeConfigReader adConfig;

    /**
     * loading runs from request start until onNativeLoad or onNativeFail; loaded turns true on the
     * first success and only destroy clears it, which makes startLoad return early from then on.
     */
    private boolean loading;
    private boolean loaded;

    /**
     * Set whenever the view reports a non-visible state or has no MoPubNative yet, so the next
     * change to VISIBLE requests a fresh ad.
     */
    private boolean reloadOnVisible;

    private NativeAdListener listener;

    /**
     * Every callback has an empty body, so a subclass overrides only the events it needs; the
     * load, impression and click callbacks receive the network from getAdNetwork.
     */
    public abstract static class NativeAdListener {
        public void onNativeLoad(OptimizedMoPubNativeAd moPubNativeAd, AdNetwork adNetwork) {

        }

        public void onNativeFail(NativeErrorCode errorCode) {

        }

        public void onImpression(View view, AdNetwork adNetwork) {

        }

        public void onClick(View view, AdNetwork adNetwork) {

        }
    }

    public OptimizedMoPubNativeAd(Context context) {
        super(context);
        init();
    }

    /**
     * XML attributes replace the default type codes and custom layout before init runs.
     */
    public OptimizedMoPubNativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init();
    }

    public OptimizedMoPubNativeAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        init();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public MoPubNative getMoPubNative() {
        return mopubNative;
    }

    public NativeAd getNAtiveAd() {
        return nativeAd;
    }

    public void setPhoneNativeAdType(int phoneNativeAdType) {
        this.phoneNativeAdType = phoneNativeAdType;
    }

    public void setTabletNativeAdType(int tabletNativeAdType) {
        this.tabletNativeAdType = tabletNativeAdType;
    }

    public void setCustomLayoutId(int id) {
        customLayoutId = id;
    }

    /**
     * Example: setRefreshInterval(0) or setRefreshInterval(-500) both store 15000.
     */
    public void setRefreshInterval(long interval) {
        refreshInterval = interval > 0 ? interval : DEFAULT_REFRESH_INTERVAL;
    }

    /**
     * Enabling posts a refresh only if the view is currently shown; otherwise the next impression
     * or failure schedules it. Disabling removes any queued refresh.
     */
    public void setAutoRefreshEnabled(boolean autoRefreshEnabled) {
        this.autoRefreshEnabled = autoRefreshEnabled;

        if (autoRefreshEnabled) {
            if (isShown()) {
                scheduleNextRefresh();
            }
        } else {
            cancelRefresh();
        }
    }

    public void setAutoRefreshOnVisibilityChanges(boolean autoRefresh) {
        autoRefreshOnVisibility = autoRefresh;
    }

    /**
     * The queued refresh is removed and the subscriptions disposed before the SDK objects are
     * destroyed, so no deferred request starts on them. Clearing the listener means later
     * callbacks notify no one.
     */
    public void destroy() {
        cancelRefresh();
        disposables.dispose();
        if (mopubNative != null) {
            mopubNative.destroy();
        }
        if (nativeAd != null) {
            // Detached before destroy so the old ad no longer calls onImpression or onClick on
            // this view.
            nativeAd.setMoPubNativeEventListener(null);
            nativeAd.destroy();
        }
        if (adView != null) {
            adView = null;
        }
        loaded = false;
        loading = false;
        listener = null;
    }

    /**
     * Drops the pending timed refresh. Once a MoPubNative exists, it requests another ad on it
     * when the ready subject emits; before the first startLoad it does nothing.
     */
    public void forceRefresh() {
        handler.removeCallbacks(refreshRunnable);
        if (mopubNative != null) {
            AdLog.verbose(TAG, "Request ads on forceRefresh. Optimizer initialized: %b", Optimizer.getInstance().isReady());
            disposables.add(Optimizer.getInstance().getReadySubject().subscribe(ready -> requestAdsAfterInit(ready)));
        }
    }

    /**
     * The emitted value is not read; any emission triggers the request.
     */
    private void requestAdsAfterInit(Boolean ready) throws Exception {
        requestAds();
    }

    public void loadAd() {
        loadAd(null);
    }

    /**
     * The parameters are captured by the lambda and passed to startLoad only when the ready
     * subject emits.
     */
    public void loadAd(RequestParameters requestParameters) {
        AdLog.verbose(TAG, "Request load ad. Optimizer initialized: %b", Optimizer.getInstance().isReady());
        disposables.add(Optimizer.getInstance().getReadySubject().subscribe(ready -> loadAdAfterInit(requestParameters, ready)));
    }

    private void loadAdAfterInit(RequestParameters requestParameters, Boolean ready) throws Exception {
        startLoad(requestParameters);
    }

    /**
     * Returns early while a load is in flight or after a success, so repeated loadAd calls do not
     * build another MoPubNative. Otherwise it uses the small ad unit when useSmallAdLayout is
     * true. Example: on a phone with phoneNativeAdType 1, the small unit is requested and
     * phone_item_small_ad is inflated.
     */
    protected void startLoad(RequestParameters requestParameters) {
        if (loaded || loading) {
            AdLog.debug(TAG, "loadAd called: Do not load because of conditions");
            return;
        }
        AdLog.verbose(TAG, "loadAd called: Start load. Optimizer initialized: %b", Optimizer.getInstance().isReady());
        loaded = false;
        loading = true;

        boolean useSmallAdLayout = useSmallAdLayout(getContext());

        mopubNative =  new MoPubNative(getContext(), (!useSmallAdLayout) ? adConfig.getAdUnitId() : adConfig.getSmallAdUnitId(), this);
        // Kept for type codes outside 0 to 5 when no custom layout is set.
        int layoutId = R.layout.phone_item_big_ad_port;
        if (customLayoutId > 0) {
            layoutId = customLayoutId;
        } else {
            // The device's is_tablet flag picks which code to read, but codes 0 to 2 always name
            // phone layouts and 3 to 5 tablet layouts, whatever the device.
            switch ((getContext().getResources().getBoolean(R.bool.is_tablet)) ? tabletNativeAdType : phoneNativeAdType) {
                case 0:
                    layoutId = R.layout.phone_item_big_ad;
                    break;
                case 1:
                    layoutId = R.layout.phone_item_small_ad;
                    break;
                case 2:
                    layoutId = R.layout.phone_item_smallest_ad;
                    break;
                case 3:
                    layoutId = R.layout.tablet_item_big_ad;
                    break;
                case 4:
                    layoutId = R.layout.tablet_item_small_ad;
                    break;
                case 5:
                    layoutId = R.layout.tablet_item_smallest_ad;
                    break;
            }
        }
        // The static and video binders map the same ids, except that the media binder uses
        // ao_native_video where the static binder uses ao_native_main_image.
        ViewBinder viewBinder = new ViewBinder.Builder(layoutId)
                .titleId(R.id.ao_native_title)
                .mainImageId(R.id.ao_native_main_image)
                .iconImageId(R.id.ao_native_icon_image)
                .textId(R.id.ao_native_text)
                .callToActionId(R.id.ao_native_cta)
                .privacyInformationIconImageId(R.id.ao_native_ad_daa_icon_image)
                .addExtra("star_rating_extra", R.id.ao_native_rating)
                .addExtra("promo_text_extra", R.id.ao_native_promo)
                .addExtra("ad_choices_container", R.id.ao_native_ad_choices)
                .build();
        MediaViewBinder videoViewBinder = new MediaViewBinder.Builder(layoutId)
                .titleId(R.id.ao_native_title)
                .mediaLayoutId(R.id.ao_native_video)
                .iconImageId(R.id.ao_native_icon_image)
                .textId(R.id.ao_native_text)
                .callToActionId(R.id.ao_native_cta)
                .privacyInformationIconImageId(R.id.ao_native_ad_daa_icon_image)
                .addExtra("star_rating_extra", R.id.ao_native_rating)
                .addExtra("promo_text_extra", R.id.ao_native_promo)
                .addExtra("ad_choices_container", R.id.ao_native_ad_choices)
                .build();

        // Resolved by reflection: any exception, including a missing class, is logged and this
        // renderer skipped, while the remaining renderers still register.
        try {
            Class<?> classObj = Class.forName("com.mopub.nativeads.GooglePlayServicesAdRenderer");
            java.lang.reflect.Constructor<?> ctor = classObj.getConstructor(ViewBinder.class);
            Object object = ctor.newInstance(viewBinder);
            final MoPubAdRenderer gmsRenderer = (MoPubAdRenderer) object;
            mopubNative.registerAdRenderer(gmsRenderer);
        } catch (Exception e){
            // Catch to prevent exception if GooglePlayServiceRenderer isn't found in
            // the classpath.
            AdLog.error(TAG, "Unable to register GooglePlayServicesAdRenderer");
        }

        // Same pattern for FacebookAdRenderer, whose binder maps the main image id to its media
        // view and the ad choices container to its ad choices layout.
        try {
            Class<?> classObj = Class.forName("com.mopub.nativeads.FacebookAdRenderer");
            java.lang.reflect.Constructor<?> ctor = classObj.getConstructor(FacebookViewBinder.class);
            Object object = ctor.newInstance(new FacebookViewBinder.Builder(layoutId)
                    .titleId(R.id.ao_native_title)
                    .textId(R.id.ao_native_text)
                    .mediaViewId(R.id.ao_native_main_image)
                    .adIconViewId(R.id.ao_native_icon_image)
                    .adChoicesRelativeLayoutId(R.id.ao_native_ad_choices)
                    .callToActionId(R.id.ao_native_cta)
                    .build());
            final MoPubAdRenderer facebookRenderer = (MoPubAdRenderer) object;
            mopubNative.registerAdRenderer(facebookRenderer);
        } catch (Exception e){
            // Catch to prevent exception if FacebookRenderer isn't found in
            // the classpath.
            AdLog.error(TAG, "Unable to register FacebookAdRenderer");
        }

        // The static and video renderers are registered after the optional reflective ones.
        final MoPubStaticNativeAdRenderer staticAdRenderer =
                new MoPubStaticNativeAdRenderer(viewBinder);
        mopubNative.registerAdRenderer(staticAdRenderer);

        MoPubVideoNativeAdRenderer videoNativeAdRenderer =
                new MoPubVideoNativeAdRenderer(videoViewBinder);
        mopubNative.registerAdRenderer(videoNativeAdRenderer);

        // Adds the small-layout extra under the same condition that chose the small ad unit above,
        // and before the request is made.
        setSmallLayoutExtras(mopubNative, getContext());

        makeAdsRequest(requestParameters);

    }

    /**
     * Reuses the existing MoPubNative with no parameters; each caller checks that mopubNative is
     * non-null before reaching it.
     */
    protected void requestAds() {
        makeAdsRequest((RequestParameters) null);
    }

    /**
     * Sets loading without the guard in startLoad, so a refresh can be requested while loaded is
     * already true.
     */
    protected void makeAdsRequest(RequestParameters parameters) {
        AdLog.verbose(TAG, "Make ads request. Optimizer initialized: %b", Optimizer.getInstance().isReady());
        loading = true;
        mopubNative.makeRequest(parameters);
    }

    private void setSmallLayoutExtras(MoPubNative mopubNativeAd, Context context) {
        if (useSmallAdLayout(context)) {
            // Double-brace initialisation builds an anonymous HashMap subclass holding this single
            // entry.
            mopubNativeAd.setLocalExtras(new HashMap<String, Object>() {{
                put("native_ad_layout", "small");
            }});
        }
    }

    /**
     * True for any code other than the device's big default. Example: a tablet with
     * tabletNativeAdType 5 gives true, and a phone with phoneNativeAdType 0 gives false.
     */
    boolean useSmallAdLayout(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet) ? tabletNativeAdType != 3 : phoneNativeAdType != 0;
    }

    /**
     * Android calls this when the visibility of this view or of an ancestor changes.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!autoRefreshOnVisibility) {
            return;
        }
        // Only a return to VISIBLE after a hide requests a new ad, and only if a MoPubNative
        // exists; the timer is not re-armed here but waits for the next impression or failure.
        if (mopubNative != null && visibility == VISIBLE) {
            if (reloadOnVisible) {
                reloadOnVisible = false;
                AdLog.verbose(TAG, "onVisibilityChanged. Load. Optimizer initialized: %b", Optimizer.getInstance().isReady());
                disposables.add(Optimizer.getInstance().getReadySubject().subscribe(ready -> loadAdOnVisible(ready)));
            }
        } else {
            // Any other state, or no MoPubNative yet, marks the ad for reload and removes the
            // queued refresh, so a hidden view posts no timed requests.
            reloadOnVisible = true;
            cancelRefresh();
            AdLog.debug(TAG, "onVisibilityChanged. Cancel refresh.");
        }
    }

    private void loadAdOnVisible(Boolean ready) throws Exception {
        requestAds();
    }

    /**
     * Runs for the first load and for every refresh: it resolves the theme, replaces any previous
     * ad and view, renders the new ad and marks the view loaded.
     */
    @Override
    public void onNativeLoad(NativeAd mopubNativeAd) {
        AdLog.debug(TAG, "onNativeLoad");

        TypedValue typedValue = new TypedValue();
        // A zero resourceId means the current theme sets no ao_native_theme, so the default ad
        // style is used instead.
        getContext().getTheme().resolveAttribute(R.attr.ao_native_theme, typedValue, true);
        int themeResId = typedValue.resourceId;
        Context themedContext = (themeResId == 0)
                ? new ContextThemeWrapper(getContext(), R.style.AONativeAdDefaultTheme)
                : new ContextThemeWrapper(getContext(), themeResId);

        // The previous ad is destroyed only if it is a different object, so a repeated callback
        // with the same ad keeps it alive.
        if (this.nativeAd != null && this.nativeAd != mopubNativeAd) {
            this.nativeAd.setMoPubNativeEventListener(null);
            this.nativeAd.destroy();
        }
        this.nativeAd = mopubNativeAd;
        if (adView != null) removeView(adView);

        // The ad's renderer inflates the view with the themed context and this layout as parent;
        // the view is added only after rendering.
        adView = this.nativeAd.getMoPubAdRenderer().createAdView(themedContext, this);
        this.nativeAd.prepare(adView);
        // A rendering exception is printed and ignored, and the view is still added and the load
        // still reported.
        try {
            this.nativeAd.renderAdView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered after rendering, so this view receives the ad's impression and click events.
        this.nativeAd.setMoPubNativeEventListener(this);
        a_2.a(mopubNativeAd.getMoPubAdRenderer(), adView);

        addView(adView);

        loaded = true;
        loading = false;

        if (listener != null) {
            listener.onNativeLoad(this, getAdNetwork());
        }
    }

    /**
     * Clears loading but not loaded: after a failed first load startLoad can run again, and after
     * a failed refresh the previous ad stays on screen.
     */
    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        AdLog.info(TAG, "onNativeFail %s", errorCode);
        loading = false;
        if (listener != null) {
            listener.onNativeFail(errorCode);
        }
        // Queues a retry after refreshInterval when auto-refresh is on.
        scheduleNextRefresh();
    }

    @Override
    public void onImpression(View view) {
        AdLog.info(TAG, "onImpression");
        if (listener != null) {
            listener.onImpression(view, getAdNetwork());
        }
        // Each impression starts the countdown, so the next ad is requested refreshInterval after
        // the current one was counted.
        scheduleNextRefresh();
    }

    @Override
    public void onClick(View view) {
        AdLog.info(TAG, "onClick");
        if (listener != null) {
            listener.onClick(view, getAdNetwork());
        }
    }

    public void setNativeAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the AdNetwork kept in the ad view's tag, falling back to MOPUB when untagged; needs a
     * completed load so that adView is set.
     */
    public AdNetwork getAdNetwork() {
        AdNetwork network = (AdNetwork) adView.getTag();
        if (network == null) {
            network = AdNetwork.MOPUB;
        }
        return network;
    }

    /**
     * Shared by every constructor. new Handler() binds to the Looper of the creating thread, so
     * refreshRunnable runs on that thread.
     */
    private void init() {
        adConfig = Optimizer.getInstance().getNativeConfig();

        handler = new Handler();
        refreshRunnable = () -> refreshAds();
    }

    /**
     * Timer entry point; like forceRefresh it requests only when a MoPubNative exists and the
     * ready subject emits.
     */
    private void refreshAds() {
        AdLog.verbose(TAG, "Refresh [init]. Optimizer initialized: %b", Optimizer.getInstance().isReady());
        if (mopubNative != null) {
            disposables.add(Optimizer.getInstance().getReadySubject().subscribe(ready -> refreshAfterInit(ready)));
        }
    }

    private void refreshAfterInit(Boolean ready) throws Exception {
        requestAds();
    }

    /**
     * Removes a pending run first so at most one refresh stays queued, then posts only when
     * auto-refresh is on.
     */
    private void scheduleNextRefresh() {
        AdLog.debug(TAG, "scheduleNextRefresh");
        handler.removeCallbacks(refreshRunnable);

        if (autoRefreshEnabled) {
            handler.postDelayed(refreshRunnable, refreshInterval);
        }
    }

    private void cancelRefresh() {
        AdLog.debug(TAG, "cancelRefresh");
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * Defaults match the field initialisers: phone type 0, tablet type 3 and no custom layout. The
     * TypedArray is recycled once read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OptimizedMoPubNativeAd);
        phoneNativeAdType = ta.getInt(R.styleable.OptimizedMoPubNativeAd_ao_phone_native_ad_type, 0);
        tabletNativeAdType = ta.getInt(R.styleable.OptimizedMoPubNativeAd_ao_tablet_native_ad_type, 3);
        customLayoutId = ta.getResourceId(R.styleable.OptimizedMoPubNativeAd_ao_native_layout_id, 0);
        ta.recycle();
    }

}
