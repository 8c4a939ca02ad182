package com.brivirel.android;

import android.app.Application;

import com.brivirel.android.sessiontracker.AppSession;
import com.brivirel.android.sessiontracker.SessionTracker;

/**
 * Application base class of the SDK. It keeps the application context, starts the
 * {@link SessionTracker} on the main thread before any other code can reach it, and then runs the
 * app's own setup: {@link #initialize()} first, then {@link #init()}.
 */
public abstract class BaseApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();

		AppSession.init(this);
		// The tracker's handler binds to the Looper of the thread that first asks for it, so this
		// must stay ahead of the app's setup.
		SessionTracker.getInstance().init(this);

		initialize();
		init();
	}

	/**
	 * Sets up the app's services and libraries.
	 */
	protected abstract void initialize();

	/**
	 * Runs after {@link #initialize()}, for setup that needs what it started.
	 */
	protected void init()
	{
	}
}
