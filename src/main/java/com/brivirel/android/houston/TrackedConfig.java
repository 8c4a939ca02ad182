package com.brivirel.android.houston;

/**
 * A config together with the track id (A/B segment) it belongs to. The config is replaced in
 * place when a refresh brings a newer one, so holders of this object see the update.
 *
 * @param <C> type of configuration object
 */
public class TrackedConfig<C> {
    private final String trackId;
    private C config;

    public TrackedConfig(String trackId, C config) {
        this.trackId = trackId;
        this.config = config;
    }

    public String getTrackId() {
        return trackId;
    }

    public C getConfig() {
        return config;
    }

    public void setConfig(C config) {
        this.config = config;
    }
}
