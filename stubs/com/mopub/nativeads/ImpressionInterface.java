// Stand-in for the MoPub SDK (fork): an ad whose impression the ImpressionTracker records.
package com.mopub.nativeads;

import android.view.View;

public interface ImpressionInterface {

    void recordImpression(View view);

    boolean isImpressionRecorded();

    void setImpressionRecorded();
}
