package com.brivirel.android.tracking.provider;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.brivirel.android.AppConfig;
import com.brivirel.android.event.Event;

/**
 * Hands user properties to Adjust as session callback parameters, so they come back with each
 * Adjust session. Adjust takes events only by token, so named events are not sent. Does nothing
 * when the app configures no Adjust token.
 */
class AdjustProvider implements EventProvider
{
	private final boolean enabled;

	AdjustProvider(@NonNull AppConfig config)
	{
		enabled = !TextUtils.isEmpty(config.getAdjustToken());
	}

	@Override
	public void trackEvent(@NonNull Event event)
	{
		// no-op
	}

	@Override
	public void trackUserProperty(@NonNull String name, @Nullable String value)
	{
		if (enabled && value != null)
		{
			Adjust.addSessionCallbackParameter(name, value);
		}
	}
}
