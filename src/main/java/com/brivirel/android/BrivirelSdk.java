package com.brivirel.android;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.brivirel.android.event.Event;
import com.brivirel.android.event.EventInterceptor;
import com.brivirel.android.event.EventLogger;
import com.brivirel.android.event.db.StateManager;
import com.brivirel.android.event.orientation.OrientationTracker;
import com.brivirel.android.event.permission.PermissionTracker;
import com.brivirel.android.event.attribution.AttributionStore;
import com.brivirel.android.event.f.SessionPropertiesEvent;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.android.support.AdjustSupport;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static entry point. The first AppConfig passed to init is kept for the life of the process.
 * Events and user properties go through sEventsLogger, which caches them until that config
 * arrives.
 */
@SuppressLint("CheckResult")
@Keep
public final class BrivirelSdk
{
	/**
	 * Singleton config instance. The first config instance wins.
	 */
	@Nullable private static AppConfig sConfig;

	/**
	 * List of {@link ConfigListener} that wait for config instance.
	 * Is cleared when {@link #sConfig} is assigned.
	 */
	@NonNull private static List<ConfigListener> sConfigListeners = new ArrayList<>();

	/**
	 * Deferred events logger.
	 */
	@NonNull private static EventLogger sEventsLogger = new DeferredEventLogger();

	/**
	 * Returns new instance of {@link AppConfig} with only application set.
	 *
	 * @param application current application instance
	 * @return application config with predefined application instance
	 */
	@NonNull
	public static AppConfig forApp(@NonNull Application application)
	{
		// Nothing is set up here. The returned config has no effect until its init() is called.
		return new AppConfig(application);
	}

	/**
	 * Initializes BrivirelSdk. If there are listeners notify them.
	 * During the initialization there is a number of steps:
	 * <ul>
	 * <li>Save ldtrackID to preferences</li>
	 * <li>Observe installer package and set it as user property</li>
	 * <li>Observe subscription status and set it as user property</li>
	 * <li>Init {@link StateManager}</li>
	 * <li>Observe session state and fire newly created events</li>
	 * </ul>
	 *
	 * @param config Predefined {@link AppConfig}
	 */
	synchronized static void init(@NonNull AppConfig config)
	{
		// Only the first config is applied. Later calls return without changing anything.
		if (sConfig != null) return;

		sConfig = config;

		// Listeners are notified before the observers below subscribe. The deferred logger is
		// therefore already live when they emit user properties.
		notifyConfigListeners(config);
		// The empty list is immutable. addConfigListener never adds to it because sConfig is
		// non-null from here on.
		sConfigListeners = Collections.emptyList();

		final Application application = config.getApplication();

		// A null ID is stored as an empty string.
		saveLdTrackIdToPreferences(application, config.getLdTrackId());
		saveInstallerToPreferences(application);
		observeInstallerPackage(application);
		observeSubscriptionStatus(application);
		initStateManager(application);

		observeSessionState(application, config.getAdjustToken());
	}

	private static void notifyConfigListeners(@NonNull AppConfig config)
	{
		for (ConfigListener listener : sConfigListeners)
		{
			listener.onConfigAvailable(config);
		}
	}

	private static void saveLdTrackIdToPreferences(@NonNull Context context, @Nullable String ldTrackId)
	{
		AttributionStore.getInstance(context)
				.ldTrackId()
				.set(AttributionStore.toPreferenceValue(ldTrackId));
	}

	/**
	 * The package that installed the app; none (sideloaded) is stored as an empty string.
	 */
	private static void saveInstallerToPreferences(@NonNull Context context)
	{
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		AttributionStore.getInstance(context)
				.installer()
				.set(installer == null ? "" : installer);
	}

