/*
 * Holds the SDK configuration: the Application plus three optional strings, filled in through
 * setters that return the same instance so calls can be chained. BrivirelSdk.init reads the
 * tracking ID and Adjust token when init() is called, so set them first.
 */
package com.brivirel.android;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class AppConfig
{
	private Application application;
	private String ldTrackId;
	private String analyticsKey;
	private String adjustToken;

	/**
	 * Package-private; callers get an instance through BrivirelSdk.forApp.
	 */
	AppConfig(Application application)
	{
		this.application = application;
	}

	/**
	 * Sets this {@link AppConfig} as application configuration.
	 */
	public void init()
	{
		// Only the first config passed to BrivirelSdk.init is kept; any later call returns without
		// effect and notifies no listener.
		BrivirelSdk.init(this);
	}

	/**
	 * Gets application.
	 */
	@NonNull
	public Application getApplication()
	{
		return application;
	}

	/**
	 * Gets LDTrack ID.
	 */
	@Nullable
	public String getLdTrackId()
	{
		return ldTrackId;
	}

	/**
	 * Sets LDTrack ID.
	 */
	@NonNull
	public AppConfig setLdTrackId(@Nullable String ldTrackId)
	{
		this.ldTrackId = ldTrackId;
		return this;
	}

	/**
	 * Gets analytics key.
	 */
	@Nullable
	public String getAnalyticsKey()
	{
		return analyticsKey;
	}

	/**
	 * Sets analytics key.
	 */
	@NonNull
	public AppConfig setAnalyticsKey(@Nullable String analyticsKey)
	{
		this.analyticsKey = analyticsKey;
		return this;
	}

	/**
	 * Gets Adjust token.
	 */
	public String getAdjustToken()
	{
		return adjustToken;
	}

	@NonNull
	public AppConfig setAdjustToken(String adjustToken)
	{
		this.adjustToken = adjustToken;
		return this;
	}
}
