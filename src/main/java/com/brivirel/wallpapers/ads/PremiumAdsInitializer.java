/*
 * Starts Am3Tracker with API credentials chosen by premium status and switches them when that
 * status changes. start reads the current flag, builds the matching config, initializes the
 * tracker, and only then subscribes to changes. Each later change sends the new config. For a
 * premium user, it also sends the stored product id as the external id when that id is not empty.
 */
package com.brivirel.wallpapers.ads;

import android.annotation.SuppressLint;
import android.app.Application;

import io.reactivex.functions.Consumer;

import com.brivirel.am3.Am3Tracker;
import com.brivirel.am3.config.ApiConfig;
import com.brivirel.am3.config.StartConfig;
import com.brivirel.wallpapers.premium.PremiumPrefs;

public final class PremiumAdsInitializer {

    private final Application application;
    private final PremiumPrefs premiumPrefs;


    public PremiumAdsInitializer(Application app, PremiumPrefs premiumPrefs) {
        this.application = app;
        this.premiumPrefs = premiumPrefs;
    }

    public final void start() {
        boolean isPremium = premiumPrefs.isPremium().get();
        ApiConfig apiConfig = buildApiConfig(isPremium);
        // Debug is off and the log level is 2, whatever the premium state.
        StartConfig startConfig = new StartConfig.Builder().setDebug(false).setLogLevel(2).build();
        Am3Tracker.init(application, startConfig, apiConfig);
        this.observePremium();
    }

    @SuppressLint(value={"CheckResult"})
    private final void observePremium() {
        // skip(1) drops the current value, which start already used for init. Only real changes
        // reach updateApiConfig.
        this.premiumPrefs.isPremium().asObservable().skip(1L).subscribe(new Consumer<Boolean>(){

            @Override
            public final void accept(Boolean bl) {
                this.onPremiumChanged(bl);
            }

            public final void onPremiumChanged(Boolean isPremium) {
                ApiConfig apiConfig = buildApiConfig(isPremium);
                String externalId = null;
                // externalId stays null for free users and for premium users whose product id is
                // the empty string.
                if (isPremium.booleanValue()) {
                    String productId = (String) premiumPrefs.getProductId().get();
                    if (!"".equals(productId)) {
                        externalId = productId;
                    }
                }
                Am3Tracker.updateApiConfig(apiConfig, externalId);
            }
        });
    }

    /**
     * Picks one of two credential sets by the premium flag. The same builder serves both start and
     * every later update.
     */
    private final ApiConfig buildApiConfig(boolean isPremium) {

        if (isPremium) {
            return new ApiConfig.Builder()
                    .setApiKey("YOUR_PREMIUM_API_KEY")
                    .setApiSecret("YOUR_PREMIUM_API_SECRET")
                    .build();
        }
        return new ApiConfig.Builder()
                .setApiKey("YOUR_FREE_API_KEY")
                .setApiSecret("YOUR_FREE_API_SECRET")
                .build();

    }
}
