// Stand-in for the am3 in-app messages API (am3.service.example): signed stats posts recorded and answered {"am_error":0}, the message configuration served from stubs/servers.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * GET am3.service.example/config answers the configuration of the app whose key signs the
 * request, kept in am3.service.example/config/KEY.json; POST am3.service.example/ENDPOINT takes a
 * stats payload (a JSON object) and answers {"am_error":0}. Both need X-Am3-Key and
 * X-Am3-Signature = hex HMAC-SHA256(secret, endpoint + "\n" + X-Am3-Timestamp + "\n" + body), else
 * 403 {"am_error":403}. Other paths (creative images, tracking placements) are served as files.
 */
public final class Am3Service implements StandInServer.Handler {

    static final String HOST = "am3.service.example/";

    /** The apps this service knows: api key to secret. */
    private static final Map<String, String> SECRETS = new HashMap<>();

    static {
        SECRETS.put("YOUR_FREE_API_KEY", "YOUR_FREE_API_SECRET");
        SECRETS.put("YOUR_PREMIUM_API_KEY", "YOUR_PREMIUM_API_SECRET");
    }

    /** The stats endpoints the client posts to. */
    private static final Set<String> ENDPOINTS = new HashSet<>(Arrays.asList(
            "appStart", "sessionStart", "deviceInfo", "event", "statistics", "download", "missed",
            "empty", "ads"));

    /** A stats post as received. */
    public static final class Post {
        public final String endpoint;
        public final String apiKey;
        public final JsonObject payload;

        Post(String endpoint, String apiKey, JsonObject payload) {
            this.endpoint = endpoint;
            this.apiKey = apiKey;
            this.payload = payload;
        }
    }

    private static final List<Post> received = Collections.synchronizedList(new ArrayList<>());

    private final StandInServer server;

    Am3Service(StandInServer server) {
        this.server = server;
        received.clear();
    }

    /** The stats posts to endpoint since the server was last started, oldest first. */
    public static List<Post> posts(String endpoint) {
        List<Post> posts = new ArrayList<>();
        synchronized (received) {
            for (Post post : received) {
                if (post.endpoint.equals(endpoint)) {
                    posts.add(post);
                }
            }
        }
        return posts;
    }

    @Override
    public boolean handle(StandInServer.Request request) throws IOException {
        String endpoint = request.path.substring(HOST.length());
        boolean config = "GET".equals(request.method) && "config".equals(endpoint);
        boolean stats = "POST".equals(request.method) && ENDPOINTS.contains(endpoint);
        if (!config && !stats) {
            return false;
        }
        String apiKey = request.header("X-Am3-Key");
        String secret = apiKey == null ? null : SECRETS.get(apiKey);
        String timestamp = request.header("X-Am3-Timestamp");
        String expected = secret == null || timestamp == null ? null
                : sign(secret, endpoint + "\n" + timestamp + "\n" + request.body);
        if (expected == null || !expected.equals(request.header("X-Am3-Signature"))) {
            request.respond(403, "{\"am_error\":403}");
            return true;
        }
        if (config) {
            File file = server.file(HOST + "config/" + apiKey + ".json");
            request.respondFile(file);
            return true;
        }
        JsonObject payload;
        try {
            payload = JsonParser.parseString(request.body).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            request.respond(400, "{\"am_error\":400}");
            return true;
        }
        received.add(new Post(endpoint, apiKey, payload));
        request.respond(200, "{\"am_error\":0}");
        return true;
    }

    private static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
