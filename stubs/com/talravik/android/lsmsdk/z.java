// Stand-in for the TalraVik lsmsdk ad SDK (obfuscated): an interstitial ad; a is its controller.
package com.talravik.android.lsmsdk;

import android.content.Context;

/**
 * An interstitial: a(listener) sets the listener, a() loads; the controller a shows it.
 */
public class z {

    public final ab a;

    public z(Context context) {
        a = new ab(context.getApplicationContext());
    }

    public void a(ae listener) {
        if (a != null) {
            a.setListener(listener);
        }
    }

    public void a() {
        if (a != null) {
            a.load();
        }
    }
}
