/*
 * Loads optimized MoPub native ads into a live activity and checks what gets bound into each
 * layout type. The config endpoint property points at a port where nothing listens, so the bundled
 * config decides the ad units. The load helper attaches each ad to the content view, loads it, and
 * blocks until it reports loaded. A listener records load and impression callbacks in order. Type
 * 0 must bind the phone ad unit with a main image, and type 1 the small phone unit without one.
 */
package com.mopub.nativeads;

import static com.brivirel.ads.AdsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.ads.AdsTestSupport;
import com.brivirel.ads.advertiser.AdNetwork;
import com.brivirel.ads.advertiser.resources.R;
import com.brivirel.android.support.Endpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptimizedMoPubNativeAdTest {

    /**
     * Holds the listener callbacks in arrival order; the assertions read them by index, so order
     * matters.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // no config server: the bundled config stays in force
        System.setProperty(Endpoints.PROPERTY, "http://127.0.0.1:1");
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so this resets the address for any test that runs later
        // in the same process.
        System.setProperty(Endpoints.PROPERTY, "http://127.0.0.1:1");
    }

    @Test
    public void bindsTheConfiguredAdUnitIntoTheLayoutOfItsType() throws Exception {
        AdsTestSupport.startOptimizer();
        Activity activity = AdsTestSupport.startActivity().get();

        // Phone type 0 selects the large layout; its first child is the bound ad view.
        OptimizedMoPubNativeAd big = load(activity, 0);
        View adView = big.getChildAt(0);
        assertEquals("MoPub", text(adView, R.id.ao_native_title));
        assertEquals("NATIVE_PHONE_ADUNIT", text(adView, R.id.ao_native_text));
        assertEquals("Open", text(adView, R.id.ao_native_cta));
        assertNotNull(((ImageView) adView.findViewById(R.id.ao_native_main_image)).getDrawable());
        // The impression comes after the load. Idling first lets it reach events before the list
        // is read.
        AdsTestSupport.idle(1000);
        assertEquals("load mopub", events.get(0));
        assertEquals("impression mopub", events.get(1));

        // the small phone layout has no main image and asks the small ad unit
        View small = load(activity, 1).getChildAt(0);
        assertEquals("NATIVE_SMALL_PHONE_ADUNIT", text(small, R.id.ao_native_text));
        assertNull(small.findViewById(R.id.ao_native_main_image));
    }

    private OptimizedMoPubNativeAd load(Activity activity, int phoneType) throws InterruptedException {
        OptimizedMoPubNativeAd ad = new OptimizedMoPubNativeAd(activity);
        ad.setPhoneNativeAdType(phoneType);
        ad.setNativeAdListener(new OptimizedMoPubNativeAd.NativeAdListener() {
            @Override
            public void onNativeLoad(OptimizedMoPubNativeAd moPubNativeAd, AdNetwork adNetwork) {
                events.add("load " + adNetwork.getValue());
            }

            @Override
            public void onImpression(View view, AdNetwork adNetwork) {
                events.add("impression " + adNetwork.getValue());
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(ad);
        ad.loadAd();
        // Blocks until isLoaded is true; only then has the ad view been added as the first child.
        await(ad::isLoaded);
        return ad;
    }

    private static String text(View adView, int id) {
        // If the layout has no view with that id, findViewById returns null and this throws
        // NullPointerException rather than returning empty text.
        return ((TextView) adView.findViewById(id)).getText().toString();
    }
}
