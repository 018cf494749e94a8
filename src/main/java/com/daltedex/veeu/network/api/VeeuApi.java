/*
 * Declares the Retrofit service for the app's REST backend: each method maps one HTTP verb and
 * relative path to a Call whose response body is parsed into a bean from the bean package. Most
 * endpoints send the session token as the access_token query parameter, while list and incentive
 * endpoints take a caller-built parameter map instead. An instance comes from Retrofit.create,
 * which needs a base URL to resolve these relative paths, and each returned Call runs once through
 * execute or enqueue. Several resources come as PUT/DELETE pairs on one path, so the same URL
 * switches a state on or off.
 */
package com.daltedex.veeu.network.api;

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
import com.daltedex.veeu.network.bean.VeeuUserFavoriteBean;
import com.daltedex.veeu.network.bean.VeeuUserFollowerBean;
import com.daltedex.veeu.network.bean.VeeuUserFollowingBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface VeeuApi {
    /**
     * The two overloads share a name: this one takes app_name from the caller, and the next fixes
     * the segment to veeu, so getAllChannels("veeu", t) and getAllChannels(t) request the same
     * path.
     */
    @GET("app/{app_name}/channels")
    Call<CategoryBean> getAllChannels(@Path("app_name") String appName, @Query("access_token") String token);
    @GET("app/veeu/channels")
    Call<CategoryBean> getAllChannels(@Query("access_token") String token);
    @GET("app/{app_name}/main_channels")
    Call<CategoryBean> getMainListChannels(@Path("app_name") String appName, @Query("access_token") String token, @Query("locale") String locale);
    /**
     * PUT and DELETE on the same channel URL follow and unfollow; with Call<Void> the response
     * body is discarded and only the status matters.
     */
    @PUT("channels/{channel_id}")
    Call<Void> followChannel(@Path("channel_id") String channelId, @Query("access_token") String token);
    @DELETE("channels/{channel_id}")
    Call<Void> unFollowChannel(@Path("channel_id") String channelId, @Query("access_token") String token);
    @GET("users/{user_id}/channels")
    Call<VeeuUserChannelListBean> getUserChannels(@Path("user_id") String userId, @Query("access_token") String token);

    @GET("me/channels")
    Call<VeeuUserChannelListBean> getMeChannels(@Query("access_token") String token);

    @POST("feedback")
    Call<Void> feedback(@Query("access_token") String token, @Body FeedbackInfo feedbackInfo);

    /**
     * The banner position becomes a path segment and locale a query parameter; Retrofit leaves out
     * a query parameter whose value is null, so a null locale sends no locale at all.
     */
    @GET("operation/banner/{banner_position}")
    Call<VeeuOperationBean> getOperation(@Path("banner_position") String bannerPosition, @Query("access_token") String token, @Query("locale") String locale);

    /**
     * The map forms the whole query string, so the caller must put access_token and any paging
     * keys in it; Retrofit rejects a map with a null key or value.
     */
    @GET("docs")
    Call<VeeuPostListBean> getPostList(@QueryMap Map<String, String> params);

    /**
     * An absolute URL overrides the base URL, so this request goes to a different host and carries
     * no token.
     */
    @GET("https://promo.example/android/veeu/promo/config.json")
    Call<PromoResponse> getPromoResponse();

    @GET("config")
    Call<ServerConfig> getServerConfig(@Query("access_token") String token);

    @GET("incentive/tasks")
    Call<TaskListBean> getTaskList(@QueryMap Map<String, String> params);

    @DELETE("docs/{docs}")
    Call<Void> deleteHostUserDoc(@Path("docs") String docs, @Query("access_token") String token);

    @PUT("docs/{doc_id}/likes")
    Call<Void> likeDoc(@Path("doc_id") String docId, @Query("access_token") String token);

    @DELETE("docs/{doc_id}/likes")
    Call<Void> disLikeDoc(@Path("doc_id") String docId, @Query("access_token") String token);

    @GET("users/{user_id}/likes")
    Call<VeeuUserFavoriteBean> getUserFavorite(@Path("user_id") String userId, @Query("access_token") String token);

    @GET("users/{user}")
    Call<VeeuUserBean> getUserInfo(@Path("user") String userId, @Query("access_token") String token);

    @POST("docs")
    Call<Void> postVideo(@Query("access_token") String token, @Body PostVideoInfo postVideoInfo);

    @GET("docs/{doc_id}")
    Call<VeeuDocListBean> getDocById(@Path("doc_id") String docId, @Query("access_token") String token);

    @GET("users/{user_id}/follows")
    Call<VeeuUserFollowingBean> getUserFollowing(@Path("user_id") String userId, @Query("access_token") String token);

    @GET("users/{user_id}/fans")
    Call<VeeuUserFollowerBean> getUserFollower(@Path("user_id") String userId, @Query("access_token") String token);

    /**
     * Following and unfollowing a user share one URL and differ only by verb, like the channel and
     * like pairs above.
     */
    @PUT("users/{user_id}/follows")
    Call<Void> follow(@Path("user_id") String userId, @Query("access_token") String token);

    @DELETE("users/{user_id}/follows")
    Call<Void> unFollow(@Path("user_id") String userId, @Query("access_token") String token);

    @GET("config/update")
    Call<VeeuUpdateInfoBean> getUpdateInfo(@QueryMap Map<String, String> params);

    @GET("incentive/point")
    Call<VeeuIncentivePointBean> getIncentivePoint(@QueryMap Map<String, String> params);

    /**
     * The task name goes into the path, and Retrofit percent-encodes it, so a slash or space in it
     * does not split the path.
     */
    @GET("incentive/point/{task_name}")
    Call<VeeuIncentivePointSingleBean> getIncentivePointByTask(@Path("task_name") String taskName, @QueryMap Map<String, String> params);

    @GET("me/follows")
    Call<VeeuUserFollowingBean> getMeFollowing(@Query("access_token") String token);

    @GET("notifications/likes")
    Call<VeeuNoteLikesListBean> getNoteLikes(@Query("access_token") String token);

    @GET("notifications/fans")
    Call<VeeuNoteFansListBean> getNoteFans(@Query("access_token") String token);

    @GET("notifications/comments")
    Call<VeeuNoteCommentsListBean> getNoteComments(@Query("access_token") String token);

    @GET("incentive/contributions")
    Call<VeeuIncentiveContributionBean> getIncentiveContributions(@QueryMap Map<String, String> params);

    @GET("me")
    Call<VeeuUserBean> getHostUser(@Query("access_token") String token);

    /**
     * Unlike GET me, this POSTs third-party account data and returns HostUserInfo instead of
     * VeeuUserBean.
     */
    @POST("me")
    Call<HostUserInfo> getHostUserByPost(@Query("access_token") String token, @Body ThirdPartyInfo info);

    @POST("me/inviter")
    Call<Void> postInviter(@Query("access_token") String token, @Body InviteInfo inviteInfo);

    @GET("incentive/invitees/count")
    Call<VeeuInviteeCountBean> getInviteeCount(@Query("access_token") String token);

    @POST("docs/{doc_id}/reports")
    Call<Void> report(@Path("doc_id") String docId, @Query("access_token") String token, @Body DocReportRequest request);

    /**
     * These three methods hit the same POST endpoint with the same TaskCommitInfo body and differ
     * only in the declared response type, so the caller picks the method whose bean matches the
     * task being committed.
     */
    @POST("incentive/tasks")
    Call<CheckinTaskFeedbackBean> commitCheckinTask(@Query("access_token") String token, @Body TaskCommitInfo taskCommitInfo);

    @POST("incentive/tasks")
    Call<TaskFeedbackBean> commitTask(@Query("access_token") String token, @Body TaskCommitInfo taskCommitInfo);

    @POST("incentive/tasks")
    Call<TaskRewardBallBean> commitRewardBallTask(@Query("access_token") String token, @Body TaskCommitInfo taskCommitInfo);

    /**
     * Uses the singular task path, unlike the plural incentive/tasks used for listing and
     * committing, and returns one TaskBean.
     */
    @GET("incentive/task/{task_name}")
    Call<TaskBean> getCheckinTask(@Path("task_name") String taskName, @QueryMap Map<String, String> params);

    @POST("me/extra")
    Call<Void> reportLocationInfo(@Query("access_token") String token, @Body LocationInfo locationInfo);
}
