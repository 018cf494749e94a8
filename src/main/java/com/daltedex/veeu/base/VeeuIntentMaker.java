package com.daltedex.veeu.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.Logger;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Only static methods and no fields, so it holds no state and callers never create an instance.
 */
public class VeeuIntentMaker {

    /**
     * MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which is what
     * startActivity needs. A null context returns false instead of throwing, so a caller can skip
     * the launch rather than hit ActivityNotFoundException.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        if (context == null) return false;

        return context.getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    public static void openCommunityCenter(String userId, String userName, String iconUrl, int fanCount){
        // The SDK-wide context is not an Activity, so the NEW_TASK flag added below is needed or
        // startActivity fails.
        Context context = VeeuSdk.getContext();
        Intent intent = new Intent("veeu.intent.action.VIEW");
        // Limiting resolution to this app's own package means only its own activities can match
        // this action and URI.
        intent.setPackage(context.getPackageName());
        intent.setData(Uri.parse("daltedex://veeu/community_center_page"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        intent.putExtra("iconUrl", iconUrl);
        // Stored as an int extra, so the receiving page has to read it with getIntExtra.
        intent.putExtra("fanCount", fanCount);
        context.startActivity(intent);
    }


    /**
     * Sends no extras; the data URI alone picks the target page.
     */
    public static void openPostVideoPage(Activity activity) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/post_video_page"));
        intent.setPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Sets no package and no NEW_TASK flag. It starts the page only when canResolveIntent finds a
     * match, so an unmatched intent is dropped silently instead of throwing. The title extra is
     * left out when empty, but url and reffer are always put, even if null.
     */
    public static void openWebPage(Context context, String title, String url, String reffer) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/web_page"));
        if (!TextUtils.isEmpty(title))
            intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("LAUNCH_WEB_FROM", reffer);
        if (canResolveIntent(context, intent)) {
            context.startActivity(intent);
        }
    }

    public static void openInviteFriends(Context context) {
        // Passes "invite_friends" as the LAUNCH_WEB_FROM value, so the same resolve guard applies
        // and nothing opens when no activity matches.
        openWebPage(context, context.getResources().getString(R.string.veeu_invite_friends), "https://www.app.example/page/invitation_v2.html" + "?access_token=" + FeedsPrefs.getInstance().getUserId(), "invite_friends");
    }

    /**
     * A null context throws only when Logger.enabled and otherwise returns silently. The item must
     * be non-null because it is dereferenced before serialization.
     */
    public static void openDetailWithItem(Context context, VeeuVideoItem item, int from) {
        if (context != null) {
            Intent intent = new Intent("veeu.intent.action.VIEW");
            intent.setData(Uri.parse("daltedex://veeu/detail_page"));
            // A new Gson is built on each call. shouldSkipClass compares exact classes, so fields
            // declared as VideoPlayer or View are left out of the JSON. A field declared as a View
            // subclass such as TextView is still serialized.
            Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> aClass) {
                    return aClass == VideoPlayer.class || aClass == View.class;
                }
            }).create();
            // Runs before toJson so that whatever progress it records on the item is part of the
            // serialized snapshot.
            item.saveCurrentProgress();
            intent.putExtra("FEEDS_BASE_ITEM", gson.toJson(item));
            intent.putExtra("COMMENT_FROM", from);
            // No NEW_TASK flag is added here, so the context has to be an Activity for
            // startActivity to succeed.
            context.startActivity(intent);
        } else {
            if (Logger.enabled)
                throw new RuntimeException("cContext == null");
        }
    }

    /**
     * A null or empty commentDocId makes the call a no-op. The page gets the id instead of a
     * serialized item, and feature_id is added only when it is non-empty.
     */
    public static void openDetailById(Context context, String commentDocId, int from,
                                      String featureId) {
        if (context != null) {
            if (!TextUtils.isEmpty(commentDocId)) {
                Intent intent = new Intent("veeu.intent.action.VIEW");
                intent.setData(Uri.parse("daltedex://veeu/detail_page"));
                intent.putExtra("COMMENT_DOC_ID", commentDocId);
                intent.putExtra("COMMENT_FROM", from);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!TextUtils.isEmpty(featureId)) {
                    intent.putExtra("feature_id", featureId);
                }
                context.startActivity(intent);
            }
        } else {
            if (Logger.enabled) {
                throw new RuntimeException("cContext == null");
            }
        }

    }

    /**
     * Follows the same JSON path as openDetailWithItem but also skips ViewGroup fields. It adds
     * userId, the feedsType enum as a Serializable extra, and the fixed source tag "feedslist".
     */
    public static void openImmersionPage(Activity activity, String userId, VeeuVideoItem item,
                                         VeeuConstant.FeedsType feedsType) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/immersion_page"));
        intent.setPackage(activity.getApplicationContext().getPackageName());
        intent.putExtra("userId", userId);
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return aClass == VideoPlayer.class || aClass == ViewGroup.class || aClass == View.class;
            }
        }).create();
        item.saveCurrentProgress();
        intent.putExtra("FEEDS_BASE_ITEM", gson.toJson(item));
        intent.putExtra("feedsType", feedsType);
        intent.putExtra("from", "feedslist");
        activity.startActivity(intent);
    }

    /**
     * Delegates with videoPosition 1 and no featureId, so the page receives FROM = 1 and no
     * feature_id extra.
     */
    public static void openFullImmersionPage(Activity activity, VeeuPostBean item,
                                             VeeuConstant.FeedsType feedsType) {
        openFullImmersionPageAt(activity, item, 1, null, feedsType);
    }

    /**
     * The bean is put as an object extra, through the Serializable or Parcelable overload of
     * putExtra, rather than as JSON. videoPosition travels under the key "FROM".
     */
    public static void openFullImmersionPageAt(Context context, VeeuPostBean item,
                                               int videoPosition, String featureId,
                                               VeeuConstant.FeedsType feedsType) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/full_immersion_page"));
        intent.setPackage(context.getApplicationContext().getPackageName());
        intent.putExtra("FEEDS_BASE_ITEM", item);
        intent.putExtra("feedsType", feedsType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(featureId)) {
            intent.putExtra("feature_id", featureId);
        }
        intent.putExtra("FROM", videoPosition);
        context.startActivity(intent);
    }

    /**
     * A null item or activity only logs and returns. The bean taken from the item is dereferenced
     * without a check. Its fields are copied into separate DETAIL_EXTRA_* extras, so the page
     * never receives the bean itself.
     */
    public static void openNewsDetail(Activity activity, String from,
                                      VeeuPicTextItem picTextItem,
                                      VeeuConstant.FeedsType feedsType) {
        if (null == picTextItem || null == activity) {
            Logger.log("VeeuIntentMaker", "goNewsDetail fail ! picTextItem is null or context is " +
                    "null . ");
            return;
        }
        VeeuPostBean bean = picTextItem.getPostBean();
        // Logs the bean's whole toString on every call.
        Logger.log("VeeuIntentMaker", "goNewsDetail ! bean = " + bean.toString());
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setPackage(activity.getPackageName());
        intent.setData(Uri.parse("daltedex://veeu/news_detail_page"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", from);
        intent.putExtra("feedsType", feedsType);
        intent.putExtra("DETAIL_EXTRA_TITLE'", bean.getTitle());
        intent.putExtra("DETAIL_EXTRA_CONTENT_URL",
                bean.getContent_url());
        intent.putExtra("DETAIL_EXTRA_SHARE_URL", bean.getShare_url());
        intent.putExtra("DETAIL_EXTRA_PUBLISH_NAME",
                bean.getPublisher_name());
        intent.putExtra("DETAIL_EXTRA_DOC_ID", bean.getDoc_id());
        intent.putExtra("DETAIL_EXTRA_VIEW_TYPE", bean.getView_type());
        intent.putExtra("DETAIL_EXTRA_CONTENT_TYPE", bean.getContent_type());
        intent.putExtra("DETAIL_EXTRA_LIKE_COUNT", bean.getLike_count());
        activity.startActivity(intent);
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered with the same manager in this
     * process, so these events never leave the app.
     */
    public static void broadcastLoginSuccess() {
        Context context = VeeuSdk.getContext();
        Intent intent = new Intent("INTENT_ACTION_LOGIN_SUCCESS");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastTokenInvalid() {
        Context context = VeeuSdk.getContext();
        Intent intent = new Intent("INTENT_ACTION_TOKEN_INVALID");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastNeedLogin() {
        Context context = VeeuSdk.getContext();
        Intent intent = new Intent("INTENT_ACTION_NEED_LOGIN");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Re-sends an onActivityResult triple to local receivers. The original result Intent is nested
     * as a Parcelable extra and may be null.
     */
    public static void broadcastActivityResult(int requestCode, int resultCode, Intent data) {
        Context context = VeeuSdk.getContext();
        Intent intent = new Intent("INTENT_ACTION_ACTIVITY_RESULT");
        intent.putExtra("request_code", requestCode);
        intent.putExtra("result_code", resultCode);
        intent.putExtra("data", data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastShareVideo() {
        Context context = VeeuSdk.getContext();
        Intent intent = new Intent("INTENT_ACTION_SHARE_VIDEO");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastWatchVideo() {
        Context context = VeeuSdk.getContext();
        Intent intent = new Intent("INTENT_ACTION_WATCH_VIDEO");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastInviteFriendWatchVideo() {
        Context context = VeeuSdk.getContext();
        Intent intent = new Intent("INTENT_ACTION_INVITE_FRIEND_WATCH_VIDEO");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The reward amount travels as the int extra "point".
     */
    public static void broadcastReward(int point) {
        Context context = VeeuSdk.getContext();
        Intent intent = new Intent("INTENT_ACTION_REWARD");
        intent.putExtra("point", point);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Uses the same "point" key as broadcastReward, so receivers tell the two apart only by
     * action.
     */
    public static void broadcastRewardBall(int point) {
        Context context = VeeuSdk.getContext();
        Intent intent = new Intent("INTENT_ACTION_REWARD_BALL");
        intent.putExtra("point", point);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastIncentiveAd() {
        Context context = VeeuSdk.getContext();
        Intent intent = new Intent("INTENT_ACTION_INCENTIVE_AD");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Requires an Activity or another context that allows a NEW_TASK launch; it adds no extras.
     */
    public static void openFeedback(Context context) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setPackage(context.getPackageName());
        intent.setData(Uri.parse("daltedex://veeu/feedback_page"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Unlike the other launchers, it catches ActivityNotFoundException and logs it, so a missing
     * target does not crash the caller. No package is set, so any activity matching the action and
     * URI can answer.
     */
    public static void launchVeeu(Activity activity) {
        if (activity == null) {
            return;
        }
        Logger.log("VeeuIntentMaker","launchVeeu");
        try {
            Intent intent = new Intent("veeu.intent.action.VIEW");
            intent.setData(Uri.parse("daltedex://veeu/main_page"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log("VeeuIntentMaker","launchVeeu fail");
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as openFeedback, pointing at the task center URI.
     */
    public static void openTaskCenter(Context context) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setPackage(context.getPackageName());
        intent.setData(Uri.parse("daltedex://veeu/task_center_page"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openAppStore(String applicationPackageName) {
        Context context = VeeuSdk.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (applicationPackageName != null) {
            intent.setData(Uri.parse(applicationPackageName));
            context.startActivity(intent);
        } else {
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            // When no installed app handles the market scheme, the same id is sent to the Play
            // Store web URL, which a browser can open.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                // if is not installed google play store
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                context.startActivity(intent);
            }
        }
    }
}
