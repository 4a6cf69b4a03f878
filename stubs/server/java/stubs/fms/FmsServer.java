// Stand-in for the face-management server (FMS): the app's HTTP+JSON endpoints under /fms/services/rest/,
// the picture storage and the update address, on the JDK's HTTP server, with data loaded from stubs/seed.
package stubs.fms;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class FmsServer {

    public static final String REST = "/fms/services/rest/";
    public static final String PICTURES = "/pic/";

    /** A request handler: reads the exchange's body and query, returns the reply object (sent as JSON). */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** One request: its path, query parameters and body. */
    public static class Request {
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;
        public final String contentType;

        Request(String path, Map<String, String> query, byte[] body, String contentType) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.contentType = contentType;
        }

        public JsonObject json() {
            return GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        }

        public String str(String name) {
            JsonObject o = json();
            JsonElement e = o == null ? null : o.get(name);
            return e == null || e.isJsonNull() ? query.get(name) : e.getAsString();
        }
    }

    public static final Gson GSON = new Gson();

    public final Seed seed;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Files stored by the server (uploads, compare pictures), served under /pic/ like the seed's. */
    public final Map<String, byte[]> storedPictures = new ConcurrentHashMap<>();
    public final List<JsonObject> acquisitions = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> compareTasks = new CopyOnWriteArrayList<>();
    /** Every request's path, in order, so a test can see what the app sent. */
    public final List<String> requestLog = new CopyOnWriteArrayList<>();
    /** Every picture search's request (findhumansFromUploadPic), in order, so a test can see its criteria. */
    public final List<JsonObject> pictureSearches = new CopyOnWriteArrayList<>();

    private HttpServer http;
    private int mssPort;
    private Consumer<String> tokenListener = t -> { };
    private Consumer<JsonObject> pushListener = m -> { };

    public FmsServer(File seedDir) throws IOException {
        this.seed = new Seed(seedDir);
        SystemEndpoints.register(this);
        HumanEndpoints.register(this);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Starts on the given loopback port (0 picks a free one). */
    public FmsServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getAddress() {
        return "127.0.0.1:" + getPort();
    }

    /** The push server's port, handed to the app in the login reply (mssPort). */
    public void setMssPort(int mssPort) {
        this.mssPort = mssPort;
    }

    public int getMssPort() {
        return mssPort;
    }

    /** Told of every token a login hands out, so the push server can accept it. */
    public void setTokenListener(Consumer<String> tokenListener) {
        this.tokenListener = tokenListener;
    }

    void tokenIssued(String token) {
        tokenListener.accept(token);
    }

    /** Receives the messages posted to /stub/push, to be pushed to the app. */
    public void setPushListener(Consumer<JsonObject> pushListener) {
        this.pushListener = pushListener;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requestLog.add(path);
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.startsWith(PICTURES)) {
                byte[] picture = picture(path.substring(PICTURES.length()));
                send(exchange, picture == null ? 404 : 200, "image/jpeg", picture == null ? new byte[0] : picture);
                return;
            }
            if (path.equals("/stub/push")) {
                pushListener.accept(GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class));
                send(exchange, 200, "application/json", ok("data", "ok"));
                return;
            }
            if (path.startsWith("/download/")) {
                File file = new File(seed.dir, path.substring(1));
                send(exchange, file.isFile() ? 200 : 404, "application/octet-stream",
                        file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Object reply = endpoint.handle(new Request(path, parseQuery(exchange.getRequestURI().getRawQuery()),
                    body, contentType));
            send(exchange, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    public byte[] picture(String name) throws IOException {
        byte[] stored = storedPictures.get(name);
        if (stored != null) {
            return stored;
        }
        File file = new File(seed.pictureDir, name);
        return file.isFile() && file.getParentFile().equals(seed.pictureDir) ? Files.readAllBytes(file.toPath()) : null;
    }

    /** Stores a picture and returns its path on the storage address. */
    public String storePicture(byte[] data) {
        String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        storedPictures.put(name, data);
        return PICTURES + name;
    }

    // ---- the reply envelope ----

    public static Map<String, Object> ok(String type, Object payload) {
        Map<String, Object> reply = envelope(0, "");
        reply.put("type", type);
        reply.put(type, payload);
        return reply;
    }

    public static Map<String, Object> fail(int ret, String msg) {
        return envelope(ret, msg);
    }

    private static Map<String, Object> envelope(int ret, String msg) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("ret", ret);
        result.put("msg", msg);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", result);
        return reply;
    }

    private static byte[] ok(String type, String payload) {
        return GSON.toJson(ok(type, (Object) payload)).getBytes(StandardCharsets.UTF_8);
    }

    // ---- helpers ----

    public static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decodes a field the app sends URL-encoded (UTF-8); a value that is not encoded comes back as is. */
    public static String urlDecoded(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(urlDecoded(pair.substring(0, eq)), urlDecoded(pair.substring(eq + 1)));
                }
            }
        }
        return query;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The seed: users, face libraries, people with their pictures, the offered app version. */
    public static class Seed {
        public final File dir;
        public final File pictureDir;
        public final List<Map<String, String>> users;
        public final List<Map<String, Object>> libs;
        public final List<Map<String, Object>> people;
        public final Map<String, Object> version;

        Seed(File dir) throws IOException {
            this.dir = dir;
            this.pictureDir = new File(dir, "pictures");
            users = read("users.json", new TypeToken<List<Map<String, String>>>() { });
            libs = read("libs.json", new TypeToken<List<Map<String, Object>>>() { });
            people = read("people.json", new TypeToken<List<Map<String, Object>>>() { });
            version = read("version.json", new TypeToken<Map<String, Object>>() { });
        }

        private <T> T read(String name, TypeToken<T> type) throws IOException {
            File file = new File(dir, name);
            if (!file.isFile()) {
                @SuppressWarnings("unchecked")
                T empty = (T) (type.getRawType() == Map.class ? new HashMap<>() : new ArrayList<>());
                return empty;
            }
            return GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type.getType());
        }

        public Map<String, String> user(String name) {
            for (Map<String, String> user : users) {
                if (user.get("name").equals(name)) {
                    return user;
                }
            }
            return null;
        }

        public List<Map<String, Object>> people() {
            return Collections.unmodifiableList(people);
        }
    }
}
