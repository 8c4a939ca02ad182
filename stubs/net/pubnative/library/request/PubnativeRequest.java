// Stand-in for the PubNative library: a request for native ads.
package net.pubnative.library.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.pubnative.library.request.model.PubnativeAdModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks PubNative for native ads. Without the PubNative server, a request with an app token is
 * answered on the main thread's next turn with "adcount" placeholder ads (1 by default); one
 * without fails.
 */
public class PubnativeRequest {

    public enum Endpoint {
        NATIVE
    }

    public interface Listener {
        void onPubnativeRequestSuccess(PubnativeRequest request, List<PubnativeAdModel> ads);

        void onPubnativeRequestFailed(PubnativeRequest request, Exception ex);
    }

    private final Map<String, String> parameters = new HashMap<>();

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void start(Context context, Endpoint endpoint, Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String appToken = parameters.get("apptoken");
            if (appToken == null || appToken.isEmpty()) {
                listener.onPubnativeRequestFailed(this, new IllegalArgumentException("apptoken missing"));
                return;
            }
            int count = parameters.containsKey("adcount") ? Integer.parseInt(parameters.get("adcount")) : 1;
            List<PubnativeAdModel> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new PubnativeAdModel("PubNative", "App " + appToken, "Install",
                        "pubnative:icon/" + i, "pubnative:banner/" + i, null, 0f));
            }
            listener.onPubnativeRequestSuccess(this, ads);
        });
    }
}
