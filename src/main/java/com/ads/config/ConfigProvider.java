package com.ads.config;

/** What the config sections need to know about the device they run on. */
public interface ConfigProvider {

  /** Whether the tablet ad units apply rather than the phone ones. */
  boolean isTablet();
}
