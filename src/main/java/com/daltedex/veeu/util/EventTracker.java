/*
 * Builds analytics events for feed, video, click, ad, share, notification and operation-page
 * activity as JSON objects, then uploads them or hands them to UsageManager. Each report method
 * fills one JSONObject with its own fields, usually with an action_type and a client timestamp,
 * and passes it to sendEvent. sendEvent adds the shared session, timezone, app and uuid fields to
 * that same object. It then either posts the object at once through VeeuApiService or records it
 * with UsageManager when that is enabled. List impressions are gathered on the main thread through
 * a shared Handler, and a static set of doc ids from the previous impression pass lets each pass
 * flag items that were already shown. Two small helpers forward bare event names to the Facebook
 * and AppsFlyer loggers.
 */
package com.daltedex.veeu.util;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.usage.UsageManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the impression id set, the handler and the logger are shared by every
 * caller in the process.
 */
public class EventTracker {
    /**
     * Doc ids of video items reported in the latest impression pass. collectItemImpressions checks
     * against this set and then replaces it wholesale, so it only ever holds one pass's ids.
     */
    private static HashSet<String> shownDocIds = new HashSet<>();
    /**
     * Bound to the main looper. recordItemShow and reportListImpression post work here, so those
     * steps run on the UI thread in the order they were posted.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created once, when the class is first loaded, with whatever context VeeuSdk returns at that
     * moment.
     */
    private static AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(VeeuSdk.getContext());

    public static void logFacebookEvent(final String event) {
        // Forwards the name with no parameters and does not go through sendEvent.
        appEventsLogger.logEvent(event);
    }

    public static void logAppsFlyerEvent(final String event) {
        // A new empty map is passed on each call, so the event reaches AppsFlyer with no attribute
        // values.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        com.appsflyer.AppsFlyerLib.getInstance().trackEvent(VeeuSdk.getContext(), event, eventValue);
    }

    public static void reportShowEvent(final String page_instance, final String page_name,
                                       final String event_name, final long stay_time, final long page_stay_time,
                                       final long timestamp) {
        // Only page_name and event_name are required; an empty page_instance is still sent.
        // page_stay_time is stored under the key page_stay_time_from_watcher.
        if (TextUtils.isEmpty(page_name) || TextUtils.isEmpty(event_name)) {
            return;
        }
        JSONObject object = new JSONObject();

        try {
            object.put("page_name", page_name);
            object.put("event_name", event_name);
            object.put("stay_time", stay_time);
            object.put("page_stay_time_from_watcher", page_stay_time);
            object.put("client_timestamp", timestamp);
            object.put("page_instance", page_instance);
            object.put("action_type", "show");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // immediately is false here, so the event is not uploaded directly and reaches
        // UsageManager only when that is enabled.
        sendEvent("show", object, false);
        // Logged after sendEvent has run, so the output already includes the shared fields and the
        // event_uuid that sendEvent wrote into the same object.
        Logger.info("#MonitorAssist#show", "show = < %s >", object.toString());
    }

    /**
     * Routes a click by the text of object.toString(). Tags that start with the video start string
     * or contain the VeeuPostBean class name go to reportVideoClickEvent. Tags that start with the
     * state-icon string go to reportManualClickEvent. Any other tag becomes a plain click event.
     */
    public static void reportClickEvent(final Activity act, final Object object, final long timestamp) {
        if (object == null) {
            // A null tag throws only while Logger.enabled is set; otherwise the click is dropped
            // without a trace.
            if (Logger.enabled) {
                throw new RuntimeException("clicked object need tag attribute !!");
            }
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // With an activity, the tag is the activity's text, a pipe, then the object's text.
            // Without an activity, it is just the object's text.
            jsonObject.put("view_tag", act != null ? String.format("%s|%s", act.toString(), object.toString()) : object.toString());
            jsonObject.put("client_timestamp", timestamp);
            jsonObject.put("action_type", "click");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The video test runs first, so a tag matching both prefixes counts as a video click. The
        // jsonObject built above is sent only by the final branch; the two specialised methods
        // build their own payloads.
        if (object.toString().startsWith(VeeuSdk.getContext().getString(R.string.video_player_start_tv))
                || object.toString().contains(VeeuPostBean.class.getSimpleName())) {
            reportVideoClickEvent(act, object, timestamp);
        } else if (object.toString().startsWith(VeeuSdk.getContext().getString(R.string.video_player_state_icon_iv))) {
            reportManualClickEvent(act, object, timestamp);
        } else {
            sendEvent("click", jsonObject, false);
            Logger.info("#MonitorAssist#click", "click = < %s >", jsonObject.toString());
        }
    }

    /**
     * Always uploaded immediately. A VeeuPostBean supplies its doc id directly, and any other
     * object must carry the id between its first and last # characters.
     */
    public static void reportVideoClickEvent(final Activity act, final Object object, final long timestamp) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("view_tag", act != null ? String.format("%s|%s", act.toString(), object.toString()) : object.toString());
            // Example for the text branch: for x#abc123#, indexOf plus one gives 2 and lastIndexOf
            // gives 8, so substring(2, 8) yields abc123 as the video_id.
            if (object instanceof VeeuPostBean)
                jsonObject.put("video_id", ((VeeuPostBean) object).getDoc_id());
            else
                jsonObject.put("video_id", object.toString().substring(object.toString().indexOf("#") + 1, object.toString().lastIndexOf("#")));
            jsonObject.put("client_timestamp", timestamp);
            jsonObject.put("action_type", "video_click");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("video_click", jsonObject, true);
        Logger.info("#MonitorAssist#video_click", "video_click = < %s >", jsonObject.toString());
    }

    /**
     * Extracts the id the same way as the text branch of reportVideoClickEvent and is likewise
     * uploaded at once, with action_type manual_click.
     */
    public static void reportManualClickEvent(final Activity act, final Object object, final long timestamp) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("view_tag", act != null ? String.format("%s|%s", act.toString(), object.toString()) : object.toString());
            jsonObject.put("video_id", object.toString().substring(object.toString().indexOf("#") + 1, object.toString().lastIndexOf("#")));
            jsonObject.put("client_timestamp", timestamp);
            jsonObject.put("action_type", "manual_click");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("manual_click", jsonObject, true);
        Logger.info("#MonitorAssist#manual_click", "manual_click = < %s >", jsonObject.toString());
    }

