/*
 * Stand-in for the YouTube Data API (a server these machines cannot reach), not the real service:
 * a small HTTP server on loopback that answers GET /youtube/v3/playlistItems (part, playlistId,
 * maxResults, pageToken) from a JSON file of sample playlists, paging with nextPageToken.
 */
package youtube.dataapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves playlist items from the given JSON on a free loopback port. The handler checks the method
 * and part, takes maxResults items starting at pageToken, and wraps each item in a playlistItem
 * snippet with its position.
 */
public class PlaylistItemsServer {
    private static final int DEFAULT_MAX_RESULTS = 5;
    private static final int LARGEST_MAX_RESULTS = 50;

    private final JsonObject data;
    private final HttpServer server;

    /**
     * data: {"channelId": "...", "playlists": {"<playlistId>": [{"videoId", "title", "publishedAt"}, ...]}}
     */
    public PlaylistItemsServer(JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/youtube/v3/playlistItems", this::handle);
    }

    /**
     * The sample playlists shipped beside this class.
     */
    public static JsonObject sampleData() throws IOException {
        try (Reader reader = new InputStreamReader(
                PlaylistItemsServer.class.getResourceAsStream("playlists.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * http://127.0.0.1:port, where the API's paths are served.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject playlists = data.getAsJsonObject("playlists");
        String playlistId = query.get("playlistId");
        // Accepts only part=snippet exactly, and no API key is checked; the real API also takes
        // other parts and comma-separated lists of them.
        if (!"GET".equals(exchange.getRequestMethod()) || !"snippet".equals(query.get("part"))) {
            send(exchange, 400, error(400, "badRequest"));
            return;
        }
        if (playlistId == null || !playlists.has(playlistId)) {
            send(exchange, 404, error(404, "playlistNotFound"));
            return;
        }
        JsonArray videos = playlists.getAsJsonArray(playlistId);
        int maxResults = DEFAULT_MAX_RESULTS;
        int start;
        try {
            if (query.containsKey("maxResults")) {
                maxResults = Math.max(0, Math.min(LARGEST_MAX_RESULTS, Integer.parseInt(query.get("maxResults"))));
            }
            // this stand-in's page tokens are the index of the page's first item
            start = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        } catch (NumberFormatException e) {
            send(exchange, 400, error(400, "invalidPageToken"));
            return;
        }
        if (start < 0 || start > videos.size()) {
            send(exchange, 400, error(400, "invalidPageToken"));
            return;
        }
        int end = Math.min(videos.size(), start + maxResults);

        JsonArray items = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject video = videos.get(i).getAsJsonObject();
            JsonObject resourceId = new JsonObject();
            resourceId.addProperty("kind", "youtube#video");
            resourceId.add("videoId", video.get("videoId"));
            JsonObject snippet = new JsonObject();
            snippet.add("publishedAt", video.get("publishedAt"));
            snippet.add("channelId", data.get("channelId"));
            snippet.add("title", video.get("title"));
            snippet.addProperty("playlistId", playlistId);
            snippet.addProperty("position", i);
            snippet.add("resourceId", resourceId);
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#playlistItem");
            item.add("snippet", snippet);
            items.add(item);
        }
        // Leaves out the etag, item ids and prevPageToken that real responses include.
        JsonObject response = new JsonObject();
        response.addProperty("kind", "youtube#playlistItemListResponse");
        if (end < videos.size()) {
            response.addProperty("nextPageToken", String.valueOf(end));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", videos.size());
        pageInfo.addProperty("resultsPerPage", maxResults);
        response.add("pageInfo", pageInfo);
        response.add("items", items);
        send(exchange, 200, response);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static JsonObject error(int code, String reason) {
        JsonObject detail = new JsonObject();
        detail.addProperty("code", code);
        detail.addProperty("message", reason);
        JsonObject error = new JsonObject();
        error.add("error", detail);
        return error;
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
