// Stand-in for the Houston config service (config.service.example): signed POSTs answered from the keyed configs in stubs/servers.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POST config.service.example/ assigns the device a track id and answers
 * {"trackId":..,"config":{..}}; POST config.service.example/missed takes note of a device that
 * used its bundled config. Both need X-AUTH = sha1(api_key + "/" + action + secret + X-TIMESTAMP),
 * else 403. The configs of an app are kept keyed by track id in config.service.example/KEY.json.
 */
final class HoustonService implements StandInServer.Handler {

    static final String HOST = "config.service.example/";

    /** The apps this service knows: api key to secret. */
    private static final Map<String, String> SECRETS =
            Collections.singletonMap("YOUR_API_KEY", "YOUR_API_SECRET");

    private final StandInServer server;

    HoustonService(StandInServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(StandInServer.Request request) throws IOException {
        if (!"POST".equals(request.method)) {
            return false;
        }
        String action = request.path.substring(HOST.length());
        Map<String, String> form = parseForm(request.body);
        String apiKey = form.get("api_key");
        String secret = apiKey == null ? null : SECRETS.get(apiKey);
        String timestamp = request.header("X-TIMESTAMP");
        String expected = secret == null || timestamp == null ? null
                : StandInServer.sha1((apiKey + "/" + action + secret + timestamp).getBytes(StandardCharsets.UTF_8));
        if (expected == null || !expected.equals(request.header("X-AUTH"))) {
            request.respond(403, "{\"error\":\"forbidden\"}");
            return true;
        }
        if ("missed".equals(action)) {
            request.respond(200, "{}");
            return true;
        }
        if (!action.isEmpty()) {
            request.respond(404, "{\"error\":\"not found\"}");
            return true;
        }
        File file = server.file(HOST + apiKey + ".json");
        if (!file.isFile()) {
            request.respond(404, "{\"error\":\"no config\"}");
            return true;
        }
        JsonObject configs = JsonParser.parseString(
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        String trackId = assignTrackId(configs, form);
        JsonObject answer = new JsonObject();
        answer.addProperty("trackId", trackId);
        answer.add("config", configs.has(trackId) ? configs.get(trackId) : configs.get("DEFAULT"));
        request.respond(200, answer.toString());
        return true;
    }

    /** The device's segment: its ad id (or bundle and model) spread over the track ids. */
    private static String assignTrackId(JsonObject configs, Map<String, String> form) {
        List<String> trackIds = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : configs.entrySet()) {
            if (!"DEFAULT".equals(entry.getKey())) {
                trackIds.add(entry.getKey());
            }
        }
        if (trackIds.isEmpty()) {
            return "DEFAULT";
        }
        String idfa = form.get("idfa");
        String device = idfa != null && !idfa.isEmpty() ? idfa
                : form.get("bundle_id") + "/" + form.get("device_model");
        return trackIds.get(Math.floorMod(device.hashCode(), trackIds.size()));
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
