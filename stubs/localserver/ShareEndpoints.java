package localserver;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in: the share campaign server's upload (ImageUploader) and the images it then serves. It keeps each
 * PNG sent with an auth_token cookie and answers {url, error_code, hashtag} with the address of the stored image.
 */
public final class ShareEndpoints {
    /** The campaign's hashtag, which the app shares with the image (sent without '#'). */
    static final String CAMPAIGN_HASHTAG = "WorkoutsChallenge";
    static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    private ShareEndpoints() {
    }

    public static void register(LocalServer server) {
        server.route("POST", "/campaign/share/upload", request -> {
            String cookie = request.header("Cookie");
            if (cookie == null || !cookie.matches(".*auth_token=[^;\\s]+.*")) {
                return answer("", 401);
            }
            // the multipart body: the part named "file" holds the PNG, after its headers' blank line
            String body = new String(request.body, StandardCharsets.ISO_8859_1);
            Matcher m = Pattern.compile("name=\"file\"; filename=\"([^\"]+)\"[^\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n").matcher(body);
            if (!m.find()) {
                return answer("", 400);
            }
            int end = body.indexOf("\r\n--", m.end());
            byte[] image = body.substring(m.end(), end < 0 ? body.length() : end).getBytes(StandardCharsets.ISO_8859_1);
            if (image.length < 8 || image[1] != 'P' || image[2] != 'N' || image[3] != 'G') {
                return answer("", 415);
            }
            IMAGES.put(m.group(1), image);
            return answer(server.baseUrl() + "/campaign/share/images/" + m.group(1), 0);
        });
        server.route("GET", "/campaign/share/images/([^/]+)", request -> {
            byte[] image = IMAGES.get(request.pathParams.get(0));
            return image == null ? LocalServer.Response.json(404, "{}") : new LocalServer.Response(200, "image/png", image);
        });
    }

    private static LocalServer.Response answer(String url, int errorCode) {
        return LocalServer.Response.json(200, "{\"url\":\"" + url + "\",\"error_code\":\"" + errorCode
                + "\",\"hashtag\":\"" + CAMPAIGN_HASHTAG + "\"}");
    }
}
