package com.brivirel.am3.stats;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.brivirel.am3.AdImpression;
import com.brivirel.am3.AdInfo;
import com.brivirel.am3.AmListener;
import com.brivirel.am3.EcpmListener;
import com.brivirel.am3.SessionState;
import com.brivirel.am3.SpotListener;
import com.brivirel.am3.SpotMissListener;
import com.brivirel.am3.counters.SessionCounters;
import com.brivirel.am3.db.SpotStatsDao;
import com.brivirel.am3.model.AmConfig;
import com.brivirel.am3.model.Medium;
import com.brivirel.am3.model.MessageSpot;
import com.brivirel.am3.model.MessageState;
import com.brivirel.am3.model.Spot;
import com.brivirel.am3.model.SpotHolder;
import com.brivirel.am3.model.SpotStats;
import com.brivirel.am3.model.SpotType;
import com.brivirel.am3.ui.MessageActivity;
import com.brivirel.am3.util.DeviceInfo;
import com.brivirel.am3.util.Logger;
import com.brivirel.am3.util.Preferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * am3 for one app session: loads the message configuration, shows the messages of spots their
 * rules allow, and reports the session, its spots and the user's actions to the am3 API. Spot
 * calls that arrive before the configuration are kept and replayed once it is there.
 */
public class MessageSession {

    private static boolean appStartSent;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Pending pending;
    private final boolean restarted;
    private final StatsSender sender;
    private final MessageStats stats;
    private final ActionEvents events;

    private MessageTracker tracker;
    private AmListener listener;
    private SessionCounters counters;
    private volatile AmConfig config;
    private SessionState state = SessionState.STARTING;
    private MessageState messageState;
    private SpotListener spotListener;
    private AdImpression lastAuction;

    /**
     * A new app session; pending holds the spot calls made before it, or is null.
     */
    public MessageSession(Pending pending) {
        this.pending = pending != null ? pending : new Pending();
        this.restarted = false;
        this.sender = new StatsSender(this);
        this.stats = new MessageStats(this);
        this.events = new ActionEvents(sender);
    }

    /**
     * The same app session under a new tracker: it is not counted again, and keeps the previous
     * session's configuration until its own has loaded.
     */
    public MessageSession(MessageSession previous) {
        this.pending = previous.pending;
        this.restarted = true;
        this.config = previous.config;
        this.sender = new StatsSender(this);
        this.stats = new MessageStats(this);
        this.events = new ActionEvents(sender);
    }

    /**
     * Counts and reports the session (unless restarted) and loads the tracker's configuration. A
     * new session starts ready on the configuration that the last load saved, if there is one.
     */
    public void start(MessageTracker tracker, AmListener listener) {
        this.tracker = tracker;
        this.listener = listener;
        this.counters = new SessionCounters(Preferences.INSTANCE.get());
        if (!restarted) {
            counters.onSessionStarted(System.currentTimeMillis(), DeviceInfo.getInstance().getVersionCode());
            if (!appStartSent) {
                appStartSent = true;
                sender.sendAppStart();
            }
            sender.sendSessionStart();
            if (!counters.isDownloadSent()) {
                sender.sendDownload();
            }
            config = savedConfig();
        }
        if (config != null) {
            setState(SessionState.READY);
        }
        Core.getExecutor().execute(this::loadConfig);
    }

    /**
     * The configuration from the am3 API; when it can't be had, the last one it gave.
     */
    private void loadConfig() {
        AmConfig loaded = null;
        try {
            String json = Core.getApiClient().fetchConfig(tracker);
            loaded = AmConfig.parse(new JSONObject(json));
            Preferences.INSTANCE.get().edit().putString("config_" + tracker.getId(), json).apply();
            SpotUtils.clearSpotData(loaded, "load");
        } catch (Exception e) {
            Logger.warning("am3 config not loaded: %s", e);
            loaded = savedConfig();
        }
        final AmConfig result = loaded;
        handler.post(() -> onConfigLoaded(result));
    }

    /**
     * The configuration that the last load saved for the tracker, or null.
     */
    private AmConfig savedConfig() {
        String saved = Preferences.INSTANCE.get().getString("config_" + tracker.getId(), null);
        if (saved != null) {
            try {
                AmConfig config = AmConfig.parse(new JSONObject(saved));
                SpotUtils.clearSpotData(config, "load");
                return config;
            } catch (Exception parseError) {
                Logger.exception(parseError);
            }
        }
        return null;
    }

