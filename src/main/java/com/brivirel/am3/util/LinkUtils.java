package com.brivirel.am3.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.brivirel.am3.stats.Core;

/**
 * Helpers for the links that messages open.
 */
public final class LinkUtils {

    private LinkUtils() {
    }

    /**
     * Puts link on the clipboard, e.g. so a promo code link can still be pasted after the message
     * closes. An empty link is not copied.
     */
    public static void copy(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) Core.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }
}
