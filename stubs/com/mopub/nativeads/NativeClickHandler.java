// Stand-in for the MoPub SDK (fork): routes the clicks on an ad view and opens click-through URLs.
package com.mopub.nativeads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

public class NativeClickHandler {

    private final Context context;

    public NativeClickHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A click on view or on any view inside it goes to ad. */
    public void setOnClickListener(View view, ClickInterface ad) {
        setListener(view, v -> ad.handleClick(view));
    }

    public void clearOnClickListener(View view) {
        setListener(view, null);
    }

    /** Opens url in the browser; nothing for a null or empty url. */
    public void openClickDestinationUrl(String url, View view) {
        if (url == null || url.isEmpty()) {
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void setListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setListener(group.getChildAt(i), listener);
            }
        }
    }
}
