// Stand-in for the app's web services: one HTTP server on 127.0.0.1 that serves the files in stubs/servers.
package standin;

import com.brivirel.android.support.Endpoints;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each endpoint of the app arrives here as /host/path (see {@link Endpoints}). A request is
 * answered by the handler registered for the longest matching "host/path" prefix, else from the
 * file stubs/servers/host/path: GET and HEAD, with an ETag, 304 for a matching If-None-Match, and
 * 404 for a file that isn't there.
 */
public final class StandInServer {

    /** Answers one request; returns false to fall back to the files. */
    public interface Handler {
        boolean handle(Request request) throws IOException;
    }

    /** One request as the server saw it, and the means to answer it. */
    public static final class Request {
        public final String method;
        /** host/path, without the leading slash. */
        public final String path;
        public final String query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final String body;
        final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().substring(1);
            query = exchange.getRequestURI().getRawQuery();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** Sends status with body (null for none) as contentType. */
        public void respond(int status, String contentType, byte[] body) throws IOException {
            if (contentType != null) {
                exchange.getResponseHeaders().set("Content-Type", contentType);
            }
            boolean empty = body == null || "HEAD".equals(method) || status == 304;
            exchange.sendResponseHeaders(status, empty ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!empty) {
                    out.write(body);
                }
            }
        }

        public void respond(int status, String json) throws IOException {
            respond(status, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }

        /** Answers with the file's content, honouring If-None-Match; 404 when it is missing. */
        public void respondFile(File file) throws IOException {
            if (!file.isFile()) {
                respond(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] content = Files.readAllBytes(file.toPath());
            String etag = "\"" + sha1(content) + "\"";
            exchange.getResponseHeaders().set("ETag", etag);
            if (etag.equals(header("If-None-Match"))) {
                respond(304, null, null);
                return;
            }
            respond(200, contentType(file.getName()), content);
        }
    }

    private static StandInServer running;

    private final HttpServer server;
    private final File root;
    private final Map<String, Handler> handlers = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /**
     * Starts the server (once per process) and points the app's endpoints at it.
     */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer(new File(System.getProperty("standin.root", "stubs/servers")));
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        System.setProperty(Endpoints.PROPERTY, running.baseUrl());
        running.requests.clear();
        running.handlers.clear();
        Services.install(running);
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers requests under prefix ("host/path") with handler, ahead of the files. */
    public void handle(String prefix, Handler handler) {
        handlers.put(prefix, handler);
    }

    /** The requests received since the last start(), oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The file that answers "host/path". */
    public File file(String path) {
        return new File(root, path);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            requests.add(request);
            String best = null;
            synchronized (handlers) {
                for (String prefix : handlers.keySet()) {
                    if (request.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                        best = prefix;
                    }
                }
            }
            if (best != null && handlers.get(best).handle(request)) {
                return;
            }
            if ("GET".equals(request.method) || "HEAD".equals(request.method)) {
                request.respondFile(file(request.path));
            } else {
                request.respond(405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String sha1(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json";
        }
        if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".jpg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }
}