	/**
	 * Only non-empty installer values become the "Installer" user property. Null and empty values
	 * are dropped.
	 */
	private static void observeInstallerPackage(@NonNull Context context)
	{
		AttributionStore.getInstance(context)
				.installer()
				.asObservable()
				.filter(new Predicate<String>()
				{
					@Override
					public boolean test(@NonNull String installer)
					{
						return !TextUtils.isEmpty(installer);
					}
				})
				.subscribe(new Consumer<String>()
				{
					@Override
					public void accept(@NonNull String installer)
					{
						setUserProperty("Installer", installer);
					}
				});
	}

	/**
	 * Every emitted status is forwarded without filtering, unlike the installer.
	 */
	private static void observeSubscriptionStatus(@NonNull Context context)
	{
		AttributionStore.getInstance(context)
				.getSubscriptionStatusPreference("Free")
				.asObservable()
				.subscribe(new Consumer<String>()
				{
					@Override
					public void accept(@NonNull String status)
					{
						setUserProperty("Subscription Status", status);
					}
				});
	}

	/**
	 * @see com.brivirel.android.event.db.StateManager
	 */
	private static void initStateManager(@NonNull Context context)
	{
		StateManager.getInstance()
				.init(context);
	}

	private static void observeSessionState(@NonNull Context context, @Nullable final String adjustToken)
	{
		PermissionTracker permissionsTracker = new PermissionTracker(context);
		OrientationTracker orientationTracker = new OrientationTracker(context);
		// startWith prepends 101 and the skip count drops it unless the tracker is in state 101
		// right now. The count is evaluated once, at subscription.
		SessionTracker sessionTracker = SessionTracker.getInstance();

		// the initial state 101 is emitted only if the tracker is already in state 101
		sessionTracker.getSessionStateObservable()
			.subscribeOn(Schedulers.computation())
			.startWith(101)
			.skip(sessionTracker.getSessionState() == 101 ? 0 : 1)
			.subscribe(new Consumer<Integer>() {
				@Override
				public void accept(final Integer state)
				{
					// States other than 200 and 101 are ignored.
					switch (state)
					{
						case 200:
							AdjustSupport.setAdid(Adjust.getAdid());
							break;

						case 101:
							// Location and notification permissions plus orientation are attached
							// to one SessionPropertiesEvent. The Adjust event uses the config
							// token, which may be null.
							logEvent(new SessionPropertiesEvent()
									.attach(permissionsTracker.createEvent("Location"))
									.attach(permissionsTracker.createEvent("Notifications"))
									.attach(orientationTracker.createEvent()));
							Adjust.trackEvent(new AdjustEvent(adjustToken));
							break;
					}
				}
			});
	}

	/**
	 * Adds listener that will receive config when it becomes available.
	 *
	 * @param listener Config listener
	 */
	synchronized static void addConfigListener(@NonNull ConfigListener listener)
	{
		// Synchronized with init, so a listener cannot be added between notification and the list
		// being emptied and then be missed.
		if (sConfig == null)
		{
			// config is not available yet, add it to the listeners collection
			sConfigListeners.add(listener);
		}
		else
		{
			// config is available, notify listener about it
			listener.onConfigAvailable(sConfig);
		}
	}

	/**
	 * Logs {@link Event}.
	 *
	 * @param event the event to log
	 * @see EventLogger#logEvent(Event)
	 */
	public static void logEvent(@NonNull Event event)
	{
		// The event registers itself with the logger. Whether and how it is logged is decided by
		// the Event.
		event.register(sEventsLogger);
	}

	/**
	 * Sets the value of a user property.
	 *
	 * @param name  The name of the user property to set.
	 * @param value The value of the user property.
	 * @see EventLogger#setUserProperty(String, String)
	 */
	public static void setUserProperty(@NonNull String name, @Nullable String value)
	{
		sEventsLogger.setUserProperty(name, value);
	}

	/**
	 * @see EventLogger#setEventInterceptor(EventInterceptor)
	 */
	public static void registerEventInterceptor(@Nullable EventInterceptor interceptor)
	{
		sEventsLogger.setEventInterceptor(interceptor);
	}

	/**
	 * Only static members; not instantiable.
	 */
	private BrivirelSdk() { }
}
