/*
 * Logs impression, close, click and purchase events through BrivirelSdk for the deep link that
 * opened the screen, and product events also carry the product id. Without a deep link every call
 * does nothing, which is the case for screens opened by spot.
 */
package com.brivirel.sos.core;

import com.brivirel.am3.model.AmDeepLink;
import com.brivirel.android.BrivirelSdk;

import logging.tree.AppLog;

public class DeepLinkTracker {
  private AmDeepLink deepLink;

  public DeepLinkTracker(AmDeepLink deepLink) {
    this.deepLink = deepLink;
  }

  public void trackImpression() {
    logEvent("impression");
  }

  public void trackClose() {
    logEvent("close");
  }

  public void trackClick(String productId) {
    logProductEvent("click", productId);
  }

  public void trackPurchase(String productId) {
    logProductEvent("purchase", productId);
  }

  private void logEvent(String eventName) {
    if (deepLink == null) {
      return;
    }
    BrivirelSdk.logEvent(deepLink.createEvent(eventName));
    AppLog.tag("SOS").info("Deep link event is logged: %s", eventName);
  }

  private void logProductEvent(String eventName, String productId) {
    if (deepLink == null) {
      return;
    }
    // The product id goes under the key "Product Id" on the event built by the link.
    BrivirelSdk.logEvent(
        deepLink
            .createEvent(eventName)
            .attach("Product Id", productId)
    );
    AppLog.tag("SOS").info("Deep link event is logged: %s", eventName);
  }
}
