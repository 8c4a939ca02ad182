package com.brivirel.am3.stats;

import com.brivirel.am3.config.ApiConfig;
import com.brivirel.am3.util.SessionSettings;

/**
 * Whom am3 reports as: the app's keys on the am3 API, the user's external id and the current
 * session's settings. Stats are kept apart per tracker id (the api key).
 */
public class MessageTracker {

    private final ApiConfig apiConfig;
    private final String externalId;
    private volatile SessionSettings sessionSettings;

    public MessageTracker(ApiConfig apiConfig, String externalId) {
        this.apiConfig = apiConfig;
        this.externalId = externalId;
    }

    public String getId() {
        return apiConfig.getApiKey();
    }

    public ApiConfig getApiConfig() {
        return apiConfig;
    }

    /**
     * The user's id outside am3 (e.g. a premium product id), or null.
     */
    public String getExternalId() {
        return externalId;
    }

    public SessionSettings getSessionSettings() {
        return sessionSettings;
    }

    public void setSessionSettings(SessionSettings sessionSettings) {
        this.sessionSettings = sessionSettings;
    }
}
