// Stand-in for the MoPub SDK (fork): GDPR status and the consent dialog.
package com.mopub.common.privacy;

import android.content.Context;
import android.content.Intent;

import com.mopub.mobileads.MoPubErrorCode;

/**
 * The user's GDPR standing. Whether GDPR applies is the ad server's answer, and there is none
 * here, so it stays unknown and no consent is asked for.
 */
public class PersonalInfoManager {

    private final Context appContext;
    private boolean consentDialogReady;

    public PersonalInfoManager(Context appContext) {
        this.appContext = appContext;
    }

    /** Whether GDPR applies to the user; null while unknown. */
    public Boolean gdprApplies() {
        return null;
    }

    public boolean shouldShowConsentDialog() {
        return Boolean.TRUE.equals(gdprApplies());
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
