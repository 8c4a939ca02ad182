package com.brivirel.android.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brivirel.am3.Am3Tracker;
import com.brivirel.am3.model.Am3Event;
import com.brivirel.android.AppConfig;
import com.brivirel.android.event.Event;
import com.brivirel.android.event.EventInterceptor;
import com.brivirel.android.event.EventLogger;
import com.brivirel.android.event.manual.ManualEvent;
import com.brivirel.android.tracking.provider.AnalyticsProviders;
import com.brivirel.android.tracking.provider.EventProvider;

import java.util.Set;

/**
 * Sends each event to every provider. Am3Event instances are the exception and go only to
 * Am3Tracker.
 */
final class FanOutEventLogger implements EventLogger
{
	/**
	 * List of event providers to track event.
	 */
	private final Set<EventProvider> providers;

	/**
	 * Segment ID that we should attach to every generated {@link ManualEvent}.
	 */
	private final String segmentId;

	/**
	 * Last attached {@link EventInterceptor}
	 */
	@Nullable private EventInterceptor interceptor;

	/**
	 * Initializes analytics providers list and LDTrackID.
	 *
	 * @param config {@link AppConfig} instance
	 */
	FanOutEventLogger(@NonNull AppConfig config)
	{
		providers = AnalyticsProviders.createProviders(config);
		segmentId = config.getLdTrackId();

		if (segmentId != null)
		{
			// Set once at construction, and only when an ID is configured.
			setUserProperty("LDtrackID", segmentId);
		}
	}

	@Override
	public void logEvent(@NonNull Event event)
	{
		// The segment ID is attached first so the interceptor already sees it.
		attachSegmentId(event);

		// The interceptor runs before any dispatch, for Am3 events too.
		if (interceptor != null)
		{
			interceptor.intercept(event);
		}

		// Am3 events bypass all providers.
		if (event instanceof Am3Event)
		{
			Am3Tracker.track(event);
		}
		else
		{
			for (EventProvider provider : providers)
			{
				provider.trackEvent(event);
			}
		}
	}

	/**
	 * Attaches segment ID to the {@link Event} if it is a {@link ManualEvent}.
	 *
	 * @param event actual {@link Event}
	 */
	private void attachSegmentId(@NonNull Event event)
	{
		if (segmentId != null && event instanceof ManualEvent)
		{
			event.attach("Segment ID", segmentId);
		}
	}

	/**
	 * Sets user property to each {@link EventProvider}.
	 *
	 * @param name  user property name
	 * @param value user property value
	 */
	@Override
	public void setUserProperty(@NonNull String name, @Nullable String value)
	{
		for (EventProvider provider : providers)
		{
			provider.trackUserProperty(name, value);
		}
	}

	/**
	 * Sets the interceptor that receives every logged event.
	 *
	 * @param interceptor event interceptor
	 */
	@Override
	public void setEventInterceptor(@Nullable EventInterceptor interceptor)
	{
		// Replaces any previous interceptor. Null removes it.
		this.interceptor = interceptor;
	}

}
