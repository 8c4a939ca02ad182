// Stand-in for the MoPub SDK (fork): requests native ads for an ad unit and picks their renderer.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Native ads for one ad unit. There is no ad server here: a request for a non-empty ad unit is
 * answered on the main thread's next turn with MoPub's own ad ({@link MoPubCustomEventNative}),
 * drawn by the first registered renderer that supports it.
 */
public class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final Context context;
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MoPubAdRenderer> renderers = new ArrayList<>();
    private MoPubNativeNetworkListener listener;
    private Map<String, Object> localExtras = new HashMap<>();

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        renderers.add(renderer);
    }

    public void setLocalExtras(Map<String, Object> localExtras) {
        this.localExtras = localExtras == null ? new HashMap<>() : new HashMap<>(localExtras);
    }

    public void makeRequest(RequestParameters requestParameters) {
        handler.post(this::answerRequest);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void answerRequest() {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(adUnitId)) {
            listener.onNativeFail(NativeErrorCode.EMPTY_AD_RESPONSE);
            return;
        }
        new MoPubCustomEventNative().loadNativeAd(context, new CustomEventNative.CustomEventNativeListener() {
            @Override
            public void onNativeAdLoaded(BaseNativeAd nativeAd) {
                onAdLoaded(nativeAd);
            }

            @Override
            public void onNativeAdFailed(NativeErrorCode errorCode) {
                if (listener != null) {
                    listener.onNativeFail(errorCode);
                }
            }
        }, localExtras, Collections.singletonMap(MoPubCustomEventNative.AD_UNIT_KEY, adUnitId));
    }

    private void onAdLoaded(BaseNativeAd nativeAd) {
        if (listener == null) {
            return;
        }
        for (MoPubAdRenderer renderer : renderers) {
            if (renderer.supports(nativeAd)) {
                listener.onNativeLoad(new NativeAd(adUnitId, renderer, nativeAd));
                return;
            }
        }
        listener.onNativeFail(NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR);
    }
}
