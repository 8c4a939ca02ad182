/*
 * Extends the recycler ad adapter with renderers bound to a layout chosen by a type code or a
 * custom layout id. It also gives ad views a themed context, and for types other than the big ones
 * it asks for ads without a main image. The init overloads store the type or the layout and then
 * call init(), which picks the layout and registers the renderers. isDefaultAdType decides whether
 * loadAds passes requests through unchanged or adds NO_MAIN_IMAGE.
 */
package com.mopub.nativeads;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;

import com.brivirel.ads.AdLog;
import com.brivirel.ads.advertiser.resources.R;

import java.util.EnumSet;

public class OptimizedMopubRecyclerViewAdapter extends ExtendedMoPubRecyclerAdapter {
    private static final String TAG = "OptimizedMopubRecyclerViewAdapter";
    /**
     * Starts at 3, the tablet big layout, until setupNativeAdType replaces it with the code for
     * the current device.
     */
    private int nativeAdType = 3;
    /**
     * A positive value overrides nativeAdType in init(). init(Context, int) sets it but leaves
     * nativeAdType alone, so loadAds treats the ad as the default type unless setupNativeAdType
     * was also called.
     */
    private int customLayoutId;

    public OptimizedMopubRecyclerViewAdapter(Activity activity, RecyclerView.Adapter originalAdapter) {
        super(activity, originalAdapter);
    }

    public OptimizedMopubRecyclerViewAdapter(Activity activity, RecyclerView.Adapter originalAdapter, MoPubNativeAdPositioning.MoPubClientPositioning adPositioning) {
        super(activity, originalAdapter, adPositioning);
    }

    public OptimizedMopubRecyclerViewAdapter(Activity activity, RecyclerView.Adapter originalAdapter, MoPubNativeAdPositioning.MoPubServerPositioning adPositioning) {
        super(activity, originalAdapter, adPositioning);
    }

    /**
     * Stores the code for the current device, then registers renderers; a positive customLayoutId
     * set earlier still wins over that code.
     */
    public void init(Context context, int phoneNativeAdType, int tabletNativeAdType) {
        setupNativeAdType(context, phoneNativeAdType, tabletNativeAdType);
        init();
    }

    /**
     * Sets the custom layout and registers renderers bound to it.
     */
    public void init(Context context, int customLayoutId) {
        this.customLayoutId = customLayoutId;
        init();
    }

    /**
     * Example: with is_tablet false, setupNativeAdType(context, 1, 4) stores 1. Called alone, it
     * changes only what isDefaultAdType reports until init() runs.
     */
    public void setupNativeAdType(Context context, int phoneNativeAdType, int tabletNativeAdType) {
        nativeAdType = (context.getResources().getBoolean(R.bool.is_tablet)) ? tabletNativeAdType : phoneNativeAdType;
    }

    /**
     * Each call registers renderers again. Here type 0 and out-of-range codes both map to
     * phone_item_big_ad_port.
     */
    public void init() {
        int layoutId = R.layout.phone_item_big_ad_port;
        if (customLayoutId > 0) {
            layoutId = customLayoutId;
        } else {
            switch (nativeAdType) {
                case 0:
                    layoutId = R.layout.phone_item_big_ad_port;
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
        final ViewBinder binder = new ViewBinder.Builder(layoutId)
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

        final MediaViewBinder videoViewBinder = new MediaViewBinder.Builder(layoutId)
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
        // renderer skipped.
        try {
            Class<?> classObj = Class.forName("com.mopub.nativeads.GooglePlayServicesAdRenderer");
            java.lang.reflect.Constructor<?> ctor = classObj.getConstructor(ViewBinder.class);
            Object object = ctor.newInstance(binder);
            final MoPubAdRenderer gmsRenderer = (MoPubAdRenderer) object;
            registerAdRenderer(gmsRenderer);
        } catch (Exception e){
            // Catch to prevent exception if GooglePlayServiceRenderer isn't found in
            // the classpath.
            AdLog.error(TAG, "Unable to register GooglePlayServicesAdRenderer");
        }

        // Same pattern for FacebookAdRenderer, whose binder maps the main image id to its media
        // view.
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
            registerAdRenderer(facebookRenderer);
        } catch (Exception e){
            // Catch to prevent exception if FacebookRenderer isn't found in
            // the classpath.
            AdLog.error(TAG, "Unable to register FacebookAdRenderer");
        }

        // The static and video renderers are registered after the optional reflective ones.
        final MoPubStaticNativeAdRenderer staticAdRenderer =
                new MoPubStaticNativeAdRenderer(binder);
        registerAdRenderer(staticAdRenderer);

        final MoPubVideoNativeAdRenderer videoAdRenderer =
                new MoPubVideoNativeAdRenderer(videoViewBinder);
        registerAdRenderer(videoAdRenderer);
    }

    /**
     * Wraps the context in the ao_native_theme style, or in the default style when that attribute
     * resolves to no resource, before passing it to the superclass method.
     */
    @Override
    protected RecyclerView.ViewHolder a(Context context, MoPubAdRenderer adRenderer, ViewGroup viewGroup) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.ao_native_theme, typedValue, true);
        int themeResId = typedValue.resourceId;
        Context themedContext = (themeResId == 0)
                ? new ContextThemeWrapper(context, R.style.AONativeAdDefaultTheme)
                : new ContextThemeWrapper(context, themeResId);
        return super.a(themedContext, adRenderer, viewGroup);
    }

    /**
     * The big types 0 and 3 use the superclass request unchanged; other types request ads with the
     * NO_MAIN_IMAGE asset.
     */
    @Override
    public void loadAds() {
        if (isDefaultAdType()) {
            super.loadAds();
        } else {
            loadAds(new RequestParameters.Builder().desiredAssets(EnumSet.of(RequestParameters.NativeAdAsset.NO_MAIN_IMAGE)).build());
        }
    }

    @Override
    public void loadAds(RequestParameters requestParameters) {
        if (isDefaultAdType()) {
            super.loadAds(requestParameters);
        } else {
            // Parameters from the caller get NO_MAIN_IMAGE added in place; null is replaced by
            // parameters holding only that asset.
            if (requestParameters != null) {
                requestParameters.addDesiredAsset(RequestParameters.NativeAdAsset.NO_MAIN_IMAGE);
            } else {
                requestParameters = new RequestParameters.Builder().desiredAssets(EnumSet.of(RequestParameters.NativeAdAsset.NO_MAIN_IMAGE)).build();
            }
            super.loadAds(requestParameters);
        }
    }

    /**
     * True for codes 0 and 3, the big layouts. The result depends on nativeAdType alone, even when
     * a custom layout is in use.
     */
    private boolean isDefaultAdType() {
        return nativeAdType == 0 || nativeAdType == 3;
    }

}
