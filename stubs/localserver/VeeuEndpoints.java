// Stand-in for the video SDK's API server: its endpoints on the local server (see LocalServer).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the video SDK's API server (paths under /v1.0/): keeps the event logs it is sent, pages
 * through the posts it holds, and answers each user's tasks and points from its task list and the user's
 * account. A revoked token is answered 400 with code 4003 (token invalid), a token without an account
 * 400 with code 4004 (need login).
 */
public final class VeeuEndpoints {

    private static final List<JsonObject> events = new ArrayList<>();
    private static final List<JsonObject> posts = new ArrayList<>();
    /** Accounts by token: points earned so far. */
    private static final Map<String, Integer> points = new HashMap<>();
    /** Each user's commits of each task by day ("token day"): every task recurs daily. */
    private static final Map<String, Map<String, Integer>> completed = new HashMap<>();
    /** Each user's days checked in. */
    private static final Map<String, Integer> checkinDays = new HashMap<>();
    /** Each user's inviter code (POST me/inviter). */
    private static final Map<String, String> inviters = new HashMap<>();
    /** Days the server's date is moved on from the machine's (nextDay). */
    private static int daysLater;
    private static final Set<String> revoked = new HashSet<>();
    private static final List<JsonObject> tasks = new ArrayList<>();
    /** Users (tokens) who like each post, by doc id; and the reports sent. */
    private static final Map<String, Set<String>> likes = new HashMap<>();
    private static final List<JsonObject> reports = new ArrayList<>();

    static {
        task("daily_checkin_01", "checkin", "Daily check-in", 1, 10, null);
        task("login_account_01", "login", "Log in", 1, 100, null);
        task("watch_video_02", "watch_video", "Watch videos for 3 minutes", 1, 20, "{\"complete_seconds\":180}");
        task("watch_video_ball_01", "watch_video", "Keep watching", 99999, 5,
                "{\"complete_seconds\":60,\"complete_seconds_interval\":[40,80]}");
        task("vip_reward_01", "watch_video", "VIP reward", 1, 50, "{\"complete_limit_count_interval\":[3,6]}");
        task("share_video_04", "share", "Share a video", 3, 10, null);
        task("upload_video_01", "upload", "Upload a video", 1, 30, null);
        task("invite_friend_01", "invite_friend", "Invite a friend", 99999, 200, null);
        task("watch_ad_01", "watch_ad", "Watch an ad", 5, 10, null);
    }

    private VeeuEndpoints() {
    }

    private static void task(String name, String type, String display, int limit, int reward, String extra) {
        JsonObject t = new JsonObject();
        t.addProperty("task_name", name);
        t.addProperty("task_type", type);
        t.addProperty("display_name", display);
        t.addProperty("description", display);
        t.addProperty("upper_limit_count", limit);
        t.addProperty("recurrence", "daily");
        t.addProperty("reward_point", reward);
        if (extra != null) t.add("extra", JsonParser.parseString(extra));
        tasks.add(t);
    }

