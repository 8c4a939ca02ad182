/*
 * Keeps one process-wide coordinator that ties message sessions to the app lifecycle. init
 * subscribes to the session tracker's session and activity streams. Session code 101 builds a
 * MessageSession and 202 releases it. While no session exists, missed-spot and event reports are
 * buffered in a Pending object, and the next session is built from it; otherwise they go straight
 * to the current session. The manager passes itself to each session as its AmListener and forwards
 * state changes to every registered listener.
 */
package com.brivirel.am3.stats;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.brivirel.am3.AmListener;
import com.brivirel.am3.SessionState;
import com.brivirel.am3.SpotMissListener;
import com.brivirel.am3.model.Medium;
import com.brivirel.am3.util.SessionSettings;
import com.brivirel.android.event.attribution.AttributionStore;
import com.brivirel.android.sessiontracker.SessionTracker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AmManager implements AmListener {
    private static AmManager instance;
    private Handler handler;
    private SessionTracker sessionTracker;
    private List<AmListener> listeners;
    private MessageTracker tracker;
    /**
     * Holds missed spots and events reported while session is null; startSession hands it to the
     * new session and then clears it.
     */
    private MessageSession.Pending pendingSession;
    private com.brivirel.am3.stats.MessageSession session;

    /**
     * Set only when the first activity starts outside a configuration change, and cleared on
     * activity codes 200 and 201.
     */
    private boolean active;

    /**
     * Lazily creates the singleton on first call; the private constructor binds a Handler to the
     * main looper.
     */
    public static AmManager getInstance() {
        if (instance == null) {
            instance = new AmManager();
        }
        return instance;
    }

    private AmManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    @SuppressLint("CheckResult")
    public void init(MessageTracker tracker) {
        this.tracker = tracker;
        sessionTracker = SessionTracker.getInstance();

        sessionTracker.getSessionStateObservable()
                .doOnNext(this::onSessionEvent)
                .subscribe();

        sessionTracker.getActivityStateObservable()
                .doOnNext(this::onStateEvent)
                .subscribe();
    }

    private void onSessionEvent(Integer event) throws Exception {
        // Codes other than 202 and 101 are ignored. On 101 the session is started first, so it
        // uses the tracker stored by init or restart before that tracker gets fresh settings.
        switch (event) {
            case 202:
                stopSession();
                break;
            case 101:
                startSession();
                tracker.setSessionSettings(SessionSettings.create());
                break;
        }
    }

    private void onStateEvent(Pair pair) throws Exception {
        switch ((int) pair.first) {
            case 101:
                // A second started activity, or a restart caused by a configuration change such as
                // rotation, does not mark the app active.
                if (sessionTracker.getStartedActivityCount() == 1 && !sessionTracker.isChangingConfigurations()) {
                    active = true;
                }
                break;
            case 200:
                active = false;
                break;
            case 201:
                active = false;
                if (session != null) {
                    session.onActivityStopped();
                }
                break;
        }

    }

    public void restart(MessageTracker tracker, String appsflyerId) {
        // Unpauses the shared StatsSender flag even when there is no session to restart.
        StatsSender.paused = false;

        if (session == null) {
            this.tracker = tracker;
            return;
        }
        // The copy is built before the original is released. Only then are attribution and the
        // tracker replaced and the copy started, so it runs against the new tracker.
        MessageSession tempSession = new MessageSession(session);
        session.release();
        session = tempSession;
        this.tracker = tracker;
        AttributionStore.getInstance(Core.getContext()).getAttribution().set(AttributionStore.parse(appsflyerId));
        session.start(this.tracker, this);
    }

    public com.brivirel.am3.stats.MessageSession getSession() {
        return session;
    }

    /**
     * The list is created on first add. CopyOnWriteArrayList lets onAmStateChanged iterate while
     * listeners are added. Duplicates are kept and notified twice.
     */
    public void addListener(AmListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void onAmStateChanged(SessionState oldState, SessionState newState) {
        // Before the first addListener call this is a no-op; otherwise listeners are called in the
        // order they were added.
        if (listeners != null) {
            for (AmListener listener : listeners) {
                listener.onAmStateChanged(oldState, newState);
            }
        }
    }

    private void startSession() {
        // pendingSession may be null when nothing was buffered. Clearing it afterwards makes
        // buffered entries reach only this one session.
        session = new MessageSession(pendingSession);
        session.start(tracker, this);
        pendingSession = null;
    }

    private void stopSession() {
        if (session != null) {
            session.release();
            session = null;
        }
    }

    public void trackMissed(Medium medium, String spot, SpotMissListener missingReason) {
        if (session != null) {
            session.trackMissed(medium, spot, missingReason);
        } else {
            // kept until the next session starts
            if (pendingSession == null) {
                // The buffer is created lazily on the first report made without a session.
                pendingSession = new MessageSession.Pending();
            }
            pendingSession.getMissed().add(new MessageSession.MissedEntry(medium, spot, missingReason));
        }
    }

    public void trackEvent(Medium medium, String spot, SpotEventListener event) {
        if (session != null) {
            session.trackEvent(medium, spot, event);
        } else {
            // Events share the same Pending buffer as missed spots but go into their own list.
            if (pendingSession == null) {
                pendingSession = new MessageSession.Pending();
            }
            pendingSession.getEvents().add(new MessageSession.EventEntry(medium, spot, event));
        }
    }
}
