package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in: a small local replacement of the servers the program talks to (the video SDK's API, the billing
 * record server, the share campaign upload). One HTTP server on 127.0.0.1, in memory; each area registers its
 * endpoints in its own class (see {@link #start}), and computes every answer from what it was sent and holds.
 */
public final class LocalServer {

    /** One request as the endpoints see it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final byte[] body;
        /** Groups of the path pattern the endpoint was registered with. */
        public final List<String> pathParams;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] body,
                List<String> pathParams) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.pathParams = pathParams;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A header by its name in lower case. */
        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** One answer. */
    public static final class Response {
        final int code;
        final String contentType;
        final byte[] body;

        public Response(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int code, String json) {
            return new Response(code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        /** Where a redirect leads, or null. */
        String location;

        public static Response redirect(String url) {
            Response response = new Response(302, "text/plain; charset=utf-8", new byte[0]);
            response.location = url;
            return response;
        }
    }

    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private static LocalServer running;

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();

    private LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server on a free port of 127.0.0.1 (once), with every area's endpoints. */
    public static synchronized LocalServer start() throws IOException {
        if (running == null) {
            running = new LocalServer();
            // each area's endpoints, one line each
            BillingEndpoints.register(running);
            VeeuEndpoints.register(running);
            ShareEndpoints.register(running);
            ShortLinkEndpoints.register(running);
        }
        return running;
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Registers an endpoint: method ("GET", "POST", ... or "*") and a regular expression the whole path matches. */
    public synchronized void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Response response = null;
            List<Route> snapshot;
            synchronized (this) {
                snapshot = new ArrayList<>(routes);
            }
            for (Route route : snapshot) {
                Matcher m = route.path.matcher(path);
                if ((route.method.equals("*") || route.method.equalsIgnoreCase(method)) && m.matches()) {
                    List<String> params = new ArrayList<>();
                    for (int i = 1; i <= m.groupCount(); i++) {
                        params.add(m.group(i));
                    }
                    Map<String, String> headers = new LinkedHashMap<>();
                    exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
                    Request request = new Request(method, path, parseQuery(exchange.getRequestURI().getRawQuery()),
                            headers, readAll(exchange.getRequestBody()), params);
                    response = route.handler.handle(request);
                    break;
                }
            }
            if (response == null) {
                response = Response.json(404, "{\"code\":404,\"message\":\"not found\"}");
            }
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            if (response.location != null) {
                exchange.getResponseHeaders().set("Location", response.location);
            }
            exchange.sendResponseHeaders(response.code, response.body.length == 0 ? -1 : response.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        } catch (RuntimeException e) {
            byte[] body = ("{\"code\":500,\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
