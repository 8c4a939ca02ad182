// Stand-in for the MoPub SDK (fork): the fullscreen screen of interstitials and rewarded videos.
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a fullscreen creative: a plain coloured placeholder. Opening it reports the ad shown, a
 * tap a click, and closing it (back or finish) dismissed. A video creative plays for
 * {@link #VIDEO_DURATION_MILLIS} and reports its completion first.
 */
public class MoPubActivity extends Activity {

    /** How long a video creative plays. */
    public static final long VIDEO_DURATION_MILLIS = 5000L;

    static final String EXTRA_HOST_ID = "com.mopub.mobileads.HostId";
    static final String EXTRA_VIDEO = "com.mopub.mobileads.Video";

    /** The ad that a screen belongs to. */
    interface Host {
        void onAdShown();

        void onAdClicked();

        void onAdCompleted();

        void onAdDismissed();
    }

    private static final Map<Long, Host> HOSTS = new HashMap<>();
    private static long nextHostId = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::onVideoCompleted;
    private Host host;

    static synchronized long register(Host host) {
        HOSTS.values().remove(host);
        long id = nextHostId++;
        HOSTS.put(id, host);
        return id;
    }

    static synchronized void unregister(Host host) {
        HOSTS.values().remove(host);
    }

    private static synchronized Host find(long id) {
        return HOSTS.get(id);
    }

    static Intent createIntent(Context context, long hostId, boolean video) {
        Intent intent = new Intent(context, MoPubActivity.class)
                .putExtra(EXTRA_HOST_ID, hostId)
                .putExtra(EXTRA_VIDEO, video);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View creative = new View(this);
        creative.setBackgroundColor(Color.rgb(0x0F, 0x9D, 0x58));
        setContentView(creative);
        host = find(getIntent().getLongExtra(EXTRA_HOST_ID, 0));
        if (host == null) {
            finish();
            return;
        }
        creative.setOnClickListener(v -> host.onAdClicked());
        host.onAdShown();
        if (getIntent().getBooleanExtra(EXTRA_VIDEO, false)) {
            handler.postDelayed(completion, VIDEO_DURATION_MILLIS);
        }
    }

    private void onVideoCompleted() {
        if (host != null) {
            host.onAdCompleted();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(completion);
        if (host != null) {
            Host closed = host;
            host = null;
            unregister(closed);
            closed.onAdDismissed();
        }
        super.onDestroy();
    }
}
