package com.brivirel.wallpapers.premium;

import android.content.Context;

import com.brivirel.wallpapers.keys.KeyGenerator;
import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

/**
 * The user's premium state as the premium check last found it, in a private shared-preferences
 * file, exposed as reactive Preference objects.
 */
public final class PremiumPrefs {

    private static final KeyGenerator keyGenerator = new KeyGenerator();
    /**
     * Keys are taken from one generator at class load, in the order written.
     */
    private static final String premiumKey = keyGenerator.nextKey();
    private static final String productIdKey = keyGenerator.nextKey();

    private final RxSharedPreferences rxPreferences;

    public PremiumPrefs(Context context) {
        rxPreferences = RxSharedPreferences.create(
                context.getSharedPreferences("premium_prefs", Context.MODE_PRIVATE));
    }

    /**
     * Whether the user is premium; false until a check has found a purchase.
     */
    public Preference<Boolean> isPremium() {
        return rxPreferences.getBoolean(premiumKey, false);
    }

    /**
     * The same preference as {@link #isPremium()}.
     */
    public Preference<Boolean> getIsPremium() {
        return isPremium();
    }

    /**
     * Ads are off exactly for premium users: the same preference as {@link #isPremium()}.
     */
    public Preference<Boolean> noAds() {
        return isPremium();
    }

    /**
     * The product the user bought, "" when none.
     */
    public Preference<String> getProductId() {
        return rxPreferences.getString(productIdKey, "");
    }
}
