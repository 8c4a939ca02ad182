/*
 * Turns the application's activity lifecycle callbacks into a session state machine and publishes
 * activity and session state changes through RxJava subjects. init registers the tracker for
 * lifecycle callbacks and subscribes to screen-off and user-present broadcasts. The callbacks
 * update the started and resumed counters and drive setSessionState. Leaving the foreground, or
 * the screen going off, moves the session to 200 and posts a delayed stop to the Handler. If no
 * resume arrives within sessionTimeout, handleMessage stops the session (202); a resume before
 * then emits 201 and returns to 101.
 */
package com.brivirel.android.sessiontracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.util.Pair;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import org.apache.commons.collections4.map.LinkedMap;

import java.lang.ref.WeakReference;

/**
 * Tracks {@link Activity} state and emits information about session and
 * activity state.
 *
 * Session states: 101 started, 200 may stop, 201 merged, 202 stopped.
 * Activity states: 100 created, 101 started, 102 resumed, 200 paused, 201 stopped, 202 destroyed.
 */
public class SessionTracker implements Application.ActivityLifecycleCallbacks, Handler.Callback {

    private static final String TAG = "SessionTracker";

    /**
     * Handler message codes matched in handleMessage; scheduleSessionMessage removes any queued
     * message with the same code before posting, so at most one of each is pending.
     */
    private static final int MSG_STOP_SESSION = 123;
    // dispose screen intent receiver when there are no activities left
    private static final int MSG_NO_STARTED_ACTIVITIES = 223;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed tracker.
     */
    private static volatile SessionTracker instance;

    /**
     * Guards init so repeated calls do not register the lifecycle callbacks or the broadcast
     * receiver a second time.
     */
    private boolean initialized;

    /**
     * Set only in init; isInteractiveUnlocked dereferences both, so session starts rely on init
     * having run.
     */
    private KeyguardManager keyguardManager;
    private PowerManager powerManager;

    // screen state observable to catch screen off/screen user presence intents
    private Observable<Intent> screenStateObservable;
    private Disposable screenStateSubscription;

    /**
     * Milliseconds between entering 200 and the stop message; with the default 2000, a resume
     * within 2 s merges the session instead of stopping it.
     */
    private long sessionTimeout = 2000;

    /**
     * notifyActivityState only emits while there are observers, and a PublishSubject does not
     * replay, so late subscribers miss earlier states.
     */
    private PublishSubject<Pair<Integer, Activity>> activityStateSubject = PublishSubject.create();

    /**
     * Incremented on start, decremented on stop and clamped at zero; the broadcast filter reads
     * it, so screen intents are dropped while no activity is started.
     */
    private int startedActivityCount;
    private int resumedActivityCount;
    /**
     * Taken from the activities map so the resumed activity is not kept alive; cleared on every
     * pause.
     */
    private WeakReference<Activity> resumedActivity;
    private boolean inForeground;
    /**
     * Copied from the stopping activity and cleared after the next start, so a configuration
     * change's stop/start pair neither clears inForeground nor enters 200.
     */
    private boolean changingConfigurations;

    // when set, the keyguard lock state is not checked
    private boolean ignoreKeyguard = false;

    private PublishSubject<Integer> sessionStateSubject = PublishSubject.create();
    /**
     * Starts at 202; setSessionState drops 200 from here, so the first transition that takes
     * effect is to 101.
     */
    private int sessionState = 202;
    /**
     * True from entering 101 until 202; setSessionState uses it to tell a merge (200 back to 101)
     * from a fresh start.
     */
    private boolean sessionStarted = false;
    private SessionNotifier sessionNotifier = new SessionNotifier();
    /**
     * Binds to the looper of the thread that constructs the singleton, so handleMessage runs on
     * that thread.
     */
    private Handler handler = new Handler(this);

    /**
     * Starts empty so notifySessionState can call get() before init; the notifier then receives
     * null.
     */
    private WeakReference<Context> appContext = new WeakReference<>(null);
    /**
     * Keyed by activity hashCode in insertion order; LinkedMap's index access lets getTopActivity
     * walk back from the newest entry.
     */
    private LinkedMap<Integer, WeakReference<Activity>> activities = new LinkedMap<>();

    private SessionTracker() {
        // singleton
    }

    public static SessionTracker getInstance() {
        // Reading the volatile field once into a local spares the fast path a second volatile
        // read.
        SessionTracker i = instance;
        if (i == null) {
            synchronized (SessionTracker.class) {
                if ((i = instance) == null) {
                    instance = i = new SessionTracker();
                }
            }
        }

        return i;
    }

