/*
 * Saves each event through StateManager, holding events in a queue while the manager reports
 * itself unavailable. The constructor drains the queue whenever availability becomes true, and
 * trackEvent drains it before saving a new event, so queued events are saved ahead of later ones.
 * User properties are ignored.
 */
package com.brivirel.android.tracking.provider;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brivirel.android.event.Event;
import com.brivirel.android.event.db.StateManager;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queues events until the {@link StateManager} becomes available, then passes them on.
 */
class QueuedEventProvider implements EventProvider
{
	private final BlockingQueue<Event> queue = new LinkedBlockingQueue<>();
	private final StateManager eventStateManager;

	QueuedEventProvider()
	{
		eventStateManager = StateManager.getInstance();

		eventStateManager.observeAvailability()
				.filter(new Predicate<Boolean>()
				{
					@Override
					public boolean test(Boolean aBoolean) throws Exception
					{
						return aBoolean;
					}
				})
				.doOnNext(new Consumer<Boolean>()
				{
					@Override
					public void accept(Boolean aBoolean) throws Exception
					{
						onReady(aBoolean);
					}
				})
				.subscribe();
	}

	/**
	 * Runs on the thread that emits availability; drainQueue is synchronized, so it cannot
	 * interleave with trackEvent.
	 */
	private void onReady(Boolean availability) throws Exception
	{
		drainQueue();
	}

	@Override
	public synchronized void trackEvent(@NonNull Event event)
	{
		if (eventStateManager.isAvailable())
		{
			// Saves older queued events first so that event order is kept.
			drainQueue();
			eventStateManager.saveEvent(event);
		}
		else
		{
			queue.add(event);
		}
	}

	private synchronized void drainQueue()
	{
		// Early exit on an empty queue; the loop below would also end at once.
		if (queue.size() == 0) return;

		Event event;
		// Polls until empty, so every queued event is saved.
		while ((event = queue.poll()) != null)
		{
			eventStateManager.saveEvent(event);
		}
	}

	@Override
	public void trackUserProperty(@NonNull String name, @Nullable String value)
	{

	}
}
