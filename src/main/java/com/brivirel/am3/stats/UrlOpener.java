package com.brivirel.am3.stats;

import android.net.Uri;
import android.text.TextUtils;

import com.brivirel.am3.DeepLinkHandler;
import com.brivirel.am3.model.AmDeepLink;
import com.brivirel.am3.model.SpotHolder;
import com.brivirel.am3.model.action.UrlAction;
import com.brivirel.am3.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the deep links of messages to the handlers that parts of the app register. Web links
 * (http, https, "www.") are left to the browser.
 */
public final class UrlOpener {

    private static final UrlOpener instance = new UrlOpener();

    private final List<Registration> registrations = new ArrayList<>();

    private UrlOpener() {
    }

    public static UrlOpener getInstance() {
        return instance;
    }

    /**
     * Adds handler for the links of source (null for any); a link whose host is a handler's
     * source goes to that handler first, then to the others in the order they were registered.
     */
    public synchronized void register(String source, DeepLinkHandler handler) {
        registrations.add(new Registration(source, handler));
    }

    /**
     * Returns true when a handler opened url.
     */
    public boolean open(UrlAction action, SpotHolder holder, String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("www.")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        AmDeepLink deepLink = new AmDeepLink(url, holder == null ? null : holder.getSpotId(),
                holder == null || holder.getMessage() == null ? null : holder.getMessage().getId());
        List<Registration> ordered = new ArrayList<>();
        synchronized (this) {
            for (Registration registration : registrations) {
                if (registration.source != null && registration.source.equals(uri.getHost())) {
                    ordered.add(registration);
                }
            }
            for (Registration registration : registrations) {
                if (!ordered.contains(registration)) {
                    ordered.add(registration);
                }
            }
        }
        for (Registration registration : ordered) {
            try {
                if (registration.handler.handleDeepLink(deepLink)) {
                    return true;
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        Logger.info("No handler for deep link %s", url);
        return false;
    }

    private static final class Registration {
        final String source;
        final DeepLinkHandler handler;

        Registration(String source, DeepLinkHandler handler) {
            this.source = source;
            this.handler = handler;
        }
    }
}
