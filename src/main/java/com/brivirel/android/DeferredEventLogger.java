package com.brivirel.android;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brivirel.android.event.Event;
import com.brivirel.android.event.EventInterceptor;
import com.brivirel.android.event.EventLogger;
import com.brivirel.android.tracking.EventLoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wrapper for {@link EventLogger}. Caches user properties, interceptors and events until
 * {@link AppConfig} becomes available.
 */
final class DeferredEventLogger implements EventLogger
{
	/**
	 * User property wrapper.
	 */
	private static final class UserProperty
	{
		/** Name of user property */
		public final String name;
		/** Value of user property in string format */
		public final String value;

		/**
		 * The value is stored as given and may be null.
		 */
		private UserProperty(String name, String value)
		{
			this.name = name;
			this.value = value;
		}
	}

	/** Actual {@link EventLogger} */
	private EventLogger eventsLogger;

	/** List of deferred {@link EventInterceptor}s */
	@NonNull private List<EventInterceptor> interceptors = new ArrayList<>();

	/** List of deferred user properties */
	@NonNull private List<UserProperty> userProperties = new ArrayList<>();

	/** List of deferred events */
	@NonNull private List<Event> events = new ArrayList<>();

	DeferredEventLogger()
	{
		// This runs while BrivirelSdk initializes sEventsLogger, so sConfigListeners must be
		// declared and initialized before sEventsLogger. sConfig is still null, so the listener is
		// queued.
		BrivirelSdk.addConfigListener(new ConfigListener()
		{
			@Override
			public void onConfigAvailable(@NonNull AppConfig config)
			{
				applyConfig(config);
			}
		});
	}

	/**
	 * After getting {@link AppConfig} creates actual {@link EventLogger} and
	 * applies all deferred user properties, interceptors and events.
	 */
	private synchronized void applyConfig(@NonNull AppConfig config)
	{
		// Synchronized with the set/log methods, so calls from other threads wait until every
		// cached item has been flushed.
		eventsLogger = EventLoggerFactory.create(config);

		// Interceptors go first so the flushed events pass through them, and properties go before
		// events. Each list is emptied after flushing. Nothing is added later because eventsLogger
		// is non-null from now on.
		flushInterceptors(eventsLogger);
		interceptors = Collections.emptyList();

		flushUserProperties(eventsLogger);
		userProperties = Collections.emptyList();

		flushEvents(eventsLogger);
		events = Collections.emptyList();
	}

	/**
	 * Attaches cached interceptors to the {@link EventLogger}
	 *
	 * @param eventsLogger {@link EventLogger} instance
	 */
	private void flushInterceptors(@NonNull EventLogger eventsLogger)
	{
		// With a logger that keeps a single interceptor, the last cached one ends up attached.
		for (EventInterceptor interceptor : interceptors)
		{
			debug.log.DebugLog.log("Attach interceptor %s", interceptor);
			eventsLogger.setEventInterceptor(interceptor);
		}
	}

	/**
	 * Sets all deferred user properties to the {@link EventLogger}
	 *
	 * @param eventsLogger {@link EventLogger} instance
	 */
	private void flushUserProperties(@NonNull EventLogger eventsLogger)
	{
		for (UserProperty userProperty : userProperties)
		{
			debug.log.DebugLog.log("Set user property %s=%s", userProperty.name, userProperty.value);
			eventsLogger.setUserProperty(userProperty.name, userProperty.value);
		}
	}

	/**
	 * Logs all deferred events to the {@link EventLogger}
	 *
	 * @param eventsLogger {@link EventLogger} instance
	 */
	private void flushEvents(@NonNull EventLogger eventsLogger)
	{
		// Events are replayed in the order they were cached.
		for (Event event : events)
		{
			debug.log.DebugLog.log("Log event %s", event);
			eventsLogger.logEvent(event);
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * If there is no {@link AppConfig} just caches the interceptor,
	 * once config is ready attaches interceptor to the {@link EventLogger}.
	 */
	@Override
	public synchronized void setEventInterceptor(@Nullable EventInterceptor interceptor)
	{
		if (eventsLogger == null)
		{
			// config is not ready yet, just cache the interceptor
			debug.log.DebugLog.log("Cache interceptor %s", interceptor);
			// A null interceptor is cached and replayed as well.
			interceptors.add(interceptor);
		}
		else
		{
			// config is ready, attach interceptor to the logger
			debug.log.DebugLog.log("Attach interceptor %s", interceptor);
			eventsLogger.setEventInterceptor(interceptor);
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * If there is no {@link AppConfig} just caches the user property,
	 * once config is ready sets it to the {@link EventLogger}.
	 */
	@Override
	public synchronized void setUserProperty(@NonNull String name, @Nullable String value)
	{
		if (eventsLogger == null)
		{
			// config is not ready yet, cache the user property
			debug.log.DebugLog.log("Cache user property %s=%s", name, value);
			userProperties.add(new UserProperty(name, value));
		}
		else
		{
			// config is ready, set user property to the logger
			debug.log.DebugLog.log("Set user property %s=%s", name, value);
			eventsLogger.setUserProperty(name, value);
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * If there is no {@link AppConfig} just caches the event,
	 * once config is ready logs it to the {@link EventLogger}.
	 */
	@Override
	public synchronized void logEvent(@NonNull Event event)
	{
		if (eventsLogger == null)
		{
			// config is not ready yet, cache the event
			debug.log.DebugLog.log("Cache event %s", event);
			events.add(event);
		}
		else
		{
			// config is ready, log the event
			debug.log.DebugLog.log("Log event %s", event);
			eventsLogger.logEvent(event);
		}
	}
}
