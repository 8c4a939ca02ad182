/*
 * Keeps one boolean trial flag per product in the private "billing_prefs" SharedPreferences file,
 * under a key built from the product id.
 */
package com.brivirel.sos.core.billing;

import android.content.Context;
import android.content.SharedPreferences;

final class TrialPrefs {

    private final Context context;
    private final SharedPreferences prefs;

    public TrialPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("billing_prefs", Context.MODE_PRIVATE);
    }

    public void setTrialUsed(String productId, boolean isUsed) {
        // apply writes to disk in the background, but the new value is readable right away.
        prefs.edit().putBoolean(trialKey(productId), isUsed).apply();
    }

    public boolean isTrialUsed(String productId) {
        // Defaults to false for ids that were never stored.
        return prefs.getBoolean(trialKey(productId), false);
    }

    private String trialKey(String productId) {
        return String.format("trial_used_%s", productId);
    }
}
