/*
 * Static helpers that send feeds, user, channel, task and log requests, most of them passing the
 * user id stored in FeedsPrefs as the access token. Request helpers other than getPostList first
 * call meetCondition and, if it fails, return without ever invoking the callback. Most then
 * enqueue an asynchronous Retrofit call, while getPostList, getServerConfig and sendLog(JSONArray)
 * block the calling thread. Every OkHttp client built here adds the header interceptor from
 * InterceptorFactory, which also inspects 400 responses for token-invalid and need-login codes,
 * plus the shared logging interceptor. The static initializer creates the default api, and
 * VeeuApiFactory builds variants with another Gson or connect timeout.
 */
package com.daltedex.veeu.network;

import android.text.TextUtils;
import android.util.Log;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.feeds.model.ConnectionPoolProvider;
import com.daltedex.veeu.network.api.VeeuApi;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.network.bean.CheckinTaskFeedbackBean;
import com.daltedex.veeu.network.bean.DocReportRequest;
import com.daltedex.veeu.network.bean.FeedbackInfo;
import com.daltedex.veeu.network.bean.HostUserInfo;
import com.daltedex.veeu.network.bean.InviteInfo;
import com.daltedex.veeu.network.bean.LocationInfo;
import com.daltedex.veeu.network.bean.PostVideoInfo;
import com.daltedex.veeu.network.bean.PromoResponse;
import com.daltedex.veeu.network.bean.ServerConfig;
import com.daltedex.veeu.network.bean.TaskBean;
import com.daltedex.veeu.network.bean.TaskBeanDeserializer;
import com.daltedex.veeu.network.bean.TaskCommitInfo;
import com.daltedex.veeu.network.bean.TaskFeedbackBean;
import com.daltedex.veeu.network.bean.TaskListBean;
import com.daltedex.veeu.network.bean.TaskRewardBallBean;
import com.daltedex.veeu.network.bean.ThirdPartyInfo;
import com.daltedex.veeu.network.bean.VeeuDocListBean;
import com.daltedex.veeu.network.bean.VeeuIncentiveContributionBean;
import com.daltedex.veeu.network.bean.VeeuIncentivePointBean;
import com.daltedex.veeu.network.bean.VeeuIncentivePointSingleBean;
import com.daltedex.veeu.network.bean.VeeuInviteeCountBean;
import com.daltedex.veeu.network.bean.VeeuNoteCommentsListBean;
import com.daltedex.veeu.network.bean.VeeuNoteFansListBean;
import com.daltedex.veeu.network.bean.VeeuNoteLikesListBean;
import com.daltedex.veeu.network.bean.VeeuOperationBean;
import com.daltedex.veeu.network.bean.VeeuPostListBean;
import com.daltedex.veeu.network.bean.VeeuUpdateInfoBean;
import com.daltedex.veeu.network.bean.VeeuUserBean;
import com.daltedex.veeu.network.bean.VeeuUserChannelListBean;
import com.daltedex.veeu.network.bean.VeeuUserFollowerBean;
import com.daltedex.veeu.network.bean.VeeuUserFollowingBean;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.util.AppStateUtil;
import com.daltedex.veeu.util.DateUtil;
import com.daltedex.veeu.util.EventTracker;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.ScreenUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VeeuApiService {

    private static final String TAG = "VeeuApiService";
    /**
     * Timeouts in seconds for the default client and for both sendLog clients;
     * VeeuApiFactory.create(long) sets only a connect timeout of its own.
     */
    public static final int CONNECT_TIMEOUT_SEC = 45;
    public static final int READ_TIMEOUT_SEC = 45;
    public static final int WRITE_TIMEOUT_SEC = 45;

    /**
     * Values of the "code" field in a 400 response body that the header interceptor reacts to; any
     * other code is ignored.
     */
    public static final int TOKEN_INVALID = 4003;
    public static final int NEED_LOGIN = 4004;

    /**
     * Held only so the static initializer runs the private constructor, which in turn sets up
     * sLoggingInterceptor and api.
     */
    private static VeeuApiService service;
    /**
     * Default Retrofit interface used by most helpers; buildApiService replaces it, and the new
     * instance reads the base URL from ScreenUtil at that moment.
     */
    private static VeeuApi api;
    /**
     * Created in the constructor before buildApiService runs, because every client built in this
     * class adds it.
     */
    private static HttpLoggingInterceptor sLoggingInterceptor;
    /**
     * Millisecond timestamp of the last 400 response that was allowed through the throttle; only
     * isClickExpired reads and writes it.
     */
    private static long sLastClickTime = 0;

    static {
        synchronized (VeeuApiService.class) {
            if (service == null) {
                synchronized (VeeuApiService.class) {
                    service = new VeeuApiService();
                }
            }
        }
    }


    /**
     * Throttle for 400 handling: returns false when less than 1200 ms have passed since the last
     * accepted call, otherwise records now and returns true. Example: accepted at 10000, a call at
     * 10800 gives timeD 800 and false with the timestamp unchanged; a call at 11300 gives 1300,
     * true, and the timestamp becomes 11300. A difference of zero or less, from the same
     * millisecond or a clock set back, counts as expired and resets the timestamp.
     */
    private static boolean isClickExpired() {
        long time = System.currentTimeMillis();
        long timeD = time - sLastClickTime;
        if (0 < timeD && timeD < 1200) {
            return false;
        }
        sLastClickTime = time;
        return true;
    }

    /**
     * Sets LOGIN_STATUS to false and removes the stored host user info, host user id and the
     * third-party token, uid and account name; the interceptor calls it when the server reports an
     * invalid token for a logged-in user.
     */
    public static void clearCaches() {
        FeedsPrefs.getInstance().putBoolean("LOGIN_STATUS", false);
        FeedsPrefs.getInstance().remove("HOST_USER_INFO");

        FeedsPrefs.getInstance().remove("HOST_USER_ID");

        FeedsPrefs.getInstance().remove("THIRD_PARTY_TOKEN");
        FeedsPrefs.getInstance().remove("THIRD_PARTY_UID");
        FeedsPrefs.getInstance().remove("THIRD_PARTY_ACCOUNT_NAME");
    }

    /**
     * The BODY level makes the interceptor format full headers and bodies for every request, but
     * the lambda writes them to Logcat only while Logger.enabled is true.
     */
    private VeeuApiService() {
        sLoggingInterceptor = new HttpLoggingInterceptor(message -> {
            if (Logger.enabled) Log.d(TAG, "request message : " + message);
        });
        sLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        buildApiService();
    }

    /**
     * api instances cached by connect timeout
     */
    static final class VeeuApiFactory {
        /**
         * Keyed by connect timeout in seconds and never cleared, so a cached instance keeps the
         * base URL that ScreenUtil returned when it was first built.
         */
        private static HashMap<Long, VeeuApi> cache = new HashMap<>();

        /**
         * Returns the cached instance for this timeout, or builds one whose client sets only the
         * connect timeout, so read and write keep OkHttp defaults. It uses the connection pool
         * from ConnectionPoolProvider and a Gson that serializes null fields. The feedback helper
         * calls it with 5 seconds.
         */
        public static VeeuApi create(long timeoutSec) {
            if (cache.containsKey(timeoutSec)) {
                return cache.get(timeoutSec);
            }
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(timeoutSec, TimeUnit.SECONDS)
                    .addInterceptor(InterceptorFactory.modifyRequestHeaderInterceptor())
                    .addInterceptor(sLoggingInterceptor)
                    .connectionPool(ConnectionPoolProvider.getInstance().getConnectionPool())
                    .build();
            VeeuApi api = new Retrofit.Builder()
                    .baseUrl(ScreenUtil.getBaseUrl() + "/v1.0/")
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().serializeNulls().create()))
                    .client(client)
                    .build()
                    .create(VeeuApi.class);
            cache.put(timeoutSec, api);
            return api;
        }

        /**
         * Builds a new, uncached instance on every call around the given Gson, with OkHttp default
         * timeouts and the ConnectionPoolProvider pool; getDailyTaskList, commitTask and
         * commitRewardBallTask pass TaskBeanDeserializer.createGson().
         */
        public static VeeuApi create(Gson gson) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(InterceptorFactory.modifyRequestHeaderInterceptor())
                    .addInterceptor(sLoggingInterceptor)
                    .connectionPool(ConnectionPoolProvider.getInstance().getConnectionPool())
                    .build();
            return new Retrofit.Builder()
                    .baseUrl(ScreenUtil.getBaseUrl() + "/v1.0/")
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build()
                    .create(VeeuApi.class);
        }
    }

    public static class InterceptorFactory {
        /**
         * Each call returns a new interceptor lambda with identical behaviour; it always returns
         * the server's response unchanged to the caller.
         */
        public static Interceptor modifyRequestHeaderInterceptor() {
            return chain -> {
                Request request = chain.request();
                // The Connection: close header asks the server to close the connection after this
                // response, on every request that passes through.
                request = request.newBuilder().addHeader("Connection", "close").build();
                okhttp3.Response response = chain.proceed(request);

                // Only status 400 is inspected; all other responses skip the JSON parsing and
                // throttle entirely.
                if (response.code() == 400) {
                    // peekBody copies up to 1 MiB without consuming the real body, so Retrofit's
                    // converter or the okhttp3 callback can still read the full response
                    // afterwards.
                    String responseBody = response.peekBody(1024 * 1024).string();

                    // At most one inspection per 1200 ms window, so a burst of failing requests
                    // broadcasts and logs out once rather than once per request.
                    if (VeeuApiService.isClickExpired()) {
                        try {
                            JSONObject json = new JSONObject(responseBody);
                            // optInt returns 0 when "code" is missing or not numeric, which
                            // matches neither TOKEN_INVALID nor NEED_LOGIN.
                            int errorCode = json.optInt("code");
                            // Token-invalid handling runs only while the app is not in the
                            // foreground. The broadcast and cache clearing need a logged-in user,
                            // but the host logout is called either way.
                            if (errorCode == TOKEN_INVALID && !AppStateUtil.isAppInForeground()) {
                                if (VeeuApiService.isLogIn()) {
                                    VeeuIntentMaker.broadcastTokenInvalid();
                                    VeeuApiService.clearCaches();
                                }
                                VeeuSdk.getHost().logout();
                            }
                            // Need-login is broadcast whatever the foreground state or login
                            // status, and independently of the token-invalid branch above.
                            if (errorCode == NEED_LOGIN) {
                                VeeuIntentMaker.broadcastNeedLogin();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return response;
            };
        }
    }

    /**
     * Builds the default api with 45 second connect, read and write timeouts. It uses a plain
     * GsonConverterFactory whose Gson omits null fields, unlike VeeuApiFactory.create(long). It
     * does not set the ConnectionPoolProvider pool, so this client keeps its own pool.
     */
    public static void buildApiService() {

        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SEC, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SEC, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SEC, TimeUnit.SECONDS)
                .addInterceptor(InterceptorFactory.modifyRequestHeaderInterceptor())
                .addInterceptor(sLoggingInterceptor)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true);
        final OkHttpClient client = builder.build();

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ScreenUtil.getBaseUrl() + "/v1.0/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        // Retrofit validates VeeuApi's method annotations lazily, so a bad endpoint surfaces on
        // first call rather than here.
        api = retrofit.create(VeeuApi.class);
    }

    /**
     * user
     */
    public static void follow(String userId, Callback<Void> callback) {
        if (!meetCondition()) return;

        Call<Void> call = api.follow(userId, FeedsPrefs.getInstance().getUserId());
        call.enqueue(callback);

        FeedsPrefs.getInstance().putBoolean("FOLLOWING_UPDATE", true);
    }

    public static void unfollow(String userId, Callback<Void> callback) {
        if (!meetCondition()) return;

        Call<Void> call = api.unFollow(userId, FeedsPrefs.getInstance().getUserId());
        call.enqueue(callback);
    }

    /**
     * The target userId goes first and the stored id second, the same argument order used by
     * getUserFollowing, getUser and the channel helpers.
     */
    public static void getUserFollower(String userId, Callback<VeeuUserFollowerBean> callback) {
        if (!meetCondition()) return;

        Call<VeeuUserFollowerBean> call = api.getUserFollower(userId, FeedsPrefs.getInstance().getUserId());
        call.enqueue(callback);
    }

    public static void getUserFollowing(String userId, Callback<VeeuUserFollowingBean> callback) {
        if (!meetCondition()) return;

        Call<VeeuUserFollowingBean> call = api.getUserFollowing(userId, FeedsPrefs.getInstance().getUserId());
        call.enqueue(callback);
    }

    /**
     * Sends only the stored id, unlike getUserFollowing, which also takes a target user id.
     */
    public static void getMeFollowing(Callback<VeeuUserFollowingBean> callback) {
        if (!meetCondition()) return;

        Call<VeeuUserFollowingBean> call = api.getMeFollowing(FeedsPrefs.getInstance().getUserId());
        call.enqueue(callback);
    }

    public static void getUser(String userId, Callback<VeeuUserBean> callback) {
        if (!meetCondition()) return;

        Call<VeeuUserBean> call = api.getUserInfo(userId, FeedsPrefs.getInstance().getUserId());
        call.enqueue(callback);
    }

    /**
     * Returns false when no user account is set.
     */
    public static boolean isLogIn() {
        // Login state comes only from the SDK account; the LOGIN_STATUS flag that clearCaches
        // writes to FeedsPrefs is not read here.
        return VeeuSdk.getUserAccount() != null ? VeeuSdk.getUserAccount().isLoggedIn() : false;
    }

    /**
     * Null when not logged in or when no user account is set.
     */
    public static HostUserInfo getHostUser() {
        // The second null check guards the repeated getUserAccount call, since isLogIn fetches the
        // account separately.
        if (VeeuApiService.isLogIn() && VeeuSdk.getUserAccount() != null) {
            return VeeuSdk.getUserAccount().getUserInfo();
        } else {
            return null;
        }
    }

    /**
     * Unlike the no-argument overload, this asks the server and is subject to meetCondition.
     */
    public static void getHostUser(Callback<VeeuUserBean> callback) {
        if (!meetCondition()) return;

        Call<VeeuUserBean> call = api.getHostUser(FeedsPrefs.getInstance().getUserId());
        call.enqueue(callback);
    }

    /**
     * Sends the third-party info as the request body, with the stored id as the token argument.
     */
    public static void getHostUserByPost(ThirdPartyInfo thirdPartyInfo, Callback<HostUserInfo> callback) {
        if (!meetCondition()) return;

        Call<HostUserInfo> call = api.getHostUserByPost(FeedsPrefs.getInstance().getUserId(), thirdPartyInfo);
        call.enqueue(callback);
    }

    /**
     * get recommend list
     *
     * @param pageType  feeds type
     * @param id        id to request
     * @param start     request doc list start
     * @param count     request doc list count
     * @param sessionId current session id
     * @param extra     extra
     * @return VeeuPostListBean
     */
    public static VeeuPostListBean getPostList(VeeuConstant.FeedsType pageType, String id, int start, int count, String sessionId,
                                               HashMap<String, String> extra) {

        // Runs synchronously, so it must be called off the main thread. Only an empty stored id is
        // rejected here, because meetCondition is not called. An offline device or a cn01 id
        // therefore reaches execute, and any resulting IOException is counted as a failure.
        final String userId = FeedsPrefs.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            Log.w(TAG, "token not available ");
            return null;
        }
        // For the three related types, toString holds two parts joined by '&'; for example, a
        // string "a&b" gives page_type a and source_page b. Every other type sends its whole
        // string as page_type.
        String feedsType = pageType.toString();
        final Map<String, String> options = new HashMap<>();
        switch (pageType) {
            case RELATED_FOR_YOU:
                options.put("page_type", feedsType.split("&")[0]);
                options.put("source_page", feedsType.split("&")[1]);
                break;
            case RELATED_PUSH:
                options.put("page_type", feedsType.split("&")[0]);
                options.put("source_page", feedsType.split("&")[1]);
                break;
            case RELATED_CHANNEL:
                options.put("page_type", feedsType.split("&")[0]);
                options.put("source_page", feedsType.split("&")[1]);
                break;
            default:
                options.put("page_type", feedsType);
                break;
        }
        // id, start and count are always sent, with the numbers converted to decimal strings; for
        // example, start 20 and count 10 become "20" and "10".
        options.put("id", id);
        options.put("start", String.valueOf(start));
        options.put("count", String.valueOf(count));

        // userId was already checked to be non-empty above, so access_token is set on every
        // request that gets this far.
        if (userId != null) {
            options.put("access_token", userId);
        }

        if (sessionId != null) {
            options.put("session_id", sessionId);
        }

        options.put("locale", DateUtil.getLocale());
        // Extra entries are copied last, so any of their keys overrides the same key set above,
        // including page_type, id or access_token.
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                options.put(entry.getKey(), entry.getValue());
            }
        }

        try {
            // The success and failure counters are read-then-written in FeedsPrefs and count HTTP
            // outcomes; on a non-2xx response Retrofit leaves the body null, so the method returns
            // null then too.
            final Response<VeeuPostListBean> response = api.getPostList(options).execute();
            if (response.isSuccessful()) {
                FeedsPrefs.getInstance().putInt("feeds_request_success", FeedsPrefs.getInstance().getInt("feeds_request_success") + 1);
            } else {
                FeedsPrefs.getInstance().putInt("feeds_request_failure", FeedsPrefs.getInstance().getInt("feeds_request_failure") + 1);
                EventTracker.reportFeedsRequestFailed(String.format("response_code:%s", response.code()));
            }
            return response.body();
        } catch (IOException e) {
            e.printStackTrace();
            EventTracker.reportFeedsRequestFailed(String.format("error_message:%s", e.getMessage() != null ? e.getMessage() : ""));
            FeedsPrefs.getInstance().putInt("feeds_request_failure", FeedsPrefs.getInstance().getInt("feeds_request_failure") + 1);
        }
        return null;
    }

    /**
     * promo
     */
    public static void getPromoRes(Callback<PromoResponse> callback) {
        // The promo request itself sends no user id, yet meetCondition still requires a non-empty
        // stored id before it is enqueued.
        if (!meetCondition()) return;

        final Call<PromoResponse> call = api.getPromoResponse();
        call.enqueue(callback);
    }

    /**
     * note
     */
    public static void getNoteFans(Callback<VeeuNoteFansListBean> callback) {
        if (!meetCondition()) return;

        final Call<VeeuNoteFansListBean> call = api.getNoteFans(FeedsPrefs.getInstance().getUserId());
        call.enqueue(callback);
    }

    public static void getNoteLikes(Callback<VeeuNoteLikesListBean> callback) {
        if (!meetCondition()) return;

        final Call<VeeuNoteLikesListBean> call = api.getNoteLikes(FeedsPrefs.getInstance().getUserId());
        call.enqueue(callback);
    }

    public static void getNoteComments(Callback<VeeuNoteCommentsListBean> callback) {
        if (!meetCondition()) return;

        final Call<VeeuNoteCommentsListBean> call = api.getNoteComments(FeedsPrefs.getInstance().getUserId());
        call.enqueue(callback);
    }

    /**
     * channel category
     */
    public static void getMainListChannels(String value, Callback<CategoryBean> callback) {
        if (!meetCondition()) return;
        // The value, the stored id and the current locale from DateUtil are sent together.
        final Call<CategoryBean> call = api.getMainListChannels(value, FeedsPrefs.getInstance().getUserId(), DateUtil.getLocale());
        call.enqueue(callback);
    }

    public static void getAllChannels(Callback<CategoryBean> callback) {
        if (!meetCondition()) return;
        final Call<CategoryBean> call = api.getAllChannels(FeedsPrefs.getInstance().getUserId());
        call.enqueue(callback);
    }

    /**
     * Overload that sends the given userId first and the stored id second; the single-argument
     * version sends only the stored id.
     */
    public static void getAllChannels(String userId, Callback<CategoryBean> callback) {
        if (!meetCondition()) return;
        final Call<CategoryBean> call = api.getAllChannels(userId, FeedsPrefs.getInstance().getUserId());
        call.enqueue(callback);
    }

    /**
     * get doc
     */
    public static void getDocInfoById(String docId, Callback<VeeuDocListBean> callback) {
        if (!meetCondition()) return;
        final Call<VeeuDocListBean> call = api.getDocById(docId, FeedsPrefs.getInstance().getUserId());
        call.enqueue(callback);
    }

    /**
     * operation
     */
    public static void getOperation(String placement, Callback<VeeuOperationBean> callback, String accessToken) {
        if (!meetCondition()) return;

        // The accessToken argument is passed separately from the stored id, and both go to the
        // call.
        final Call<VeeuOperationBean> call = api.getOperation(placement, FeedsPrefs.getInstance().getUserId(), accessToken);
        call.enqueue(callback);
    }

    /**
     * channel
     */
    public static void getUserChannels(String userId, Callback<VeeuUserChannelListBean> callback) {
        if (!meetCondition()) return;
        final Call<VeeuUserChannelListBean> call = api.getUserChannels(userId, FeedsPrefs.getInstance().getUserId());
        call.enqueue(callback);
    }

    public static void getMeChannels(Callback<VeeuUserChannelListBean> callback) {
        if (!meetCondition()) return;
        final Call<VeeuUserChannelListBean> call = api.getMeChannels(FeedsPrefs.getInstance().getUserId());
        call.enqueue(callback);
    }

    public static void followChannel(String channelId, Callback<Void> callback) {
        if (!meetCondition()) return;
        final Call<Void> call = api.followChannel(channelId, FeedsPrefs.getInstance().getUserId());
        call.enqueue(callback);

        // Same flag as follow: set on enqueue, not on success, and unFollowChannel does not set
        // it.
        FeedsPrefs.getInstance().putBoolean("FOLLOWING_UPDATE", true);
    }

    public static void unFollowChannel(String channelId, Callback<Void> callback) {
        if (!meetCondition()) return;
        final Call<Void> call = api.unFollowChannel(channelId, FeedsPrefs.getInstance().getUserId());
        call.enqueue(callback);
    }

    /**
     * report doc
     *
     * @param docId    docId
     * @param reports  report info
     * @param callback callback
     */
    public static void report(String docId, DocReportRequest reports, Callback<Void> callback) {
        if (!meetCondition()) return;

        final Call<Void> call = api.report(docId, FeedsPrefs.getInstance().getUserId(), reports);
        call.enqueue(callback);
    }

    /**
     * like or unlike
     *
     * @param like
     * @param docId
     */
    public static void likeDocEvent(boolean like, String docId, Callback<Void> callback) {
        if (!meetCondition()) return;
        // The like flag only chooses between likeDoc and disLikeDoc; both take the same arguments
        // and report to the same callback.
        if (like) {
            api.likeDoc(docId, FeedsPrefs.getInstance().getUserId()).enqueue(callback);
        } else {
            api.disLikeDoc(docId, FeedsPrefs.getInstance().getUserId()).enqueue(callback);
        }

    }

    /**
     * post
     */
    public static void postVideo(PostVideoInfo postVideoInfo, Callback<Void> callback) {
        if (!meetCondition()) return;
        api.postVideo(FeedsPrefs.getInstance().getUserId(), postVideoInfo).enqueue(callback);
    }

    public static void deleteHostUserDoc(String id, Callback<Void> callback) {
        if (!meetCondition()) return;
        api.deleteHostUserDoc(id, FeedsPrefs.getInstance().getUserId()).enqueue(callback);
    }

    /**
     * incentive points
     */
    public static void getIncentivePoint(Callback<VeeuIncentivePointBean> callback) {
        if (!meetCondition()) return;

        final String timezone = DateUtil.getTimezone();
        // Query map shared in shape by the incentive, contribution and task helpers: access_token,
        // locale and timezone taken at call time.
        final HashMap<String, String> params = new HashMap<>();
        params.put("access_token", FeedsPrefs.getInstance().getUserId());
        params.put("locale", DateUtil.getLocale());
        params.put("timezone", timezone);

        api.getIncentivePoint(params).enqueue(callback);

    }

    public static void getWatchingIncomeIncentivePoint(Callback<VeeuIncentivePointSingleBean> callback) {
        if (!meetCondition()) return;

        final String timezone = DateUtil.getTimezone();
        final HashMap<String, String> params = new HashMap<>();
        params.put("access_token", FeedsPrefs.getInstance().getUserId());
        params.put("locale", DateUtil.getLocale());
        params.put("timezone", timezone);

        // Fixed task name, so this helper always asks for the points of that single task.
        final String taskName = "watch_video_ball_01";

        api.getIncentivePointByTask(taskName, params).enqueue(callback);
    }

    /**
     * income contribution
     */
    public static void getIncentiveContribution(Callback<VeeuIncentiveContributionBean> callback) {
        if (!meetCondition()) return;

        final String timezone = DateUtil.getTimezone();
        final HashMap<String, String> params = new HashMap<>();
        params.put("access_token", FeedsPrefs.getInstance().getUserId());
        params.put("locale", DateUtil.getLocale());
        params.put("timezone", timezone);

        api.getIncentiveContributions(params).enqueue(callback);

    }

    /**
     * task
     */
    public static void getDailyTaskList(Callback<TaskListBean> callback) {
        if (!meetCondition()) return;

        final String timezone = DateUtil.getTimezone();
        final HashMap<String, String> params = new HashMap<>();
        params.put("access_token", FeedsPrefs.getInstance().getUserId());
        params.put("locale", DateUtil.getLocale());
        params.put("timezone", timezone);

        // Latitude and longitude are added independently, each only if its key exists, so a
        // request may carry just one of them. Values are the last stored floats as strings; for
        // example, 31.5f becomes "31.5".
        if (FeedsPrefs.getInstance().contains("LAST_TIME_LATITUDE")) {
            params.put("latitude", String.valueOf(FeedsPrefs.getInstance().getFloat("LAST_TIME_LATITUDE")));
        }

        if (FeedsPrefs.getInstance().contains("LAST_TIME_LONGITUDE")) {
            params.put("longitude", String.valueOf(FeedsPrefs.getInstance().getFloat("LAST_TIME_LONGITUDE")));
        }

        // Builds a new Retrofit instance on every call so the response is converted with the Gson
        // from TaskBeanDeserializer; getTaskByName below uses the default api instead.
        VeeuApiFactory.create(TaskBeanDeserializer.createGson())
                .getTaskList(params).enqueue(callback);

    }

    public static void getTaskByName(String taskName, Callback<TaskBean> callback) {
        if (!meetCondition()) return;

        final String timezone = DateUtil.getTimezone();
        final HashMap<String, String> params = new HashMap<>();
        params.put("access_token", FeedsPrefs.getInstance().getUserId());
        params.put("locale", DateUtil.getLocale());
        params.put("timezone", timezone);

        if (FeedsPrefs.getInstance().contains("LAST_TIME_LATITUDE")) {
            params.put("latitude", String.valueOf(FeedsPrefs.getInstance().getFloat("LAST_TIME_LATITUDE")));
        }

        if (FeedsPrefs.getInstance().contains("LAST_TIME_LONGITUDE")) {
            params.put("longitude", String.valueOf(FeedsPrefs.getInstance().getFloat("LAST_TIME_LONGITUDE")));
        }

        api.getCheckinTask(taskName, params).enqueue(callback);
    }

    public static void commitTask(String taskId, final Callback<TaskFeedbackBean> commitTaskCallback) {
        if (!meetCondition()) return;

        final String timezone = DateUtil.getTimezone();
        final TaskCommitInfo commitInfo;

        // Location is sent only when both keys exist, otherwise both coordinates are null; the
        // fourth argument is always an empty string.
        if (FeedsPrefs.getInstance().contains("LAST_TIME_LATITUDE") && FeedsPrefs.getInstance().contains("LAST_TIME_LONGITUDE")) {
            final float latitude = FeedsPrefs.getInstance().getFloat("LAST_TIME_LATITUDE");
            final float longitude = FeedsPrefs.getInstance().getFloat("LAST_TIME_LONGITUDE");
            commitInfo = new TaskCommitInfo(DateUtil.getLocale(), timezone, taskId, "", latitude, longitude);
        } else {
            commitInfo = new TaskCommitInfo(DateUtil.getLocale(), timezone, taskId, "", null, null);
        }

        // A fresh factory instance per call means a new OkHttpClient each time, though it shares
        // the ConnectionPoolProvider pool.
        VeeuApiFactory.create(TaskBeanDeserializer.createGson())
                .commitTask(FeedsPrefs.getInstance().getUserId(), commitInfo)
                .enqueue(commitTaskCallback);
    }

    public static void commitRewardBallTask(String taskId, final Callback<TaskRewardBallBean> commitTaskRewardBallCallback) {
        if (!meetCondition()) return;

        final String timezone = DateUtil.getTimezone();
        final TaskCommitInfo commitInfo;
        // Same commit body as commitTask, sent to the reward-ball endpoint and converted with
        // TaskBeanDeserializer's Gson.
        if (FeedsPrefs.getInstance().contains("LAST_TIME_LATITUDE") && FeedsPrefs.getInstance().contains("LAST_TIME_LONGITUDE")) {
            final float latitude = FeedsPrefs.getInstance().getFloat("LAST_TIME_LATITUDE");
            final float longitude = FeedsPrefs.getInstance().getFloat("LAST_TIME_LONGITUDE");
            commitInfo = new TaskCommitInfo(DateUtil.getLocale(), timezone, taskId, "", latitude, longitude);
        } else {
            commitInfo = new TaskCommitInfo(DateUtil.getLocale(), timezone, taskId, "", null, null);
        }

        VeeuApiFactory.create(TaskBeanDeserializer.createGson())
                .commitRewardBallTask(FeedsPrefs.getInstance().getUserId(), commitInfo)
                .enqueue(commitTaskRewardBallCallback);
    }

    /**
     * commit checkin-task
     */
    public static void commitCheckinTask(String taskId, final Callback<CheckinTaskFeedbackBean> callback) {
        if (!meetCondition()) return;

        final String timezone = DateUtil.getTimezone();
        final TaskCommitInfo commitInfo;
        // Same commit body as commitTask, but sent through the default api, whose Gson omits null
        // fields, so missing coordinates are left out of the JSON.
        if (FeedsPrefs.getInstance().contains("LAST_TIME_LATITUDE") && FeedsPrefs.getInstance().contains("LAST_TIME_LONGITUDE")) {
            final float latitude = FeedsPrefs.getInstance().getFloat("LAST_TIME_LATITUDE");
            final float longitude = FeedsPrefs.getInstance().getFloat("LAST_TIME_LONGITUDE");
            commitInfo = new TaskCommitInfo(DateUtil.getLocale(), timezone, taskId, "", latitude, longitude);
        } else {
            commitInfo = new TaskCommitInfo(DateUtil.getLocale(), timezone, taskId, "", null, null);
        }

        api.commitCheckinTask(FeedsPrefs.getInstance().getUserId(), commitInfo).enqueue(callback);
    }

    /**
     * feedback
     */
    public static void feedback(FeedbackInfo info, Callback<Void> callback) {
        if (!meetCondition()) return;

        // Uses the cached 5 second instance, so a slow connect fails fast; its Gson writes null
        // fields of FeedbackInfo explicitly.
        VeeuApiFactory.create(5L)
                .feedback(FeedsPrefs.getInstance().getUserId(), info).enqueue(callback);
    }

    /**
     * report location
     */
    public static void reportLocationInfo(LocationInfo info, Callback<Void> callback) {
        if (!meetCondition()) return;
        // Sent through the default api with the stored id; the callback never runs if
        // meetCondition fails.
        api.reportLocationInfo(FeedsPrefs.getInstance().getUserId(), info).enqueue(callback);
    }

    /**
     * log
     *
     * @param jsonArray json array
     */
    public static void sendLog(JSONArray jsonArray, okhttp3.Callback callback) {
        // Posts the JSON array as the raw body to log, outside Retrofit, with the stored id as the
        // auth_token query parameter. A new client is built on each call but shares the
        // ConnectionPoolProvider pool, and the okhttp3 callback receives the response and must
        // close it.
        if (!meetCondition()) return;

        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SEC, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SEC, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SEC, TimeUnit.SECONDS)
                .addInterceptor(InterceptorFactory.modifyRequestHeaderInterceptor())
                .addInterceptor(sLoggingInterceptor)
                .connectionPool(ConnectionPoolProvider.getInstance().getConnectionPool());

        final OkHttpClient client = builder.build();

        // The array is serialized once with toString and sent with VeeuConstant.jsonMediaType as
        // its content type.
        RequestBody body = RequestBody.create(VeeuConstant.jsonMediaType, jsonArray.toString());
        Request request = new Request.Builder()
                .url(ScreenUtil.getBaseUrl() + "/v1.0/log?auth_token=" + FeedsPrefs.getInstance().getUserId())
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Blocking variant: returns the HTTP status code, or -1 when meetCondition fails or the
     * request throws IOException, and updates the LOG_UPLOAD_SUCCESS or LOG_UPLOAD_FAILURE
     * counters.
     */
    public static int sendLog(JSONArray jsonArray) {
        if (!meetCondition()) return -1;

        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SEC, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SEC, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SEC, TimeUnit.SECONDS)
                .addInterceptor(InterceptorFactory.modifyRequestHeaderInterceptor())
                .addInterceptor(sLoggingInterceptor)
                .connectionPool(ConnectionPoolProvider.getInstance().getConnectionPool());

        final OkHttpClient client = builder.build();
        RequestBody body = RequestBody.create(VeeuConstant.jsonMediaType, jsonArray.toString());
        Request request = new Request.Builder()
                .url(ScreenUtil.getBaseUrl() + "/v1.0/log?auth_token=" + FeedsPrefs.getInstance().getUserId())
                .post(body)
                .build();
        try {
            okhttp3.Response response = client.newCall(request).execute();
            // Closing releases the unread body at once; isSuccessful and code come from the status
            // line already received, so they still work after close.
            response.close();
            if (response.isSuccessful()) {
                FeedsPrefs.getInstance().incrementInt("LOG_UPLOAD_SUCCESS");
            } else {
                FeedsPrefs.getInstance().incrementInt("LOG_UPLOAD_FAILURE");
                EventTracker.reportLogUploadFailed(String.format("response_code:%s", response.code()));
            }
            return response.code();
        } catch (IOException e) {
            e.printStackTrace();
            FeedsPrefs.getInstance().incrementInt("LOG_UPLOAD_FAILURE");
            EventTracker.reportLogUploadFailed(String.format("error_message:%s", e.getMessage() != null ? e.getMessage() : ""));
        }
        return -1;
    }

    public static ServerConfig getServerConfig() {
        // Blocking; returns null when meetCondition fails, on IOException, or when a non-2xx
        // response leaves Retrofit's body null.
        if (!meetCondition()) return null;

        try {
            final Response<ServerConfig> response = api.getServerConfig(FeedsPrefs.getInstance().getUserId()).execute();
            return response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * invite code
     *
     * @param info     InviteInfo
     * @param callback callback
     */
    public static void postMeInviter(InviteInfo info, Callback<Void> callback) {
        if (!meetCondition()) return;
        // The invite info goes as the request body together with the stored id.
        api.postInviter(FeedsPrefs.getInstance().getUserId(), info).enqueue(callback);
    }

    /**
     * update info
     */
    public static void getVeeuUpdateInfo(int version, Callback<VeeuUpdateInfoBean> callback) {
        if (!meetCondition()) return;

        final HashMap<String, String> params = new HashMap<>();
        params.put("access_token", FeedsPrefs.getInstance().getUserId());
        params.put("version", String.valueOf(version));
        params.put("platform", "android");
        // ts holds the current time in milliseconds, so no two requests share the same query
        // string; platform is always "android".
        params.put("ts", String.valueOf(System.currentTimeMillis()));

        api.getUpdateInfo(params).enqueue(callback);
    }

    public static void getInviteeCount(Callback<VeeuInviteeCountBean> callback) {
        if (!meetCondition()) return;
        // Enqueued with the stored id only, like the other no-argument helpers.
        final Call<VeeuInviteeCountBean> call = api.getInviteeCount(FeedsPrefs.getInstance().getUserId());
        call.enqueue(callback);
    }

    /**
     * Gate for the request helpers except getPostList. It returns false for an empty stored id,
     * for no network as judged by NetworkUtil, or for an id starting with cn01, and logs a warning
     * each time. The helper then returns without calling the callback, so callers must not wait
     * for one.
     */
    private static boolean meetCondition() {
        if (TextUtils.isEmpty(FeedsPrefs.getInstance().getUserId())) {
            Log.w(TAG, "token not available ");
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(VeeuSdk.getContext())) {
            Log.w(TAG, "network not available ");
            return false;
        }
        if (isCNtoken()) {
            Log.w(TAG, "cn token");
            return false;
        }

        return true;
    }


    /**
     * True only for a non-empty id that begins with the exact, case-sensitive prefix cn01; the
     * debug log records only whether the token is present, never its value.
     */
    public static boolean isCNtoken() {
        final String token = FeedsPrefs.getInstance().getUserId();
        if (Logger.enabled) Log.d(TAG, "token : " + (TextUtils.isEmpty(token) ? "empty" : "present"));
        if (!TextUtils.isEmpty(token)) {
            return token.startsWith("cn01");
        } else {
            return false;
        }
    }

}
