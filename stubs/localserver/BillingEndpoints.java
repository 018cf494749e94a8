package localserver;

// Stand-in for the billing record server: stores the purchase records the billing SDK uploads, in memory.

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /billing/record takes one record as JSON, with the token as the auth_token cookie. Without
 * a token it refuses (401) and counts the refusal; without an order id it answers 400; else it
 * stores the record under its order id (a repeat replaces it) and answers {"code":0}.
 */
public final class BillingEndpoints {
    /** Stored records by order id. */
    public static final Map<String, JsonObject> RECORDS = new ConcurrentHashMap<>();
    /** Refused uploads by order id. */
    public static final Map<String, Integer> REFUSED = new ConcurrentHashMap<>();

    private BillingEndpoints() {
    }

    static void register(LocalServer server) {
        server.route("POST", "/billing/record", request -> {
            JsonObject record = JsonParser.parseString(request.bodyText()).getAsJsonObject();
            String orderId = record.has("orderId") ? record.get("orderId").getAsString() : "";
            if (token(request.header("cookie")).isEmpty()) {
                REFUSED.merge(orderId, 1, Integer::sum);
                return LocalServer.Response.json(401, "{\"code\":401,\"message\":\"no token\"}");
            }
            if (orderId.isEmpty()) {
                return LocalServer.Response.json(400, "{\"code\":400,\"message\":\"no orderId\"}");
            }
            RECORDS.put(orderId, record);
            return LocalServer.Response.json(200, "{\"code\":0}");
        });
    }

    private static String token(String cookie) {
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("auth_token")) {
                    return pair[1];
                }
            }
        }
        return "";
    }
}
