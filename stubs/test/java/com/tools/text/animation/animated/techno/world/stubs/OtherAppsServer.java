// Stand-in for the other-apps server behind www.appsite.example and www.apps-server.example (the
// start screen's and the exit screen's lists of other apps), which is not reachable here: a small
// HTTP server on this machine (stubs/hosts points both names at 127.0.0.1) that answers the three
// list addresses from catalogue.json beside this class and the list icons from the app's own
// placeholder icon.
package com.tools.text.animation.animated.techno.world.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public final class OtherAppsServer {

    /** The app's own placeholder icon, relative to the working directory (the project folder). */
    private static final Path ICON = Paths.get("src/main/res/drawable/icon128.png");

    private static HttpServer server;

    private OtherAppsServer() {
    }

    /** Starts the server on port 80 (the addresses carry no port); later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        JsonObject catalogue;
        try (InputStream in = OtherAppsServer.class.getResourceAsStream("catalogue.json")) {
            catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        created.createContext("/", exchange -> answer(exchange, catalogue));
        created.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "other-apps-server");
            thread.setDaemon(true);
            return thread;
        }));
        // The dispatcher thread takes its daemon flag from the thread that starts the server.
        Thread starter = new Thread(created::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = created;
    }

    private static void answer(HttpExchange exchange, JsonObject catalogue) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (catalogue.has(path)) {
            if (!"POST".equals(exchange.getRequestMethod()) || readPackageName(exchange) == null) {
                send(exchange, 400, null, null);
                return;
            }
            JsonObject reply = new JsonObject();
            reply.add("data", catalogue.get(path));
            send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/icons/") && path.endsWith(".png") && Files.isRegularFile(ICON)) {
            send(exchange, 200, "image/png", Files.readAllBytes(ICON));
        } else {
            send(exchange, 404, null, null);
        }
    }

    /** The form field packagename of a url-encoded POST body, or null. */
    private static String readPackageName(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : form.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && URLDecoder.decode(pair[0], "UTF-8").equals("packagename")) {
                return URLDecoder.decode(pair[1], "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
