// Stand-in for the MoPub SDK (fork): a native ad made of texts, images and extras.
package com.mopub.nativeads;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public abstract class StaticNativeAd extends BaseNativeAd implements ImpressionInterface, ClickInterface {

    private String title;
    private String text;
    private String mainImageUrl;
    private String iconImageUrl;
    private String callToAction;
    private String clickDestinationUrl;
    private String privacyInformationIconImageUrl;
    private String privacyInformationIconClickThroughUrl;
    private final Map<String, Object> extras = new HashMap<>();
    private boolean impressionRecorded;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getMainImageUrl() {
        return mainImageUrl;
    }

    public final void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public final String getIconImageUrl() {
        return iconImageUrl;
    }

    public final void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public final String getCallToAction() {
        return callToAction;
    }

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final String getClickDestinationUrl() {
        return clickDestinationUrl;
    }

    public final void setClickDestinationUrl(String clickDestinationUrl) {
        this.clickDestinationUrl = clickDestinationUrl;
    }

    public final String getPrivacyInformationIconImageUrl() {
        return privacyInformationIconImageUrl;
    }

    public final void setPrivacyInformationIconImageUrl(String privacyInformationIconImageUrl) {
        this.privacyInformationIconImageUrl = privacyInformationIconImageUrl;
    }

    public final String getPrivacyInformationIconClickThroughUrl() {
        return privacyInformationIconClickThroughUrl;
    }

    public final void setPrivacyInformationIconClickThroughUrl(String privacyInformationIconClickThroughUrl) {
        this.privacyInformationIconClickThroughUrl = privacyInformationIconClickThroughUrl;
    }

    public final Map<String, Object> getExtras() {
        return new HashMap<>(extras);
    }

    /**
     * A null key is stored here, whereas the MoPub SDK's StaticNativeAd fails a logged
     * precondition check and drops it.
     */
    public final void addExtra(String key, Object value) {
        extras.put(key, value);
    }

    @Override
    public void prepare(View view) {
    }

    @Override
    public void clear(View view) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void recordImpression(View view) {
    }

    @Override
    public final boolean isImpressionRecorded() {
        return impressionRecorded;
    }

    @Override
    public final void setImpressionRecorded() {
        impressionRecorded = true;
    }

    @Override
    public void handleClick(View view) {
    }
}
