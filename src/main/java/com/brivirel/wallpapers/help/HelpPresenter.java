/*
 * Sets up cross-promotion for the help screen and keeps it in step with premium status and install
 * attribution. Nothing is observed until init runs. init builds a CrossPromoConfig, initializes
 * CrossPromo with the stored context, then subscribes to the premium preference and to the Adjust
 * attribution stream. Each emission goes to a stateless singleton consumer that calls a static
 * CrossPromo setter, so the presenter keeps no state beyond its constructor arguments.
 */
package com.brivirel.wallpapers.help;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.AdjustAttribution;
import com.brivirel.crosspromo2.CrossPromo;
import com.brivirel.crosspromo2.CrossPromoConfig;
import com.brivirel.wallpapers.analytics.AdjustInitializer;
import com.brivirel.wallpapers.premium.PremiumPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import timber.log.Timber;

public final class HelpPresenter {

    private final Context appContext;
    private final PremiumPrefs premiumPrefs;
    private final AdjustInitializer adjustManager;

    public HelpPresenter(Context context, PremiumPrefs premiumPrefs,
                         AdjustInitializer adjustManager) {
        appContext = context;
        this.premiumPrefs = premiumPrefs;
        this.adjustManager = adjustManager;
    }

    public final void init() {
        CrossPromoConfig.Builder builder = (new CrossPromoConfig.Builder())
                .setCacheEnabled(false)
                .setSubtitle("http://helpmore.example/wallpapers_for_me_gp/help_")
                .setTitle("help_more")
                .setButtonText("https://appsettings.example/uploads/35/657/ec016b93aa8f758bec90a37c045ad789.json");

        new CrossPromo().init(appContext, builder.build());
        observePremium();
        observeAttribution();
    }

    /**
     * The returned Disposable is not kept, hence the CheckResult suppression; the subscription
     * lasts as long as the source emits.
     */
    @SuppressLint("CheckResult")
    private final void observePremium() {
        premiumPrefs.getIsPremium()
                .asObservable()
                .subscribe(PremiumConsumer.INSTANCE);
    }

    @SuppressLint("CheckResult")
    private final void observeAttribution(){
        // Moves delivery to the Android main thread before CrossPromo.setUserId is called.
        adjustManager.getAttributionObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AttributionConsumer.INSTANCE);
    }

    static final class AttributionConsumer<T> implements Consumer {

        public static final AttributionConsumer INSTANCE = new AttributionConsumer();

        @Override
        public void accept(Object value) {
            // Cast assumes the stream emits AdjustAttribution; onAttribution reads its campaign
            // field directly, so a null value fails there.
            onAttribution((AdjustAttribution) value);
        }

        public final void onAttribution(AdjustAttribution attribution) {
            // A null or empty campaign maps to "Organic": campaign "" gives "Organic", while
            // campaign "spring" gives "spring".
            String userId = TextUtils.isEmpty(attribution.campaign) ? "Organic" : attribution.campaign;
            Timber.d("Help more: setAdjustAttribution");
            CrossPromo.setUserId(userId);
        }
    }

    /**
     * The source must emit a non-null Boolean, or unboxing fails. Cross-promo is enabled exactly
     * when the value is false.
     */
    static final class PremiumConsumer<T> implements Consumer {

        public static final PremiumConsumer INSTANCE = new PremiumConsumer();


        @Override
        public void accept(Object value) {
            onPremiumChanged((Boolean) value);
        }

        public final void onPremiumChanged(Boolean value) {
            CrossPromo.setEnabled(!value.booleanValue());
        }
    }
}
