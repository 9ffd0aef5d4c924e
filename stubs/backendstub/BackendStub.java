package backendstub;

import com.drarorix.statics.g.CryptoUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the project's backend: the business server (ad slot configs, common config; forms
 * carry the encrypted field "hg", replies are encrypted with the business key) and the statistics
 * server (forms folded into the encrypted field "data", replies encrypted with the statistics key),
 * both on one port of 127.0.0.1. It answers from a data file (see sample-data.json beside it):
 * {"httpKey": 16 bytes, "staticsKey": 16 bytes, "commonConfig": {...}, "slots": {adsName: {...}}}
 * and keeps every request it got. Runs under Robolectric (AES through CryptoUtil).
 */
public final class BackendStub {

    /** The sample data file, relative to the project root (the working directory of runs). */
    public static final String SAMPLE_DATA = "stubs/backendstub/sample-data.json";

    /** One request the stand-in got. */
    public static final class Recorded {
        public final String path;
        /** First value of each header; names are matched ignoring case. */
        public final Map<String, String> headers;
        /** Form fields in order, decoded once from the body. */
        public final Map<String, String> form;
        /** The decrypted "hg" (business) or "data" (statistics) JSON; null when absent or undecryptable. */
        public final String json;

        Recorded(String path, Map<String, String> headers, Map<String, String> form, String json) {
            this.path = path;
            this.headers = headers;
            this.form = form;
            this.json = json;
        }

        @Override
        public String toString() {
            return "POST " + path + " " + form.keySet() + " -> " + json;
        }
    }

    private HttpServer server;
    private JsonObject data;
    private final List<Recorded> requests = Collections.synchronizedList(new ArrayList<>());
    private final BlockingQueue<Recorded> queue = new LinkedBlockingQueue<>();

    /** Starts on a free port of 127.0.0.1 with the given data file; returns the base URL. */
    public String start(File dataFile) throws IOException {
        try (InputStream in = new FileInputStream(dataFile)) {
            return start(in);
        }
    }

    /** Starts on a free port of 127.0.0.1 with the given data; returns "http://127.0.0.1:port/". */
    public String start(InputStream dataJson) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(dataJson, StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The business key ("httpKey") of the data file. */
    public String httpKey() {
        return data.get("httpKey").getAsString();
    }

    /** The statistics key ("staticsKey") of the data file. */
    public String staticsKey() {
        return data.get("staticsKey").getAsString();
    }

    /** Every request got so far, oldest first. */
    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The next request not yet taken, waiting up to the timeout; null when none came. */
    public Recorded takeRequest(long timeout, TimeUnit unit) throws InterruptedException {
        return queue.poll(timeout, unit);
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            boolean statics = path.equals("/api/app/event") || path.equals("/api/user/info");
            boolean business = path.equals("/api/app/adsInfo") || path.equals("/api/app/ads")
                    || path.equals("/api/app/commonConfig");
            if (!statics && !business) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String key = statics ? staticsKey() : httpKey();
            String json = decrypt(key, form.get(statics ? "data" : "hg"));
            Recorded recorded = new Recorded(path, Collections.unmodifiableMap(headers),
                    Collections.unmodifiableMap(form), json);
            requests.add(recorded);
            queue.add(recorded);
            JsonObject reply = statics ? result(1, null, null) : businessReply(path, form.get("adsName"));
            byte[] body = CryptoUtil.encryptString(key, reply.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject businessReply(String path, String adsName) {
        JsonObject reply;
        if (path.equals("/api/app/commonConfig")) {
            JsonElement common = data.get("commonConfig");
            reply = common == null ? result(0, "no common config", null) : result(1, "success", common);
        } else {
            JsonObject slots = data.getAsJsonObject("slots");
            JsonElement slot = adsName == null || slots == null ? null : slots.get(adsName);
            if (slot == null) {
                reply = result(0, "unknown adsName: " + adsName, null);
            } else if (path.equals("/api/app/ads")) {
                reply = result(1, "success", slot);
            } else {
                JsonArray list = new JsonArray();
                list.add(slot);
                reply = result(1, "success", list);
            }
        }
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        return reply;
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        if (msg != null) {
            reply.addProperty("msg", msg);
        }
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static String decrypt(String key, String value) {
        byte[] bytes = value == null ? null : CryptoUtil.decryptBytes(key, value);
        return bytes == null || bytes.length == 0 ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
