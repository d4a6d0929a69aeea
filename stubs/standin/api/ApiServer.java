// Stand-in for the cold-chain platform's API server (a server that commands devices; not rebuilt):
// a small HTTP server on 127.0.0.1 that answers each request path from the JSON files of a data
// folder and logs every request it gets. The app reaches it through -Dapi.server=http://127.0.0.1:PORT.
//
// The answer to a request for /a/b/c?x=1 is the file <data>/a/b/c.json. A file holds either the JSON
// body to send, or {"answers": [{"when": {...}, "status": 200, "body": ...}, ...]}: the first answer
// whose "when" fields all equal the request's parameters (query, form or JSON body fields) is sent.
// A JSON array body is logged whole, as the parameter "body".
// A path with no file, or no matching answer, gets 404.
package standin.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    /** One request as the server saw it. */
    public static class Logged {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;

        Logged(String method, String path, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private final File dataDir;
    private final HttpServer server;
    private final List<Logged> log = Collections.synchronizedList(new ArrayList<>());

    public ApiServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to give the app as -Dapi.server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Logged> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.trim().startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } catch (RuntimeException ignored) {
                // not JSON after all: no parameters from the body
            }
        } else if (body.trim().startsWith("[")) {
            params.put("body", body);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), String.join(",", h.getValue()));
        }
        Logged logged = new Logged(exchange.getRequestMethod(), path, params, headers);
        log.add(logged);
        System.out.println("api stand-in: " + logged);

        int status = 404;
        String answer = "{\"code\":404,\"message\":\"no data for " + path + "\"}";
        File file = new File(dataDir, path.replaceAll("^/+", "") + ".json");
        if (file.isFile()) {
            JsonElement json = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            if (json.isJsonObject() && json.getAsJsonObject().has("answers")) {
                for (JsonElement a : json.getAsJsonObject().getAsJsonArray("answers")) {
                    JsonObject rule = a.getAsJsonObject();
                    if (matches(rule.getAsJsonObject("when"), params)) {
                        status = rule.has("status") ? rule.get("status").getAsInt() : 200;
                        answer = rule.get("body").toString();
                        break;
                    }
                }
            } else {
                status = 200;
                answer = json.toString();
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean matches(JsonObject when, Map<String, String> params) {
        if (when == null) {
            return true;
        }
        for (Map.Entry<String, JsonElement> e : when.entrySet()) {
            if (!e.getValue().getAsString().equals(params.get(e.getKey()))) {
                return false;
            }
        }
        return true;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                into.put(key, value);
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
