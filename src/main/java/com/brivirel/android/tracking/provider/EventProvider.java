package com.brivirel.android.tracking.provider;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brivirel.android.event.Event;

/**
 * One analytics service that events and user properties are sent to.
 */
public interface EventProvider
{
	void trackEvent(@NonNull Event event);

	void trackUserProperty(@NonNull String name, @Nullable String value);
}
