/*
 * Defines the record that one tracking event is built into. EventLog holds the event's top-level
 * fields plus optional nested sections, and the nested static classes define both those section
 * shapes and string constants for their values. EventLogSender turns an instance into JSON with
 * Gson, so each field name, spelled as declared, becomes a JSON key, and each constant's string
 * value is what reaches the log. Callers fill only the fields and sections that matter for an
 * event. By default Gson leaves out null references, so an unset section or boxed number is
 * absent, while primitive fields always appear.
 */
package com.daltedex.veeu.tracker;

/**
 * A mutable bean with no validation: setters store whatever they get, including null, and getters
 * return the stored reference, so a nested section can still be edited after it is set.
 */
public class EventLog {
    /**
     * These are plain String constants rather than an enum, so they can be assigned straight into
     * String fields such as LoginData.login_platform and serialize as their literal text.
     */
    public static class LoginPlatform {
        public static final String FACEBOOK = "facebook";
        public static final String GOOGLE = "google";
    }

    /**
     * These are string values for LoginData.login_page_type, which accepts any other text just as
     * well.
     */
    public static class LoginPageType {
        public static final String FULL_PAGE = "full_page";
        public static final String POPUP_PAGE = "popup_page";
    }

    /**
     * Gson uses these declared names as JSON keys, so renaming a field changes the key sent for
     * every event, even though the Java code still compiles.
     */
    private String backend_session_id;
    /**
     * This field is a primitive long, so it is always serialized, as 0 if the setter was never
     * called.
     */
    private long client_timestamp;
    private String client_timezone;
    private String utm_source;
    private String action_type;
    private String page_name;
    private String network_type;
    private String te;
    /**
     * Any string is accepted here; nothing checks it against the EventLevel constants.
     */
    private String event_level;
    private ImpressionInfo impression_info;
    /**
     * The JSON key is play_info even though the type is PlayOrPageStayInfo, because Gson keys by
     * field name, not by type.
     */
    private PlayOrPageStayInfo play_info;
    private ProgressBarData progress_bar_data;
    private ScrollData scroll_data;
    private FollowData follow_data;
    private TagVideoData tag_video_data;
    private ShareInfo share_info;
    private CommentData comment_data;
    private RewardsData rewards_data;
    private LoginData login_data;
    private PushData push_data;
    private DocData doc_data;
    private WhoInvitedMeInfo who_invited_me_info;
    private RewardsIndicatorInfo rewards_indicator_info;
    /**
     * Unlike the fields around it, this name is camelCase, so its JSON key is sdkData, not
     * sdk_data.
     */
    private SdkData sdkData;

    private UserStayInfo user_stay_info;

    /**
     * This is a free string; the ViewType constants offer values for it, but nothing here enforces
     * them.
     */
    private String view_type;

    private VideoRatingData video_rating_data;

    /**
     * The getters and setters below only pass values through. Gson reads the fields directly by
     * default, so logic added to an accessor would not change the serialized JSON.
     */
    public String getBackend_session_id() {
        return backend_session_id;
    }

    public void setBackend_session_id(String backend_session_id) {
        this.backend_session_id = backend_session_id;
    }

    public long getClient_timestamp() {
        return client_timestamp;
    }

    public void setClient_timestamp(long client_timestamp) {
        this.client_timestamp = client_timestamp;
    }

    public String getClient_timezone() {
        return client_timezone;
    }

    public void setClient_timezone(String client_timezone) {
        this.client_timezone = client_timezone;
    }

    public String getUtm_source() {
        return utm_source;
    }

