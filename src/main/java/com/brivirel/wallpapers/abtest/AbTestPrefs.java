/*
 * Wraps an app-private SharedPreferences file in RxSharedPreferences and exposes three typed
 * preferences: the LD track id string, the trial offer and the main subscription offer. Both
 * objects are created lazily on first use, and the Rx one is built from the plain one, so the
 * first getter call opens the file. Offers are stored as JSON through SubscriptionConverter, which
 * shares one lazily created Gson from GsonFactory. The keys come from successive KeyGenerator
 * calls made when the class loads. ABTest writes these preferences once a config loads, and
 * observeLdTrackId lets other code wait for the first real track id.
 */
package com.brivirel.wallpapers.abtest;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.brivirel.wallpapers.keys.KeyGenerator;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;

public final class AbTestPrefs
{
	private final Context         context;
	private final Lazy sharedPreferences;
	private final Lazy     rxPreferences;

	public final Preference<String> getLdTrackId()
	{
		// An unset id comes back as "" rather than null, which is why observeLdTrackId filters out
		// empty values.
		Preference<String> preference = getRxPreferences().getString(ldTrackIdKey, "");
		Intrinsics.checkExpressionValueIsNotNull(preference, "rxPreferences.getString(KEY_LD_TRACK_ID, \"\")");
		return preference;
	}

	public final Preference<Subscription> getTrial()
	{
		// Stored JSON is parsed by SubscriptionConverter; when nothing is stored, the default is a
		// weekly offer with 3 trial days.
		Preference<Subscription> trial = getRxPreferences().getObject(trialKey, (new Subscription("com.brivirel.wallpapers.07d_03dt_0199", Period2.Week, 3)), SubscriptionConverter.INSTANCE);
		Intrinsics.checkExpressionValueIsNotNull(trial, "rxPreferences.getObject<\u2026.Week, 3), SubsConverter)");
		return trial;
	}

	public final Preference<Subscription> getSubscription()
	{
		// Mask 4 marks trialDays as omitted, so the default yearly offer gets 0 trial days.
		Preference<Subscription> subscription = getRxPreferences().getObject(subscriptionKey, (new Subscription("com.brivirel.wallpapers.01y_1999", Period2.Year, 0, 4, (DefaultConstructorMarker) null)), SubscriptionConverter.INSTANCE);
		Intrinsics.checkExpressionValueIsNotNull(subscription, "rxPreferences.getObject<\u2026iod.Year), SubsConverter)");
		return subscription;
	}

	public final Observable<String> observeLdTrackId()
	{
		// asObservable emits the current value on subscription and then each change, empty values
		// are dropped, and take(1) ends the stream after the first real id. Example: subscribed
		// while the id is "", nothing arrives until ABTest stores one, then that id is delivered
		// on the main thread and the stream completes.
		Observable<? extends String> observeOn = getLdTrackId().asObservable()
		                                                       .filter((Predicate) NonEmptyPredicate.INSTANCE)
		                                                       .take(1L)                                    // 1 item
		                                                       .observeOn(AndroidSchedulers.mainThread());

		Intrinsics.checkExpressionValueIsNotNull(observeOn, "ldTrackId\n            .a\u2026dSchedulers.mainThread())");
		return (Observable<String>)observeOn;
	}

	private final SharedPreferences getPrefs()
	{
		return (SharedPreferences)
				this.sharedPreferences.getValue();
	}

	private final RxSharedPreferences getRxPreferences()
	{
		return (RxSharedPreferences) this.rxPreferences.getValue();
	}

	public AbTestPrefs(Context context)
	{
		super();
		// context is assigned before the lazies are created, because both providers are inner
		// classes that read it when first invoked.
		this.context = context;
		{
			// LazyKt.lazy without a mode is synchronized, so each object is built at most once
			// even if several threads access it first at the same time.
			sharedPreferences = LazyKt.lazy((Function0) new SharedPreferencesProvider());
			rxPreferences = LazyKt.lazy((Function0) new RxPreferencesProvider());
		}
	}

	public static final AbTestPrefs.Companion Companion = new AbTestPrefs.Companion((DefaultConstructorMarker) null);
	/**
	 * Static fields initialize in textual order, so the generator must stay above the keys that
	 * call it; if it were moved below them, nextKey() would run on null.
	 */
	public static final KeyGenerator converter = new KeyGenerator();

	/**
	 * Each key comes from its own nextKey() call in declaration order, so reordering these three
	 * lines changes which generated key each preference uses.
	 */
	public static final String ldTrackIdKey = converter.nextKey();
	public static final String trialKey = converter.nextKey();
	public static final String subscriptionKey = converter.nextKey();


	public static final class SubscriptionConverter implements Preference.Converter<Subscription>
	{
		@Override
		public Subscription deserialize(String string)
		{
			// If Gson returns null, for example for an empty string, the check throws instead of
			// handing null to the preference.
			Object fromJson = getGson().fromJson(string, Subscription.class);
			Intrinsics.checkExpressionValueIsNotNull(fromJson, "gson.fromJson(serialized\u2026Subscription::class.java)");
			return (Subscription)fromJson;
		}

		@Override
		public String serialize(Subscription subscription)
		{
			String json = getGson().toJson(subscription);
			Intrinsics.checkExpressionValueIsNotNull(json, "gson.toJson(value)");
			return json;
		}

		private final Gson getGson()
		{
			// The Gson instance is made on first use and then shared by every conversion through
			// the singleton.
			Lazy gson = AbTestPrefs.SubscriptionConverter.gson;
			KProperty property = delegates[0];
			return (Gson) gson.getValue();
		}

		static final KProperty[] delegates;
		public static final AbTestPrefs.SubscriptionConverter INSTANCE = new AbTestPrefs.SubscriptionConverter();
		private static final Lazy gson = LazyKt.lazy(GsonFactory.INSTANCE);

		private SubscriptionConverter()
		{
		}

		static
		{
			delegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AbTestPrefs.SubscriptionConverter.class), "gson", "getGson()Lcom/google/gson/Gson;"))};
		}
	}

	public static final class Companion
	{
		private Companion()
		{
		}

		public Companion(DefaultConstructorMarker marker)
		{
			this();
		}
	}

	final class SharedPreferencesProvider extends Lambda implements Function0
	{
		public Object invoke()
        {
            return get();
        }

		public final SharedPreferences get()
		{
			// Mode 0 is Context.MODE_PRIVATE.
			return context.getSharedPreferences("dfkjkjgdfkbjdfg", 0);
		}

		SharedPreferencesProvider()
		{
			super(0);
		}
	}

	final class RxPreferencesProvider extends Lambda implements Function0
	{
		public Object invoke()
        {
            return get();
        }

		public final RxSharedPreferences get()
		{
			// Calling getPrefs() here means the first rxPreferences access also creates the plain
			// SharedPreferences.
			return RxSharedPreferences.create(getPrefs());
		}

		RxPreferencesProvider()
		{
			super(0);
		}
	}

	static final KProperty[] delegates;

	static
	{
		delegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AbTestPrefs.class), "sharedPreferences", "getSharedPreferences()Landroid/content/SharedPreferences;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AbTestPrefs.class), "rxPreferences", "getRxPreferences()Lcom/f2prateek/rx/preferences2/RxSharedPreferences;"))};
	}
}
