// Stand-in for the promoted-app list server, which can't be had here: plain JDK, no framework.
// GET /apps/<country> answers {"status":"true","path":...,"apps":[{"pkg":...,"img":...}]} from a
// data file of apps per country (apps.txt beside this file), or a status "false" for a country the
// file doesn't know. GET /img/<name> serves the tile images from a folder (the app's drawables).
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppListServer {
    private final HttpServer server;
    private final Map<String, List<String[]>> appsByCountry = new HashMap<>();
    private final File imageDir;

    /** Reads the data file: one app a line, "country package image", # starts a comment. */
    public AppListServer(int port, File dataFile, File imageDir) throws IOException {
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            String[] cols = line.trim().split("\\s+");
            if (cols.length == 3 && !cols[0].startsWith("#")) {
                appsByCountry.computeIfAbsent(cols[0].toLowerCase(Locale.ROOT), k -> new ArrayList<>())
                        .add(new String[]{cols[1], cols[2]});
            }
        }
        this.imageDir = imageDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/apps/", this::answerApps);
        server.createContext("/img/", this::answerImage);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answerApps(HttpExchange exchange) throws IOException {
        String country = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/apps/".length()), "UTF-8");
        List<String[]> apps = appsByCountry.get(country.toLowerCase(Locale.ROOT));
        StringBuilder json = new StringBuilder();
        if (apps == null) {
            json.append("{\"status\":\"false\",\"apps\":[]}");
        } else {
            json.append("{\"status\":\"true\",\"path\":\"http://").append(exchange.getRequestHeaders().getFirst("Host"))
                    .append("/img/\",\"apps\":[");
            for (int i = 0; i < apps.size(); i++) {
                json.append(i == 0 ? "" : ",").append("{\"pkg\":\"").append(apps.get(i)[0])
                        .append("\",\"img\":\"").append(apps.get(i)[1]).append("\"}");
            }
            json.append("]}");
        }
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void answerImage(HttpExchange exchange) throws IOException {
        // Only the last part of the path names the file, so nothing outside imageDir is served.
        File image = new File(imageDir, new File(exchange.getRequestURI().getPath()).getName());
        if (image.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments, all optional: port (8585), data file, image folder; paths from the project root. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8585;
        File data = new File(args.length > 1 ? args[1] : "stubs/appserver/apps.txt");
        File images = new File(args.length > 2 ? args[2] : "src/main/res/drawable-nodpi");
        new AppListServer(port, data, images).start();
        System.out.println("App list server on http://localhost:" + port + "/apps/<country>");
    }
}
