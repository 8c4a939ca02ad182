/*
 * Loads the A/B test segment config through Houston when start() is called, and gives up waiting
 * after a 3-second timer by cancelling that load. When a config arrives, onConfigLoaded cancels
 * the timer, writes the trial and subscription offers into AbTestPrefs through PreferenceSetter,
 * stores the track id and passes it to each registered Listener. start() creates both
 * configCancellable and timerDisposable, so it must run before the timer or the callback can act
 * on them. Listeners added after the config has loaded are not called for that load.
 */
package com.brivirel.wallpapers.abtest;

import android.content.Context;

import com.brivirel.android.houston.Houston;
import com.brivirel.android.houston.HoustonConfig;
import com.brivirel.android.houston.TrackedConfig;
import com.brivirel.android.houston.web.ConfigAdapterFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Class for processing A/B test.
 */

public final class ABTest implements Houston.ConfigListener<SegmentConfig>
{
	private final Context				context;
	private final AbTestPrefs			abTestPrefs;
	/**
	 * onConfigLoaded iterates a snapshot of this list, so a listener added during notification
	 * causes no ConcurrentModificationException and is not called for that load.
	 */
	private final CopyOnWriteArrayList<Listener> listeners;

	private Cancellable		configCancellable;
	private Disposable		timerDisposable;

	public ABTest(AbTestPrefs abTestPrefs, Context context)
	{
		this.abTestPrefs = abTestPrefs;
		this.context = context;
		this.listeners = new CopyOnWriteArrayList<>();
	}

	public void addListener(Listener listener)
	{
		listeners.add(listener);
	}

	public void start()
	{
		HoustonConfig config = new HoustonConfig.HoustonConfigBuilder()
				.setApiKey("YOUR_API_KEY")
				.setApiSecretKey("YOUR_API_SECRET")
				.setConfigAssetsPath("houston/config.json")
				.setConfigUrl("https://config.example/uploads/config/YOUR_API_KEY/3.12.json")
				.build();

		// The returned handle is kept so stop() can cancel the load, and passing this as listener
		// routes the result to onConfigLoaded.
		configCancellable = new Houston.HoustonBuilder<SegmentConfig>()
				.setContext(context)
				.setConfig(config)
				.setListener(this)
				.setAdapterFactory(new AdapterFactory())
				.start();

		scheduleTimeout();
	}

	// Stops waiting for the remote config after 3 seconds and falls back to the bundled one.
	private void scheduleTimeout()
	{
		// Observable.timer emits once after 3000 ms on a background scheduler, and observeOn moves
		// the stop() call onto the main thread.
		timerDisposable = Observable.timer(3000L, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Long>()
				{
					@Override
					public void accept(Long aLong) throws Exception
					{
						// The message is logged only when stop() returns normally.
						boolean stopped = false;
						try
						{
							stop();
							stopped = true;
						}
						catch (Exception e)
						{
						}
						if (stopped)
						{
							Timber.d("Using bundled AB test config");
						}
					}
				});
	}

	public void stop()
	{
		try
		{
			// The field is read once into a local, and clearing it afterwards makes a repeated
			// stop() do nothing; if cancel() throws, the field keeps its value.
			Cancellable cancellable = configCancellable;
			if (cancellable != null)
			{
				cancellable.cancel();
			}
			configCancellable = null;
		}
		catch (Exception e)
		{
			// cancellation failures are ignored
		}
	}

	@Override
	public void onConfigLoaded(TrackedConfig<SegmentConfig> attribution)
	{
		// Disposing the timer keeps it from calling stop() after a config has already arrived.
		if (timerDisposable != null)
		{
			timerDisposable.dispose();
		}

		// PreferenceSetter skips nulls, so a config without an offer keeps the one stored earlier
		// or the default.
		saveSegment(attribution.getConfig());

		Timber.d("AB test is finished : " + attribution.getTrackId());
		// Persisting the id lets AbTestPrefs.observeLdTrackId deliver it to subscribers that are
		// not registered as listeners here.
		abTestPrefs.getLdTrackId()
				.set(attribution.getTrackId());

		for (final Listener listener : listeners)
		{
			listener.onLdTrackId(attribution.getTrackId());
		}
	}

	private void saveSegment(SegmentConfig data)
	{
		PreferenceSetter preferenceSetter = PreferenceSetter.INSTANCE;
		preferenceSetter.set(abTestPrefs.getTrial(), data.getTrial());
		preferenceSetter.set(abTestPrefs.getSubscription(), data.getSubscription());
	}

	public interface Listener
	{
		void onLdTrackId(String ldTrackId);
	}

	public static final class AdapterFactory extends ConfigAdapterFactory<SegmentConfig>
	{
		@Override
		public Class<SegmentConfig> getConfigClass()
		{
			return SegmentConfig.class;
		}
	}
}
