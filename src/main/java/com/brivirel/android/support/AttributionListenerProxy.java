/*
 * Passes each attribution change's campaign to AdjustSupport, then forwards the attribution to the
 * delegate if one is set.
 */
package com.brivirel.android.support;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;

class AttributionListenerProxy implements OnAttributionChangedListener {

    /**
     * Null until setDelegate is called; only the most recently set delegate is called.
     */
    private OnAttributionChangedListener delegate;

    @Override
    public void onAttributionChanged(AdjustAttribution attribution) {
        AdjustSupport.setCampaign(attribution.campaign);
        if (delegate != null) {
            delegate.onAttributionChanged(attribution);
        }
    }

    public void setDelegate(OnAttributionChangedListener delegate) {
        this.delegate = delegate;
    }
}
