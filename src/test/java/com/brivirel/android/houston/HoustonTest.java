/*
 * Runs Houston's config loading end to end under Robolectric with a minimal Segment model.
 * startHouston builds a HoustonConfig and a Houston through their builders and collects each
 * TrackedConfig the listener receives in delivered. One test starts a StandInServer, checks the
 * signed POST and the fetched config, then starts Houston again and expects the stored copy with
 * no second POST. The other points the endpoint at an unreachable port and expects the config
 * bundled under assets. await drives the main looper while asynchronous work completes.
 */
package com.brivirel.android.houston;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brivirel.android.hash.Hashing;
import com.brivirel.android.houston.web.ConfigAdapterFactory;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.android.support.Endpoints;
import com.google.gson.annotations.SerializedName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
// Houston alone, without the app's own start
@Config(application = android.app.Application.class)
public class HoustonTest {

    /** The part of the app's segment config that the tests read. */
    static final class Segment {
        /**
         * Gson fills only the fields declared here, so the rest of the segment JSON is not mapped.
         */
        Product subscription;
    }

    static final class Product {
        /**
         * Maps the snake_case product_id key in the JSON to this field.
         */
        @SerializedName("product_id")
        String productId;
    }

    static final class SegmentFactory extends ConfigAdapterFactory<Segment> {
        @Override
        public Class getConfigClass() {
            // Hands the adapter factory the raw Segment class to deserialize the segment config
            // into.
            return Segment.class;
        }
    }

    /**
     * Appended to by the listener in startHouston and shared by both starts within a test, so its
     * size counts deliveries.
     */
    private final List<TrackedConfig<Segment>> delivered = new ArrayList<>();

    @Before
    public void setUp() {
        // the app's start creates the tracker on the main thread
        SessionTracker.getInstance();
    }

    @After
    public void tearDown() {
        // Leaves the endpoint property at a loopback port where the fetch fails, so a later test
        // does not inherit an endpoint set during this one.
        System.setProperty(Endpoints.PROPERTY, "http://127.0.0.1:1");
    }

    @Test
    public void fetchesSignedConfigThenServesTheStoredCopy() throws Exception {
        StandInServer server = StandInServer.start();
        startHouston();
        // Delivery is asynchronous, so the test polls instead of asserting right after start.
        await(() -> delivered.size() == 1);

        assertEquals("YYA00002", delivered.get(0).getTrackId());
        assertEquals("com.brivirel.wallpapers.01y_1999", delivered.get(0).getConfig().subscription.productId);
        StandInServer.Request post = posts(server).get(0);
        // X-AUTH must be the SHA-1 of key, slash, secret and the request's own X-TIMESTAMP, so the
        // expected value is recomputed from the header the server received.
        assertEquals(Hashing.sha1("YOUR_API_KEY/YOUR_API_SECRET" + post.header("X-TIMESTAMP")), post.header("X-AUTH"));
        assertTrue(post.body, post.body.contains("platform=android") && post.body.contains("api_key=YOUR_API_KEY"));

        Context context = RuntimeEnvironment.getApplication();
        // Waits until the fetched config is saved under attr in the houston preferences, so the
        // second start has a stored copy to serve.
        await(() -> context.getSharedPreferences("houston", Context.MODE_PRIVATE).getString("attr", null) != null);
        startHouston();
        await(() -> delivered.size() == 2);

        assertEquals("YYA00002", delivered.get(1).getTrackId());
        assertEquals("com.brivirel.wallpapers.01y_1999", delivered.get(1).getConfig().subscription.productId);
        // Still one POST: the second delivery came from the stored copy, not from the server.
        assertEquals(1, posts(server).size());
    }

    @Test
    public void deliversBundledConfigWhenServerFails() throws Exception {
        // Nothing answers on port 1 of the loopback address, so the fetch fails and the bundled
        // asset config has to be delivered.
        System.setProperty(Endpoints.PROPERTY, "http://127.0.0.1:1");
        startHouston();
        await(() -> delivered.size() == 1);

        // YYA00001 is the bundled config's track id, unlike the fetched YYA00002.
        assertEquals("YYA00001", delivered.get(0).getTrackId());
        assertEquals("com.brivirel.wallpapers.01y_1999", delivered.get(0).getConfig().subscription.productId);
    }

    @SuppressWarnings("unchecked")
    private void startHouston() {
        HoustonConfig config = new HoustonConfig.HoustonConfigBuilder()
                .setApiKey("YOUR_API_KEY")
                .setApiSecretKey("YOUR_API_SECRET")
                .setConfigAssetsPath("houston/config.json")
                .setConfigUrl("https://config.example/uploads/config/YOUR_API_KEY/3.12.json")
                .build();
        // Each call uses a new builder; the listener appends every delivered TrackedConfig to
        // delivered.
        new Houston.HoustonBuilder<Segment>()
                .setListener(delivered::add)
                .setContext(RuntimeEnvironment.getApplication())
                .setConfig(config)
                .setAdapterFactory(new SegmentFactory())
                .start();
    }

    private static List<StandInServer.Request> posts(StandInServer server) {
        List<StandInServer.Request> posts = new ArrayList<>();
        for (StandInServer.Request request : server.requests()) {
            // Only POST requests are kept, so the count ignores any other request the server
            // recorded.
            if ("POST".equals(request.method)) {
                posts.add(request);
            }
        }
        return posts;
    }

    /** Runs the main looper until condition holds, for at most 10 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs main-thread callbacks such as the listener, and the short sleep gives
            // background threads time to finish their work between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked again after the loop, so a deadline hit fails with "timed out"
        // instead of passing silently.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
