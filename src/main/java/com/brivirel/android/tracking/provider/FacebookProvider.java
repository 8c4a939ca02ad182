/*
 * Forwards events to Facebook app events through a logger created lazily, and only once the
 * Facebook SDK reports itself initialized; until then each event is dropped, not queued.
 * NonEmptyEvent data is copied and four content keys are renamed, while other events send their
 * data bundle as is. User properties are ignored.
 */
package com.brivirel.android.tracking.provider;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brivirel.android.event.Event;
import com.brivirel.android.event.validation.NonEmptyEvent;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/**
 * Sends events to Facebook app events once the Facebook SDK is initialized.
 */
class FacebookProvider implements EventProvider
{
	private final Context context;

	private volatile AppEventsLogger appEventsLogger;

	FacebookProvider(Context context)
	{
		this.context = context;
	}

	private AppEventsLogger getAppEventsLogger()
	{
		// Lock-free fast path; the volatile field makes a logger created on another thread visible
		// here.
		if (appEventsLogger != null) return appEventsLogger;

		// Locks on the class, so all instances share one lock; the second null check stops two
		// threads from both creating a logger.
		synchronized (FacebookProvider.class)
		{
			if (appEventsLogger == null && FacebookSdk.isInitialized())
			{
				appEventsLogger = AppEventsLogger.newLogger(context);
			}
		}

		// Still null while the SDK is uninitialized, and a later call tries again.
		return appEventsLogger;
	}

	@Override
	public void trackEvent(@NonNull Event event)
	{
		AppEventsLogger logger = getAppEventsLogger();
		if (logger != null)
		{
			logger.logEvent(event.getName(), toBundle(event));
		}
	}

	/**
	 * Converts {@link Event#getData()} to bundle.
	 * If event is instance of {@link NonEmptyEvent} renames the content keys.
	 *
	 * @param event {@link Event} instance
	 * @return converted bundle
	 */
	private Bundle toBundle(@NonNull Event event)
	{
		if (event instanceof NonEmptyEvent)
		{
			// Works on a copy, so the renames leave the event's own data untouched.
			final Bundle bundle = new Bundle();
			bundle.putAll(event.getData());
			renameBundleKey(bundle, "Content ID", "content_ids");
			renameBundleKey(bundle, "Content Name", "content_name");
			renameBundleKey(bundle, "Content Category", "content_category");
			renameBundleKey(bundle, "Content Type", "content_type");
			return bundle;
		}

		return event.getData();
	}

	private void renameBundleKey(@NonNull final Bundle bundle,
								 @NonNull final String oldKey,
								 @NonNull final String newKey)
	{
		final String contentId = bundle.getString(oldKey);
		// A missing key, or a key holding a non-string value, leaves the bundle unchanged.
		if (contentId == null) return;

		bundle.remove(oldKey);
		bundle.putString(newKey, contentId);
	}

	@Override
	public void trackUserProperty(@NonNull String name, @Nullable String value)
	{
		// no-op
	}
}
