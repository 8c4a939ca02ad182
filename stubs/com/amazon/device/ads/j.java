// Stand-in for the Amazon Mobile Ads SDK (obfuscated): the AdController behind an AdLayout, with the fields the app's adapter tears down.
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller of one AdLayout. Fields, as the app's adapter uses them: d the log; j_3 the
 * expiry timer (a() cancels it); y the state; u the rendered ad (null when none); l the ad's
 * listeners (l.a); A whether it is attached; f and p the ad's data and its window.
 */
public class j {

    /** A cancellable timer. */
    public static class Timer {
        private boolean cancelled;

        public void a() {
            cancelled = true;
        }
    }

    /** The view the rendered ad lives in. */
    public static class Container {
        private final AdLayout layout;

        Container(AdLayout layout) {
            this.layout = layout;
        }

        /** Removes the rendered ad. */
        public void a() {
            layout.removeAllViews();
        }
    }

    /** The listeners of the rendered ad. */
    public static class Listeners {
        public final List<Object> a = new ArrayList<>();
    }

    public final MobileAdsLogger d = new MobileAdsLogger();
    public final Timer j_3 = new Timer();
    public final Listeners l = new Listeners();
    public af y = af.READY_TO_LOAD;
    public Object u;
    public boolean A;
    public Object f;
    public Object p;

    private final Container container;

    j(AdLayout layout) {
        container = new Container(layout);
    }

    /** Whether the controller can still be used (it is not destroyed). */
    public boolean o() {
        return y != af.DESTROYED;
    }

    public Container a() {
        return container;
    }
}