    private void onConfigLoaded(AmConfig loaded) {
        if (state == SessionState.RELEASED) {
            return;
        }
        if (loaded != null) {
            config = loaded;
        }
        if (config == null) {
            // Without any configuration the session stays STARTING and keeps spot calls.
            return;
        }
        if (state == SessionState.STARTING) {
            setState(SessionState.READY);
        }
        if (!restarted) {
            sender.sendDeviceInfo();
        }
        for (MissedEntry entry : new ArrayList<>(pending.missed)) {
            trackMissed(entry.medium, entry.spot, entry.listener);
        }
        pending.missed.clear();
        for (EventEntry entry : new ArrayList<>(pending.events)) {
            trackEvent(entry.medium, entry.spot, entry.listener);
        }
        pending.events.clear();
        if (!restarted && state == SessionState.READY && config.getSpots() != null
                && config.getSpots().containsKey(Spot.key(Medium.AUTO, ""))) {
            showSpot(Medium.AUTO, "", null);
        }
    }

    /**
     * Ends the session; a message still on screen is closed first.
     */
    public void release() {
        if (state == SessionState.ON_SCREEN) {
            close();
        }
        setState(SessionState.RELEASED);
    }

    /**
     * The message on screen is done: the session is ready for the next one, and the spot's
     * listener hears that the message closed (or, when it was never seen, that showing failed).
     */
    public void close() {
        if (state != SessionState.ON_SCREEN) {
            return;
        }
        MessageState closed = messageState;
        SpotListener closedListener = spotListener;
        messageState = null;
        spotListener = null;
        setState(SessionState.READY);
        if (closedListener != null && closed != null) {
            SpotHolder holder = closed.getSpotHolder();
            SpotType type = holder.getMedium().toSpotType();
            if (closed.isImpressed()) {
                closedListener.onMessageClosed(type, holder.getSpotId());
            } else {
                closedListener.onShowingFailed(type, holder.getSpotId());
            }
        }
    }

    /**
     * An activity of the app stopped: remembered as the last time the app was in use.
     */
    public void onActivityStopped() {
        if (counters != null) {
            counters.setLastSessionTime(System.currentTimeMillis());
        }
    }

    /**
     * Shows the message of a spot if its rules allow one now; listener (may be null) hears how it
     * ends.
     */
    public void showSpot(Medium medium, String spotId, SpotListener listener) {
        SpotType type = medium.toSpotType();
        if (state == SessionState.STARTING || config == null) {
            trackMissed(medium, spotId, null);
            if (listener != null) {
                listener.onNoMessage(type, spotId);
            }
            return;
        }
        if (state != SessionState.READY) {
            sender.sendMissed(spotId, medium, false);
            if (listener != null) {
                listener.onShowingFailed(type, spotId);
            }
            return;
        }
        Spot spot = findAllowedSpot(medium, spotId);
        MessageSpot message = spot == null ? null : pickMessage(spot);
        if (message == null) {
            if (listener != null) {
                listener.onNoMessage(type, spotId);
            }
            return;
        }
        MessageState newState = new MessageState(new SpotHolder(spot, message, spotId), message.getCreative());
        newState.setPlacement(medium == Medium.AD ? spotId : null);
        newState.setClosable(true);
        spotListener = listener;
        if (!show(newState)) {
            spotListener = null;
            if (listener != null) {
                listener.onShowingFailed(type, spotId);
            }
        }
    }

    /**
     * Tells listener the eCPM of the message an ad placement would show now, and keeps the bid
     * for {@link #trackInterstitialWon}. No message gives a null type and name and 0.
     */
    public void computeEcpm(String spotId, EcpmListener listener) {
        lastAuction = null;
        if (state == SessionState.READY && config != null) {
            Spot spot = findAllowedSpot(Medium.AD, spotId);
            MessageSpot message = spot == null ? null : pickMessage(spot);
            if (message != null) {
                lastAuction = new AdImpression(spot, message, spotId, message.getEcpm());
                listener.onEcpmComputed(SpotType.AD, spot.getName(), message.getEcpm());
                return;
            }
        }
        listener.onEcpmComputed(null, null, 0);
    }

    /**
     * Reports that an interstitial beat the last bid; nothing is sent without one.
     */
    public void trackInterstitialWon(AdInfo adInfo) {
        AdImpression auction = lastAuction;
        lastAuction = null;
        if (auction == null) {
            Logger.info("Interstitial won without an am3 bid");
            return;
        }
        sender.sendAds(auction, adInfo, auction.getMessage().getCreative(), false);
    }

