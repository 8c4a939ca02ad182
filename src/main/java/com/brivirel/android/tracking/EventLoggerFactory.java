package com.brivirel.android.tracking;

import android.support.annotation.NonNull;

import com.brivirel.android.AppConfig;
import com.brivirel.android.event.EventLogger;

/**
 * Creates the {@link EventLogger} that sends events to the analytics providers.
 */
public final class EventLoggerFactory
{
	/**
	 * Creates a logger for the given config; each call builds its own set of providers.
	 *
	 * @param config {@link AppConfig} instance
	 */
	@NonNull
	public static EventLogger create(@NonNull AppConfig config)
	{
		return new FanOutEventLogger(config);
	}

	private EventLoggerFactory() { }
}
