/*
 * Builds the dependency definitions for the wallpaper app and keeps them in one static Function0.
 * The Definitions lambda is handed to org.b.c.c.a_2.a. When invoked with an org.b.c.a.a_2, it
 * appends one org.b.c.b.a_2 per app type to the collection from that receiver's a() method,
 * pairing the type's Kotlin class with a factory lambda and a kind. Every factory except the one
 * for ParallaxWallpapersManager captures that same receiver. Each one gets its constructor
 * arguments by passing receiver.f().a() and a g key built from the argument's class to f.a, then
 * casting the result. The factories are only stored here, so registering them constructs no app
 * object.
 */
package com.brivirel.wallpapers.di;

import android.app.Application;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.brivirel.wallpapers.abtest.ABTest;
import com.brivirel.wallpapers.abtest.AbTestPrefs;
import com.brivirel.wallpapers.ads.PremiumAdsInitializer;
import com.brivirel.wallpapers.analytics.AdjustInitializer;
import com.brivirel.wallpapers.analytics.AdjustLifecycleObserver;
import com.brivirel.wallpapers.analytics.AnalyticsInitializer;
import com.brivirel.wallpapers.help.HelpPresenter;
import com.brivirel.wallpapers.network.WallpapersRepository;
import com.brivirel.wallpapers.g.ParallaxWallpapersManager;
import com.brivirel.wallpapers.premium.BillingManager;
import com.brivirel.wallpapers.premium.PremiumPrefs;
import com.brivirel.wallpapers.sensor.OrientationSensor;
import com.brivirel.wallpapers.sos.SosPreferences;

import org.b.b.b.f;
import org.b.b.b.g;

import java.util.Collection;

/**
 * The class has no instance fields or instance methods; its one static field is reached through
 * getDefinitions.
 */
public final class AppModule {

    /**
     * Built once, when AppModule is initialized, from Definitions.INSTANCE and the fixed arguments
     * shown, so every later read sees the same object.
     */
    private static final Function0<org.b.c.a.a_2> definitions = org.b.c.c.a_2.a(null,
            false, false, (Function1) Definitions.INSTANCE, 7, null);


    /**
     * Returns the same instance on every call, because the field is final and assigned once;
     * nothing is rebuilt here.
     */
    public static final Function0<org.b.c.a.a_2> getDefinitions() {
        return definitions;
    }

    // Registers the app's dependencies; all are singletons except AdjustLifecycleObserver, which is a factory.
    static final class Definitions extends Lambda implements Function1 {
        /**
         * Definitions has no other fields, so this one shared object can serve every invocation.
         */
        public static final Definitions INSTANCE = new Definitions();

        /**
         * The arity of 1 passed to Kotlin's Lambda matches the single argument of Function1.
         */
        Definitions() {
            super(1);
        }

        /**
         * Adds twelve beans in a fixed order, reusing the factory, kind and bean locals for each
         * one. Registration order does not follow dependency order: BillingManager is added before
         * AbTestPrefs, which it needs. This is harmless as far as this method goes, because no
         * factory body runs during registration.
         */
        public final void invoke(final org.b.c.a.a_2 receiver) {
            // Throws if receiver is null, before any bean is added, so a null call leaves nothing
            // half-registered.
            Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");

            // The it argument is only null-checked. Arguments are fetched through the receiver
            // captured from the enclosing invoke, not through it.
            Function1 factory = (Function1) (new Function1() {
                public final OrientationSensor invoke(org.b.b.c.a_2 it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    org.b.c.a.a_2 module = receiver;
                    // Each argument request gets a fresh value from org.b.b.c.b_2.a() in its key.
                    // The same pattern repeats for every argument below.
                    Function0 prm = org.b.b.c.b_2.a();
                    // The key holds an empty string, the Kotlin class of Context and null.
                    // Whatever f.a returns is cast to Context, so a result of another type fails
                    // here with ClassCastException rather than inside OrientationSensor.
                    Context context = (Context) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(Context.class), null, prm), null, 2, null);
                    return new OrientationSensor(context);
                }

                // Bridge for the erased Function1 signature: it casts and delegates to the typed
                // invoke, throwing ClassCastException for any other argument type.
                @Override
                public Object invoke(Object o) {
                    return invoke((org.b.b.c.a_2) o);
                }
            });
            // This bean pairs OrientationSensor's class with the factory above and the Single
            // kind. The remaining constructor arguments are the same fixed values used for every
            // bean in this method.
            org.b.c.b.b_2 kind = org.b.c.b.b_2.Single;
            org.b.c.b.a_2 bean = new org.b.c.b.a_2<>("", Reflection.getOrCreateKotlinClass(OrientationSensor.class), null, null, kind, false, false, null, factory, 140, null);
            ((Collection) receiver.a()).add(bean);

