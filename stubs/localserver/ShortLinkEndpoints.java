package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in: the link shortener the video SDK's share sheet calls (ShortUrlClient, setting veeu.shortlink.server).
 * {@code POST /} with {@code {long_url}} keeps the long URL and answers {@code {short_url}}, the same one for
 * the same long URL; {@code GET /s/{code}} leads back to the long URL (302).
 */
public final class ShortLinkEndpoints {
    private static final List<String> longUrls = new ArrayList<>();
    private static final Map<String, Integer> codes = new HashMap<>();

    private ShortLinkEndpoints() {
    }

    public static void register(LocalServer server) {
        server.route("POST", "/", r -> {
            JsonElement longUrl = JsonParser.parseString(r.bodyText()).getAsJsonObject().get("long_url");
            if (longUrl == null || longUrl.getAsString().isEmpty()) {
                return LocalServer.Response.json(400, "{\"message\":\"long_url is missing\"}");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("short_url", server.baseUrl() + "/s/" + Integer.toString(code(longUrl.getAsString()), 36));
            return LocalServer.Response.json(200, answer.toString());
        });
        server.route("GET", "/s/([0-9a-z]+)", r -> {
            int code = Integer.parseInt(r.pathParams.get(0), 36);
            synchronized (longUrls) {
                return code < longUrls.size() ? LocalServer.Response.redirect(longUrls.get(code))
                        : LocalServer.Response.json(404, "{\"message\":\"no such link\"}");
            }
        });
    }

    private static int code(String longUrl) {
        synchronized (longUrls) {
            return codes.computeIfAbsent(longUrl, u -> {
                longUrls.add(u);
                return longUrls.size() - 1;
            });
        }
    }
}
