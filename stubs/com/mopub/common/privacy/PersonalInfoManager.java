// Stand-in for the MoPub SDK (fork): GDPR status and the consent dialog.
package com.mopub.common.privacy;

import android.content.Context;
import android.content.Intent;

import com.mopub.mobileads.MoPubErrorCode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The user's GDPR standing. The ad server decides whether GDPR applies from where the device is;
 * there is none here, so the country of the default locale decides it.
 */
public class PersonalInfoManager {

    /** The countries of the EU and the EEA. */
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO"));

    /** The app's storage of the user's answer to the consent dialog. */
    static final String PREFS = "com.mopub.privacy";
    static final String CONSENT_ANSWERED = "consent_answered";

    private final Context appContext;
    private boolean consentDialogReady;

    public PersonalInfoManager(Context appContext) {
        this.appContext = appContext;
    }

    /** Whether GDPR applies to the user: true in a country of the EU or the EEA. */
    public Boolean gdprApplies() {
        return GDPR_COUNTRIES.contains(Locale.getDefault().getCountry());
    }

    /** Consent is wanted while GDPR applies and the user has not answered the dialog. */
    public boolean shouldShowConsentDialog() {
        return Boolean.TRUE.equals(gdprApplies()) && !appContext
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(CONSENT_ANSWERED, false);
    }

    /** The dialog loads only while consent is wanted. */
    public void loadConsentDialog(ConsentDialogListener listener) {
        if (!shouldShowConsentDialog()) {
            consentDialogReady = false;
            listener.onConsentDialogLoadFailed(MoPubErrorCode.INTERNAL_ERROR);
            return;
        }
        consentDialogReady = true;
        listener.onConsentDialogLoaded();
    }

    public boolean isConsentDialogReady() {
        return consentDialogReady;
    }

    /** Opens the consent dialog once loaded; false when it isn't. */
    public boolean showConsentDialog() {
        if (!consentDialogReady) {
            return false;
        }
        consentDialogReady = false;
        appContext.startActivity(new Intent(appContext, ConsentDialogActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