            factory = (Function1) (new Function1() {
                public final ParallaxWallpapersManager invoke(org.b.b.c.a_2 it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    Object singleton = ParallaxWallpapersManager.defaults;
                    // Unlike every other factory here, this one takes its argument from
                    // WallpapersRepository's static getInstance() rather than through receiver.
                    // WallpapersRepository has no bean of its own in this method.
                    WallpapersRepository repository = WallpapersRepository.getInstance();
                    // Throws IllegalStateException if getInstance returns null, before the manager
                    // is constructed.
                    Intrinsics.checkExpressionValueIsNotNull(repository, "WlpDataManager.getInstance()");
                    return new ParallaxWallpapersManager(repository);
                }

                @Override
                public Object invoke(Object o) {
                    return invoke((org.b.b.c.a_2) o);
                }
            });
            // kind and bean are reassigned before each add, so each type gets exactly one add call
            // with its own factory.
            kind = org.b.c.b.b_2.Single;
            bean = new org.b.c.b.a_2<>("", Reflection.getOrCreateKotlinClass(ParallaxWallpapersManager.class), null, null, kind, false, false, null, factory, 140, null);
            ((Collection) receiver.a()).add(bean);

            factory = (Function1) (new Function1() {
                // PremiumPrefs is requested by the BillingManager, HelpPresenter and
                // PremiumAdsInitializer factories below.
                public final PremiumPrefs invoke(org.b.b.c.a_2 it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    org.b.c.a.a_2 module = receiver;
                    Function0 prm = org.b.b.c.b_2.a();
                    Context context = (Context) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(Context.class), null, prm), null, 2, null);
                    return new PremiumPrefs(context);
                }

