package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend: one HTTPS server on 127.0.0.1 for both client layers (the Retrofit one and the
 * legacy one use the same /v2/ paths) and the media files, with all data kept in memory while it runs.
 * Run: java -cp <test class path> [-Dbackend.keystore=target/tls/server.p12] backend.Backend [port]
 */
public final class Backend {
    static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String JSON = "application/json; charset=utf-8";

    /** Answers a request; returns a JsonElement (sent as JSON) or a Media (sent as is). */
    interface Handler {
        Object handle(Req req);
    }

    private record Route(String method, Pattern path, boolean secure, Handler handler) {
    }

    /** A kept media file and when it was uploaded (ms). */
    record Media(String owner, byte[] data, long ts) {
    }

    /** A failed call: the status and the error JSON that ErrorMessage and HttpUtils read. */
    static final class Fail extends RuntimeException {
        final int status;
        final JsonObject body;

        Fail(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }

        /** A 400 with one error; the codes are the app's: 1 missing, 2 invalid, 3 exists, 5 bad login. */
        static Fail of(int code, String key, String message) {
            return new Fail(400, errors(code, key, message));
        }

        static JsonObject errors(int code, String key, String message) {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("key", key);
            error.addProperty("message", message);
            JsonArray errors = new JsonArray();
            errors.add(error);
            JsonObject body = new JsonObject();
            body.add("errors", errors);
            return body;
        }
    }

    /** One request: the path's groups, the headers, the body, and for a secured route the caller. */
    static final class Req {
        final HttpExchange exchange;
        final Matcher path;
        final byte[] body;
        Store.Account account;
        String key;

        Req(HttpExchange exchange, Matcher path, byte[] body) {
            this.exchange = exchange;
            this.path = path;
            this.body = body;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A query parameter, or null. */
        String query(String name) {
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals(name)) {
                    return kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
            return null;
        }

        /** An int query parameter, or the default when missing or not a number. */
        int query(String name, int otherwise) {
            try {
                return Integer.parseInt(query(name));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        /** The body as a JSON object; an empty body is an empty object. */
        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            try {
                JsonElement json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                if (json.isJsonObject()) {
                    return json.getAsJsonObject();
                }
            } catch (JsonSyntaxException ignored) {
            }
            throw Fail.of(2, "body", "The body is not a JSON object");
        }

        /** The parts of a multipart/form-data body by name. */
        Map<String, Part> parts() {
            String type = String.valueOf(header("Content-Type"));
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!type.startsWith("multipart/form-data") || !b.find()) {
                throw Fail.of(2, "body", "The body is not multipart/form-data");
            }
            byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            Map<String, Part> parts = new HashMap<>();
            // The first delimiter has no CRLF before it; "--" after a delimiter ends the body
            int first = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
            int at = first < 0 ? body.length : first + delimiter.length - 2;
            while (at + 1 < body.length && body[at] != '-') {
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
                int end = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd + 4);
                if (end < 0) {
                    throw Fail.of(2, "body", "Malformed multipart body");
                }
                String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(head);
                Matcher fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
                if (name.find()) {
                    parts.put(name.group(1), new Part(fileName.find() ? fileName.group(1) : null,
                            Arrays.copyOfRange(body, headEnd + 4, end)));
                }
                at = end + delimiter.length;
            }
            return parts;
        }
    }

    record Part(String fileName, byte[] data) {
        String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }

    private final List<Route> routes = new ArrayList<>();
    final Store store = new Store();

    Backend() throws java.io.IOException {
        get("/v2/mobile/settings", false, req -> store.mobileSettings);
        ChatServer chatServer = new ChatServer();
        Accounts accounts = new Accounts(this, chatServer);
        new Discovery(this, accounts);
        new Buddies(this, accounts);
        new Interactions(this, accounts);
        new Chat(this, accounts, chatServer);
        new Notifications(this, accounts, java.nio.file.Path.of(System.getProperty("backend.mcp", "stubs/server/mcp.tsv")));
        new Payments(this);
    }

    void get(String path, boolean secure, Handler handler) {
        route("GET", path, secure, handler);
    }

    void post(String path, boolean secure, Handler handler) {
        route("POST", path, secure, handler);
    }

    void put(String path, boolean secure, Handler handler) {
        route("PUT", path, secure, handler);
    }

    void delete(String path, boolean secure, Handler handler) {
        route("DELETE", path, secure, handler);
    }

    /** Adds a route; the path is a regular expression whose groups the handler reads. */
    void route(String method, String path, boolean secure, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), secure, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        // Retrofit's "onesignal/process_data/" has a trailing slash, the other paths have none
        String path = exchange.getRequestURI().getPath().replaceAll("(.)/+$", "$1");
        int status = 200;
        String type = JSON;
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] out;
        try {
            Route route = null;
            Matcher matcher = null;
            for (Route r : routes) {
                matcher = r.path.matcher(path);
                if (r.method.equals(method) && matcher.matches()) {
                    route = r;
                    break;
                }
            }
            if (route == null) {
                throw new Fail(404, Fail.errors(404, "path", "No endpoint " + method + " " + path));
            }
            Req req = new Req(exchange, matcher, body);
            Object result;
            synchronized (store) {
                if (route.secure) {
                    req.key = req.header("x-api-key");
                    req.account = store.authorize(req.key);
                }
                result = route.handler.handle(req);
            }
            if (result instanceof Media media) {
                out = media.data();
                String name = req.path.group(req.path.groupCount());
                type = URLConnection.guessContentTypeFromName(name);
                type = type != null ? type : "application/octet-stream";
            } else {
                out = GSON.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = f.body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = Fail.errors(500, "server", String.valueOf(e.getMessage())).toString().getBytes(StandardCharsets.UTF_8);
        }
        boolean jsonBody = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).contains("json");
        System.out.println(method + " " + exchange.getRequestURI()
                + (jsonBody && body.length < 2000 ? " " + new String(body, StandardCharsets.UTF_8) : "") + " -> " + status
                + (type.equals(JSON) && out.length < 2000 ? " " + new String(out, StandardCharsets.UTF_8) : ""));
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/tls/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        Backend backend = new Backend();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Backend listening on https://127.0.0.1:" + port);
    }
}
