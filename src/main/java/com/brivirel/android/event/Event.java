package com.brivirel.android.event;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * An analytics event: a name and its parameters. The unique name tells apart events that share
 * a name; without one it is the name.
 */
public class Event
{
	/** Parameters of the event */
	@NonNull protected final Bundle mData = new Bundle();

	private final String name;

	private final String uniqueName;

	public Event(String name)
	{
		this(name, null);
	}

	public Event(String name, @Nullable String uniqueName)
	{
		this.name = name;
		this.uniqueName = uniqueName;
	}

	public String getName()
	{
		return name;
	}

	public String getUniqueName()
	{
		return uniqueName != null ? uniqueName : name;
	}

	@NonNull
	public Bundle getData()
	{
		return mData;
	}

	public boolean hasData()
	{
		return !mData.isEmpty();
	}

	/**
	 * Copies the parameters of other into this event.
	 */
	public Event attach(@NonNull Event other)
	{
		mData.putAll(other.getData());
		return this;
	}

	public Event attach(@NonNull String key, @Nullable String value)
	{
		mData.putString(key, value);
		return this;
	}

	/**
	 * Hands this event to eventLogger; subclasses may refuse to be logged.
	 */
	public void register(@NonNull EventLogger eventLogger)
	{
		eventLogger.logEvent(this);
	}

	@Override
	public String toString()
	{
		return getUniqueName() + " " + mData;
	}
}
