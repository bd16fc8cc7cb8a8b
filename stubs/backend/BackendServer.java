/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on 127.0.0.1
 * that does the work of the endpoints the app calls (picture upload, messages, call transfer).
 * Run: java backend.BackendServer [port (8091)] [data folder (backend-data)] [service line]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    public static final String DEFAULT_SERVICE_LINE = "4008005000";

    /**
     * Where /CallTransfer records each call: one JSON line with its extension.
     */
    public static final String CALLS_FILE = "calls.log";

    private final HttpServer server;
    private final File dataDir;
    private final String serviceLine;
    private final JsonArray messages = new JsonArray();
    private int calls;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        File dataDir = new File(args.length > 1 ? args[1] : "backend-data");
        BackendServer server = new BackendServer(port, dataDir,
                args.length > 2 ? args[2] : DEFAULT_SERVICE_LINE);
        System.out.println("backend stand-in on http://127.0.0.1:" + server.getPort() + ", data in " + dataDir);
    }

    /**
     * Starts on port (0: a free one) with the default service line.
     */
    public static BackendServer start(int port, File dataDir) throws IOException {
        return new BackendServer(port, dataDir, DEFAULT_SERVICE_LINE);
    }

    private BackendServer(int port, File dataDir, String serviceLine) throws IOException {
        this.dataDir = dataDir;
        this.serviceLine = serviceLine;
        dataDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.startsWith("/files/")) {
            File file = new File(dataDir, path.substring("/files/".length()).replace("/", ""));
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, file.length());
            exchange.getResponseBody().write(Files.readAllBytes(file.toPath()));
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        if (path.equals("/PublishPictureUpload") && body.length == 0) {
            answer.addProperty("status", -1);
            answer.addProperty("msg", "no file");
        } else if (path.equals("/PublishPictureUpload")) {
            File file = File.createTempFile("pic_", ".jpg", dataDir);
            Files.write(file.toPath(), body);
            answer.addProperty("picture", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + "/files/" + file.getName());
            answer.addProperty("path", query(exchange).get("path"));
        } else if (path.equals("/SendMessage")) {
            JsonObject message = json(body);
            message.addProperty("id", messages.size() + 1);
            messages.add(message);
            answer.addProperty("id", messages.size());
        } else if (path.equals("/GetNewMessages")) {
            long lastId = json(body).get("last_id").getAsLong();
            JsonArray newer = new JsonArray();
            for (int i = (int) lastId; i < messages.size(); i++) {
                newer.add(messages.get(i));
            }
            answer.add("messages", newer);
        } else if (path.equals("/CallTransfer")) {
            Writer log = new OutputStreamWriter(new FileOutputStream(new File(dataDir, CALLS_FILE), true),
                    StandardCharsets.UTF_8);
            JsonObject call = json(body);
            call.addProperty("extension", ++calls);
            log.write(call + "\n");
            log.close();
            answer.addProperty("phone", serviceLine + "," + calls);
        } else {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