    public static void reportVideoActivity(final String doc_id, final String video_status,
            final String noah_push_id, final int play_progress_ratio,
            final String play_timestamps, final int editor_score, final long timestamp) {
        // Requires doc_id and video_status. play_timestamps is written under list_page_type.
        if (TextUtils.isEmpty(doc_id) || TextUtils.isEmpty(video_status)) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("video_id", doc_id);
            object.put("list_page_type", play_timestamps);
            object.put("video_status", video_status);
            // JSONObject.put with a null value removes the name, so a null push id leaves the key
            // out of the event instead of writing null.
            object.put("noah_push_id", noah_push_id);
            object.put("video_play_progress_ratio", play_progress_ratio);
            object.put("editor_score", editor_score);
            object.put("client_timestamp", timestamp);
            object.put("action_type", "video_activity");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("video_activity", object, false);
        Logger.info("#MonitorAssist#video_activity", "video_activity = < %s >", object.toString());
    }

    public static void reportAutoPlay(final String doc_id, final String play_timestamps, final int position, final VeeuPostBean.Rec_reason rec_reason, final long timestamp) {
        // Drops the event when doc_id or the list type is empty, or when position is negative;
        // position 0 is accepted.
        if (TextUtils.isEmpty(doc_id) || TextUtils.isEmpty(play_timestamps) || position < 0) {
            return;
        }

        JSONObject object = new JSONObject();
        Gson gson = new Gson();
        // rec_reason becomes a JSON string field rather than a nested object, so readers must
        // parse it a second time. Gson renders a null rec_reason as the text null.
        String rec_reason_string = gson.toJson(rec_reason);
        try {
            object.put("video_id", doc_id);
            object.put("list_page_type", play_timestamps);
            object.put("position_at_list", position);
            object.put("rec_reason", rec_reason_string);
            object.put("client_timestamp", timestamp);
            object.put("action_type", "auto_play");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("auto_play", object, false);
        Logger.info("#MonitorAssist#auto_play", "auto_play = < %s >", object.toString());
    }

    public static void reportListActivity(final String play_timestamps, final String load_type, final long timestamp) {
        if (TextUtils.isEmpty(play_timestamps) || TextUtils.isEmpty(load_type)) {
            return;
        }

        // Only the exact string 1 maps to load. Every other non-empty value, such as 0 or 2, is
        // reported as refresh.
        String list_load_type = "1".equals(load_type) ? "load" : "refresh";
        JSONObject object = new JSONObject();
        try {
            object.put("list_page_type", play_timestamps);
            object.put("list_load_type", list_load_type);
            object.put("client_timestamp", timestamp);
            object.put("action_type", "list_activity");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("list_activity", object, false);
        Logger.info("#MonitorAssist#list_activity", "list_activity = < %s >", object.toString());
    }

    /**
     * Tracks impressions for positions firstIndex through firstIndex + itemCount - 1 of itemList.
     * The work is done later on the main thread, not during this call.
     */
    public static void recordItemShow(final int firstIndex, final int itemCount, final List<FeedsBaseItem> itemList, final String play_timestamps, final long timestamp) {
        Logger.debug("#MonitorAssist#", "onRecordItemShow");
        // The range must fit in the list. With firstIndex 3 and itemCount 4, the last index is 6,
        // so a 6-item list is rejected and a 7-item list passes. itemCount 0 passes and later
        // produces an empty pass that clears shownDocIds.
        if (firstIndex < 0 || itemCount < 0 || itemList == null || itemList.size() <= 0 || itemList.size() < firstIndex + itemCount)
            return;

        // The list is read on the main thread after this returns, so the loop sees whatever the
        // list holds when the task runs, and the pass is dropped if the range no longer fits.
        mainHandler.post(() -> {
            if (itemList.size() >= firstIndex + itemCount)
                collectItemImpressions(firstIndex, itemCount, itemList, play_timestamps, timestamp);
        });
    }

    /**
     * Runs on the main thread, where the view positions and measured sizes below are read. Each
     * item in range that reports isVideoItem is cast to VeeuVideoItem. Other items are skipped and
     * do not enter the new id set.
     */
    private static void collectItemImpressions(final int firstIndex, final int itemCount, final List dataList, final String play_timestamps, final long timestamp) {
        Logger.debug("#MonitorAssist#onRecordItemShow", "firstIndex = [%s], count = [%s], datalist.size = [%s]", firstIndex, itemCount, dataList.size());
        // Built fresh for each pass and swapped in at the end, so is_duplicated only compares
        // against the previous pass. If passes show {a,b} and then {b,c}, b is flagged 1 and c is
        // flagged 0. A later pass with a flags it 0 again.
        HashSet<String> currentDocIds = new HashSet<>();
        for (int i = firstIndex; i < firstIndex + itemCount; i++) {
            if (((FeedsBaseItem) dataList.get(i)).isVideoItem()) {
                VeeuVideoItem videoItem = (VeeuVideoItem) dataList.get(i);
                if (videoItem != null) {
                    currentDocIds.add(videoItem.getPostBean().getDoc_id());
                    // Stays at (0, 0) when the item has no video player, and that zero pair is
                    // what gets reported.
                    int[] pos_play_view = new int[2];
                    if (videoItem.getVideoPlayer() != null) {
                        videoItem.getVideoPlayer().getLocationOnScreen(pos_play_view);
                    }

                    // Despite its name, this array receives the item view's screen location, which
                    // is reported as video_item_coordinate. With no item view, the location is (0,
                    // 0) and the size is 0 by 0.
                    int[] pos_share_icon = new int[2];
                    int width = 0;
                    int height = 0;
                    if (videoItem.getItemView() != null) {
                        videoItem.getItemView().getLocationOnScreen(pos_share_icon);
                        width = videoItem.getItemView().getMeasuredWidth();
                        height = videoItem.getItemView().getMeasuredHeight();
                    }

                    // Serialized the same way as in reportAutoPlay, as a JSON string rather than a
                    // nested object.
                    String rec_reason = new Gson().toJson(videoItem.getPostBean().getRec_reason());
                    // duplicated means the item was already shown in the previous pass
                    reportListImpression(videoItem.getPostBean().getDoc_id(), play_timestamps, videoItem.getPostBean().getEditor_score(),
                            rec_reason, width, height, pos_play_view, pos_share_icon, shownDocIds.contains(videoItem.getPostBean().getDoc_id()), timestamp);
                }
            }
        }

        // The swap happens only after the whole range is reported, so every contains check above
        // sees the previous pass's ids. A doc id repeated within this pass is therefore not
        // flagged by its own earlier occurrence.
        EventTracker.shownDocIds = currentDocIds;
    }

    private static void reportListImpression(final String doc_id, final String play_timestamps, final int editor_score, final String rec_reason,
                                             final int item_width, final int item_height,
                                             final int[] video_pos, final int[] item_pos, final boolean isDuplicated, final long timestamp) {
        // Drops the event when doc_id or the list type is empty. video_pos and item_pos must each
        // hold at least two values; collectItemImpressions passes new int[2] arrays.
        if (TextUtils.isEmpty(doc_id) || TextUtils.isEmpty(play_timestamps)) {
            return;
        }
        final JSONObject object = new JSONObject();
        try {
            object.put("video_id", doc_id);
            object.put("list_page_type", play_timestamps);
            object.put("editor_score", editor_score);
            object.put("rec_reason", rec_reason);
            object.put("is_duplicated", isDuplicated ? 1 : 0);

            // Screen metrics are read again from DensityUtil for every impression event.
            object.put("screen_width_pixels", DensityUtil.getDisplayMetrics().widthPixels);
            object.put("screen_height_pixels", DensityUtil.getDisplayMetrics().heightPixels);
            object.put("screen_density_dpi", DensityUtil.getDisplayMetrics().densityDpi);

            object.put("video_item_width_pixels", item_width);
            object.put("video_item_height_pixels", item_height);

            // Coordinates are written as text such as (0, 540), not as numeric fields.
            object.put("video_coordinate", String.format("(%s, %s)", video_pos[0], video_pos[1]));
            object.put("video_item_coordinate", String.format("(%s, %s)", item_pos[0], item_pos[1]));

            object.put("client_timestamp", timestamp);
            object.put("action_type", "list_impression");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payload is built on the main thread, and the upload and the log line are posted
        // to run after it on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                sendEvent("list_impression", object, true);
                Logger.info("#MonitorAssist#list_impression", "list_impression = < %s >", object.toString());
            }
        });
    }

