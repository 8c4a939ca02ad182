// Stand-in for the MoPub SDK (fork): records an ad's impression once its view has been on screen long enough.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad's impression counts once its view has been shown for {@link #MIN_TIME_VIEWED_MILLIS};
 * the view is checked that long after it is added, and again at the same pace until it is shown.
 */
public class ImpressionTracker {

    static final long MIN_TIME_VIEWED_MILLIS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<View, Runnable> checks = new HashMap<>();

    public ImpressionTracker(Context context) {
    }

    public void addView(View view, ImpressionInterface ad) {
        removeView(view);
        if (ad.isImpressionRecorded()) {
            return;
        }
        Runnable check = new Runnable() {
            @Override
            public void run() {
                if (!view.isShown()) {
                    handler.postDelayed(this, MIN_TIME_VIEWED_MILLIS);
                    return;
                }
                checks.remove(view);
                if (!ad.isImpressionRecorded()) {
                    ad.recordImpression(view);
                    ad.setImpressionRecorded();
                }
            }
        };
        checks.put(view, check);
        handler.postDelayed(check, MIN_TIME_VIEWED_MILLIS);
    }

    public void removeView(View view) {
        Runnable check = checks.remove(view);
        if (check != null) {
            handler.removeCallbacks(check);
        }
    }

    public void clear() {
        for (Runnable check : checks.values()) {
            handler.removeCallbacks(check);
        }
        checks.clear();
    }

    public void destroy() {
        clear();
    }
}
