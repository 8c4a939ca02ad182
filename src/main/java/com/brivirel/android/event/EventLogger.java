package com.brivirel.android.event;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Takes the app's events and user properties to the analytics providers.
 */
public interface EventLogger
{
	void logEvent(@NonNull Event event);

	void setUserProperty(@NonNull String name, @Nullable String value);

	/**
	 * Sets the one interceptor that sees every event before it is sent; null removes it.
	 */
	void setEventInterceptor(@Nullable EventInterceptor interceptor);
}
