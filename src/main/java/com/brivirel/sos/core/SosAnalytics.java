/*
 * The short methods pass null params to their WithParams forms, and each form builds its event,
 * attaches any extra pairs and logs it. The screen shown and option selected events are dropped
 * with a warning when a required field is null, while the checkout failed event is always logged.
 */
package com.brivirel.sos.core;

import com.brivirel.android.BrivirelSdk;
import com.brivirel.android.event.Event;
import com.brivirel.android.event.e.CheckoutFailedEvent;
import com.brivirel.android.event.manual.PremiumOptionSelectedEvent;
import com.brivirel.android.event.manual.PremiumScreenShownEvent;

import java.util.Map;

import logging.tree.AppLog;

/**
 * Static helpers that send premium screen events through BrivirelSdk. The optional params are
 * attached to the event as extra key/value pairs.
 */
public final class SosAnalytics {
  public static void logScreenShown(String screenId, String source) {
    logScreenShownWithParams(screenId, source, null);
  }

  public static void logScreenShownWithParams(
      String screenId,
      String source,
      Map<String, String> params
  ) {
    // A null screen id or source drops the event with a warning instead of logging it.
    if (screenId == null || source == null) {
      AppLog.tag("SOS").warn("Can't track PremiumScreenShownEvent. ScreenId or source is null");
      return;
    }

    PremiumScreenShownEvent event =
        new PremiumScreenShownEvent(screenId, source);
    attachParams(event, params);
    BrivirelSdk.logEvent(event);
    AppLog.tag("SOS").info("PremiumScreenShownEvent is logged");
  }

  public static void logOptionSelected(String screenId, String source, String productId) {
    logOptionSelectedWithParams(screenId, source, productId, null);
  }

  public static void logOptionSelectedWithParams(
      String screenId,
      String source,
      String productId,
      Map<String, String> params
  ) {
    // Same guard as for the screen shown event, extended to the product id.
    if (screenId == null || source == null || productId == null) {
      AppLog.tag("SOS").warn("Can't track PremiumOptionSelectedEvent. ScreenId or source or "
          + "productId is null");
      return;
    }

    PremiumOptionSelectedEvent event =
        new PremiumOptionSelectedEvent(screenId, productId, source);
    attachParams(event, params);
    BrivirelSdk.logEvent(event);
    AppLog.tag("SOS").info("PremiumOptionSelectedEvent is logged");
  }

  public static void logCheckoutFailed(
      String screenId,
      String source,
      String productId,
      String errorType,
      String message
  ) {
    logCheckoutFailedWithParams(screenId, source, productId, errorType, message, null);
  }

  public static void logCheckoutFailedWithParams(
      String screenId,
      String source,
      String productId,
      String errorType,
      String message,
      Map<String, String> params
  ) {
    // No null guard here, unlike the other events, so every value reaches the event as given.
    CheckoutFailedEvent event =
        new CheckoutFailedEvent(screenId, source, productId, errorType, message);
    attachParams(event, params);
    BrivirelSdk.logEvent(event);
    AppLog.tag("SOS").info("CheckoutFailedEvent is logged");
  }

  private static void attachParams(Event event, Map<String, String> params) {
    // Null params attach nothing; otherwise each entry is attached by key and value in the map's
    // iteration order.
    if (params == null) {
      return;
    }
    for (Map.Entry<String, String> entry : params.entrySet()) {
      event.attach(entry.getKey(), entry.getValue());
    }
  }
}
