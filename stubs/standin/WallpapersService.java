// Stand-in for the wallpapers API (wallpapers-api.example): the lists, tags and parallax answers from the files in stubs/servers.
package standin;

import com.brivirel.android.support.Endpoints;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * GET wallpapers-api.example/api/lists/rwandr answers the wallpaper collection of its file, and
 * with short=1 a short one: its newest SHORT_LIST images (the head of recent), each category
 * keeping only those. GET wallpapers-api.example/api/parallax/rwandr answers its file. The app asks
 * for the tags from the host root ("/api/tags/rwandr"), which reaches this server without the
 * host segment; they are answered from wallpapers-api.example/api/tags/rwandr. Image URLs in the
 * answers point at the image files of this server (through Endpoints), with an ETag and 304 as
 * for the files.
 */
final class WallpapersService implements StandInServer.Handler {

    static final String HOST = "wallpapers-api.example/";
    static final String LISTS = HOST + "api/lists/rwandr";
    static final String PARALLAX = HOST + "api/parallax/rwandr";
    /** The tags path as it arrives: from the server root. */
    static final String TAGS = "api/tags/rwandr";

    /** How many images a short list keeps. */
    static final int SHORT_LIST = 4;

    private final StandInServer server;

    WallpapersService(StandInServer server) {
        this.server = server;
    }

    static void install(StandInServer server) {
        WallpapersService service = new WallpapersService(server);
        server.handle(LISTS, service);
        server.handle(PARALLAX, service);
        server.handle(TAGS, service);
    }

    @Override
    public boolean handle(StandInServer.Request request) throws IOException {
        if (!"GET".equals(request.method) && !"HEAD".equals(request.method)) {
            return false;
        }
        String path = request.path;
        File file;
        if (path.equals(LISTS) || path.equals(PARALLAX)) {
            file = server.file(path);
        } else if (path.equals(TAGS)) {
            file = server.file(HOST + TAGS);
        } else {
            return false;
        }
        if (!file.isFile()) {
            request.respond(404, "{\"error\":\"not found\"}");
            return true;
        }
        JsonElement answer = JsonParser.parseString(
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        if (path.equals(LISTS) && "1".equals(queryParameter(request.query, "short"))) {
            answer = shortList(answer.getAsJsonObject());
        }
        respondWithEtag(request, resolveUrls(answer).toString().getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** The newest SHORT_LIST images of collection (the head of recent), each category keeping only those. */
    private static JsonObject shortList(JsonObject collection) {
        JsonObject allImages = collection.getAsJsonObject("imagesdata");
        JsonObject images = new JsonObject();
        for (JsonElement id : collection.getAsJsonObject("categories").getAsJsonArray("recent")) {
            if (images.size() == SHORT_LIST) {
                break;
            }
            images.add(id.getAsString(), allImages.get(id.getAsString()));
        }
        JsonObject categories = new JsonObject();
        for (Map.Entry<String, JsonElement> category : collection.getAsJsonObject("categories").entrySet()) {
            JsonArray ids = new JsonArray();
            for (JsonElement id : category.getValue().getAsJsonArray()) {
                if (images.has(id.getAsString())) {
                    ids.add(id);
                }
            }
            categories.add(category.getKey(), ids);
        }
        JsonObject answer = new JsonObject();
        answer.add("imagesdata", images);
        answer.add("categories", categories);
        return answer;
    }

    /** element with every URL string sent where Endpoints sends it. */
    private static JsonElement resolveUrls(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), resolveUrls(entry.getValue()));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(resolveUrls(item));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("https://")) {
            return new JsonPrimitive(Endpoints.resolve(element.getAsString()));
        }
        return element;
    }

    private static void respondWithEtag(StandInServer.Request request, byte[] body) throws IOException {
        String etag = "\"" + StandInServer.sha1(body) + "\"";
        request.exchange.getResponseHeaders().set("ETag", etag);
        if (etag.equals(request.header("If-None-Match"))) {
            request.respond(304, null, null);
        } else {
            request.respond(200, "application/json", body);
        }
    }

    private static String queryParameter(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (key.equals(name)) {
                return eq < 0 ? "" : pair.substring(eq + 1);
            }
        }
        return null;
    }
}