    public void setUtm_source(String utm_source) {
        this.utm_source = utm_source;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getNetwork_type() {
        return network_type;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public String getTe() {
        return te;
    }

    public void setTe(String te) {
        this.te = te;
    }

    public String getEvent_level() {
        return event_level;
    }

    public void setEvent_level(String event_level) {
        this.event_level = event_level;
    }

    public ImpressionInfo getImpression_info() {
        return impression_info;
    }

    public void setImpression_info(ImpressionInfo impression_info) {
        this.impression_info = impression_info;
    }

    public PlayOrPageStayInfo getPlay_info() {
        return play_info;
    }

    public void setPlay_info(PlayOrPageStayInfo play_info) {
        this.play_info = play_info;
    }

    public ProgressBarData getProgress_bar_data() {
        return progress_bar_data;
    }

    public void setProgress_bar_data(ProgressBarData progress_bar_data) {
        this.progress_bar_data = progress_bar_data;
    }

    public ScrollData getScroll_data() {
        return scroll_data;
    }

    public void setScroll_data(ScrollData scroll_data) {
        this.scroll_data = scroll_data;
    }

    public FollowData getFollow_data() {
        return follow_data;
    }

    public void setFollow_data(FollowData follow_data) {
        this.follow_data = follow_data;
    }

    public TagVideoData getTag_video_data() {
        return tag_video_data;
    }

    public void setTag_video_data(TagVideoData tag_video_data) {
        this.tag_video_data = tag_video_data;
    }

    public ShareInfo getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareInfo share_info) {
        this.share_info = share_info;
    }

    public RewardsData getRewards_data() {
        return rewards_data;
    }

    public void setRewards_data(RewardsData rewards_data) {
        this.rewards_data = rewards_data;
    }

    public LoginData getLogin_data() {
        return login_data;
    }

    public void setLogin_data(LoginData login_data) {
        this.login_data = login_data;
    }

    public PushData getPush_data() {
        return push_data;
    }

    public void setPush_data(PushData push_data) {
        this.push_data = push_data;
    }

    public UserStayInfo getUser_stay_info() {
        return user_stay_info;
    }

    public void setUser_stay_info(UserStayInfo user_stay_info) {
        this.user_stay_info = user_stay_info;
    }

    public CommentData getComment_data() {
        return comment_data;
    }

    public void setComment_data(CommentData comment_data) {
        this.comment_data = comment_data;
    }

    public VideoRatingData getVideo_rating_data() {
        return video_rating_data;
    }

    public void setVideo_rating_data(VideoRatingData video_rating_data) {
        this.video_rating_data = video_rating_data;
    }

    public WhoInvitedMeInfo getWho_invited_me_info() {
        return who_invited_me_info;
    }

    public void setWho_invited_me_info(WhoInvitedMeInfo who_invited_me_info) {
        this.who_invited_me_info = who_invited_me_info;
    }

    public RewardsIndicatorInfo getRewards_indicator_info() {
        return rewards_indicator_info;
    }

    public void setRewards_indicator_info(RewardsIndicatorInfo rewards_indicator_info) {
        this.rewards_indicator_info = rewards_indicator_info;
    }

    public String getView_type() {
        return view_type;
    }

    public void setView_type(String view_type) {
        this.view_type = view_type;
    }

    /**
     * Every field here is a String. An outcome can therefore take a Result constant and a platform
     * a LoginPlatform constant, and a failure reason is free text.
     */
    public static class LoginData {
        public String login_platform;
        public String login_page_type;
        public String login_result;
        public String failure_reason;
    }

    /**
     * These are outcome strings that any String result-style field can hold, such as login_result,
     * share_result, post_comment_result or VideoRatingData.result.
     */
    public static class Result {
        public static final String SUCCESS = "success";
        public static final String FAILURE = "failure";
        public static final String CANCEL = "cancel";
    }

    /**
     * pushId is camelCase, so its JSON key is pushId, unlike the snake_case keys elsewhere.
     */
    public static class PushData {
        public String pushId;
    }

    /**
     * These are string values for ShareInfo.share_platform; the field accepts other text as well.
     */
    public static class SharePlatform {
        public static final String FACEBOOK = "facebook";
        public static final String TWITTER = "twitter";
    }

    /**
     * These are string values for ShareInfo.share_type.
     */
    public static class ShareType {
        public static final String SHARE_INVITATION = "share_invitation";
        public static final String SHARE_VIDEO = "share_video";
    }

    /**
     * These are string values for FollowData.follow_type, which describe what kind of target
     * FollowData.target_id names.
     */
    public static class FollowType {
        public static final String USER = "user";
        public static final String COMMUNITY = "community";
    }

    /**
     * These are string values for ScrollData.scroll_direction.
     */
    public static class ScrollDirection {
        public static final String UP = "up";
        public static final String DOWN = "down";
    }

    /**
     * score is a boxed Integer, so an event that leaves it null omits the key rather than sending
     * 0.
     */
    public static class VideoRatingData {
        public String result;
        public Integer score;
    }

    /**
     * These are string values for the top-level view_type field.
     */
    public static class ViewType {
        public static final String QUICK_VIEW = "quick_view";
        public static final String WEB_VIEW = "web_view";
    }

    /**
     * These are string values for the top-level event_level field.
     */
    public static class EventLevel {
        public static final String INFO = "info";
        public static final String ERROR = "error";
        public static final String WARN = "warn";
        public static final String FATAL = "fatal";
    }

    /**
     * Both durations are boxed Longs, so an event can set just one of them and the other key is
     * left out of the JSON.
     */
    public static class UserStayInfo {
        public Long page_stay_time;
        public Long app_stay_time;
    }

    /**
     * Each field is a nullable String; post_comment_result can take a Result constant.
     */
    public static class CommentData {
        public String comment_id;
        public String comment_content;
        public String post_comment_result;
    }

    /**
     * This is a non-static, package-private inner class, so an instance can only be created from
     * within this package and needs an enclosing EventLog, written as log.new WhoInvitedMeInfo().
     */
    class WhoInvitedMeInfo {
        public String result; // success, failure, cancel
        public String veeu_code;
    }

    /**
     * Unlike most sections, these fields are primitives and always serialize: an unset
     * progress_ratio is sent as 0.0 and the screen sizes as 0.
     */
    public static class RewardsIndicatorInfo {
        public float progress_ratio;

        public int screen_height_pixels;

        public int screen_width_pixels;

        /**
         * The coordinate is kept as a String, and this class does not fix its format.
         */
        public String coordinate;
    }

    /**
     * DocDataFactory.buildDocData returns a DocData that can be passed straight to setDoc_data.
     */
    public DocData getDoc_data() {
        return doc_data;
    }

    public void setDoc_data(DocData doc_data) {
        this.doc_data = doc_data;
    }

    public SdkData getSdkData() {
        return sdkData;
    }

    public void setSdkData(SdkData sdkData) {
        this.sdkData = sdkData;
    }

    /**
     * These are string values for action_type. The string value, not the constant's name, is what
     * gets logged, so renaming a constant is invisible in the log, while editing a value changes
     * the event key and splits its history.
     */
    public static class ActionType {
        public static final String IMPRESSION = "impression";
        public static final String LOAD_PAGE = "load_page";
        public static final String OPEN_PAGE_TO_START_PLAY = "open_page_to_start_play";
        public static final String SWITCH_PAGE_TO_PAUSE_PLAY = "switch_page_to_pause_play";
        public static final String DISPLAY_PAGE_ENTRY = "display_page_entry";
        public static final String READING_RATIO = "reading_ratio";
        public static final String CLICK_ICON_TO_START_PLAY = "click_icon_to_start_play";
        public static final String CLICK_VIDEO_TO_START_PLAY = "click_video_to_start_play";
        public static final String CLICK_FROM_PAUSE_TO_PLAY = "click_from_pause_to_play";
        public static final String CLICK_FROM_PLAY_TO_PAUSE = "click_from_play_to_pause";
        public static final String FINISH_PLAY = "finish_play";
        public static final String CLOSE_APP = "close_app";
        public static final String CLOSE_PAGE_TO_STOP_PLAY = "close_page_to_stop_play";
        public static final String CLIENT_DEBUG = "client_debug";
        public static final String OPEN_PAGE = "open_page";
        public static final String CLOSE_PAGE = "close_page";
        public static final String ENTRY_CLICK = "entry_click";
        public static final String SCROLL_TO_STOP_PLAY = "scroll_to_stop_play";
        public static final String PLAY_ERROR_AND_STOP_PLAY = "play_error_and_stop_play";
        public static final String DRAG_PROGRESS_BAR = "drag_progress_bar";
        public static final String BUFFER_START = "buffer_start";
        public static final String BUFFER_END_AND_START_PLAY = "buffer_end_and_start_play";
        public static final String BUFFER_END_AND_START_SHOW = "buffer_end_and_start_show";
        public static final String SCROLL_TO_START_PLAY = "scroll_to_start_play";
        public static final String LIKE = "like";
        public static final String UNDO_LIKE = "undo_like";
        public static final String FOLLOW = "follow";
        public static final String UNFOLLOW = "unfollow";
        /**
         * Its paired result constant, SUBMIT_VEEU_CODE_RESULT, logs submit_veeu_code_result, so
         * the two logged keys do not share a stem even though the constant names do.
         */
        public static final String SUBMIT_VEEU_CODE = "enter_veeu_code";
        public static final String CLICK_SHARE = "click_share";
        public static final String SHARE_TO_FACEBOOK = "share_to_facebook";
        public static final String SHARE_VIA_EMAIL = "share_via_email";
        public static final String SHARE_VIA_SMS = "share_via_sms";
        public static final String COPY_LINK = "copy_link";
        public static final String REPORT = "report";
        public static final String TAG_VIDEO = "tag_video";
        public static final String NOT_INTERESTED = "not_interested";
        public static final String PUSH = "push";
        public static final String SHARE_TO_TWITTER = "share_to_twitter";
        public static final String SHARE_RESULT = "share_result";
        public static final String CLICK_COMMENT = "click_comment";
        public static final String POST_COMMENT = "post_comment";
        public static final String POST_COMMENT_RESULT = "post_comment_result";
        public static final String SCROLL_TO_REFRESH_PAGE = "scroll_to_refresh_page";
        public static final String CLICK_MIN_OF_VIDEOS = "click_min_of_videos";
        public static final String CLICK_LIKE_US_ON_FB = "click_like_us_on_fb";
        public static final String CLICK_FOLLOW_US_ON_TWITTER = "click_follow_us_on_twitter";
        public static final String CLICK_CHECK_COINS = "click_check_coins";
        public static final String CLICK_START_EARN_COINS = "click_start_earn_coins";
        public static final String CLICK_TOTAL_COINS = "click_total_coins";
        public static final String SHARE_TO_WHATS_APP = "share_to_whats_app";
        public static final String GET_TASK_REWARDS = "get_task_rewards";
        public static final String GO_TO_DO_TASK = "go_to_do_task";
        public static final String CLICK_EARN_MORE = "click_earn_more";
        public static final String CLICK_REDEEM = "click_redeem";
        public static final String LOG_OUT = "log_out";
        public static final String LOG_OUT_RESULT = "log_out_result";
        public static final String CHOOSE_REDEEM_OPTION = "choose_redeem_option";
        public static final String CLICK_REDEEM_LINK = "click_redeem_link";
        public static final String OPEN_APP = "open_app";
        public static final String BACKGROUND_ACTIVE = "background_active";
        public static final String LOGIN = "login";
        public static final String LOGIN_RESULT = "login_result";
        public static final String RATE_VIDEO = "rate_video";
        public static final String SUBMIT_VEEU_CODE_RESULT = "submit_veeu_code_result";
        public static final String CLICK_USER_INFO_AREA = "click_user_info_area";
        public static final String TURN_OFF_REWARDS_INDICATOR = "turn_off_rewards_indicator";
        public static final String TURN_ON_REWARDS_INDICATOR = "turn_on_rewards_indicator";
        public static final String CLICK_REWARDS_INDICATOR = "click_rewards_indicator";
        public static final String CLICK_FROM_FORYOU_TO_IMMERSION = "click_from_foryou_to_immersion";
        public static final String UPLOAD_VIDEO = "upload_video";
        public static final String SELECT_VIDEO_FOR_UPLOAD = "select_video_for_upload";
        public static final String POST_VIDEO = "post_video";
        public static final String POST_VIDEO_RESULT = "post_video_result";
        public static final String CLICK_TO_REFRESH = "click_to_refresh";
        public static final String CLICK_TO_START_PLAY = "click_to_start_play";
        public static final String CLICK_TO_STOP_PLAY = "click_to_stop_play";
        public static final String CLICK_TO_READ_ARTICLE = "click_to_read_article";
        public static final String CLICK_TO_PLAY_NEXT = "click_to_play_next";
        public static final String CLICK_TO_REPLAY = "click_to_replay";
        public static final String SHOW_VIDEO_RATING_WINDOW = "show_video_rating_window";
        public static final String CLICK_TO_SHOW_VIDEO_RATING_WINDOW = "click_to_show_video_rating_window";
        /**
         * The name says click-to-exit, but the logged value only says click_mask;
         * SWIPE_TO_EXIT_GUIDE_DIALOG is its swipe counterpart.
         */
        public static final String CLICK_TO_EXIT_GUIDE_DIALOG = "click_mask";
        /**
         * The logged text starts with go_to rather than click_to, so a search on the click_to
         * prefix will not find this event.
         */
        public static final String CLICK_TO_RATE_VEEU = "go_to_rate_veeu";
        public static final String OPEN_VIDEO_RATING_WINDOW = "open_video_rating_window";
        public static final String CLOSE_VIDEO_RATING_WINDOW = "close_video_rating_window";
        public static final String SUBMIT_VIDEO_RATING = "submit_video_rating";
        public static final String SUBMIT_VIDEO_RATING_RESULT = "submit_video_rating_result";
        public static final String CLICK_TO_STOP_READING_ARTICLE = "click_to_stop_reading_article";
        public static final String CLICK_TO_REMIND_FOR_NEXT_COLLECTION = "click_to_remind_for_next_collection";
        public static final String CLICK_HOMEPAGE_TO_REFRESH = "click_homepage_to_refresh";
        public static final String CLICK_TO_UNMUTE = "click_to_unmute";
        public static final String CLICK_TO_MUTE = "click_to_mute";
        public static final String CLICK_TO_SKIP_RATE_VEEU = "click_to_skip_rate_veeu";
        public static final String ENTER_FULLSCREEN = "enter_fullscreen";
        public static final String EXIT_FULLSCREEN = "exit_fullscreen";
        /**
         * The logged text is swipe_mask, which pairs with the click_mask value above.
         */
        public static final String SWIPE_TO_EXIT_GUIDE_DIALOG = "swipe_mask";
    }

    /**
     * earned_coins is a primitive int, so it is sent as 0 when unset and cannot be left out, while
     * a null task_name is omitted.
     */
    public static class RewardsData {
        public int earned_coins;

        public String task_name;
    }

    /**
     * Each tag field is an independent nullable String; an event can send an id without a name or
     * a category.
     */
    public static class TagVideoData {
        public String tag_id;
        public String tag_name;
        public String tag_category;
    }

    /**
     * target_id is meant to be read together with follow_type, which says whether it refers to a
     * user or a community according to the FollowType constants.
     */
    public static class FollowData {
        public String target_id;
        public String follow_type;
    }

    /**
     * The section's only field is a String meant to hold a ScrollDirection constant.
     */
    public static class ScrollData {
        public String scroll_direction;
    }

    /**
     * One shape serves both playback and page-stay events. All four fields are boxed, so each
     * event sets only what it measures and Gson drops the rest. video_play_progress_ratio is an
     * Integer, so a fractional progress must be scaled or rounded before it is stored.
     */
    public static class PlayOrPageStayInfo {
        public Integer video_play_progress_ratio;
        public Long stay_time;
        public Long buffer_time;
        public Double read_length;
    }

    /**
     * Every field is a primitive, so all five keys are always sent. is_duplicated is an int rather
     * than a boolean, so it serializes as a number, for example 0 or 1, instead of true or false.
     */
    public static class ImpressionInfo {
        public int screen_height_pixels;
        public int screen_width_pixels;
        public String coordinate;
        public int screen_density_dpi;
        public int is_duplicated;
    }

    /**
     * These are camelCase primitives, so the keys beginPosition and endPosition are always
     * present, as 0 when not set.
     */
    public static class ProgressBarData {
        public long beginPosition;
        public long endPosition;
    }

    /**
     * is_installed is an Integer rather than a Boolean, so it serializes as a number, and it is
     * omitted entirely when left null.
     */
    public static class ShareInfo {
        public String share_type;
        public String share_platform;
        public String share_result;
        public String shared_doc_id;
        public String invite_code;
        public String failure_reason;
        public Integer is_installed;
    }

    /**
     * DocDataFactory fills five of these eleven fields: page_type, doc_id, content_type,
     * editor_score and rec_reason. The other six start null and stay out of the JSON unless a
     * caller sets them afterwards.
     */
    public static class DocData {
        public String page_type;
        public String doc_id;
        public String content_type;
        public Integer editor_score;
        public Integer position_at_list;
        /**
         * When set by DocDataFactory, this already holds JSON text, so in the final payload it
         * appears as an escaped string inside the outer object, not as a nested object.
         */
        public String rec_reason;
        public Double article_length;
        public Integer height_pixels;
        public Integer width_pixels;
        public Integer video_duration;
        public String post_video_result;
    }

    /**
     * This is serialized under the key sdkData because of how the enclosing field is named.
     */
    public static class SdkData {

        public String sdk_version;
    }

}
