// Stands in for the app's backend (the REST API of utils.API and the analytics hits, plus media files):
// a small HTTP server on 127.0.0.1 that answers from the *.json files of a data folder.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    private final File dir;
    private final HttpServer server;
    private final JsonObject cities = new JsonObject(), places = new JsonObject(), pois = new JsonObject(),
            placePois = new JsonObject();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    /** Reads every *.json of dataDir and starts on a free port of 127.0.0.1. */
    public BackendServer(File dataDir) throws IOException {
        dir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) for (File f : files) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{{base}}", url());
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            merge(o, "cities", cities);
            merge(o, "places", places);
            merge(o, "pois", pois);
            merge(o, "placePois", placePois);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    private static void merge(JsonObject from, String key, JsonObject into) {
        if (from.has(key))
            for (Map.Entry<String, JsonElement> e : from.getAsJsonObject(key).entrySet()) into.add(e.getKey(), e.getValue());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int hits(String analyticsId) {
        return hits.getOrDefault(analyticsId, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().substring(1).split("/", 2);
        String rest = p.length > 1 ? p[1] : "";
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (p[0].equals("files")) {
            File f = new File(dir, rest);
            if (!f.isFile()) send(ex, 404, "text/plain", new byte[0]);
            else if (rest.matches(".*\\.(xml|html)")) send(ex, 200, "text/" + rest.substring(rest.lastIndexOf('.') + 1),
                    new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{{base}}", url()).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
            return;
        }
        JsonElement result = null;
        switch (p[0]) {
            case "city": result = cities.get(rest); break;
            case "place":
                if (rest.endsWith("/pois")) result = placePage(rest.substring(0, rest.length() - 5), q);
                else result = places.get(rest);
                break;
            case "poi": result = rest.equals("nearby") ? nearest(q) : pois.get(rest); break;
            case "analytics":
                hits.merge(rest, 1, Integer::sum);
                result = new JsonObject();
                break;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", result != null);
        if (result != null) answer.add("result", result);
        send(ex, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** A page (skip, limit) of a place's POIs with their total count. */
    private JsonElement placePage(String id, Map<String, String> q) {
        if (!placePois.has(id)) return null;
        JsonArray ids = placePois.getAsJsonArray(id), page = new JsonArray();
        int skip = Integer.parseInt(q.getOrDefault("skip", "0")), limit = Integer.parseInt(q.getOrDefault("limit", "10"));
        for (int i = skip; i < Math.min(ids.size(), skip + limit); i++) {
            JsonElement poi = pois.get(ids.get(i).getAsString());
            if (poi != null) page.add(poi);
        }
        JsonObject r = new JsonObject();
        r.add("pois", page);
        r.addProperty("count", ids.size());
        return r;
    }

    /** The nearest POI within radius km of lat/lng, or null. */
    private JsonElement nearest(Map<String, String> q) {
        double lat = Double.parseDouble(q.getOrDefault("lat", "0")), lng = Double.parseDouble(q.getOrDefault("lng", "0"));
        double best = Double.parseDouble(q.getOrDefault("radius", "0.1"));
        JsonElement found = null;
        for (Map.Entry<String, JsonElement> e : pois.entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            if (!o.has("lat") || !o.has("lng")) continue;
            double d = km(lat, lng, o.get("lat").getAsDouble(), o.get("lng").getAsDouble());
            if (d <= best) { best = d; found = o; }
        }
        return found;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            String[] s = kv.split("=", 2);
            m.put(URLDecoder.decode(s[0], StandardCharsets.UTF_8), s.length > 1 ? URLDecoder.decode(s[1], StandardCharsets.UTF_8) : "");
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
