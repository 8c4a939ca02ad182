package com.brivirel.android.event;

import android.support.annotation.NonNull;

/**
 * Sees each event before it goes out, and may add to its data.
 */
public interface EventInterceptor
{
	void intercept(@NonNull Event event);
}
