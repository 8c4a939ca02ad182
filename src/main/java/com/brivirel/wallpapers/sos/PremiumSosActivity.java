/*
 * Configures and drives the initial subscription offer screen shown inside a SosActivity host. On
 * creation it subscribes to the premium flag so the host closes once the user is premium. It then
 * fills the InitialOfferParams with four feature rows, a trial button and two plans read from the
 * A/B test preferences, and only then tells the host the screen is ready. The billing manager,
 * premium preferences and A/B test preferences are each fetched through a provider on first use.
 * Interstitials are blocked under the "sos" tag while the screen is started, and purchases reach
 * the billing manager after the base tracking.
 */
package com.brivirel.wallpapers.sos;

import android.os.Bundle;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.brivirel.sos.ScreenDelegate;
import com.brivirel.sos.SosScreen;
import com.brivirel.sos.core.SosActivity;
import com.brivirel.sos.core.data.Offer;
import com.brivirel.sos.core.data.Period;
import com.brivirel.sos.variant.initial.InitialOfferParams;
import com.brivirel.sos.variant.initial.model.ButtonLabel;
import com.brivirel.sos.variant.initial.model.FeatureItem;
import com.brivirel.sos.variant.initial.model.Side;
import com.brivirel.sos.variant.initial.model.TrialButtonData;
import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.abtest.AbTestPrefs;
import com.brivirel.wallpapers.abtest.Period2;
import com.brivirel.wallpapers.abtest.Subscription;
import com.brivirel.wallpapers.ads.InterstitialManager;
import com.brivirel.wallpapers.premium.BillingManager;
import com.brivirel.wallpapers.premium.PremiumPrefs;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public final class PremiumSosActivity extends ScreenDelegate<InitialOfferParams>
        implements org.b.g.a_2 {

    /**
     * Each Lazy holds one dependency until it is first read; the constructor assigns each its
     * matching provider.
     */
    private final Lazy premiumManagerDelegate;
    private final Lazy premiumPrefsDelegate;
    private final Lazy abTestPrefsDelegate;

    /**
     * Holds the premium-flag subscription made in onScreenCreated until onDestroy clears it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    // Property metadata for the lazily injected dependencies
    static final KProperty[] delegatedProperties = {
            Reflection.property1(
                    new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PremiumSosActivity.class), "premiumManager",
                            "getPremiumManager()Lcom/brivirel/wallpapers/premium/BillingManager;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PremiumSosActivity.class), "premiumPrefs",
                    "getPremiumPrefs()Lcom/brivirel/wallpapers/premium/PremiumPrefs;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PremiumSosActivity.class), "abTestPrefs",
                    "getAbTestPrefs()Lcom/brivirel/wallpapers/abtest/AbTestPrefs;"))
    };

    public PremiumSosActivity() {
        super();
        // All three providers get the same null qualifier and name string, but each gets its own
        // parameters function; passing this as the component works because the class implements
        // org.b.g.a_2.
        org.b.b.f.b_2 qualifier = null;
        Function0<org.b.b.c.a_2> premiumManagerParameters = org.b.b.c.b_2.a();
        premiumManagerDelegate = LazyKt.lazy(new PremiumManagerProvider(this, "", qualifier, premiumManagerParameters));
        Function0<org.b.b.c.a_2> premiumPrefsParameters = org.b.b.c.b_2.a();
        premiumPrefsDelegate = LazyKt.lazy(new PremiumPrefsProvider(this, "", qualifier, premiumPrefsParameters));
        Function0<org.b.b.c.a_2> abTestPrefsParameters = org.b.b.c.b_2.a();
        abTestPrefsDelegate = LazyKt.lazy(new AbTestPrefsProvider(this, "", qualifier, abTestPrefsParameters));
    }

    @Override
    public int getTheme() {
        return R.style.SosTheme_Initial;
    }

    @Override
    public String getScreenId() {
        return "Default";
    }

    @Override
    public void onScreenCreated(InitialOfferParams configurator, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(configurator, "configurator");
        // Kept as the SosScreen handed to the host's onScreenReady, which runs only after every
        // setter below, so the host receives a fully configured screen.
        SosScreen screen = configurator;
        super.onScreenCreated(configurator, savedInstanceState);

        // rx-preferences' observable emits the current value on subscribe, so a user who is
        // already premium closes the screen at once.
        disposables.add(
                getPremiumPrefs().isPremium().asObservable()
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object value) {
                                onPremiumChanged((Boolean) value);
                            }

                            public final void onPremiumChanged(Boolean isPremium) {
                                // Throws IllegalStateException if the preference ever emits null.
                                Intrinsics.checkExpressionValueIsNotNull(isPremium, "isPremium");
                                // Close the offer screen once the user is premium
                                if (isPremium) {
                                    // Goes through the static accessor to reach the host and
                                    // finishes it, which closes the whole offer.
                                    getHostActivity(PremiumSosActivity.this).finish();
                                }
                            }
                        }));

        // Four feature rows, each an icon drawable paired with a label resolved from the host's
        // string resources.
        configurator.setFeatures(CollectionsKt.listOf(new FeatureItem[]{
                new FeatureItem(R.drawable.ic_wallpaper,
                        getActivity().getString(R.string.feature_parallax_wallpaper)),
                new FeatureItem(R.drawable.ic_no_ads,
                        getActivity().getString(R.string.feature_remove_ads)),
                new FeatureItem(R.drawable.ic_unlock,
                        getActivity().getString(R.string.feature_unlock)),
                new FeatureItem(R.drawable.ic_premium,
                        getActivity().getString(R.string.feature_premium))
        }));
        // Close control on the left, with trial and discount display on; the trial button gets its
        // label, start, center and end colours, and white.
        configurator.setCloseAlignment(Side.LEFT);
        configurator.setTrial(true);
        configurator.setDiscount(true);
        configurator.setProduct(new TrialButtonData(getActivity().getString(R.string.continue_to_trial), R.color.sos_initial_trial_button_start,
                R.color.sos_initial_trial_button_center, R.color.sos_initial_trial_button_end, android.R.color.white));
        // A null from get() makes the next check throw IllegalStateException; a non-Subscription
        // value fails the cast first.
        Subscription trialSubscription = (Subscription) getAbTestPrefs().getTrial().get();
        Intrinsics.checkExpressionValueIsNotNull(trialSubscription, "abTestPrefs.subscriptionTrial.get()");
        // Primary plan from the trial subscription, for example a Week product with 3 trial days
        // gives Offer(id, Period.WEEK, 1, true, 3).
        configurator.setPrimaryPlan(new Offer(((Subscription) trialSubscription).getProductId(),
                toPeriod(((Subscription) trialSubscription).getPeriod()), 1, true,
                ((Subscription) trialSubscription).getTrialDays()));
        configurator.setSubscription(new ButtonLabel(null, android.R.color.white));
        Subscription mainSubscription = (Subscription) getAbTestPrefs().getSubscription().get();
        Intrinsics.checkExpressionValueIsNotNull(mainSubscription, "abTestPrefs.subscriptionMain.get()");
        // Secondary plan passes false and 0 where the primary passes true and trial days; for
        // example a Year product gives Offer(id, Period.YEAR, 1, false, 0).
        configurator.setSecondaryPlan(new Offer(((Subscription) mainSubscription).getProductId(),
                toPeriod(((Subscription) mainSubscription).getPeriod()), 1, false, 0));

        ((SosActivity) this.activity).onScreenReady(screen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tag must match the one passed to unblock in onStop, or the block is never lifted.
        InterstitialManager.getInstance().block("sos");
    }

    @Override
    public void onStop() {
        // Finishing unblocks, and so does going to the background (not finishing, no config
        // change); a rotation (not finishing, config change) keeps the block.
        SosActivity hostActivity = this.activity;
        // Interstitials stay blocked while the screen is only being recreated
        if (hostActivity.isFinishing() || !hostActivity.isChangingConfigurations()) {
            InterstitialManager.getInstance().unblock("sos");
        }
        super.onStop();
    }

    /**
     * The host activity is gone, so the preference subscription is released.
     */
    @Override
    public void onDestroy() {
        // clear disposes the premium subscription so its consumer cannot finish a destroyed host;
        // the container stays reusable.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void trackPurchase(String productId) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        super.trackPurchase(productId);
        // Runs after the base tracking; this is the only read of the billing manager here, so the
        // first purchase creates it.
        getPremiumManager().onProductPurchased(productId);
    }

    /**
     * Maps one to one (Week to WEEK, Month to MONTH, Year to YEAR); a null argument throws
     * NullPointerException at the switch, and any other constant throws
     * NoWhenBranchMatchedException.
     */
    private final Period toPeriod(Period2 subscriptionPeriod) {
        switch (subscriptionPeriod) {
            case Week:
                return Period.WEEK;
            case Month:
                return Period.MONTH;
            case Year:
                return Period.YEAR;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * The first getValue runs the matching provider, and later calls return the same instance; the
     * same holds for the two getters below.
     */
    private final BillingManager getPremiumManager() {
        Lazy lazy = premiumManagerDelegate;
        KProperty property = delegatedProperties[0];
        return (BillingManager) lazy.getValue();
    }

    private final PremiumPrefs getPremiumPrefs() {
        Lazy lazy = premiumPrefsDelegate;
        KProperty property = delegatedProperties[1];
        return (PremiumPrefs) lazy.getValue();
    }

    private final AbTestPrefs getAbTestPrefs() {
        Lazy lazy = abTestPrefsDelegate;
        KProperty property = delegatedProperties[2];
        return (AbTestPrefs) lazy.getValue();
    }

    /**
     * Static bridge that the premium-flag consumer uses to reach the host activity field.
     */
    public static final SosActivity getHostActivity(PremiumSosActivity screen) {
        return screen.activity;
    }
}
