package com.brivirel.am3;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.brivirel.am3.config.ApiConfig;
import com.brivirel.am3.config.StartConfig;
import com.brivirel.am3.model.Am3Event;
import com.brivirel.am3.model.Medium;
import com.brivirel.am3.model.SpotType;
import com.brivirel.am3.stats.AmManager;
import com.brivirel.am3.stats.Core;
import com.brivirel.am3.stats.MessageSession;
import com.brivirel.am3.stats.MessageTracker;
import com.brivirel.am3.stats.UrlOpener;
import com.brivirel.am3.util.Logger;
import com.brivirel.android.event.Event;
import com.brivirel.android.sessiontracker.SessionTracker;

/**
 * The app's entry point to am3, the in-app messages.
 */
public final class Am3Tracker {

    private static boolean initialized;

    private Am3Tracker() {
    }

    /**
     * Starts am3 for the app: its messages follow the app's sessions from here on. Calls after
     * the first are ignored.
     */
    public static synchronized void init(Application application, StartConfig startConfig, ApiConfig apiConfig) {
        if (initialized) {
            return;
        }
        initialized = true;
        Core.init(application, startConfig);
        SessionTracker.getInstance().init(application);
        AmManager.getInstance().init(new MessageTracker(apiConfig, null));
    }

    /**
     * Swaps the API keys (e.g. when premium status changes) and restarts the current session
     * with them; externalId, when not null, identifies the user to the am3 API.
     */
    public static void updateApiConfig(ApiConfig apiConfig, String externalId) {
        AmManager.getInstance().restart(new MessageTracker(apiConfig, externalId), externalId);
    }

    /**
     * Hands the deep links of messages whose link names source (its host) to handler first;
     * links of other sources reach it when no handler of theirs took them.
     */
    public static void registerDeepLinkHandler(String source, DeepLinkHandler handler) {
        UrlOpener.getInstance().register(source, handler);
    }

    /**
     * Shows the message of an ad placement if its rules allow one now; listener hears how it
     * ends. Without a session the call is reported as missed once one starts.
     */
    public static void activateSpot(String spot, SpotListener listener) {
        MessageSession session = AmManager.getInstance().getSession();
        if (session == null) {
            AmManager.getInstance().trackMissed(Medium.AD, spot, null);
            listener.onNoMessage(SpotType.AD, spot);
            return;
        }
        session.showSpot(Medium.AD, spot, listener);
    }

    /**
     * Tells listener what the message that ad placement would show now is worth.
     */
    public static void obtainEcpm(String spot, EcpmListener listener) {
        MessageSession session = AmManager.getInstance().getSession();
        if (session == null) {
            listener.onEcpmComputed(null, null, 0);
            return;
        }
        session.computeEcpm(spot, listener);
    }

    /**
     * Reports that an interstitial won the auction of the last ad placement asked for.
     */
    public static void trackInterstitialWon(InterstitialWonEvent event) {
        MessageSession session = AmManager.getInstance().getSession();
        if (session == null) {
            Logger.info("No session for %s", event);
            return;
        }
        session.trackInterstitialWon(AdInfo.from(event));
    }

    /**
     * Takes an event from the analytics SDK, on any thread: an Am3Event reports its spot, others
     * go to the am3 API when its config asks for them. Without a session it waits for the next
     * one.
     */
    public static void track(Event event) {
        Logger.debug("Event: %s", event);
        if (!initialized) {
            return;
        }
        // am3's sessions are driven on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (event instanceof Am3Event) {
                Am3Event am3Event = (Am3Event) event;
                AmManager.getInstance().trackEvent(am3Event.getMedium(), am3Event.getSpotId(),
                        (session, spot) -> session.getSender().sendEvent(am3Event));
            } else {
                AmManager.getInstance().trackEvent(null, null, (session, spot) -> session.getSender().sendEvent(event));
            }
        });
    }
}
