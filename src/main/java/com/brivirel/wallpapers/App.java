/*
 * After the base init, this sets up the ad optimizer with its remote config and tokens, turns down
 * its logging and MoPub's, then starts remote ad config session tracking and the interstitial
 * manager, and finally reports the install source.
 */
package com.brivirel.wallpapers;

import com.brivirel.ads.Optimizer;
import com.brivirel.ads.advertiser.AdvertiserConfig;
import com.brivirel.wallpapers.ads.InterstitialManager;
import com.brivirel.wallpapers.ads.RemoteAdConfig;
import com.brivirel.wallpapers.sensor.Store;
import com.mopub.common.logging.MoPubLog;

import java.util.logging.Level;

public class App extends WallpapersApp {

    @Override
    protected void init() {
        super.init();
        scheduleJobs();

        Store.sendInstallSource(getApplicationContext());
    }

    private void scheduleJobs() {
        Optimizer.initialize(this,
                "https://config.example/uploads/optimizer-config.json",
                "OptimizerConfig.json",
                new AdvertiserConfig.Builder()
                        .setPrimaryToken("TOKEN_PLACEHOLDER_1")
                        .setSecondaryToken("TOKEN_PLACEHOLDER_2")
                        .build());
        Optimizer.getInstance().setLogLevel(-1);
        MoPubLog.setSdkHandlerLevel(Level.OFF);

        // These run after Optimizer.initialize, so both start with the optimizer already
        // configured.
        RemoteAdConfig.getInstance().subscribeSessionEvents();

        InterstitialManager.getInstance().init();
    }

}
