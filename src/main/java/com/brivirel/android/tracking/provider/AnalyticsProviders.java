/*
 * Builds the fixed set of five event providers for one AppConfig; the fan-out logger sends each
 * event and user property to every member of this set.
 */
package com.brivirel.android.tracking.provider;

import android.app.Application;
import android.support.annotation.NonNull;

import com.brivirel.android.AppConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Creates {@link EventProvider}s for all internal services.
 */
public final class AnalyticsProviders
{
	/**
	 * Creates all service providers.
	 *
	 * @param config {@link AppConfig} instance
	 */
	@NonNull
	public static Set<EventProvider> createProviders(@NonNull AppConfig config)
	{
		final Application application = config.getApplication();
		// A HashSet keeps no order, so providers receive each event in an unspecified order.
		Set<EventProvider> providers = new HashSet<>();

		providers.add(new FacebookProvider(application));
		providers.add(new FirebaseProvider(application));
		providers.add(new LoggingProvider());
		providers.add(new AdjustProvider(config));
		providers.add(new QueuedEventProvider());
		// Callers get a read-only view and cannot add or remove providers.
		return Collections.unmodifiableSet(providers);
	}
}
