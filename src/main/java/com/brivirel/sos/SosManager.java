package com.brivirel.sos;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brivirel.am3.Am3Tracker;
import com.brivirel.am3.model.AmDeepLink;
import com.brivirel.sos.variant.OfferVariant;

import logging.tree.AppLog;

/**
 * Main class of SOS module. It initializes configuration and configures conditions for UI
 * showing
 */
public class SosManager {

    /**
     * The holder class is loaded on the first getInstance call. Class initialization creates the
     * singleton once, even across threads.
     */
    private static final class InstanceHolder {
        private static final SosManager instance = new SosManager();
    }

    public static SosManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Configuration of SOS module, full list of properties can be found in `SosBuilder` class
     *
     * @see SosBuilder
     */
    private SosBuilder config;

    private SosManager() {
    }

    /**
     * Initializes configuration of SOS module
     *
     * @param config configurator of SOS module
     * @see SosBuilder
     */
    public void initialize(SosBuilder config) {
        AppLog.tag("SOS").info("Initializing...");
        this.config = config;
        subscribeDeepLinks();
    }

    public boolean isInitialized() {
        return this.config != null;
    }

    /**
     * The main call of SOS module to show the UI for chosen spot
     *
     * @param spot the spot for UI
     */
    public void showSpot(final String spot) {
        if (!isInitialized()) {
            AppLog.tag("SOS").warn("Module is not initialized");
            return;
        }

        AppLog.tag("SOS").info("Spot is called : %s", spot);
        // There is no deep link here, so the variant map alone decides from the spot.
        OfferVariant variant = config.getVariantChooser().chooseVariant(spot, null);
        if (variant != null) {
            startScreen(variant, spot, null);
        }
    }

    public Context getContext() {
        // Throws NullPointerException if called before initialize.
        return config.getContext();
    }

    public Class getActivityClass(Class<OfferVariant> screenVariant) {
        return (Class) config.getVariantActivities().get(screenVariant);
    }

    public SosBuilder getConfig() {
        return config;
    }

    protected void startScreen(OfferVariant variant, String source, AmDeepLink deepLink) {
        Intent intent = new Intent(getContext(), variant.screenClass);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(variant.toBundle());
        // SosActivity reads "source" as its analytics source. A null source later makes
        // SosAnalytics drop the shown and selected events.
        intent.putExtra("source", source);
        if (deepLink != null) {
            // The key must match the one read in SosActivity.initDeepLink. Without this extra,
            // DeepLinkTracker logs nothing.
            intent.putExtra("deep link", deepLink);
        }
        getContext().startActivity(intent);
    }

    private void subscribeDeepLinks() {
        Am3Tracker.registerDeepLinkHandler(config.getDefaultSource(), this::handleDeepLink);
    }

    private boolean handleDeepLink(AmDeepLink deepLink) {

        if (!isInitialized()) {
            AppLog.tag("SOS").warn("Module is not initialized");
            return false;
        }

        Uri parsedUri = Uri.parse(deepLink.getUrl());
        String source = parsedUri.getQueryParameter("source");
        // For example, a link ending "?source=push" gives "push". A missing or empty parameter
        // gives "Deeplink".
        source = TextUtils.isEmpty(source) ? "Deeplink" : source;

        // The source is also passed as the spot, so a link with an unrecognised host can still
        // match a registered spot name.
        OfferVariant variant = config.getVariantChooser().chooseVariant(source, parsedUri);
        if (variant == null) {
            // Returning false reports the link as not handled by this module.
            return false;
        }

        AppLog.tag("SOS").info("Deep link is clicked: %s", deepLink.getUrl());

        startScreen(variant, source, deepLink);
        return true;
    }
}
