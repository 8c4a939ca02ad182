package com.ads.config.remote;

import com.ads.config.banner.BannerConfig;
import com.ads.config.global.GlobalConfig;
import com.ads.config.inter.InterConfigReader;
import com.ads.config.nativ.NativeConfigReader;
import com.ads.config.rewarded.RewardedConfigReader;

/** The sections of the ads config, one per ad format plus the global one. */
interface AdsConfig {

  GlobalConfig getGlobalConfig();

  BannerConfig getBannerConfig();

  NativeConfigReader getNativeConfig();

  InterConfigReader getInterConfig();

  RewardedConfigReader getRewardedConfig();
}