    /**
     * Puts state on the screen (starting the message screen, or handing it the new state when it
     * shows already). Returns false when the screen could not be started.
     */
    public boolean show(MessageState newState) {
        if (state == SessionState.RELEASED || state == SessionState.STARTING || newState.getCreative() == null) {
            return false;
        }
        messageState = newState;
        setState(SessionState.ON_SCREEN);
        try {
            Context context = Core.getContext();
            Intent intent = new Intent(context, MessageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.exception(e);
            messageState = null;
            setState(SessionState.READY);
            return false;
        }
    }

    /**
     * Reports a spot that was called when no message could be shown; kept until the
     * configuration is there. listener may be null.
     */
    public void trackMissed(Medium medium, String spot, SpotMissListener listener) {
        if (config == null) {
            pending.missed.add(new MissedEntry(medium, spot, listener));
            return;
        }
        Spot found = SpotUtils.findSpot(config, medium, spot);
        boolean filtered = found == null || !SpotUtils.isSpotAllowed(found, this);
        sender.sendMissed(spot, medium, filtered);
        if (listener != null) {
            listener.onSpotMissed(medium, spot, filtered);
        }
    }

    /**
     * Runs event with the spot it names once the configuration is there.
     */
    public void trackEvent(Medium medium, String spot, SpotEventListener event) {
        if (config == null) {
            pending.events.add(new EventEntry(medium, spot, event));
            return;
        }
        Spot found = medium == null ? null : SpotUtils.findSpot(config, medium, spot);
        event.onSpotEvent(this, found);
    }

    /**
     * The spot, when it exists, is not an ad placement reserved for ads, and its rules allow a
     * show now; a spot held back by its rules is reported as missed.
     */
    private Spot findAllowedSpot(Medium medium, String spotId) {
        if (SpotUtils.hasAdSpot(config, medium, spotId)) {
            return null;
        }
        Spot spot = SpotUtils.findSpot(config, medium, spotId);
        if (spot == null || !spot.isActive()) {
            return null;
        }
        if (!SpotUtils.isSpotAllowed(spot, this)) {
            sender.sendMissed(spotId, medium, true);
            return null;
        }
        return spot;
    }

    /**
     * The spot's messages take turns by its show count; a spot without a showable message is
     * reported as empty.
     */
    private MessageSpot pickMessage(Spot spot) {
        List<MessageSpot> messages = new ArrayList<>();
        if (spot.getCreatives() != null) {
            for (MessageSpot message : spot.getCreatives()) {
                if (message.getCreative() != null) {
                    messages.add(message);
                }
            }
        }
        if (messages.isEmpty()) {
            sender.sendEmpty(spot.getId(), spot.getMedium(), false);
            return null;
        }
        SpotStats spotStats = SpotStatsDao.load(spot.getKey(), tracker.getId());
        int shows = spotStats == null ? 0 : spotStats.getShowCount();
        return messages.get(shows % messages.size());
    }

    private void setState(SessionState newState) {
        SessionState oldState = state;
        state = newState;
        if (oldState != newState && listener != null) {
            listener.onAmStateChanged(oldState, newState);
        }
    }

    public MessageState getMessageState() {
        return messageState;
    }

    public SessionState getState() {
        return state;
    }

    public MessageTracker getTracker() {
        return tracker;
    }

    public AmConfig getConfig() {
        return config;
    }

    public SessionCounters getCounters() {
        return counters;
    }

    public MessageStats getStats() {
        return stats;
    }

    public ActionEvents getEvents() {
        return events;
    }

    public StatsSender getSender() {
        return sender;
    }

    /**
     * Spot calls kept until a session has its configuration.
     */
    public static class Pending {
        private final List<MissedEntry> missed = new ArrayList<>();
        private final List<EventEntry> events = new ArrayList<>();

        public List<MissedEntry> getMissed() {
            return missed;
        }

        public List<EventEntry> getEvents() {
            return events;
        }
    }

    /**
     * A kept {@link #trackMissed} call.
     */
    public static class MissedEntry {
        final Medium medium;
        final String spot;
        final SpotMissListener listener;

        public MissedEntry(Medium medium, String spot, SpotMissListener listener) {
            this.medium = medium;
            this.spot = spot;
            this.listener = listener;
        }
    }

    /**
     * A kept {@link #trackEvent} call.
     */
    public static class EventEntry {
        final Medium medium;
        final String spot;
        final SpotEventListener listener;

        public EventEntry(Medium medium, String spot, SpotEventListener listener) {
            this.medium = medium;
            this.spot = spot;
            this.listener = listener;
        }
    }
}
