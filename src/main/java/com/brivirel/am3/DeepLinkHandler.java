package com.brivirel.am3;

import com.brivirel.am3.model.AmDeepLink;

/**
 * Opens the deep links of in-app messages that belong to one part of the app.
 */
public interface DeepLinkHandler {

    /**
     * Returns true when the link was opened, false to leave it to the next handler.
     */
    boolean handleDeepLink(AmDeepLink deepLink);
}