    public static void register(LocalServer server) {
        server.route("POST", "/v1\\.0/log", VeeuEndpoints::log);
        server.route("GET", "/v1\\.0/docs", VeeuEndpoints::docs);
        server.route("PUT", "/v1\\.0/docs/([^/]+)/likes", r -> like(r, true));
        server.route("DELETE", "/v1\\.0/docs/([^/]+)/likes", r -> like(r, false));
        server.route("POST", "/v1\\.0/docs/([^/]+)/reports", VeeuEndpoints::report);
        server.route("GET", "/v1\\.0/incentive/point", r -> account(r, token -> pointOf(token)));
        server.route("GET", "/v1\\.0/incentive/tasks", r -> account(r, token -> {
            JsonObject answer = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject t : tasks) list.add(taskOf(token, t));
            answer.add("tasks", list);
            return answer;
        }));
        server.route("GET", "/v1\\.0/incentive/task/([^/]+)", r -> account(r, token -> {
            for (JsonObject t : tasks) {
                if (t.get("task_name").getAsString().equals(r.pathParams.get(0))) return taskOf(token, t);
            }
            return null;
        }));
        server.route("POST", "/v1\\.0/incentive/tasks", VeeuEndpoints::commit);
        server.route("GET", "/v1\\.0/docs/([^/]+)", VeeuEndpoints::doc);
        server.route("POST", "/v1\\.0/me/inviter", VeeuEndpoints::inviter);
    }

    /**
     * A task commit: within the task's limit it counts once more and adds its reward (a check-in: the
     * day's reward) to the user's points, answering the task with that reward and the points; past the
     * limit it is refused.
     */
    private static synchronized LocalServer.Response commit(LocalServer.Request r) {
        String token = r.query.get("access_token");
        if (token != null && revoked.contains(token)) return error(400, 4003, "token invalid");
        if (token == null || !points.containsKey(token)) return error(400, 4004, "need login");
        String name = JsonParser.parseString(r.bodyText()).getAsJsonObject().get("task_name").getAsString();
        for (JsonObject t : tasks) {
            if (!t.get("task_name").getAsString().equals(name)) continue;
            Map<String, Integer> done = completed.computeIfAbsent(today(token), k -> new HashMap<>());
            int count = done.getOrDefault(name, 0);
            if (count >= t.get("upper_limit_count").getAsInt()) return error(400, 4100, "task already completed");
            done.put(name, count + 1);
            int reward = t.get("reward_point").getAsInt();
            if (t.get("task_type").getAsString().equals("checkin")) reward = dayReward(t, checkinDays.merge(token, 1, Integer::sum));
            points.put(token, points.get(token) + reward);
            JsonObject answer = new JsonObject();
            answer.add("task", taskOf(token, t));
            answer.getAsJsonObject("task").addProperty("reward_point", reward);
            answer.add("point", pointOf(token));
            return ok(answer.toString());
        }
        return error(404, 404, "no such task");
    }

    /** Opens an account (a logged-in user) for the token. */
    public static synchronized void addUser(String token) {
        points.putIfAbsent(token, 0);
        revoked.remove(token);
    }

    /** Ends the token: later calls with it are answered "token invalid". */
    public static synchronized void revokeToken(String token) {
        revoked.add(token);
    }

    /** Adds a post to the feed it pages through; a post without doc_id gets one. */
    public static synchronized void addPost(JsonObject post) {
        if (!post.has("doc_id")) post.addProperty("doc_id", UUID.randomUUID().toString());
        posts.add(post);
    }

    /** The events received so far, each with the auth_token it came with. */
    public static synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    private static synchronized LocalServer.Response log(LocalServer.Request r) {
        JsonElement body = JsonParser.parseString(r.bodyText());
        if (!body.isJsonArray()) return error(400, 400, "a JSON array of events is expected");
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject event = e.getAsJsonObject();
            event.addProperty("auth_token", r.query.getOrDefault("auth_token", ""));
            events.add(event);
        }
        return ok("{\"code\":0,\"count\":" + body.getAsJsonArray().size() + "}");
    }

    private static synchronized LocalServer.Response docs(LocalServer.Request r) {
        String token = r.query.get("access_token");
        if (token == null || token.isEmpty()) return error(400, 4004, "need login");
        if (revoked.contains(token)) return error(400, 4003, "token invalid");
        int start = Math.max(0, Integer.parseInt(r.query.getOrDefault("start", "0")));
        int count = Math.max(0, Integer.parseInt(r.query.getOrDefault("count", "10")));
        String session = r.query.get("session_id");
        JsonObject answer = new JsonObject();
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(posts.size(), start + count); i++) page.add(posts.get(i));
        answer.add("doc_list", page);
        answer.addProperty("session_id", session == null || session.isEmpty() ? UUID.randomUUID().toString() : session);
        answer.addProperty("fresh_count", page.size());
        // A first page starts the list afresh, but for a related list, which follows the video it was opened on.
        answer.addProperty("clear_cache", start == 0 && !"related".equals(r.query.get("page_type")));
        answer.addProperty("stream_end", start + count >= posts.size());
        return ok(answer.toString());
    }

    /** One post by its doc id, as a list of one (or none). */
    private static synchronized LocalServer.Response doc(LocalServer.Request r) {
        String token = r.query.get("access_token");
        if (token == null || token.isEmpty()) return error(400, 4004, "need login");
        if (revoked.contains(token)) return error(400, 4003, "token invalid");
        JsonArray list = new JsonArray();
        for (JsonObject post : posts) {
            if (post.get("doc_id").getAsString().equals(r.pathParams.get(0))) list.add(post);
        }
        JsonObject answer = new JsonObject();
        answer.add("doc_list", list);
        return ok(answer.toString());
    }

    /**
     * A like (PUT) or its undoing (DELETE) by the token's user: the post's like_count counts each user once.
     */
    private static synchronized LocalServer.Response like(LocalServer.Request r, boolean like) {
        String token = r.query.get("access_token");
        if (token == null || token.isEmpty()) return error(400, 4004, "need login");
        if (revoked.contains(token)) return error(400, 4003, "token invalid");
        JsonObject post = post(r.pathParams.get(0));
        if (post == null) return error(404, 404, "no such doc");
        Set<String> users = likes.computeIfAbsent(r.pathParams.get(0), k -> new HashSet<>());
        int count = post.has("like_count") ? post.get("like_count").getAsInt() : 0;
        if (like ? users.add(token) : users.remove(token)) count += like ? 1 : -1;
        post.addProperty("like_count", count);
        return ok("{\"like_count\":" + count + "}");
    }

    /** A report of a post with its reason, kept with the doc id and the token it came with. */
    private static synchronized LocalServer.Response report(LocalServer.Request r) {
        String token = r.query.get("access_token");
        if (token == null || token.isEmpty()) return error(400, 4004, "need login");
        if (revoked.contains(token)) return error(400, 4003, "token invalid");
        if (post(r.pathParams.get(0)) == null) return error(404, 404, "no such doc");
        JsonObject report = JsonParser.parseString(r.bodyText()).getAsJsonObject();
        if (!report.has("reason")) return error(400, 400, "a reason is expected");
        report.addProperty("doc_id", r.pathParams.get(0));
        report.addProperty("access_token", token);
        reports.add(report);
        return ok("{\"code\":0}");
    }

    /** The reports received so far: doc_id, reason and access_token. */
    public static synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    private static JsonObject post(String docId) {
        for (JsonObject post : posts) {
            if (post.get("doc_id").getAsString().equals(docId)) return post;
        }
        return null;
    }

    private interface AccountAnswer {
        JsonObject answer(String token);
    }

    private static synchronized LocalServer.Response account(LocalServer.Request r, AccountAnswer answer) {
        String token = r.query.get("access_token");
        if (token != null && revoked.contains(token)) return error(400, 4003, "token invalid");
        if (token == null || !points.containsKey(token)) return error(400, 4004, "need login");
        JsonObject body = answer.answer(token);
        return body == null ? error(404, 404, "no such task") : ok(body.toString());
    }

    private static JsonObject pointOf(String token) {
        JsonObject p = new JsonObject();
        p.addProperty("user_id", token);
        p.addProperty("current_point", points.get(token));
        p.addProperty("cumulative_point", points.get(token));
        p.addProperty("today_revenue_point", points.get(token));
        return p;
    }

    /** Moves the server's date on by a day: the daily tasks start afresh. */
    public static synchronized void nextDay() {
        daysLater++;
    }

    private static String today(String token) {
        return token + " " + java.time.LocalDate.now().plusDays(daysLater);
    }

    private static JsonObject taskOf(String token, JsonObject task) {
        JsonObject t = task.deepCopy();
        t.addProperty("completed_count",
                completed.getOrDefault(today(token), new HashMap<>()).getOrDefault(task.get("task_name").getAsString(), 0));
        if (t.get("task_type").getAsString().equals("checkin")) {
            // The seven check-in days: as many are done as the days the user has checked in, each worth more.
            JsonObject extra = new JsonObject();
            JsonArray days = new JsonArray();
            for (int i = 0; i < 7; i++) {
                JsonObject day = new JsonObject();
                day.addProperty("display", "Day " + (i + 1));
                day.addProperty("reward_point", dayReward(task, i + 1));
                day.addProperty("is_completed", i < checkinDays.getOrDefault(token, 0));
                days.add(day);
            }
            extra.add("sub_tasks", days);
            t.add("extra", extra);
        }
        return t;
    }

    /** The reward of the check-in task's day (1 to 7; later days pay the seventh's). */
    private static int dayReward(JsonObject task, int day) {
        return task.get("reward_point").getAsInt() * Math.min(day, 7);
    }

    /** The inviter's code that the token's user sends, kept for that user; 401 without a token. */
    private static synchronized LocalServer.Response inviter(LocalServer.Request r) {
        String token = r.query.get("access_token");
        if (token == null || token.isEmpty()) return error(401, 401, "no token");
        if (revoked.contains(token)) return error(400, 4003, "token invalid");
        JsonObject body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
        if (!body.has("code")) return error(400, 400, "a code is expected");
        inviters.put(token, body.get("code").getAsString());
        return ok("{\"code\":0}");
    }

    /** The inviter code the token's user sent, or null. */
    public static synchronized String inviterOf(String token) {
        return inviters.get(token);
    }

    private static LocalServer.Response ok(String json) {
        return LocalServer.Response.json(200, json);
    }

    private static LocalServer.Response error(int status, int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        return LocalServer.Response.json(status, e.toString());
    }
}