    public static void reportVideoPlayInfo(HashMap kvMap) {
        // Copies every entry into the payload after action_type is set, so a map key named
        // action_type replaces it. sendEvent later overwrites any key that matches one of its
        // shared fields. Keys must be Strings; any other key type fails the cast with a
        // ClassCastException, which the JSONException catch does not handle.
        if (kvMap == null || kvMap.size() < 1) {
            return;
        }
        Iterator iter = kvMap.entrySet().iterator();
        JSONObject object = new JSONObject();
        try {
            object.put("action_type", "video_play_info");
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                object.put((String) entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uploaded immediately, as are the click, impression and ad events.
        sendEvent("video_play_info", object, true);
        Logger.info("#MonitorAssist#video_play_info", "video_play_info = < %s >", object.toString());
    }

    public static void reportThirdPartyShare(int platform, String result, String extra, boolean isInstalled, final long timestamp) {
        // platform 0 is accepted; only a negative platform or an empty result drops the event.
        // isInstalled is written as 1 or 0.
        if (platform < 0 || TextUtils.isEmpty(result)) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("share_platform", platform);
            object.put("share_result", result);
            object.put("is_installed", isInstalled ? 1 : 0);
            object.put("extra", extra);
            object.put("client_timestamp", timestamp);
            object.put("action_type", "thirdparty_share");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("thirdparty_share", object, false);
        Logger.info("#MonitorAssist#thirdparty_share", "thirdparty_share = < %s >", object.toString());
    }

    public static void reportAntiSpam(boolean device_bluetooth, boolean device_light_sensor, boolean device_result) {
        // Takes no timestamp and writes no client_timestamp. The device identity comes from the
        // android.os.Build constants, alongside the two sensor checks and the caller's overall
        // result.
        JSONObject object = new JSONObject();
        try {
            object.put("device_bluetooth", device_bluetooth);
            object.put("device_light_sensor", device_light_sensor);
            object.put("device_fingerprint", Build.FINGERPRINT);
            object.put("device_model", Build.MODEL);
            object.put("device_manufacture", Build.MANUFACTURER);
            object.put("device_brand", Build.BRAND);
            object.put("device_device", Build.DEVICE);
            object.put("device_product", Build.PRODUCT);
            object.put("device_result", device_result);
            object.put("action_type", "anti_spam");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("anti_spam", object, false);
        Logger.debug("#MonitorAssist#antiSpam", "antiSpam =[%s]", object.toString());
    }

    public static void reportReadingRatio(String article_id, String content_type, String view_type, long stay_time, long ready_time, double read_length, double image_length) {
        // Stamps its own client_timestamp from the system clock. A NaN or infinite length makes
        // JSONObject.put throw, and the fields after it are left out. The event goes to sendEvent
        // under the name image_info, while its action_type is reading_ratio.
        JSONObject object = new JSONObject();
        try {
            object.put("client_timestamp", System.currentTimeMillis());
            object.put("action_type", "reading_ratio");
            object.put("article_id", article_id);
            object.put("content_type", content_type);
            object.put("ready_time", ready_time);
            object.put("stay_time", stay_time);
            object.put("view_type", view_type);
            object.put("read_length", read_length);
            object.put("image_lengh", image_length);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("image_info", object, false);
        Logger.debug("#MonitorAssist#image_info", "image_info =[%s]", object.toString());
    }

    public static void reportUploadGuideButtonClick(boolean is_confirm, boolean gotoVeeu) {
        // The payload holds only the button label and the confirm flag, written as the text true
        // or false, plus what sendEvent adds. It has no action_type and no client_timestamp.
        JSONObject object = new JSONObject();
        try {
            object.put("confirm_btn_txt", gotoVeeu ? "open veeu" : "install now");
            object.put("is_confirm", is_confirm ? "true" : "false");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("upload_guide_btn_clicked", object, false);
        Logger.debug("#MonitorAssist#upload_guide_btn_clicked", "upload_guide_btn_clicked =[%s]", object.toString());
    }

    public static void reportRewardTask(String reward_task, String extra, final long timestamp) {
        // Requires a non-empty reward_task; a null extra is simply left out of the payload.
        if (TextUtils.isEmpty(reward_task)) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("reward_task", reward_task);
            object.put("extra", extra);
            object.put("client_timestamp", timestamp);
            object.put("action_type", "reward_task");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("reward_task", object, false);
        Logger.info("#MonitorAssist#rewardTask", "rewardTask = < %s >", object.toString());
    }

    public static void reportAdEventWithShowTime(int id, String play_timestamps, int position, String ad_event_type, int ad_platform, String ad_banner_url, long time, long show_time) {
        // Same as reportAdEvent, plus ad_show_time. An id of 0 or below, or an empty event type,
        // drops the event. ad_event_type serves both as the action_type and as the name passed to
        // sendEvent, and the event is uploaded at once.
        if (id <= 0 || TextUtils.isEmpty(ad_event_type)) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("ads_id", id);
            object.put("video_type", "ads");
            object.put("list_page_type", play_timestamps);
            object.put("position_at_list", position);
            object.put("client_timestamp", time);
            object.put("action_type", ad_event_type);
            object.put("ads_platform", ad_platform);
            object.put("banner_url", ad_banner_url);
            object.put("ad_show_time", show_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(ad_event_type, object, true);
        Logger.info("#MonitorAssist#adEvent", "adEvent = < %s >", object.toString());

    }

    public static void reportAdEvent(int id, String play_timestamps, int position, String ad_event_type, int ad_platform, String ad_banner_url, long time) {
        // play_timestamps is not checked, so an ad event with an empty list type is still sent.
        if (id <= 0 || TextUtils.isEmpty(ad_event_type)) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("ads_id", id);
            object.put("video_type", "ads");
            object.put("list_page_type", play_timestamps);
            object.put("position_at_list", position);
            object.put("client_timestamp", time);
            object.put("action_type", ad_event_type);
            object.put("ads_platform", ad_platform);
            object.put("banner_url", ad_banner_url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(ad_event_type, object, true);
        Logger.info("#MonitorAssist#adEvent", "adEvent = < %s >", object.toString());
    }

    public static void reportBackgroundActive(long time) {
        // Carries only the timestamp and the action_type, plus the fields sendEvent adds.
        JSONObject object = new JSONObject();
        try {
            object.put("client_timestamp", time);
            object.put("action_type", "background_active");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("background_active", object, false);
        Logger.info("#MonitorAssist#background_active", "background_active = < %s >", object.toString());
    }

    public static void reportInvalidVideoInfo(String detail_info, final long timestamp) {
        // Sends the same Build device fields as reportAntiSpam, together with the caller's detail
        // text.
        JSONObject object = new JSONObject();
        try {
            object.put("device_fingerprint", Build.FINGERPRINT);
            object.put("device_model", Build.MODEL);
            object.put("device_manufacture", Build.MANUFACTURER);
            object.put("device_brand", Build.BRAND);
            object.put("device_device", Build.DEVICE);
            object.put("device_product", Build.PRODUCT);
            object.put("detail_info", detail_info);
            object.put("client_timestamp", timestamp);
            object.put("action_type", "invalid_video_info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("invalid_video_info", object, false);
        Logger.info("#MonitorAssist#invalid_video_info", "invalid_video_info = < %s >", object.toString());
    }

    public static void reportEarnMoreToInviteFriends(String page_name, final long timestamp) {
        JSONObject object = new JSONObject();
        try {
            object.put("client_timestamp", timestamp);
            object.put("page_name", page_name);
            object.put("action_type", "click_earn_more_to_invite_friends");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("click_earn_more_to_invite_friends", object, false);
        Logger.info("#MonitorAssist#EarnMoreToInviteFriends", "EarnMoreToInviteFriends = < %s >", object.toString());
    }

    public static void reportIncentiveFloatWindow(int[] location, float currentProgress, final long timestamp) {
        // location must hold at least two entries; they are written as a text pair such as (12,
        // 300).
        JSONObject object = new JSONObject();
        try {
            object.put("client_timestamp", timestamp);
            object.put("float_window_location", String.format("(%s, %s)", location[0], location[1]));
            object.put("current_progress", currentProgress);
            object.put("action_type", "click_incentive_float_window");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("click_incentive_float_window", object, false);
        Logger.info("#MonitorAssist#incentiveFloatWindow", "incentiveFloatWindow = < %s >", object.toString());
    }

    public static void reportFeedbackButtonClick(String feedback_button, String dialog_title, final long timestamp) {
        // Nothing here is validated; a null argument just leaves its key out of the payload.
        JSONObject object = new JSONObject();
        try {
            object.put("client_timestamp", timestamp);
            object.put("feed_back_button", feedback_button);
            object.put("dialog_title", dialog_title);
            object.put("action_type", "click_feed_back_button");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("click_feed_back_button", object, false);
        Logger.info("#MonitorAssist#FeedbackButton", "FeedbackButton = < %s >", object.toString());
    }

    public static void reportLinkShorten(String shorten_result, String extra_message, final long timestamp) {
        JSONObject object = new JSONObject();
        try {
            object.put("client_timestamp", timestamp);
            object.put("extra_message", extra_message);
            object.put("shorten_result", shorten_result);
            object.put("action_type", "link_shorten");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("link_shorten", object, false);
        Logger.info("#MonitorAssist#LinkShorten", "LinkShorten = < %s >", object.toString());
    }

    public static void reportDiscardFragment(String page_name, String event_name, final long timestamp) {
        JSONObject object = new JSONObject();
        try {
            object.put("client_timestamp", timestamp);
            object.put("page_name", page_name);
            object.put("event_name", event_name);
            object.put("action_type", "discard_fragment_event");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("discard_fragment_event", object, false);
        Logger.info("#MonitorAssist#DiscardFragmentEvent", "DiscardFragmentEvent = < %s >", object.toString());
    }

    public static void reportLogUploadFailed(String failure_message) {
        // Sent with immediately set to false. When a failure is reported from sendEvent's upload
        // callback, this event is only recorded, never uploaded, so a failing upload cannot set
        // off another upload.
        JSONObject object = new JSONObject();
        try {
            object.put("client_timestamp", System.currentTimeMillis());
            object.put("failure_message", failure_message);
            object.put("action_type", "log_upload_failed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("log_upload_failed", object, false);
        Logger.info("#MonitorAssist#logUploadFailed", "logUploadFailed = < %s >", object.toString());
    }

    public static void reportFeedsRequestFailed(String failure_message) {
        // Stamped with the current time rather than a caller-supplied timestamp.
        JSONObject object = new JSONObject();
        try {
            object.put("client_timestamp", System.currentTimeMillis());
            object.put("failure_message", failure_message);
            object.put("action_type", "feeds_request_failed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("feeds_request_failed", object, false);
        Logger.info("#MonitorAssist#FeedsRequestFailed", "FeedsRequestFailed = < %s >", object.toString());
    }

    public static void reportNotificationReceived(String notification_event, String push_id) {
        // The timestamp is taken when this method is called.
        long timestamp = System.currentTimeMillis();
        JSONObject object = new JSONObject();
        try {
            object.put("client_timestamp", timestamp);
            object.put("notification_event", notification_event);
            object.put("push_id", push_id);
            object.put("action_type", "notification_received");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("notification_received", object, false);
        Logger.info("#MonitorAssist#ReceivedNotification", "ReceivedNotification = < %s >", object.toString());
    }

    public static void reportPullDownFeedsList(String push_id, boolean has_image, String pull_down_amount, final long timestamp) {
        // pull_down_amount is passed through as text, and has_image is written as 1 or 0.
        JSONObject object = new JSONObject();
        try {
            object.put("client_timestamp", timestamp);
            object.put("push_id", push_id);
            object.put("has_image", has_image ? 1 : 0);
            object.put("pull_down_amount", pull_down_amount);
            object.put("action_type", "pull_down_feeds_list");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("pull_down_feeds_list", object, false);
        Logger.info("#MonitorAssist#PullDownFeedsList", "PullDownFeedsList = < %s >", object.toString());
    }

    public static void reportOperationImageAutoDisplay(String push_id, final long timestamp) {
        JSONObject object = new JSONObject();
        try {
            object.put("client_timestamp", timestamp);
            object.put("push_id", push_id);
            object.put("action_type", "auto_display_operation_image");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("auto_display_operation_image", object, false);
        Logger.info("#MonitorAssist#DisplayOperationImage", "DisplayOperationImage = < %s >", object.toString());
    }

    public static void reportRequestOperationInfo(final long timestamp) {
        JSONObject object = new JSONObject();
        try {
            object.put("client_timestamp", timestamp);
            object.put("action_type", "request_operation_info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("request_operation_info", object, false);
        Logger.info("#MonitorAssist#requestOperationInfo", "requestOperationInfo = < %s >", object.toString());
    }

    public static void reportRequestOperationInfoResult(String push_id, boolean request_result, String failure_message, final long timestamp) {
        // request_result is written as the text success or failure rather than as a boolean.
        JSONObject object = new JSONObject();
        try {
            object.put("client_timestamp", timestamp);
            object.put("push_id", push_id);
            object.put("request_result", request_result ? "success" : "failure");
            object.put("failure_message", failure_message);
            object.put("action_type", "request_operation_info_result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("request_operation_info_result", object, false);
        Logger.info("#MonitorAssist#requestOperationInfoResult", "requestOperationInfoResult = < %s >", object.toString());
    }

    public static void reportRequestOperationImage(String push_id, final long timestamp) {
        JSONObject object = new JSONObject();
        try {
            object.put("client_timestamp", timestamp);
            object.put("push_id", push_id);
            object.put("action_type", "request_operation_image");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("request_operation_image", object, false);
        Logger.info("#MonitorAssist#requestOperationImage", "requestOperationImage = < %s >", object.toString());
    }

    public static void reportRequestOperationImageResult(String push_id, boolean request_result, String failure_message, final long timestamp) {
        JSONObject object = new JSONObject();
        try {
            object.put("client_timestamp", timestamp);
            object.put("push_id", push_id);
            object.put("request_result", request_result ? "success" : "failure");
            object.put("failure_message", failure_message);
            object.put("action_type", "request_operation_image_result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("request_operation_image_result", object, false);
        Logger.info("#MonitorAssist#requestOperationImageResult", "requestOperationImageResult = < %s >", object.toString());
    }

    public static void reportClickEnterOperationPage(String push_id, final long timestamp) {
        // The name passed to sendEvent, click_to_enter_operating_page, differs from the
        // action_type written here, click_to_enter_operation_page.
        JSONObject object = new JSONObject();
        try {
            object.put("client_timestamp", timestamp);
            object.put("push_id", push_id);
            object.put("action_type", "click_to_enter_operation_page");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("click_to_enter_operating_page", object, false);
        Logger.info("#MonitorAssist#EnterOperatingPage", "clickToEnterOperatingPage = < %s >", object.toString());
    }

    public static void reportAutoEnterOperationPage(String push_id, final long timestamp) {
        // As in reportClickEnterOperationPage, the sendEvent name and the action_type differ.
        JSONObject object = new JSONObject();
        try {
            object.put("client_timestamp", timestamp);
            object.put("push_id", push_id);
            object.put("action_type", "auto_enter_operation_page");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("auto_enter_operating_page", object, false);
        Logger.info("#MonitorAssist#EnterOperatingPage", "autoEnterOperatingPage = < %s >", object.toString());
    }


    /**
     * Changes the caller's object in place. It adds the stored session id (empty when none is
     * stored), the timezone, utm_source, the host app id, fixed log and app version values and a
     * new event_uuid. It then wraps the object as the only element of an array. With immediately
     * set to true, that array is uploaded now. Otherwise, the object goes to UsageManager when it
     * is enabled and goes nowhere else.
     */
    private static void sendEvent(final String eventName, final JSONObject object, final boolean immediately) {
        final JSONArray jsonArray = new JSONArray();
        try {
            object.put("request_session_id", FeedsPrefs.getInstance().getStringOrDefault("session_id", ""));
            object.put("client_timezone", DateUtil.getTimezone());
            object.put("utm_source", FeedsPrefs.getInstance().getString("UTM_SOURCE"));
            object.put("te", VeeuSdk.getHost().getAppId());
            object.put("client_log_version", "1.0.1");
            object.put("client_app_version", 1710);
            //generate uuid
            String uuid = UUID.randomUUID().toString();
            // A new uuid is made on every call, so the same payload reported twice gets two
            // distinct ids.
            object.put("event_uuid", uuid);

            // The object is added to the array inside the try, so if any put above throws, the
            // array stays empty and an empty batch is sent.
            jsonArray.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (immediately) {
            // A transport failure counts as a failure and keeps a copy of the event with
            // UsageManager. An HTTP error response also counts as a failure but keeps no copy.
            VeeuApiService.sendLog(jsonArray, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Adds one to a counter in prefs. The failed event is then handed to
                    // UsageManager when it is enabled.
                    FeedsPrefs.getInstance().incrementInt("LOG_UPLOAD_FAILURE");
                    if (UsageManager.isEnabled()) {
                        UsageManager.record(eventName, object);
                    }
                    // A null exception skips the failure report, but the failure counter has
                    // already been incremented above.
                    if (e != null) {
                        reportLogUploadFailed(String.format("error_message:%s", e.getMessage() != null ? e.getMessage() : ""));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Any 2xx status counts as success. Any other status is counted as a
                        // failure and reported with its code, for example response_code:500.
                        if (response.isSuccessful()) {
                            FeedsPrefs.getInstance().incrementInt("LOG_UPLOAD_SUCCESS");
                        } else {
                            FeedsPrefs.getInstance().incrementInt("LOG_UPLOAD_FAILURE");
                            reportLogUploadFailed(String.format("response_code:%s", response.code()));
                        }
                    } finally {
                        // Closed in a finally block so the response is released even if a counter
                        // update or the failure report throws.
                        response.close();
                    }
                }
            });
        } else {
            // When immediate upload is off and UsageManager is disabled, the event is built and
            // logged but sent nowhere.
            if (UsageManager.isEnabled()) {
                UsageManager.record(eventName, object);
            }
        }
    }
}
