// Stand-in for the MoPub SDK (fork): the base of the native ads that adapters deliver.
package com.mopub.nativeads;

import android.view.View;

public abstract class BaseNativeAd {

    /** Hears the impressions and clicks of the ad. */
    public interface NativeEventListener {
        void onAdImpressed();

        void onAdClicked();
    }

    private NativeEventListener nativeEventListener;

    public void setNativeEventListener(NativeEventListener listener) {
        nativeEventListener = listener;
    }

    /** Makes view the ad's view: its impression and clicks count from now on. */
    public abstract void prepare(View view);

    public abstract void clear(View view);

    public abstract void destroy();

    protected final void notifyAdImpressed() {
        if (nativeEventListener != null) {
            nativeEventListener.onAdImpressed();
        }
    }

    protected final void notifyAdClicked() {
        if (nativeEventListener != null) {
            nativeEventListener.onAdClicked();
        }
    }
}
