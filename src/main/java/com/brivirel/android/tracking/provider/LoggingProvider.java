package com.brivirel.android.tracking.provider;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.brivirel.android.event.Event;

/**
 * Writes every event and user property to the Android log under the tag "BrivirelSdk", e.g.
 * "Event: Start From Deeplink {Source=push}".
 */
class LoggingProvider implements EventProvider
{
	private static final String TAG = "BrivirelSdk";

	@Override
	public void trackEvent(@NonNull Event event)
	{
		final Bundle data = event.getData();
		final StringBuilder text = new StringBuilder("Event: ").append(event.getName()).append(" {");
		String separator = "";
		for (String key : data.keySet())
		{
			text.append(separator).append(key).append('=').append(data.get(key));
			separator = ", ";
		}
		Log.d(TAG, text.append('}').toString());
	}

	@Override
	public void trackUserProperty(@NonNull String name, @Nullable String value)
	{
		Log.d(TAG, "User property: " + name + "=" + value);
	}
}
