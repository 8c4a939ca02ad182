package com.brivirel.android.tracking.provider;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brivirel.android.event.Event;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Sends events and user properties to Firebase Analytics and sets the prediction
 * user properties from Firebase Remote Config.
 */
class FirebaseProvider implements EventProvider
{
	/**
	 * Firebase analytics instance.
	 */
	private final FirebaseAnalytics analytics;

	/**
	 * Prediction user property keys read from remote config.
	 */
	private static final String[] predictionKeys = {"Prediction_Churn",
			"Prediction_Spend",
			"Prediction_Custom"};

	/**
	 * Firebase remote config instance.
	 */
	private final FirebaseRemoteConfig remoteConfig;

	/**
	 * Predictions are logged twice: once from the values already activated, and again after a
	 * successful fetch. A failed fetch leaves only the first set.
	 */
	FirebaseProvider(Context context)
	{
		analytics = FirebaseAnalytics.getInstance(context);
		remoteConfig = FirebaseRemoteConfig.getInstance();

		// log current fetched predictions
		logPredictions();

		remoteConfig.fetch()
				.addOnSuccessListener(new OnSuccessListener<Void>()
				{
					@Override
					public void onSuccess(Void aVoid)
					{
						onRemoteConfigFetched(aVoid);
					}
				});
	}

	private void onRemoteConfigFetched(Void aVoid)
	{
		remoteConfig.activateFetched();

		// log fetched values of predictions when remote config became ready
		logPredictions();
	}

	private void logPredictions()
	{
		for (String key : predictionKeys)
		{
			String value = remoteConfig.getString(key);
			if (TextUtils.isEmpty(value))
			{
				// Missing and empty predictions are reported as "Not_Predicted".
				value = "Not_Predicted";
			}
			trackUserProperty(key, value);
		}
	}

	/**
	 * Sets the value of a user property, with spaces in name and value replaced by underscores.
	 *
	 * @param name  The name of the user property to set.
	 * @param value The value of the user property.
	 */
	@Override
	public void trackUserProperty(@NonNull String name, @Nullable String value)
	{
		// Name and value are both sanitized, e.g. "Subscription Status" becomes
		// "Subscription_Status". A null value stays null.
		analytics.setUserProperty(sanitizeName(name), sanitizeName(value));
	}

	/**
	 * Tracks event to Firebase.
	 *
	 * @param event {@link Event} instance; its data values are sent as text
	 */
	@Override
	public void trackEvent(@NonNull Event event)
	{
		if (!event.hasData())
		{
			// Events without data are logged with null parameters.
			analytics.logEvent(sanitizeName(event.getName()), null);
		}
		else
		{
			final Bundle bundle = new Bundle();

			for (String key : event.getData().keySet())
			{
				final Object value = event.getData().get(key);
				bundle.putString(sanitizeName(key), value == null ? null : String.valueOf(value));
			}

			analytics.logEvent(sanitizeName(event.getName()), bundle);
		}
	}

	private static String sanitizeName(final String name)
	{
		// Only spaces are replaced, e.g. "Content ID" becomes "Content_ID".
		return name == null ? null : name.replace(" ", "_");
	}
}
