/*
 * Finds the permission groups the app requests and reports each one's current state as a user
 * property. On Android M and later it also logs a change event whenever a group's state differs
 * from the stored one. Startup reads the manifest's requested permissions on a computation thread,
 * maps them to distinct known groups, adds notifications and publishes each one through the
 * changes subject. Activity lifecycle states from SessionTracker are recorded per activity, and
 * each resume, plus one initial run, checks every permission. A check compares the stored flag
 * with the live one; on a difference it saves the new flag, logs a counted event and republishes
 * the permission.
 */
package com.brivirel.android.event.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;
import android.util.SparseArray;

import com.brivirel.android.BrivirelSdk;
import com.brivirel.android.event.Event;
import com.brivirel.android.sessiontracker.SessionTracker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class PermissionTracker {

    private final Context context;

    private final PermissionPreferences preferences;

    private SparseArray<List<Integer>> activityStates;

    private final PublishSubject<Permission> changes = PublishSubject.create();

    @SuppressLint("CheckResult")
    public PermissionTracker(Context context) {
        this.context = context;
        preferences = new PermissionPreferences(context);

        // PublishSubject delivers only items emitted after subscription, so this subscriber is
        // attached first to turn every later publication, at startup or on change, into a user
        // property.
        changes
                .map(this::toUserProperty)
                .doOnNext(PermissionTracker::setUserProperty)
                .subscribe();

        // Each requested permission is mapped to its group name, and distinct keeps one entry per
        // group. For example, two permissions of the same group yield a single tracked permission.
        Observable
                .create((ObservableOnSubscribe<String[]>) emitter -> emitPermissions(context, emitter))
                .subscribeOn(Schedulers.computation())
                .flatMapIterable(PermissionTracker::asIterable)
                .map(PermissionGroups::groupOf)
                .distinct()
                .filter(PermissionTracker::isKnown)
                .map(PermissionFactory::create)
                .toList()
                .subscribe(permissions -> onPermissionsLoaded(permissions));
    }

    private Pair toUserProperty(Permission permission) throws Exception {
        return createForegroundEvent(permission).getPair();
    }

    /**
     * The pair's first value is the "Permission <name>" key and its second value is Yes or No, as
     * built by ForegroundPermissionEvent.
     */
    private static void setUserProperty(Pair pair) throws Exception {
        BrivirelSdk.setUserProperty((String) pair.first, (String) pair.second);
    }

    private static void emitPermissions(Context context, ObservableEmitter<String[]> emitter) throws Exception {
        try {
            emitter.onNext(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            emitter.onComplete();
        } catch (PackageManager.NameNotFoundException e) {
            emitter.onError(e);
        }
    }

    private static Iterable<String> asIterable(String[] array) throws Exception {
        return Arrays.asList(array);
    }

    /**
     * Drops permissions whose group is named "Unknown", so they are never tracked.
     */
    private static boolean isKnown(String permission) throws Exception {
        return !"Unknown".equals(permission);
    }

    private void onPermissionsLoaded(List permissions) throws Exception {
        // Notifications has no manifest entry, so it is appended to every loaded list before
        // publishing.
        permissions.add(PermissionFactory.create("Notifications"));

        publishAll(permissions);

        // Before Android M, permissions cannot change at runtime, so only the initial states are
        // published and no change tracking starts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        trackActivities(permissions);
    }

    private void publishAll(List<Permission> permissions) {
        Observable.fromIterable(permissions)
                .doOnNext(changes::onNext)
                .subscribe();
    }

    @SuppressLint("CheckResult")
    private void trackActivities(List<Permission> permissions) {
        // Keyed by activity hashCode; each list holds that activity's lifecycle states in arrival
        // order.
        activityStates = new SparseArray<>();

        // Each state is recorded before the lookup, so the history includes it, and only histories
        // ending in 102 trigger a check. startWith(0) runs one check immediately with source 0.
        SessionTracker.getInstance().getActivityStateObservable()
                .subscribeOn(Schedulers.computation())
                .doOnNext(pair -> recordActivity(pair))
                .map(pair -> takeActivityStates(pair))
                .filter(history -> isResumeEvent(history))
                .map(history -> toStateFlag(history))
                .startWith(0)
                .subscribe(foreground -> onActivityEvent(permissions, foreground));
    }

    private void recordActivity(Pair pair) throws Exception {
        Activity activity = (Activity) pair.second;
        List<Integer> data = activityStates.get(activity.hashCode());
        if (data == null) {
            data = new LinkedList<>();
            activityStates.put(activity.hashCode(), data);
        }
        data.add((Integer) pair.first);
    }

    /**
     * The list is returned even after removal so the filter can still inspect it. It cannot be
     * null here because recordActivity has just added to it.
     */
    private List takeActivityStates(Pair pair) throws Exception {
        Activity activity = (Activity) pair.second;
        List<Integer> states = activityStates.get(activity.hashCode());

        // State 202 ends the history of this activity
        if ((int) pair.first == 202) {
            activityStates.remove(activity.hashCode());
        }
        return states;
    }

    private static boolean isResumeEvent(List history) throws Exception {
        // The history always holds at least the state just recorded, so the last index is valid.
        return (int) history.get(history.size() - 1) == 102;
    }

    private static Integer toStateFlag(List history) throws Exception {
        // For example, history [101, 200, 102] gives 1 and [101, 102] gives 0; the result becomes
        // the source passed to PermissionChangeEvent.
        return history.size() >= 2 && (int) history.get(history.size() - 2) == 200 ? 1 : 0;
    }

    private void onActivityEvent(List permissions, Integer foreground) throws Exception {
        checkPermissions(foreground, permissions);
    }

    private void checkPermissions(int foreground, List<Permission> permissions) {
        Observable.fromIterable(permissions)
                .subscribeOn(Schedulers.computation())
                .doOnNext(permission -> applyIfChanged(foreground, permission))
                .subscribe();
    }

    /**
     * Checks and applies as one step, so two checks on different threads log a change once.
     */
    private synchronized void applyIfChanged(int foreground, Permission permission) throws Exception {
        if (hasChanged(permission)) {
            applyPermission(foreground, permission);
        }
    }

    private boolean hasChanged(Permission permission) throws Exception {
        // The stored flag defaults to isSpecial(), so before anything is saved a runtime group
        // counts as changed when it is granted, and notifications count as changed when disabled.
        return preferences.read(permission.getName(), permission.isSpecial()) != permission.isGranted(context);
    }

    private void applyPermission(int foreground, Permission permission) throws Exception {
        boolean isGranted = permission.isGranted(context);
        preferences.write(permission.getName(), isGranted);
        // The counter is kept per permission name and rises on every logged change, e.g. a group's
        // third change logs Counter 3.
        BrivirelSdk.logEvent(new PermissionChangeEvent(permission.getName(), isGranted, foreground, preferences.incrementCounter(permission.getName())));

        // Republishing sends the new state to the user-property subscriber.
        changes.onNext(permission);
    }

    /**
     * Builds the event from the name alone, without the loaded list, so any name yields an event
     * even if the manifest does not request it.
     */
    public Event createEvent(String permission) {
        return createForegroundEvent(PermissionFactory.create(permission));
    }

    private ForegroundPermissionEvent createForegroundEvent(Permission permission) {
        return new ForegroundPermissionEvent(permission.getName(), permission.isGranted(context));
    }

}