    /**
     * Initializes tracker.
     *
     * @param app {@link Application} to track
     */
    public synchronized void init(Application app) {
        if (initialized) {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "Already initialized");
            }
            return;
        }

        appContext = new WeakReference<>(app);
        app.registerActivityLifecycleCallbacks(this);

        keyguardManager = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        // Deferred, so each subscription registers a fresh receiver. Intents pass to
        // handleScreenIntent only while an activity is started, and the subscriber consumes
        // nothing, so the doOnNext side effect is the only work.
        screenStateObservable = BroadcastIntentSource.observeBroadcasts(app, filter)
                .filter(this::hasStartedActivity)
                .doOnNext(this::handleScreenIntent);

        // Disposed by handleMessage after the last activity is destroyed, and resubscribed in
        // onActivityCreated.
        screenStateSubscription = screenStateObservable.subscribe();

        initialized = true;
    }

    // screen intents are only handled while some activity is started
    private boolean hasStartedActivity(Intent intent) throws Exception {
        return startedActivityCount > 0;
    }

    private void handleScreenIntent(Intent intent) throws Exception {
        String action = intent.getAction();
        // Screen-off only enters 200 if the device really is non-interactive or locked;
        // user-present only restarts the session while an activity is resumed.
        if (Intent.ACTION_SCREEN_OFF.equals(action) && !isInteractiveUnlocked()) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "received ACTION_SCREEN_OFF");
            }
            setSessionState(200);
        } else if (Intent.ACTION_USER_PRESENT.equals(action) && resumedActivityCount > 0) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "received ACTION_USER_PRESENT");
            }
            setSessionState(101);
        }
    }

    /**
     * @return <code>true</code> if session is started
     */
    public boolean isSessionStarted() {
        return sessionStarted;
    }

    /**
     * @return current session state
     */
    public int getSessionState() {
        return sessionState;
    }

    /**
     * @return currently visible {@link Activity} or <code>null</code>
     */
    public Activity getResumedActivity() {
        return resumedActivity != null ? resumedActivity.get() : null;
    }

    /**
     * @return the top created {@link Activity}
     */
    public Activity getTopActivity() {
        // Walks from the most recently inserted entry and skips collected references; returns null
        // when every reference is cleared or the map is empty.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.getValue(i).get();
            if (activity != null) {
                return activity;
            }
        }

        return null;
    }

    public boolean isChangingConfigurations() {
        return changingConfigurations;
    }

    /**
     * @return <code>true</code> if one or more {@link Activity} are in the "started" state
     */
    public boolean isInForeground() {
        return inForeground;
    }

    public int getStartedActivityCount() {
        return startedActivityCount;
    }

    /**
     * Subscribe to this {@link Observable} to get session state notifications via {@link Integer}
     */
    public Observable<Integer> getSessionStateObservable() {
        return sessionStateSubject;
    }

    /**
     * Subscribe to this {@link Observable} to get activity state notifications via {@link Integer} and
     * {@link Activity} reference
     */
    public Observable<Pair<Integer, Activity>> getActivityStateObservable() {
        return activityStateSubject;
    }

    public void setSessionTimeout(long value) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "[Session] timeout set: " + value + "ms");
        }

        // Only stop messages scheduled after this call use the new value.
        sessionTimeout = value;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.put(activity.hashCode(), new WeakReference<>(activity));

        // The first activity after an empty map cancels the pending receiver disposal and
        // resubscribes if disposal already happened.
        if (activities.size() == 1) {
            cancelSessionMessage(MSG_NO_STARTED_ACTIVITIES);

            if (screenStateSubscription == null) {
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Instantiate screen state observable");
                }
                screenStateSubscription = screenStateObservable.subscribe();
            }
        }

        notifyActivityState(activity, 100);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount++;
        // Only the start that takes the count from 0 to 1 marks the foreground, and not after a
        // configuration-change stop, which left inForeground true.
        if (startedActivityCount == 1 && !changingConfigurations) {
            inForeground = true;
        }

        notifyActivityState(activity, 101);

        // Cleared after notifying so that the next stop recomputes it.
        changingConfigurations = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivityCount++;
        // Reuses the reference stored in onActivityCreated; null if that activity was created
        // before init.
        resumedActivity = activities.get(Integer.valueOf(activity.hashCode()));

        // Starts the session or merges it with a pending 200, subject to the screen check in
        // setSessionState.
        setSessionState(101);
        notifyActivityState(activity, 102);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedActivityCount--;
        // Clamped so that callbacks for activities resumed before init cannot drive the count
        // negative.
        if (resumedActivityCount < 0) {
            resumedActivityCount = 0;
        }
        resumedActivity = null;

        notifyActivityState(activity, 200);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // do nothing
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;
        if (startedActivityCount < 0) {
            startedActivityCount = 0;
        }

        changingConfigurations = activity.isChangingConfigurations();
        // The last activity stopping outside a configuration change begins the may-stop period.
        if (startedActivityCount == 0 && !changingConfigurations) {
            inForeground = false;
            setSessionState(200);
        }

        notifyActivityState(activity, 201);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(Integer.valueOf(activity.hashCode()));

        // all activities are destroyed, schedule disposal of the screen intent receiver
        if (activities.size() == 0) {
            // A new activity created within 5000 ms cancels this in onActivityCreated.
            scheduleSessionMessage(MSG_NO_STARTED_ACTIVITIES, 5000);
        }

        notifyActivityState(activity, 202);
    }

    private void notifyActivityState(Activity activity, int state) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            final String name = activity.getClass().getSimpleName();
            switch (state) {
                case 100:
                    Log.i(TAG, "[ActivityState] Created : " + name);
                    break;
                case 101:
                    Log.i(TAG, "[ActivityState] Started : " + name);
                    break;
                case 102:
                    Log.i(TAG, "[ActivityState] Resumed : " + name);
                    break;
                case 200:
                    Log.i(TAG, "[ActivityState] Paused : " + name);
                    break;
                case 201:
                    Log.i(TAG, "[ActivityState] Stopped : " + name);
                    break;
                case 202:
                    Log.i(TAG, "[ActivityState] Destroyed : " + name);
                    break;
            }
        }

        // The Pair is only allocated when someone listens.
        if (activityStateSubject.hasObservers()) {
            activityStateSubject.onNext(new Pair<>(state, activity));
        }
    }

    @SuppressLint("SwitchIntDef")
    private synchronized void setSessionState(int newSessionState) {
        // Duplicate states, starts while the screen is off or locked, and 200 before any start are
        // all dropped.
        if (sessionState == newSessionState) {
            return;
        }

        if (newSessionState == 101 && !isInteractiveUnlocked()) {
            // do not start the session while the screen is off or locked
            return;
        }

        if (newSessionState == 200 && !sessionStarted) {
            // session never started
            return;
        }

        // Example: stopSession while in 101 emits 200, but schedules no timer, then falls through
        // to 202. In 200 with a started session, a resume cancels the timer, emits 201 and
        // restores 101 without emitting 101 or calling onSessionStarted.
        switch (sessionState) {
            case 101:
                if (newSessionState == 202) {
                    // pass through the "may stop" state before stopping
                    sessionState = 200;
                    notifySessionState();
                }
                break;
            case 200:
                if (newSessionState == 101) {
                    if (sessionStarted) {
                        // session already started
                        // handle timer and move to the "merged" state
                        cancelSessionMessage(MSG_STOP_SESSION);
                        sessionState = 201;
                        notifySessionState();
                        sessionState = 101;
                        return;
                    }
                }
                break;
            case 202:
                if (newSessionState == 200) {
                    return;
                }
                break;
        }

        sessionState = newSessionState;

        // Side effects follow the assignment: 101 marks the session started, 200 arms the stop
        // timer, and 202 clears the started flag.
        switch (sessionState) {
            case 101:
                sessionStarted = true;
                break;
            case 200:
                scheduleSessionMessage(MSG_STOP_SESSION, sessionTimeout);
                break;
            case 202:
                sessionStarted = false;
                break;
        }

        notifySessionState();
    }

    private synchronized void notifySessionState() {
        if (Log.isLoggable(TAG, Log.INFO)) {
            switch (sessionState) {
                case 101:
                    Log.i(TAG, "[Session] started");
                    break;
                case 201:
                    Log.i(TAG, "[Session] merged");
                    break;
                case 200:
                    Log.i(TAG, "[Session] may_stop");
                    break;
                case 202:
                    Log.i(TAG, "[Session] stopped");
                    break;
            }
        }

        // The notifier sees only 101 and 202, while the subject receives every state, including
        // 200 and 201.
        if (sessionState == 101) {
            sessionNotifier.onSessionStarted(appContext.get());
        } else if (sessionState == 202) {
            sessionNotifier.onSessionStopped(appContext.get());
        }

        sessionStateSubject.onNext(sessionState);
    }

    private boolean isInteractiveUnlocked() {
        // API 20 and above use isInteractive; older releases use isScreenOn.
        boolean interactive = Build.VERSION.SDK_INT >= 20 ? powerManager.isInteractive() : powerManager.isScreenOn();
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "[Screen] Is interactive: " + interactive);
        }

        boolean locked = false;
        if (!ignoreKeyguard) {
            locked = keyguardManager.inKeyguardRestrictedInputMode();
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "[Screen] Is locked: " + locked);
            }
        }

        // Example: the screen is on but the keyguard is showing, so this returns false; a resume
        // then starts no session until ACTION_USER_PRESENT arrives.
        return interactive && !locked;
    }

    /**
     * Force to stop session
     */
    void stopSession() {
        // Cancelled first so that a timer armed in 200 cannot fire again after the forced stop.
        cancelSessionMessage(MSG_STOP_SESSION);
        setSessionState(202);
    }

    private void scheduleSessionMessage(int msg, long delay) {
        // Replacing the earlier message keeps only the latest deadline; two 200 entries in a row
        // therefore stop the session one timeout after the second.
        handler.removeMessages(msg);
        handler.sendEmptyMessageDelayed(msg, delay);
    }

    private void cancelSessionMessage(int msg) {
        handler.removeMessages(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_STOP_SESSION:
                setSessionState(202);
                break;
            case MSG_NO_STARTED_ACTIVITIES:
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Dispose screen state observable");
                }
                if (screenStateSubscription != null) {
                    screenStateSubscription.dispose();
                    screenStateSubscription = null;
                }
                break;
        }

        // Returning false lets the Handler's own handleMessage run as well, which for a plain
        // Handler does nothing.
        return false;
    }
}
