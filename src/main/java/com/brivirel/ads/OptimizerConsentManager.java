package com.brivirel.ads;

import com.ads.config.global.GlobalConfig;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The GDPR consent flow on top of MoPub's personal info manager. The consent dialog is asked for
 * only when the global config's should_show_consent allows it and MoPub wants consent.
 */
public class OptimizerConsentManager {

    private static final String TAG = "OptimizerConsent";

    /** Told whether GDPR applies to the user, once MoPub knows. */
    public interface GdprRegionListener {
        void onGdprRegionDetected(boolean gdpr);
    }

    private final GlobalConfig globalConfig;
    private final BehaviorSubject<Boolean> consentDialogSubject = BehaviorSubject.create();
    private PersonalInfoManager personalInfoManager;
    private GdprRegionListener gdprRegionListener;

    OptimizerConsentManager(GlobalConfig globalConfig) {
        this.globalConfig = globalConfig;
    }

    /** The listener is told at once if MoPub is already initialized. */
    public void setGdprRegionListener(GdprRegionListener listener) {
        gdprRegionListener = listener;
        if (personalInfoManager != null) {
            notifyGdprRegion();
        }
    }

    public boolean shouldShowConsent() {
        return personalInfoManager != null
                && globalConfig.isShouldShowConsent()
                && personalInfoManager.shouldShowConsentDialog();
    }

    /** Emits true when the consent dialog is loaded and can be shown, false when it won't be. */
    public Observable<Boolean> getConsentDialogSubject() {
        return consentDialogSubject;
    }

    public void showConsentDialogIfReady() {
        if (personalInfoManager != null && personalInfoManager.isConsentDialogReady()) {
            personalInfoManager.showConsentDialog();
        }
    }

    void onSdkInitialized() {
        personalInfoManager = MoPub.getPersonalInformationManager();
        notifyGdprRegion();
        if (!shouldShowConsent()) {
            consentDialogSubject.onNext(false);
            return;
        }
        personalInfoManager.loadConsentDialog(new ConsentDialogListener() {
            @Override
            public void onConsentDialogLoaded() {
                consentDialogSubject.onNext(true);
            }

            @Override
            public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
                AdLog.warn(TAG, "consent dialog failed to load: %s", moPubErrorCode);
                consentDialogSubject.onNext(false);
            }
        });
    }

    private void notifyGdprRegion() {
        if (gdprRegionListener != null) {
            gdprRegionListener.onGdprRegionDetected(Boolean.TRUE.equals(personalInfoManager.gdprApplies()));
        }
    }
}