                @Override
                public Object invoke(Object o) {
                    return invoke((org.b.b.c.a_2) o);
                }
            });
            kind = org.b.c.b.b_2.Single;
            bean = new org.b.c.b.a_2<>("", Reflection.getOrCreateKotlinClass(PremiumPrefs.class), null, null, kind, false, false, null, factory, 140, null);
            ((Collection) receiver.a()).add(bean);

            factory = (Function1) (new Function1() {
                // Requests Application, PremiumPrefs and AbTestPrefs in that order, matching the
                // constructor's parameters. Both prefs types have beans in this method, one above
                // and one below this registration.
                public final BillingManager invoke(org.b.b.c.a_2 it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    org.b.c.a.a_2 module = receiver;
                    Function0 prm = org.b.b.c.b_2.a();
                    Application application = (Application) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(Application.class), null, prm), null, 2, null);
                    // module is reset to the same captured receiver before each request, so every
                    // argument is asked from the same place.
                    module = receiver;
                    prm = org.b.b.c.b_2.a();
                    PremiumPrefs premiumPrefs = (PremiumPrefs) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(PremiumPrefs.class), null, prm), null, 2, null);
                    module = receiver;
                    prm = org.b.b.c.b_2.a();
                    AbTestPrefs abTestPrefs = (AbTestPrefs) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(AbTestPrefs.class), null, prm), null, 2, null);
                    return new BillingManager(application, premiumPrefs, abTestPrefs);
                }

                @Override
                public Object invoke(Object o) {
                    return invoke((org.b.b.c.a_2) o);
                }
            });
            kind = org.b.c.b.b_2.Single;
            bean = new org.b.c.b.a_2<>("", Reflection.getOrCreateKotlinClass(BillingManager.class), null, null, kind, false, false, null, factory, 140, null);
            ((Collection) receiver.a()).add(bean);

            factory = (Function1) (new Function1() {
                // Needs AdjustInitializer, whose own factory further down asks for AbTestPrefs and
                // AdjustLifecycleObserver. So building a HelpPresenter also involves those types'
                // factories.
                public final HelpPresenter invoke(org.b.b.c.a_2 it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    org.b.c.a.a_2 module = receiver;
                    Function0 prm = org.b.b.c.b_2.a();
                    Context context = (Context) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(Context.class), null, prm), null, 2, null);
                    module = receiver;
                    prm = org.b.b.c.b_2.a();
                    PremiumPrefs premiumPrefs = (PremiumPrefs) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(PremiumPrefs.class), null, prm), null, 2, null);
                    module = receiver;
                    prm = org.b.b.c.b_2.a();
                    AdjustInitializer adjustInitializer = (AdjustInitializer) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(AdjustInitializer.class), null, prm), null, 2, null);
                    return new HelpPresenter(context, premiumPrefs, adjustInitializer);
                }

                @Override
                public Object invoke(Object o) {
                    return invoke((org.b.b.c.a_2) o);
                }
            });
            kind = org.b.c.b.b_2.Single;
            bean = new org.b.c.b.a_2<>("", Reflection.getOrCreateKotlinClass(HelpPresenter.class), null, null, kind, false, false, null, factory, 140, null);
            ((Collection) receiver.a()).add(bean);

            factory = (Function1) (new Function1() {
                // AbTestPrefs is requested by the BillingManager, ABTest and AdjustInitializer
                // factories. Changing its constructor affects only this lambda, but changing its
                // registered class affects all three.
                public final AbTestPrefs invoke(org.b.b.c.a_2 it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    org.b.c.a.a_2 module = receiver;
                    Function0 prm = org.b.b.c.b_2.a();
                    Context context = (Context) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(Context.class), null, prm), null, 2, null);
                    return new AbTestPrefs(context);
                }

                @Override
                public Object invoke(Object o) {
                    return invoke((org.b.b.c.a_2) o);
                }
            });
            kind = org.b.c.b.b_2.Single;
            bean = new org.b.c.b.a_2<>("", Reflection.getOrCreateKotlinClass(AbTestPrefs.class), null, null, kind, false, false, null, factory, 140, null);
            ((Collection) receiver.a()).add(bean);

            factory = (Function1) (new Function1() {
                // Requests AbTestPrefs before Context, the same order ABTest's constructor takes
                // them.
                public final ABTest invoke(org.b.b.c.a_2 it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    org.b.c.a.a_2 module = receiver;
                    Function0 prm = org.b.b.c.b_2.a();
                    AbTestPrefs abTestPrefs = (AbTestPrefs) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(AbTestPrefs.class), null, prm), null, 2, null);
                    module = receiver;
                    prm = org.b.b.c.b_2.a();
                    Context context = (Context) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(Context.class), null, prm), null, 2, null);
                    return new ABTest(abTestPrefs, context);
                }

                @Override
                public Object invoke(Object o) {
                    return invoke((org.b.b.c.a_2) o);
                }
            });
            kind = org.b.c.b.b_2.Single;
            bean = new org.b.c.b.a_2<>("", Reflection.getOrCreateKotlinClass(ABTest.class), null, null, kind, false, false, null, factory, 140, null);
            ((Collection) receiver.a()).add(bean);

            factory = (Function1) (new Function1() {
                // The only factory in this method that requests AdjustLifecycleObserver. Its
                // arguments come in constructor order: Application, AbTestPrefs, then the
                // observer.
                public final AdjustInitializer invoke(org.b.b.c.a_2 it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    org.b.c.a.a_2 module = receiver;
                    Function0 prm = org.b.b.c.b_2.a();
                    Application application = (Application) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(Application.class), null, prm), null, 2, null);
                    module = receiver;
                    prm = org.b.b.c.b_2.a();
                    AbTestPrefs abTestPrefs = (AbTestPrefs) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(AbTestPrefs.class), null, prm), null, 2, null);
                    module = receiver;
                    prm = org.b.b.c.b_2.a();
                    AdjustLifecycleObserver lifecycleObserver = (AdjustLifecycleObserver) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(AdjustLifecycleObserver.class), null, prm), null, 2, null);
                    return new AdjustInitializer(application, abTestPrefs, lifecycleObserver);
                }

                @Override
                public Object invoke(Object o) {
                    return invoke((org.b.b.c.a_2) o);
                }
            });
            kind = org.b.c.b.b_2.Single;
            bean = new org.b.c.b.a_2<>("", Reflection.getOrCreateKotlinClass(AdjustInitializer.class), null, null, kind, false, false, null, factory, 140, null);
            ((Collection) receiver.a()).add(bean);

            factory = (Function1) (new Function1() {
                // Needs only Application and PremiumPrefs; it requests nothing related to A/B
                // testing.
                public final PremiumAdsInitializer invoke(org.b.b.c.a_2 it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    org.b.c.a.a_2 module = receiver;
                    Function0 prm = org.b.b.c.b_2.a();
                    Application application = (Application) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(Application.class), null, prm), null, 2, null);
                    module = receiver;
                    prm = org.b.b.c.b_2.a();
                    PremiumPrefs premiumPrefs = (PremiumPrefs) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(PremiumPrefs.class), null, prm), null, 2, null);
                    return new PremiumAdsInitializer(application, premiumPrefs);
                }

                @Override
                public Object invoke(Object o) {
                    return invoke((org.b.b.c.a_2) o);
                }
            });
            kind = org.b.c.b.b_2.Single;
            bean = new org.b.c.b.a_2<>("", Reflection.getOrCreateKotlinClass(PremiumAdsInitializer.class), null, null, kind, false, false, null, factory, 140, null);
            ((Collection) receiver.a()).add(bean);

            factory = (Function1) (new Function1() {
                // Asks for ABTest and AdjustInitializer, both registered above. The requests among
                // the types registered here form no cycle. For example, AnalyticsInitializer →
                // ABTest → AbTestPrefs → Context ends at a type with no bean in this method. A new
                // request should keep the graph free of loops.
                public final AnalyticsInitializer invoke(org.b.b.c.a_2 it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    org.b.c.a.a_2 module = receiver;
                    Function0 prm = org.b.b.c.b_2.a();
                    Application application = (Application) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(Application.class), null, prm), null, 2, null);
                    module = receiver;
                    prm = org.b.b.c.b_2.a();
                    ABTest test = (ABTest) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(ABTest.class), null, prm), null, 2, null);
                    module = receiver;
                    prm = org.b.b.c.b_2.a();
                    AdjustInitializer adjustInitializer = (AdjustInitializer) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(AdjustInitializer.class), null, prm), null, 2, null);
                    return new AnalyticsInitializer(application, test, adjustInitializer);
                }

                @Override
                public Object invoke(Object o) {
                    return invoke((org.b.b.c.a_2) o);
                }
            });
            kind = org.b.c.b.b_2.Single;
            bean = new org.b.c.b.a_2<>("", Reflection.getOrCreateKotlinClass(AnalyticsInitializer.class), null, null, kind, false, false, null, factory, 140, null);
            ((Collection) receiver.a()).add(bean);

            factory = (Function1) (new Function1() {
                // Same single-Context pattern as OrientationSensor and PremiumPrefs. Nothing else
                // in this method requests SosPreferences.
                public final SosPreferences invoke(org.b.b.c.a_2 it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    org.b.c.a.a_2 module = receiver;
                    Function0 prm = org.b.b.c.b_2.a();
                    Context context = (Context) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(Context.class), null, prm), null, 2, null);
                    return new SosPreferences(context);
                }

                @Override
                public Object invoke(Object o) {
                    return invoke((org.b.b.c.a_2) o);
                }
            });
            kind = org.b.c.b.b_2.Single;
            bean = new org.b.c.b.a_2<>("", Reflection.getOrCreateKotlinClass(SosPreferences.class), null, null, kind, false, false, null, factory, 140, null);
            ((Collection) receiver.a()).add(bean);

            factory = (Function1) (new Function1() {
                // Needs only Application. Its single consumer in this method is the
                // AdjustInitializer factory.
                public final AdjustLifecycleObserver invoke(org.b.b.c.a_2 it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    org.b.c.a.a_2 module = receiver;
                    Function0 prm = org.b.b.c.b_2.a();
                    Application application = (Application) f.a(module.f().a(), new g("", Reflection.getOrCreateKotlinClass(Application.class), null, prm), null, 2, null);
                    return new AdjustLifecycleObserver(application);
                }

                @Override
                public Object invoke(Object o) {
                    return invoke((org.b.b.c.a_2) o);
                }
            });
            // The one bean in this method whose kind is Factory rather than Single.
            kind = org.b.c.b.b_2.Factory;
            bean = new org.b.c.b.a_2<>("", Reflection.getOrCreateKotlinClass(AdjustLifecycleObserver.class), null, null, kind, false, false, null, factory, 140, null);
            ((Collection) receiver.a()).add(bean);
        }

        /**
         * Bridge for the erased Function1 signature. It casts to org.b.c.a.a_2, which throws
         * ClassCastException for any other type, runs the registration, and returns Unit.INSTANCE
         * because the erased invoke must return an Object.
         */
        @Override
        public Object invoke(Object o) {
            invoke((org.b.c.a.a_2) o);
            return Unit.INSTANCE;
        }
    }
}
