package com.brivirel.sos;

import android.content.Context;

import com.brivirel.sos.variant.OfferVariant;

import java.util.HashMap;
import java.util.Map;

/**
 * The builder for initialization of SOS manager.
 */
public class SosBuilder {

    private String deepLinkKey;
    private String defaultSource;
    private String licenseKey;

    /**
     * Maps a variant class to its delegate class. SosActivity looks up its delegate here by
     * variant class. Registering the same variant twice keeps the last delegate.
     */
    private Map<Class<? extends OfferVariant>, Class> variantActivities = new HashMap<>();
    private VariantChooser variantChooser;

    private Context context;

    /**
     * Constructor of the builder
     *
     * @param context application {@link Context}
     */
    public SosBuilder(Context context) {
        this.context = context;
    }

    /**
     * Sets `variantChooser`
     *
     * @param variantChooser the instance of {@link VariantChooser} class
     * @return this SoS builder
     */
    public SosBuilder setVariantChooser(VariantChooser variantChooser) {
        this.variantChooser = variantChooser;
        return this;
    }

    /**
     * Sets `deepLinkKey`
     *
     * @param deepLinkKey the deep link key
     * @return this SoS builder
     */
    public SosBuilder setDeepLinkKey(String deepLinkKey) {
        this.deepLinkKey = deepLinkKey;
        return this;
    }

    /**
     * Sets the Google Play license key (base64 RSA public key) that the offer screens' billing
     * checks purchase signatures with
     *
     * @param licenseKey the license key
     * @return this SoS builder
     */
    public SosBuilder setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
        return this;
    }

    /**
     * Registers offer variant
     *
     * @param variant variant of SOS UI
     * @param delegate delegate class used for the variant's screen
     * @return this instance of SOS builder
     */
    public <T extends ScreenDelegate> SosBuilder registerVariant(Class<? extends OfferVariant> variant,
                                                          Class<T> delegate) {
        variantActivities.put(variant, delegate);
        return this;
    }

    /**
     * Sets the default source used when subscribing to deep links
     *
     * @param source default source
     * @return this instance of SOS builder
     */
    public SosBuilder setDefaultSource(String source) {
        this.defaultSource = source;
        return this;
    }

    /**
     * Initializes the SOS manager
     */
    public void init() {
        // Only the chooser is required. The deep link key, default source and variant
        // registrations may be left unset.
        if (variantChooser == null) {
            throw new IllegalStateException("screen variant chooser has not been configured");
        } else {
            // The manager keeps this builder itself as its configuration, so later setter calls on
            // it still affect the manager. Each call to init registers the deep link handler
            // again.
            SosManager.getInstance().initialize(this);
        }
    }

    public Context getContext() {
        return context;
    }

    public Map<Class<? extends OfferVariant>, Class> getVariantActivities() {
        // This is the live map, so changes made through it reach the manager.
        return variantActivities;
    }

    public String getDeepLinkKey() {
        return deepLinkKey;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getDefaultSource() {
        return defaultSource;
    }

    public VariantChooser getVariantChooser() {
        return variantChooser;
    }
}
