/*
 * Hosts a vertically scrolling feed in a TRecyclerView, fetches pages through a FeedsPresenter,
 * merges the answers into the adapter's item list and drives video autoplay, preloading,
 * impression tracking and a back-to-top button. Construction builds the loading spinner, the
 * back-to-top button and the recycler, and initRecyclerView sends the first request. The
 * presenter's answer arrives in onFeedsListSuccess or onFeedsListError, which filter, de-duplicate
 * and merge items and toggle the empty and error placeholder rows. Scroll events deactivate
 * off-screen videos; when scrolling goes idle the view reports impressions and posts autoplay of
 * the visible item to the main-thread handler. loadingInProgress gates new requests and playback,
 * loadMode (recorded when a request is sent) decides how its answer is merged, and
 * playingPosition, previousPosition and a weak reference to the active video track playback.
 * Subclasses supply the placeholder items and several hooks.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuConstant.FeedsType;
import com.daltedex.veeu.base.adapter.BaseRecyclerAdapter;
import com.daltedex.veeu.base.adapter.ItemClickCallback;
import com.daltedex.veeu.base.widget.BaseLayoutManager;
import com.daltedex.veeu.base.widget.TRecyclerView;
import com.daltedex.veeu.bussiness.popup.PopupVideoService;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.feeds.presenter.FeedsPresenter;
import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.items.AdBaseItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.FeedsImpressionItem;
import com.daltedex.veeu.feeds.view.items.OnItemClickObserver;
import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.feeds.view.items.VeeuBookmarkItem;
import com.daltedex.veeu.feeds.view.items.VeeuOneCenterHeaderItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.launch.AdLauncher;
import com.daltedex.veeu.main.StringWhitelist;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.ImmersiveVideoPlayer;
import com.daltedex.veeu.player.PlayerCallback;
import com.daltedex.veeu.player.ProxyCacheHolder;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.AppStateUtil;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.EventTracker;
import com.daltedex.veeu.util.LoadingAnimator;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.ToastUtil;
import com.daltedex.veeu.util.visibility.VisibleItemFinder;
import com.danikula.videocache.CacheListener;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Abstract base for feed screens. It listens for recycler, adapter-position, item-click and
 * video-cache events itself, and subclasses must provide the empty, error, header and custom rows.
 */
public abstract class FeedsListView extends RelativeLayout
        implements RecyclerView.RecyclerListener, View.OnClickListener, BaseRecyclerAdapter.PositionListener,
        OnItemClickObserver, CacheListener {
    private static final String TAG = "FeedsListView";

    /**
     * Load modes passed to requestFeeds and kept in loadMode. "0" (first fill) and "2"
     * (pull-to-refresh) request from offset 0 and rebuild the list head in onFeedsListSuccess. "1"
     * (load more) requests from loadedCount and appends.
     */
    private static final String LOAD_MODE_SET_ITEM = "0";
    private static final String LOAD_MODE_NLU = "1";
    private static final String LOAD_MODE_PTR = "2";
    /**
     * Page sizes for load-more and for the first non-immersive request.
     * getABTest_FirstLoadFeedsCount returns the second one unless a subclass overrides it.
     */
    private static final int FOR_YOU_LOAD_MORE_COUNT = 12;
    private static final int FOR_YOU_FIRST_REQUEST_COUNT = 12;
    /**
     * Offset sent for every request that is not a load-more, so refreshes and the first fill
     * always start from the top of the server's list.
     */
    private static final int NUM_OFFSET_NEW = 0;
    /**
     * preloadFrom warms the video cache for at most this many consecutive items, starting at the
     * first visible position.
     */
    private static final int MAX_PRELOAD_ITEM = 6;
    /**
     * dp distances converted with DensityUtil.dp2px in updateHeaderAlpha and alphaForOffset, plus
     * the two alpha ends handed to HeaderStateListener.setHeaderAlpha.
     */
    private static final float IMTT_HEADER_TO_CONTENT_TOP = 53.0F;
    private static final float IMTT_HEADER_ALPHA_TO_TOP_RANGE = 24.0F;
    private static final float HEADER_ALPHA_TRANSPARENT = 0.0F;
    private static final float HEADER_ALPHA_OPAQUE = 255.0F;
    /**
     * View types stamped on every item merged in onFeedsListSuccess, chosen by isImmersiveLayout.
     */
    private static final int TYPE_FEEDS_LIST = 1;
    private static final int TYPE_IMMERSIVE_FEED = 2;

    /**
     * Owns the item list. Several methods change adapter.getItems() in place and then call
     * notifyDataSetChanged themselves.
     */
    protected FeedsListAdapter adapter;
    /**
     * Set together with activeVideoRef in setActiveVideo. clearActiveVideo and onPlayPause empty
     * only the weak reference, and getCurrentActiveVideo reads only the weak reference.
     */
    protected VeeuVideoItem activeVideo;
    private WeakReference<VeeuVideoItem> activeVideoRef;
    protected RecyclerView.ItemDecoration itemDecoration;
    protected LinearLayoutManager layoutManager;
    protected TRecyclerView recyclerView;
    protected Context context;
    protected ImageView loadingView;
    /**
     * Handed to the FeedsListAdapter so it can build rows.
     */
    protected ViewHolderFactory eventListener;

    /**
     * Main-looper handler shared by autoplay, impression and scroll-resume posts.
     * removeCallbacksAndMessages(null) on drag or player touch drops every pending runnable on it.
     */
    private Handler mainHandler;

    /**
     * Hook for subclasses. When it returns true, a pull-to-refresh moves the bookmark row between
     * the new and the old items, and the restored playing position is shifted by one more.
     */
    protected boolean shouldInsertBookmark() {
        return false;
    }


    /**
     * Overwritten only when requestFeeds actually sends a request, so it always describes the
     * request whose answer arrives next.
     */
    private String loadMode = LOAD_MODE_NLU;
    private FeedsType feedsType;
    private String feedsId;
    /**
     * Armed after each head merge. The layout manager consumes it on the next layout pass to
     * report impressions once.
     */
    private boolean autoPlayPending = true;
    /**
     * Set when a request is sent and cleared in onFeedsListSuccess and onFeedsListError. While it
     * is set, requestFeeds, playVideoAt and the refresh in refreshToTop do nothing.
     */
    private boolean loadingInProgress;
    /**
     * Becomes true only after a load-more answer with isFlowFinish. Any other answer resets it.
     * While it is true, further load-more requests are skipped.
     */
    private boolean exhausted;
    /**
     * Offset for the next load-more request: the running sum of non-ad items received. Example:
     * answers of 12 and 10 non-ad items make the next offset 22. It is reset to 0 whenever
     * clearable items are dropped.
     */
    private int loadedCount;
    /**
     * Adapter index of the video that is playing, or -1. previousPosition keeps the last selected
     * video even after pause so that resumeVideo can restore it in the immersive layout.
     */
    private int playingPosition = -1;
    private int previousPosition = -1;
    /**
     * Cleared by the first non-empty answer or by any error.
     */
    private boolean firstLoad = true;
    private TextView backToTopView;
    private FeedsPresenter feedsRequester;
    private VeeuVideoItem initialVideo;
    /**
     * Remembers isRefreshDisabled from the moment the error row was shown, so that clearing the
     * error row calls onLoadFinished.
     */
    private boolean restoreOnEnd;
    private FeedsBaseItem headerItem;
    private FeedsBaseItem emptyItem;
    private FeedsBaseItem errorItem;
    private FeedsBaseItem customItem;
    private HeaderStateListener stateListener;
    /**
     * Value 2 selects the immersive layout.
     */
    private int layoutType;
    /**
     * Stored so refreshToTop can apply it again to the recycler after starting a refresh.
     */
    private boolean fullScreenHeaderEnabled;
    private PlaybackScrollCallback scrollCallback;

    /**
     * Cleared and refilled in reportImpression.
     */
    private ArrayList<FeedsBaseItem> impressionItems;
    private VisibleItemFinder visibleItemFinder;

    /**
     * whether the view is visible or not.
     */
    boolean visible = false;
    /**
     * Set by setBackToTopEnabled. While it is false, onListScrolled never shows or hides the
     * back-to-top button.
     */
    private boolean backToTopEnabled;

    /**
     * Registered with the adapter in addFirstItems. Positions it receives are indices into
     * adapter.getItems().
     */
    private PlayerCallback playerCallback = new PlayerCallback() {
        @Override
        public void onItemSelected(int position) {
            Logger.d(TAG, "onStartPlay position = [%s]", position);
            // Skips positions that went stale after the list shrank.
            if (adapter.getItems().size() <= position)
                return;
            FeedsBaseItem feedItem = adapter.getItems().get(position);
            if (feedItem == null) return;

            // Only video items become active. previousPosition mirrors the new position so
            // resumeVideo can find it after a pause.
            if (feedItem.isVideoItem()) {
                playingPosition = position;
                previousPosition = playingPosition;
                setActiveVideo((VeeuVideoItem) feedItem);
            }
        }

        @Override
        public void onPlayStart(int position, int screenDirection) {
            Logger.d(TAG, "onPrepared position = [%s], screenDirection = [%s]", position, screenDirection);
        }

        @Override
        public void onPlayComplete(int position, int direction) {
            Logger.d(TAG, "onAutoCompletion position = [%s], screenDirection = [%s]", position, direction);

            // The subclass hook runs before playingPosition is reset, so it can still read the
            // finished position.
            onPlaybackDone(position, direction);

            playingPosition = -1;
        }

        @Override
        public void onPlayListStart() {
        }

        @Override
        public void onBufferStart(int position, long soFarBuff, long totalBuff) {
        }

        @Override
        public void onBufferEnd(int position, long soFarBuff, long totalBuff, long percent) {
        }

        @Override
        public void onPlayPause(int position, int direction) {
            Logger.d(TAG, "onCompletion position = [%s], screenDirection = [%s]", position, direction);

            // Pausing forgets the active item without deactivating it. Because playingPosition
            // also becomes -1, a later pauseCurrentVideo has nothing to pause.
            if (activeVideoRef != null && activeVideoRef.get() != null) {
                activeVideoRef.clear();
            }

            playingPosition = -1;
        }

        @Override
        public void onPlayError(int position, int direction) {
            playingPosition = -1;
        }

        @Override
        public void onSeekStart(int position, int screenDirection, boolean playedCompletion) {
            Logger.d(TAG, "onRestoreFromFullScreen position = [%s], screenDirection = [%s], isPlayCompleted", position,
                    screenDirection, playedCompletion);
            onRestoreFromFullScreen(position, screenDirection, playedCompletion);
        }

        @Override
        public void onPlayResume(int position, int screenDirection) {
            Logger.d(TAG, "onTouchVideoPlayer position = [%s], screenDirection = [%s]", position, screenDirection);

            // Touching the player pauses the scroll callback and cancels pending handler work,
            // then schedules onScrollResumed 5000 ms later. With no callback set, nothing is
            // cancelled, and the delayed runnable checks for null again.
            if (scrollCallback != null) {
                scrollCallback.onScrollPaused();
                mainHandler.removeCallbacksAndMessages(null);
            }

            mainHandler.postDelayed(() -> {
                notifyScrollResumed();
            }, 5000);
        }

        private void notifyScrollResumed() {
            if (scrollCallback != null) {
                scrollCallback.onScrollResumed();
            }
        }
    };

    /**
     * Notifications for a host around playback: paused on drag, settle or player touch, resumed
     * 5000 ms after idle or touch, and top-proximity events from notifyFirstItemPosition in the
     * immersive layout.
     */
    public interface PlaybackScrollCallback {
        void onScrollPaused();

        void onScrollResumed();

        void onPastTop();

        void onNearTop();
    }

    /**
     * The optional item becomes the top row and the active video in addFirstItems. The visibility
     * flag decides whether the first layout pass may report impressions.
     */
    public FeedsListView(Context context, FeedsType type, String feedsId, int layout, VeeuVideoItem item,
            boolean visibility, ViewHolderFactory listener) {
        super(context);
        this.feedsId = feedsId;
        feedsType = type;
        initialVideo = item;
        eventListener = listener;
        // Runs before initView, while activeVideoRef has not been assigned yet.
        clearActiveVideo();
        initView(context, layout, item, visibility);
    }

    /**
     * Builds the view from a RequestItem's id, type, layout and visibility, without an opening
     * video.
     */
    public FeedsListView(Context context, RequestItem item, ViewHolderFactory listener) {
        super(context);
        this.feedsId = item.getId();
        this.feedsType = item.getFeedsType();
        eventListener = listener;
        clearActiveVideo();
        initView(context, item.getLayout(), null, item.isVisiable());
    }

    @Override
    public void onCacheAvailable(String url, File file, String cachedFilePath, int percentsAvailable, boolean completed) {
        if (Logger.enabled && !completed) {
            Toast.makeText(context.getApplicationContext(), url + " #### cached success:" + file.length(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemInserted(int position) {
        // Lowers playingPosition by one when the notified position is at or before it. Example:
        // playing 5, notified 3, now 4. With playingPosition -1 and a position of 0 or more,
        // nothing changes.
        shiftPlayingPosition(position);
        // With autoplay allowed, an ad sitting at the notified position is dropped, and the
        // visible item is found and played on a later main-thread turn.
        if (shouldAutoPlay()) {
            Logger.d(TAG, "position changed..." + position);
            // delete possible AD
            removeAdAt(position);
            mainHandler.post(this::reportCurrentItem);
        }
    }

    /**
     * Page size for the first non-immersive request. Subclasses may override it.
     */
    protected int getABTest_FirstLoadFeedsCount() {
        return FOR_YOU_FIRST_REQUEST_COUNT;
    }

    @Override
    public void onItemRemoved(int position) {
        // When the top row goes away, a fresh first page is requested as a pull-to-refresh.
        if (position == 0) {
            requestFeeds(LOAD_MODE_PTR, FOR_YOU_LOAD_MORE_COUNT);
        }
    }

    /**
     * Removes the item only if it is an ad. An emptied list returns without a notify. Otherwise,
     * in following, for-you and hot feeds, a bookmark at either end is also removed before the
     * single notifyDataSetChanged.
     */
    private void removeAdAt(int position) {
        if (position >= 0 && position < adapter.getItems().size()) {
            ArrayList<FeedsBaseItem> items = adapter.getItems();
            if (items.get(position) instanceof AdBaseItem) {
                Logger.d(TAG, "remove ad at " + position);
                items.remove(position);
                if (items.size() == 0) {
                    return;
                }
                if ((FeedsType.FOLLOWING.equals(feedsType) || FeedsType.FOR_YOU.equals(feedsType)
                        || FeedsType.HOT.equals(feedsType)) && (items.get(0) instanceof VeeuBookmarkItem || items.get(
                        items.size() - 1) instanceof VeeuBookmarkItem)) {
                    Logger.d(TAG, "remove the boring bookmark");
                    FeedsBaseItem item = getBookmark();
                    if (item != null)
                        items.remove(item);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns false when no video is active; otherwise it returns the player item's unMute result.
     */
    public boolean unmuteActiveVideo() {
        if (activeVideoRef != null && activeVideoRef.get() != null) {
            return activeVideoRef.get().unMute();
        } else {
            return false;
        }
    }

    /**
     * The value is kept even when the recycler does not exist yet, so refreshToTop can apply it
     * later.
     */
    public void setFullScreenHeaderEnable(boolean enable) {
        fullScreenHeaderEnabled = enable;
        if (recyclerView != null)
            recyclerView.setFullScreenHeaderEnable(enable);
    }

    public void setForcedShow(boolean forcedShow) {
        if (recyclerView != null)
            recyclerView.setForcedShow(forcedShow);
    }

    protected abstract FeedsBaseItem getEmptyViewItem();

    protected abstract FeedsBaseItem getErrorViewItem();

    protected abstract FeedsBaseItem getHeaderItem();

    protected abstract FeedsBaseItem getCustomItem();

    protected FeedsBaseItem getBookmark() {
        return null;
    }

    /**
     * The handler and presenter are created first because initRecyclerView sends the first request
     * and may post to the handler. The spinner is set up before the recycler so that addFirstItems
     * can hide it again when a header, custom row or opening video is inserted.
     */
    public void initView(Context context, int layout, VeeuVideoItem item, boolean visibility) {
        this.context = context;
        layoutType = layout;
        visible = visibility;

        mainHandler = new Handler(Looper.getMainLooper());
        initFeedsApi();

        // Inflated without a parent and then added with match-parent params, so findViewById on
        // this view finds the spinner, button and recycler.
        View root = LayoutInflater.from(this.context).inflate(R.layout.biu_feeds_layout, null);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        impressionItems = new ArrayList<FeedsBaseItem>();

        initLoadingView();
        initBackToTop();
        initRecyclerView(root, item);
        // Built after the adapter exists, since it needs the item list. onFeedsListSuccess hands
        // it the list again after each merge.
        visibleItemFinder = new VisibleItemFinder(adapter.getItems());

        // A following feed without a logged-in user starts with the empty row.
        if (!VeeuApiService.isLogIn() && FeedsType.FOLLOWING.equals(feedsType)) {
            setEmptyState(true);
        }
    }

    private void initBackToTop() {
        backToTopView = (TextView) findViewById(R.id.floating_btn_back_to_top);
        backToTopView.setOnClickListener(this::onBackToTopClicked);
    }

    private void onBackToTopClicked(View view) {
        refreshToTop();
    }

    protected boolean isImmersiveLayout() {
        // layout 2 is the immersive list
        return layoutType == 2;
    }

    /**
     * The spinner animates only for non-immersive lists without a one-center header. Immersive
     * lists hide it at once. hideLoadingView later stops it and drops the reference.
     */
    protected void initLoadingView() {
        Log.i(getClass().getSimpleName(), "initRefreshView");

        loadingView = (ImageView) findViewById(R.id.iv_feeds_list_loading);

        if (!isImmersiveLayout() && !isOneCenterHeader()) {
            loadingView.setVisibility(VISIBLE);
            LoadingAnimator.startLoading(loadingView);
        }
        if (isImmersiveLayout()) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Reports list activity on every call, including calls skipped while a request is in flight.
     * Load-more uses loadedCount as the offset unless the feed is exhausted; every other mode
     * restarts at offset 0. Example: with 24 non-ad items loaded, load-more asks for 12 items at
     * offset 24.
     */
    private void requestFeeds(String loadmode, int pageSize) {
        EventTracker.reportListActivity(feedsType.toString(), loadmode, System.currentTimeMillis());

        if (loadingInProgress) return;

        HashMap<String, String> map = buildExtraParams();
        // An exhausted feed shows a debug toast and leaves loadingInProgress and loadMode
        // untouched.
        if (LOAD_MODE_NLU.equals(loadmode)) {
            if (exhausted) {
                if (Logger.enabled) {
                    Toast.makeText(getContext(), "Oops, that's all", Toast.LENGTH_SHORT).show();
                }
            } else {
                loadingInProgress = true;
                loadMode = loadmode;
                feedsRequester.loadFeeds(feedsType, feedsId, loadedCount, pageSize, map);
            }
        } else {
            loadingInProgress = true;
            loadMode = loadmode;
            feedsRequester.loadFeeds(feedsType, feedsId, NUM_OFFSET_NEW, pageSize, map);
        }
    }

    /**
     * Returns an empty map for an empty list. Otherwise it holds the doc_id of the first video
     * item in list order, or stays empty when the list has no video item.
     */
    protected HashMap<String, String> buildExtraParams() {
        HashMap<String, String> params = new HashMap<>();

        if (adapter == null || adapter.getItems() == null || adapter.getItems().size() <= 0) {
            return params;
        }

        ArrayList<FeedsBaseItem> list = adapter.getItems();
        int len = list.size();
        VeeuVideoItem videoItem = null;

        for (int i = 0; i < len; i++) {
            FeedsBaseItem item = list.get(i);
            if (item instanceof VeeuVideoItem) {
                videoItem = (VeeuVideoItem) list.get(i);
                break;
            }
        }

        if (videoItem != null) {
            params.put("doc_id", videoItem.getPostBean().getDoc_id());
        }

        return params;
    }

    /**
     * Lets the active video's player handle back. Returns false when no video is active.
     */
    public boolean backPressActiveVideo() {
        VeeuVideoItem activeVideo = getCurrentActiveVideo();
        if (activeVideo != null) {
            return activeVideo.getVideoPlayer().backPress();
        }
        else {
            return false;
        }
    }

    /**
     * Example: playingPosition 4 and position 2 give 3. Position 6 leaves it at 4.
     */
    public void shiftPlayingPosition(int position) {
        if (position <= playingPosition) {
            playingPosition -= 1;
        }
    }

    /**
     * Autoplay is off on the logged-in user's own USER feed. Otherwise it needs the host config
     * key to equal "default_autoplay", the same string passed as the fallback value.
     */
    protected boolean shouldAutoPlay() {
        return (VeeuApiService.isLogIn() && feedsId.equals(
                VeeuApiService.getHostUser().getUser().getUser_id()) && feedsType == FeedsType.USER) == false &&
                "default_autoplay".equals(
                        VeeuSdk.getHost().getConfigValue("immersivideo_feedslistplay", "default_autoplay"));
    }

    /**
     * The first parameter shadows the field. It names the item to deactivate, while newPosition
     * names the one to play. The immersive layout never autoplays index 0, and nothing happens
     * while a request is in flight.
     */
    public void playVideoAt(int playingPosition, int newPosition, boolean playAtOpen) {
        Log.d(TAG, "shuffleListViewIfNeeded();playingPosition = " + playingPosition + ", newPosition = " + newPosition);
        if (isImmersiveLayout() && newPosition == 0) {
            Logger.i(TAG, "Do not need to play while position == 0");
            return;
        }

        if (loadingInProgress) return;

        ArrayList<FeedsBaseItem> list = adapter.getItems();

        // The old item is deactivated before the popup check, so it stops even when autoplay is
        // then suppressed.
        if (playingPosition != -1 && playingPosition < list.size()) {
            FeedsBaseItem playingItem = list.get(playingPosition);
            if (playingItem != null)
                playingItem.deActivate();
        }
        if (PopupVideoService.isPlaying() && !isImmersiveLayout()) {
            Logger.v(TAG, "popup video is playing, no auto play");
            return;
        }
        if (newPosition >= 0 && list != null && list.size() > 0 && newPosition < list.size()) {
            FeedsBaseItem item = adapter.getItems().get(newPosition);
            // Records whether playback started on page open or after a scroll. The event is
            // recorded even when the item is then not played.
            if ((item instanceof VeeuVideoItem)) {
                if (playAtOpen) {
                    com.daltedex.veeu.tracker.EventTracker.getInstance()
                            .onOpenPageToStartPlay(buildDocData((VeeuVideoItem) item), feedsType.toString(),
                                    System.currentTimeMillis());
                } else {
                    com.daltedex.veeu.tracker.EventTracker.getInstance()
                            .onScrollToStartPlay(buildDocData((VeeuVideoItem) item), feedsType.toString(),
                                    System.currentTimeMillis());
                }
            }
            // On open, a user who is not logged in gets no autoplay. The play itself runs on a
            // later main-thread turn.
            if (playAtOpen && !VeeuApiService.isLogIn()) return;
            mainHandler.post(() -> dispatchAutoPlay(item));
        }
    }

    private void dispatchAutoPlay(FeedsBaseItem item) {
        autoPlayItem(item);
    }

    /**
     * Asks the proxy cache server to preload one video and registers this view as its
     * CacheListener, so progress arrives in onCacheAvailable. Out-of-range positions and non-video
     * items are ignored, and a NullPointerException from the cache call is swallowed.
     */
    private void preloadItem(int position) {
        if (adapter == null || adapter.getItems() == null || adapter.getItems().size() == 0) return;

        if (position >= adapter.getItems().size() || position < 0) {
            // no need to preload
            return;
        }
        FeedsBaseItem item = adapter.getItems().get(position);
        if (item != null && item instanceof VeeuVideoItem) {
            VeeuPostBean postBean = ((VeeuVideoItem) item).getPostBean();
            if (postBean != null) {
                try {
                    ProxyCacheHolder.getCacheServer(context.getApplicationContext())
                            .preload(postBean.getTitle(), postBean.getVideo_url(), postBean.getDuration(),
                                    5, this);
                } catch (NullPointerException ignored) {
                }
            }
        }
    }

    private void preloadFrom(int begin) {
        ArrayList<FeedsBaseItem> list = adapter.getItems();
        if (list != null && list.size() > 0) {
            // Example: begin 3 with 7 items preloads indices 3 to 6. With 20 items it preloads 3
            // to 8, because MAX_PRELOAD_ITEM caps the run at six.
            for (int i = begin; i < list.size() && i < begin + MAX_PRELOAD_ITEM; i++) {
                preloadItem(i);
            }
        }
    }

    private void initRecyclerView(View rootView, VeeuVideoItem item) {

        // The placeholder items come from the subclass before anything is added, because
        // addFirstItems and the state methods compare against these exact instances.
        emptyItem = getEmptyViewItem();
        errorItem = getErrorViewItem();
        headerItem = getHeaderItem();
        customItem = getCustomItem();
        recyclerView = (TRecyclerView) rootView.findViewById(R.id.recyclerview);
        // Immersive lists start with pull-to-refresh off. The next line turns off the item
        // animator's change animations for every layout.
        if (isImmersiveLayout() && recyclerView != null) {
            recyclerView.setPullToRefreshEnable(false);
        }
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setRecyclerListener(this);
        // After each layout pass, impressions are reported at most once per arming of
        // autoPlayPending, and only when the view is visible or immersive and the list has items.
        // A RuntimeException there is printed and the layout continues.
        layoutManager = new BaseLayoutManager(context) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);

                if (!visible && !isImmersiveLayout()) return;
                if (adapter.getItems().size() <= 0) return;
                if (autoPlayPending == false) return;

                autoPlayPending = false;
                try {
                    reportImpression(this);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        };

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        initDecoration();

        // Both branches build the same adapter. Only the backgrounds differ: fixed colours for
        // immersive, a theme attribute for the footer otherwise.
        if (isImmersiveLayout()) {
            adapter = new FeedsListAdapter(context, feedsType, eventListener);
            recyclerView.setBackgroundColor(getContext().getResources().getColor(R.color.biu_immersion_video_item_bg));
            recyclerView.setFootViewBackground(R.color.veeu_black);
        }
        else {
            adapter = new FeedsListAdapter(context, feedsType, eventListener);
            setFootBackground();
        }

        // Runs after the adapter exists. It also registers playerCallback with the adapter.
        addFirstItems(item, headerItem, customItem);
        adapter.setPositionListener(this);
        // A refresh gesture requests a first page in the normal layout but a load-more in the
        // immersive one. State 110 is tracked as a click refresh and any other state as a scroll
        // refresh.
        recyclerView.setOnLoadingListener(new TRecyclerView.OnLoadingListener() {
            @Override
            public void onRefreshStateChanged(int state) {
                if (!isImmersiveLayout()) {
                    requestFeeds(LOAD_MODE_PTR, FOR_YOU_LOAD_MORE_COUNT);
                }
                else {
                    requestFeeds(LOAD_MODE_NLU, FOR_YOU_LOAD_MORE_COUNT);
                }
                if (stateListener != null) {
                    stateListener.onRefreshRequested();
                }
                if (state == 110) {
                    com.daltedex.veeu.tracker.EventTracker.getInstance()
                            .onClickHomepageToRefresh(ActivityUtils.getActivity(FeedsListView.this).getClass().getName(),
                                    feedsType.toString(), System.currentTimeMillis());
                }
                else {
                    com.daltedex.veeu.tracker.EventTracker.getInstance()
                            .onScrollToRefreshPage(
                                    ActivityUtils.getActivity(FeedsListView.this).getClass().getName(),
                                    feedsType.toString(),
                                    System.currentTimeMillis());
                }
            }

            @Override
            public void onLoadMore() {
                requestFeeds(LOAD_MODE_NLU, FOR_YOU_LOAD_MORE_COUNT);
                com.daltedex.veeu.tracker.EventTracker.getInstance()
                        .onLoadPage(ActivityUtils.getActivity(FeedsListView.this).getClass().getName(),
                                feedsType.toString(), System.currentTimeMillis());
            }

            @Override
            public void onPullScrolled(int state, boolean canRefresh) {
                if (state > 0 && canRefresh) {
                    Log.v("fullScreenHeader", "FeedsListView.onDragging() over ");
                    if (stateListener != null) stateListener.onDragOver();
                }
                else if (state < 0 && !canRefresh) {
                    Log.v("fullScreenHeader", "FeedsListView.onDragging()  not over");
                    if (stateListener != null) stateListener.onDragNotOver();
                }
            }
        });

        adapter.setOnItemClickListener(new ItemClickCallback.OnItemClickListener() {
            @Override
            public void onRetry() {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    refreshToTop();
                }
                else if (!isImmersiveLayout()) {
                    if (isVisible())
                        ToastUtil.show(getContext(), getContext().getString(R.string.no_internet_connection));
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.v(getClass().getSimpleName(), "onItemClick position = [%s], id = [%s], mLayout = [%d]", position, id, layoutType);

                if (isImmersiveLayout()) {
                    return;
                }

                if (adapter == null || adapter.getItems() == null) {
                    return;
                }

                Logger.v(getClass().getSimpleName(), "mAdapter.getData().size = [%s]", adapter.getItems().size());
                if (adapter.getItems().size() <= position) {
                    return;
                }

                FeedsBaseItem item = adapter.getItems().get(position);
                int special = getSpecialItemCount();

                FeedsListView.this.onItemClickAt(item, position - special);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Order: back-to-top handling, header alpha, the immersive top check, then
            // deactivation of videos outside the visible range.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                FeedsListView.this.onListScrolled(recyclerView, dx, dy);
                updateHeaderAlpha();

                if (isImmersiveLayout()) {
                    notifyFirstItemPosition();
                }

                ArrayList<FeedsBaseItem> items = adapter.getItems();
                if (items == null || items.size() <= 0) {
                    return;
                }
                // Layout positions are shifted down by one before indexing items, the same one-row
                // offset that onFeedsListSuccess adds in notifyItemRangeInserted.
                int first = layoutManager.findFirstVisibleItemPosition() - 1;
                int last = layoutManager.findLastVisibleItemPosition() - 1;
                Logger.v(TAG, "onScrolled first= " + first + ",last= " + last + ", size= " + items.size());
                // Deactivation is skipped when the first row is at the top, when the last index
                // runs past the list, or when only one item is in range.
                if (first < 0 || last >= items.size() || last <= first) {
                    return;
                }
                // deactivate the items above the visible range and cancel their preloading
                for (int i = 0; i < first; i++) {
                    // Example: layout rows 4 to 6 give items 3 to 5. Items 0 to 2 are deactivated
                    // and their pending preloads cancelled, and items 6 and later are deactivated
                    // without cancelling their cache work.
                    FeedsBaseItem item = items.get(i);
                    if (item instanceof VeeuVideoItem) {
                        item.deActivate();
                        VeeuVideoItem videoItem = (VeeuVideoItem) item;
                        if (videoItem.getPostBean().getVideo_url() != null) {
                            VeeuPostBean postBean = videoItem.getPostBean();
                            ProxyCacheHolder.getCacheServer(
                                    context.getApplicationContext()).cancel(postBean.getTitle(),
                                    postBean.getVideo_url());
                        }
                    }
                }
                // deactivate the items below the visible range
                for (int i = last + 1; i < items.size(); i++) {
                    FeedsBaseItem item = items.get(i);
                    if (item instanceof VeeuVideoItem) {
                        item.deActivate();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.v(TAG, "onScrollStateChanged newState=" + newState + ",isRefreshing=" + isRefreshing());
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // Runs only in the immersive layout with a valid previousPosition. The player
                    // area, tools and title are shown again, and the play-state icon hidden, when
                    // the player's state is 0 or 6.
                    if (adapter != null && isImmersiveLayout() && previousPosition >= 0 && previousPosition < adapter.getItemCount()) {
                        Object object = adapter.getItems().get(previousPosition);
                        if (object instanceof VeeuVideoItem) {
                            VeeuVideoItem videoItem = (VeeuVideoItem) object;
                            int status = ((ImmersiveVideoPlayer) videoItem.getVideoPlayer()).getCurrentState();
                            if (status == 0 || status == 6) {
                                View mViewPlayerArea = videoItem.getmViewPlayerArea();
                                if (mViewPlayerArea != null) {
                                    mViewPlayerArea.setVisibility(View.VISIBLE);
                                }
                                View mToolsArea = videoItem.getmToolsArea();
                                if (mToolsArea != null) {
                                    mToolsArea.setVisibility(View.VISIBLE);
                                }
                                View mViewTitleArea = videoItem.getmViewTitleArea();
                                if (mViewTitleArea != null) {
                                    mViewTitleArea.setVisibility(View.VISIBLE);
                                }
                                if (videoItem.getVideoPlayer() != null && videoItem.getVideoPlayer()
                                        .findViewById(R.id.play_state_icon) != null) {
                                    videoItem.getVideoPlayer().findViewById(R.id.play_state_icon)
                                            .setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    if (scrollCallback != null) {
                        scrollCallback.onScrollPaused();
                        mainHandler.removeCallbacksAndMessages(null);
                    }
                }
                // Each idle posts its own resume runnable, and only the drag, settle and touch
                // paths clear earlier ones.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mainHandler.postDelayed(() -> {
                        notifyScrollResumed();
                    }, 5000);
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE && !visibleItemFinder.isBusy()) {
                    reportImpression(layoutManager);
                    if (shouldAutoPlay()) {
                        // The visible item is looked up on the main thread. reportCurrentItem
                        // then posts playback to the main thread.
                        mainHandler.post(this::reportCurrent);
                    }
                    Logger.v(TAG, "SCROLL_STATE_IDLE");
                }
            }

            private void notifyScrollResumed() {
                if (scrollCallback != null)
                    scrollCallback.onScrollResumed();
            }

            private void reportCurrent() {
                reportCurrentItem();
            }
        });

        // Attached after all listeners are set. Non-immersive lists then request a first fill;
        // immersive lists request a load-more at offset loadedCount, so results append below any
        // opening video.
        recyclerView.setAdapter(adapter);

        if (!isImmersiveLayout()) {
            int firstRequestCount = getABTest_FirstLoadFeedsCount();
            Logger.d(TAG, "A/B test Videofeeds_firstshow = " + firstRequestCount);
            requestFeeds(LOAD_MODE_SET_ITEM, firstRequestCount);
        }
        else {
            requestFeeds(LOAD_MODE_NLU, FOR_YOU_LOAD_MORE_COUNT);
        }
    }

    /**
     * Collects the tracking fields for a video. The recommendation reason is serialized to JSON
     * with Gson, and the position comes from the item's adapter position.
     */
    public EventLog.DocData buildDocData(VeeuVideoItem feedItem) {
        EventLog.DocData docData = new EventLog.DocData();
        docData.rec_reason = new Gson().toJson(feedItem.getPostBean().getRec_reason());
        docData.editor_score = feedItem.getPostBean().getEditor_score();
        docData.position_at_list = feedItem.getAdapterPos();
        docData.height_pixels = feedItem.getVideoHeight();
        docData.width_pixels = feedItem.getVideoWidth();
        docData.video_duration = feedItem.getPostBean().getDuration();
        docData.doc_id = feedItem.getPostBean().getDoc_id();
        docData.page_type = feedsType.toString();
        return docData;
    }

    private void setFootBackground() {
        int res = ActivityUtils.getThemeResource(getContext(), R.attr.veeu_feedslist_item_placeholder);
        recyclerView.setFootViewBackground(res);
    }

    /**
     * Does nothing unless back-to-top is enabled, and never in the immersive layout. Example: dy
     * 35 hides the button, dy -35 shows it, and dy 10 leaves it as it was.
     */
    public void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
        Logger.v(TAG, "onScrolled --> dy = [%s]", dy);
        if (!backToTopEnabled) return;
        if (isImmersiveLayout()) {
            return;
        }
        if (layoutManager != null) {
            int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            Logger.v("TAG", "onScrolled --> firstVisibleItemPosition = [%s]", firstVisibleItemPosition);
            // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully shown, so
            // that case falls through to the dy check.
            if (firstVisibleItemPosition >= 0 && firstVisibleItemPosition < 2) {//列表接近顶部时不显示回到顶部提示
                hideBackToTop();
                return;
            }
        }

        if (dy > 20) {//向下滑动
            hideBackToTop();
        }
        else if (dy < -20) {//向上滑动
            showBackToTop();
        }
    }

    /**
     * Read by onListScrolled on every scroll.
     */
    public void setBackToTopEnabled(boolean value) {
        backToTopEnabled = value;
    }

    /**
     * The visibility check avoids a redundant relayout when the button is already in the wanted
     * state.
     */
    private void hideBackToTop() {
        if (backToTopView != null && backToTopView.getVisibility() == View.VISIBLE) {
            backToTopView.setVisibility(View.GONE);
        }
    }

    private void showBackToTop() {
        if (backToTopView != null && backToTopView.getVisibility() != View.VISIBLE) {
            backToTopView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread. It finds the visible item, tracks the scroll start and posts
     * playback to the main thread. Any exception ends it silently.
     */
    protected void reportCurrentItem() {
        try {
            FeedsBaseItem item = visibleItemFinder.findVisibleItem(recyclerView,
                    layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());

            if (item == null) {
                return;
            }
            if (item instanceof VeeuVideoItem) {
                com.daltedex.veeu.tracker.EventTracker.getInstance()
                        .onScrollToStartPlay(buildDocData((VeeuVideoItem) item), feedsType.toString(),
                                System.currentTimeMillis());
            }

            mainHandler.post(() -> autoPlayCurrent(item));
        } catch (Exception e) {
            //ignore
        }
    }

    private void autoPlayCurrent(FeedsBaseItem item) {
        autoPlayItem(item);
    }

    private void updateHeaderAlpha() {
        // Reads the row at layout position 1. Without an attached view there, the header alpha
        // keeps its last value.
        View view = layoutManager.findViewByPosition(1);

        if (null == view) {
            return;
        }

        float topY = view.getY();

        int contentTop = DensityUtil.dp2px(IMTT_HEADER_TO_CONTENT_TOP);
        int alphaRange = DensityUtil.dp2px(IMTT_HEADER_ALPHA_TO_TOP_RANGE);

        // Three bands. Example at density 2 (contentTop 106px, range 48px): topY -50 gives
        // transparent, -130 is interpolated, and -200 gives opaque.
        if (topY <= -contentTop && topY >= -contentTop - alphaRange) {
            if (stateListener != null) stateListener.setHeaderAlpha(alphaForOffset(-topY));
        }
        else if (topY > -contentTop) {
            if (stateListener != null) stateListener.setHeaderAlpha(HEADER_ALPHA_TRANSPARENT);
        }
        else {
            if (stateListener != null) stateListener.setHeaderAlpha(HEADER_ALPHA_OPAQUE);
        }
    }

    /**
     * Rises linearly from 0 at contentTop to 255 at contentTop + alphaRange. Example at density 2:
     * contentTop 106px, alphaRange 48px and offset 130 give (130 - 106) / 48 * 255 = 127.5.
     */
    private float alphaForOffset(float offset) {
        int contentTop = DensityUtil.dp2px(IMTT_HEADER_TO_CONTENT_TOP);
        int alphaRange = DensityUtil.dp2px(IMTT_HEADER_ALPHA_TO_TOP_RANGE);

        return (offset - contentTop) / alphaRange * HEADER_ALPHA_OPAQUE;
    }

    /**
     * Shares the popup guard with playVideoAt. A video already active is not started again,
     * because setActiveVideo returns false for it. A non-video item clears the active video. A
     * null item does neither but still triggers preloading.
     */
    private void autoPlayItem(FeedsBaseItem item) {
        if (PopupVideoService.isPlaying() && !isImmersiveLayout()) {
            Logger.v(TAG, "popup video is playing, no auto play");
            return;
        }
        Logger.v(TAG, "autoPlayVideo() " + hashCode());
        boolean isVideo = item instanceof VeeuVideoItem;

        if (isVideo) {
            VeeuVideoItem videoItem = ((VeeuVideoItem) item);
            if (setActiveVideo(videoItem)) {
                videoItem.setActive();
            }
        }
        if (item != null && !isVideo) {
            Logger.i(TAG, "ad item clearCurrentActiveItem()");
            clearActiveVideo();
        }

        // Preloading starts at the raw first visible layout position.
        int first = layoutManager.findFirstVisibleItemPosition();
        preloadFrom(first);
    }

    /**
     * Used when a placeholder row appears without a header. initDecoration adds a fresh decoration
     * when the placeholder goes away.
     */
    private void removeDecoration() {
        recyclerView.removeItemDecoration(itemDecoration);
    }

    /**
     * The divider drawable, both heights and the margin are resolved from theme attributes of the
     * current context.
     */
    protected void initDecoration() {
        Resources resources = context.getResources();
        itemDecoration = recyclerView.new
                DividerDecoration(resources, ActivityUtils.getThemeResource(getContext(), R.attr.veeu_feedslist_divider),
                ActivityUtils.getThemeResource(getContext(), R.attr.veeu_feedslist_divider_height),
                ActivityUtils.getThemeResource(getContext(), R.attr.veeu_feedslist_divider_height),
                ActivityUtils.getThemeResource(getContext(), R.attr.veeu_feedslist_divider_margin));
        recyclerView.addItemDecoration(itemDecoration);
    }

    public TRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Called only in the immersive layout. A first visible position above 1 reports past-top,
     * exactly 1 reports near-top, and 0 or -1 reports nothing.
     */
    private void notifyFirstItemPosition() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager lm = ((LinearLayoutManager) manager);
            int firstItemPosition = lm.findFirstVisibleItemPosition();
            int lastItemPosition = lm.findLastVisibleItemPosition();

            Logger.v(TAG, "firstItemPosition = [%s], lastItemPosition = [%s]", firstItemPosition, lastItemPosition);

            if (scrollCallback != null) {
                if (firstItemPosition > 1) {
                    scrollCallback.onPastTop();
                }
                if (firstItemPosition == 1) {
                    scrollCallback.onNearTop();
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Recycled rows need no extra cleanup here.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

    }


    /**
     * The scroll always happens. The refresh starts only when no request is in flight, and the
     * full-screen header is applied again afterwards if it was enabled.
     */
    public void refreshToTop() {
        scrollToPosition(0);
        if (!loadingInProgress) {
            recyclerView.startRefresh();
            if (fullScreenHeaderEnabled)
                setFullScreenHeaderEnable(true);
        }
    }

    /**
     * The presenter is given this view so that it can call onFeedsListSuccess and onFeedsListError
     * back.
     */
    private void initFeedsApi() {
        feedsRequester = new FeedsPresenter(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isRefreshing() {
        return recyclerView.isRefreshingOrLoading();
    }

    public void setHeaderLoadIcon(boolean visibility) {
        if (recyclerView != null) {
            recyclerView.setHeadLoadIcon(visibility);
        }
    }

    /**
     * Walks backwards so that removing an entry does not shift entries not yet checked. Matching
     * uses contains, that is, the items' equals. An empty current list or an empty new list is
     * left as is.
     */
    private void removeDuplicates(ArrayList<FeedsBaseItem> list) {
        ArrayList<FeedsBaseItem> oldList = adapter.getItems();
        if (oldList.size() == 0 || list == null || list.size() == 0) {
            return;
        }

        int len = list.size();
        for (int i = len - 1; i >= 0; i--) {
            if (oldList.contains(list.get(i))) {
                Logger.i(TAG, "duplicate # " + list.get(i));
                list.remove(i);
            }
        }
    }

    /**
     * False when there is no adapter, no list, or an empty list.
     */
    private boolean hasItems() {
        return adapter != null && adapter.getItems() != null && adapter.getItems().size() != 0;
    }

    /**
     * Counts rows that are not placeholders. Example: [header, error] counts 0 and returns false;
     * [custom, header, video] counts 1 and returns true.
     */
    private boolean hasContentItems() {
        if (adapter == null || adapter.getItems() == null) {
            return false;
        }

        int count = adapter.getItems().size();
        if (isInList(customItem)) {
            --count;
        }
        if (isInList(headerItem)) {
            --count;
        }
        if (isInList(emptyItem)) {
            --count;
        }
        if (isInList(errorItem)) {
            --count;
        }

        return count > 0;
    }

    /**
     * Null placeholders and empty lists report false.
     */
    private boolean isInList(FeedsBaseItem item) {
        return (item != null && adapter.getItems().size() > 0 && adapter.getItems().contains(item));
    }

    /**
     * Returns -1 both for an empty list and for an item not found.
     */
    private int indexOfItem(FeedsBaseItem item) {
        if (!hasItems()) {
            return -1;
        }
        else {
            return adapter.getItems().indexOf(item);
        }
    }

    /**
     * Only header and custom rows are counted. Empty and error rows do not shift click positions.
     */
    private int getSpecialItemCount() {
        int count = 0;
        if (isInList(customItem)) {
            count++;
        }
        if (isInList(headerItem)) {
            count++;
        }
        return count;
    }

    /**
     * Removes videos whose author id is in the StringWhitelist, together with a directly following
     * ad when the removed video is flagged as followed by one. In following, for-you and hot feeds
     * it then removes a bookmark found at either end.
     */
    private void filterAds(ArrayList<FeedsBaseItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        VeeuVideoItem activeItem = getCurrentActiveVideo();
        StringWhitelist whitelist = StringWhitelist.getInstance();

        // The immersive layout never filters index 0.
        int i = isImmersiveLayout() ? 1 : 0;
        boolean removeAd = false;
        for (; i < items.size(); i++) {
            // When the removed video had isFollowed_by_ad set, the very next item is expected to
            // be its ad and is removed too. Any other item there is logged and then checked as usual.
            if (removeAd) {
                removeAd = false;
                if (items.get(i) instanceof AdBaseItem) {
                    Logger.d(TAG, "remove ad at " + i);
                    items.remove(i);
                    --i;
                    continue;
                } else {
                    Logger.e(TAG, "ad inserted error:this should be an ad.");
                }
            }
            // Example: [video by listed author, flagged; ad; video by other author]. The first
            // video goes and i steps back to -1, then the ad at 0 goes, then the other video is
            // kept.
            if (items.get(i) instanceof VeeuVideoItem) {
                VeeuVideoItem item = (VeeuVideoItem) items.get(i);
                if (whitelist.contains(item.getPostBean().getUser_id())) {
                    // The active video is dropped when its author matches the removed item's
                    // author.
                    if (activeItem != null && activeItem.getPostBean().getUser_id()
                            .equals(item.getPostBean().getUser_id())) {
                        clearActiveVideo();
                    }
                    removeAd = item.getPostBean().isFollowed_by_ad();
                    Logger.d(TAG, "remove video at " + i);
                    items.remove(i);
                    --i;
                }
            }
        }

        if (items.size() == 0) {
            return;
        }
        if ((FeedsType.FOLLOWING.equals(feedsType) || FeedsType.FOR_YOU.equals(feedsType)
                || FeedsType.HOT.equals(feedsType)) && (items.get(0) instanceof VeeuBookmarkItem || items.get(
                items.size() - 1) instanceof VeeuBookmarkItem)) {
            Logger.d(TAG, "remove the boring bookmark");
            FeedsBaseItem item = getBookmark();
            if (item != null) {
                items.remove(item);
            }
        }
    }

    /**
     * Appends at the end. On refresh the list holds only new items at this point, so the bookmark
     * lands between new and old rows.
     */
    private void insertBookmark(List<FeedsBaseItem> list) {
        FeedsBaseItem bookmark = getBookmark();
        Log.d(TAG, "insert bookmark: " + list.size());
        if (null == bookmark)
            return;
        list.add(bookmark);
    }

    /**
     * Removes the subclass's bookmark instance when present. A null bookmark is ignored.
     */
    private void removeBookmark(List<FeedsBaseItem> list) {
        FeedsBaseItem bookmark = getBookmark();
        Log.d(TAG, "remove bookmark: " + list.indexOf(bookmark));
        if (null == bookmark)
            return;

        list.remove(bookmark);
    }

    /**
     * Handles every successful answer, using the loadMode recorded when the request was sent. It
     * cleans the current list, decides the empty row, then either rebuilds the head (first fill or
     * refresh) or appends (load more), updates footer and offset state, and may queue autoplay.
     */
    public void onFeedsListSuccess(NewsFeedsFlow model) {
        // Clearing the in-flight flag first lets playVideoAt run later in this method.
        // setLoadingState(false) also removes a leftover error row and re-enables paging.
        loadingInProgress = false;
        setLoadingState(false);
        hideLoadingView();
        ArrayList<FeedsBaseItem> localFeeds = adapter.getItems();
        filterAds(localFeeds);
        // A server request to clear cache, with real content present, drops clearable rows and
        // restarts the offset.
        if (model.isClear_cache() && hasContentItems()) {
            Logger.i(TAG, "clear cache on " + feedsType + " !");
            adapter.removeClearableItems();
            loadedCount = 0;
            clearActiveVideo();
            adapter.notifyDataSetChanged();
        }

        ArrayList<FeedsBaseItem> feeds = model.getNewsItemList();
        // Drops incoming items already in the list, so they are neither counted nor added.
        removeDuplicates(feeds);
        // The empty row appears only when the list has no content and the answer is empty. Any
        // other case removes it.
        if (!hasContentItems()) {
            if (feeds.isEmpty()) {
                setEmptyState(true);
            }
            else {
                setEmptyState(false);
            }
        }
        else {
            setEmptyState(false);
        }

        // An empty refresh shows the nothing-new toast. A non-empty refresh of for-you or channel
        // first drops the old content, so the new page replaces it.
        if (LOAD_MODE_PTR.equals(loadMode)) {
            if (feeds.size() == 0) {
                showNothingNew();
            }
            else if (isForYouOrChannel() && hasContentItems()) {
                Logger.i(TAG, " clear cache in FouYou when pulling down !");
                adapter.removeClearableItems();
                loadedCount = 0;
                clearActiveVideo();
                adapter.notifyDataSetChanged();
            }
        }
        // Debug hosts get ads mixed into the answer before counting.
        if (VeeuSdk.getHost().isDebug()) {
            feeds = model.insertAdToNewsList(feeds);
        }

        // Ads do not advance the offset. Example: 12 items including 2 ads give 10, and
        // loadedCount grows by 10.
        int updatecount = feeds.size() - model.getAdCount();
        loadedCount += updatecount;
        // Only a load-more can mark the feed exhausted; any other mode resets the flag.
        exhausted = LOAD_MODE_NLU.equals(loadMode) && model.isFlowFinish();
        // Taken before the merge. It is the start of an appended range and tells whether an
        // earlier playing position still means anything.
        int realLoadedCount = adapter.getItems().size();

        Log.d(TAG, "updateCount = " + updatecount + ", items =  " + feeds.size() + "  ,isExhuastBelow = " + exhausted
                + " @ " + feedsType);
        // No new non-ad items: finish the refresh or update the footer, redraw, and for head loads
        // try autoplay. feeds.size() may still be non-zero here when the answer held only ads.
        if (updatecount == 0) {//loaded successful, but no new data was loaded
            if (LOAD_MODE_PTR.equals(loadMode)) {
                recyclerView.loadComplete("0");
                notifyPositionLoad(updatecount, loadMode);
            }
            else {
                recyclerView.setNoMoreData(exhausted);
                notifyPositionLoad(updatecount, loadMode);
            }

            adapter.notifyDataSetChanged();
            if ((LOAD_MODE_PTR.equalsIgnoreCase(loadMode) || LOAD_MODE_SET_ITEM.equalsIgnoreCase(loadMode)) && visible && shouldAutoPlay()) {
                playVideoAt(realLoadedCount != 0 && playingPosition != -1 ? (playingPosition + feeds.size()) : -1, 0,
                        LOAD_MODE_SET_ITEM.equalsIgnoreCase(loadMode));
            }

            return;
        }
        else if (firstLoad) {
            firstLoad = false;
        }

        // Number of leading header and custom rows, which the copy below skips.
        int listSize = 0;
        if (isInList(headerItem)) {
            listSize++;
        }
        if (isInList(customItem)) {
            listSize++;
        }

        // Head rebuild. Example: [header, v1, v2] and new n1, n2 build [n1, n2, v1, v2], which
        // removeClearableItems and addItems turn into the adapter's list. A refresh with a
        // bookmark builds [n1, n2, bookmark, v1, v2].
        if (LOAD_MODE_PTR.equalsIgnoreCase(loadMode) || LOAD_MODE_SET_ITEM.equalsIgnoreCase(loadMode)) {
            ArrayList<FeedsBaseItem> list = new ArrayList<>();
            String result =
                    String.format(Locale.getDefault(), context.getString(R.string.biu_loading_result), updatecount);
            for (FeedsBaseItem feedsItem : feeds) {
                feedsItem.setItemViewType(isImmersiveLayout() ? TYPE_IMMERSIVE_FEED : TYPE_FEEDS_LIST);
                list.add(feedsItem);
            }
            if (LOAD_MODE_PTR.equals(loadMode) && shouldInsertBookmark()) {
                removeBookmark(adapter.getItems());
                insertBookmark(list);
            }
            for (int i = listSize; i < adapter.getItems().size(); i++) {
                FeedsBaseItem item = adapter.getItems().get(i);
                item.setItemViewType(isImmersiveLayout() ? TYPE_IMMERSIVE_FEED : TYPE_FEEDS_LIST);
                list.add(item);
            }

            // The visible video is stopped before the rebuild moves it.
            deActivateFirstVisible();

            adapter.removeClearableItems();
            adapter.addItems(list);
            adapter.notifyDataSetChanged();
            // The footer gets the formatted count, and no-more is reset because a fresh head can
            // be paged again.
            recyclerView.loadComplete(result);
            recyclerView.setNoMoreData(false);

            // Re-arms the one-time impression report and gives the finder the rebuilt list.
            autoPlayPending = true;
            visibleItemFinder.setItems(adapter.getItems());
            if (visible && shouldAutoPlay()) {
                // Example: playing 3, 4 new items and a bookmark give 8 as the item to deactivate.
                // Playback then targets 0, which the immersive layout skips.
                playVideoAt((realLoadedCount != 0 && playingPosition != -1) ?
                                playingPosition + feeds.size() + (shouldInsertBookmark() ? 1 : 0) :
                                -1,
                        0, LOAD_MODE_SET_ITEM.equalsIgnoreCase(loadMode));
            }
            // The count toast shows only for refreshes that added items, and never with a
            // one-center header.
            if (!isOneCenterHeader()) {
                if (LOAD_MODE_PTR.equalsIgnoreCase(loadMode) && updatecount > 0) {
                    showRefreshToast(String.format(getResources().getString(R.string.veeu_list_toast), updatecount));
                }
            }

            scrollToPosition(0);
        }
        else {
            // Load-more appends. Example: 10 rows, 12 new items and pull-to-refresh enabled notify
            // an insert of 12 starting at 11.
            for (FeedsBaseItem feedsItem : feeds) {
                feedsItem.setItemViewType(isImmersiveLayout() ? TYPE_IMMERSIVE_FEED : TYPE_FEEDS_LIST);
                adapter.addItem(feedsItem);
            }

            visibleItemFinder.setItems(adapter.getItems());

            adapter.notifyItemRangeInserted(
                    realLoadedCount + ((recyclerView.isPullToRefreshEnable() || isImmersiveLayout()) ? 1 : 0),
                    feeds.size());
            recyclerView.setNoMoreData(exhausted);
        }
        // The listener hears about every non-empty answer, after the merge.
        notifyPositionLoad(updatecount, loadMode);

        Logger.v(TAG, "onFeedsListSuccess(); page type == [%s]", feedsType.toString());
        // Shown at most once, since the flag is persisted. It needs a user who is not logged in
        // and the app not reported in the foreground, and it casts the context to an Activity.
        if (!FeedsPrefs.getInstance().getBoolean("ENTER_APP_LOGIN_HAS_SHOWN")
                && !VeeuApiService.isLogIn() && !AppStateUtil.isAppInForeground()) {
            AdLauncher.showAd((Activity) getContext(), 1009);
            FeedsPrefs.getInstance().putBoolean("ENTER_APP_LOGIN_HAS_SHOWN", true);
        }
    }

    /**
     * Suppressed while a popup video plays in the normal layout. Otherwise the item found visible
     * is deactivated when it is a video.
     */
    private void deActivateFirstVisible() {
        if (PopupVideoService.isPlaying() && !isImmersiveLayout()) {
            Logger.v(TAG, "popup video is playing, no auto play");
            return;
        }
        Logger.v(TAG, "autoPlayVideo() " + hashCode());
        FeedsBaseItem item = visibleItemFinder.findVisibleItem(recyclerView,
                layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());

        if (item != null && item instanceof VeeuVideoItem) {
            ((VeeuVideoItem) item).deActivate();
        }
    }

    protected boolean isForYouOrChannel() {
        return FeedsType.FOR_YOU.equals(feedsType) || FeedsType.CHANNEL.equals(feedsType);
    }

    /**
     * Called from onPlayComplete before playingPosition is reset.
     */
    protected void onPlaybackDone(int position, int screenDirection) {

    }

    /**
     * Called from the player's seek-start callback with the same arguments.
     */
    protected void onRestoreFromFullScreen(int position, int screenDirection, boolean isPlayCompleted) {

    }

    /**
     * Read each time the error row is added. A true result makes the later removal call
     * onLoadFinished.
     */
    protected boolean isRefreshDisabled() {
        return false;
    }

    protected void onLoadFinished() {

    }

    /**
     * Only hot, for-you and following feeds show the nothing-new toast.
     */
    protected void showNothingNew() {
        if (FeedsType.HOT.equals(feedsType) || FeedsType.FOR_YOU.equals(feedsType) ||
                FeedsType.FOLLOWING.equals(feedsType)) {
            String message = getResources().getString(R.string.nothing_new);
            adapter.notifyDataSetChanged();
            showRefreshToast(message);
        }
    }

    /**
     * Passes the count of new non-ad items, or 0 on error, with the mode and the header row.
     */
    private void notifyPositionLoad(int updateCount, String mode) {
        if (stateListener != null) {
            stateListener.onLoadStateChanged(updateCount, mode, headerItem);
        }
    }

    private boolean isOneCenterHeader() {
        return headerItem != null && headerItem instanceof VeeuOneCenterHeaderItem;
    }

    /**
     * Adds the toast row as a child aligned top and centred with a dimension margin, and removes
     * it after 1500 ms. Calls that overlap stack separate toast rows.
     */
    protected void showRefreshToast(String text) {
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        int top = (int) getResources().getDimension(R.dimen.veeu_list_refresh_toast_top_margin);
        layoutParams.topMargin = top;

        View toast = LayoutInflater.from(getContext()).inflate(R.layout.veeu_refresh_list_toast, null);
        TextView textView = (TextView) toast.findViewById(R.id.veeu_refresh_toast_text);
        textView.setText(text);
        addView(toast, layoutParams);
        postDelayed(() -> removeToast(toast), 1500);
    }

    private void removeToast(View toast) {
        removeView(toast);
    }

    /**
     * Counterpart of onFeedsListSuccess. It clears the flags and spinner and cleans the current
     * list. Head loads show the error row or a failure message; load-more updates the footer.
     */
    public void onFeedsListError() {
        Log.i(getClass().getSimpleName(), "onFeedsListError");
        if (firstLoad) {
            firstLoad = false;
        }
        loadingInProgress = false;
        hideLoadingView();
        ArrayList<FeedsBaseItem> localFeeds = adapter.getItems();
        filterAds(localFeeds);
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(context);
        // The offline toast needs a non-immersive, visible view.
        if (!isImmersiveLayout() && !networkAvailable) {
            if (isVisible())
                ToastUtil.show(getContext(), getContext().getString(R.string.no_internet_connection));
        }
        // With no content, the error row is shown and the footer gets an empty message. With
        // content, the message depends on whether a network is present.
        if (LOAD_MODE_PTR.equalsIgnoreCase(loadMode) || LOAD_MODE_SET_ITEM.equalsIgnoreCase(loadMode)) {
            String result = "";
            if (adapter.getItems() == null || adapter.getItems().size() <= 0 || !hasContentItems()) {
                // first time load failed, show retry
                setLoadingState(true);
            }
            else {
                result = context.getString(
                        networkAvailable ? R.string.biu_loading_fail : R.string.biu_net_error);
            }

            recyclerView.loadComplete(result);
            adapter.notifyDataSetChanged();
        }
        else {
            recyclerView.updateFooterState(networkAvailable, exhausted);
        }

        // Listeners hear a zero count on failure.
        notifyPositionLoad(0, loadMode);
    }

    /**
     * refreshToTop scrolls to 0 again, so the first scroll changes nothing more.
     */
    public void refreshFeeds() {
        scrollToPosition(0);
        refreshToTop();
    }

    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    public void setOnFeedsListViewStateChangeListener(HeaderStateListener listener) {
        stateListener = listener;
    }

    /**
     * Only the network_error id is handled, and only by a log line.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.network_error) {
            Log.v(getClass().getSimpleName(), "Click to refreshForInner the whole Feeds");
        }
    }

    /**
     * Works out the first item index and how many items count as shown. It drops refresh header
     * and footer rows and any edge row more than half hidden, then records the result and tells
     * the state listener the raw first position.
     */
    private void reportImpression(LinearLayoutManager layoutManager) {//find the visibility items and record it.
        int headerItemCount = 0;
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        // Layout position 0 stays 0; any other position moves back by one to an item index.
        int firstVisibleItemPosition = firstItemPosition == 0 ? firstItemPosition : firstItemPosition - 1;
        // The count comes from layout positions, while lastVisibleItemPosition becomes a child
        // index for getChildAt, which counts attached children only.
        int visibilityCount = (lastItemPosition - firstItemPosition) + 1;
        int lastVisibleItemPosition = visibilityCount - 1;

        // A refresh header in the first child slot is not counted, and the edge check then looks
        // at the next child.
        if (recyclerView.getChildAt(0) instanceof RefreshHeader) {
            visibilityCount -= 1;
            headerItemCount = 1;
        }
        if (recyclerView.getChildAt(lastVisibleItemPosition) instanceof RefreshFooter) {
            visibilityCount -= 1;
            lastVisibleItemPosition -= 1;
        }

        // Example: rows 3 to 6 give first 2 and count 4. A first child 400px tall with top -250
        // and padding 0 is hidden by 250 > 200, so first becomes 3 and count 3.
        View header = recyclerView.getChildAt(headerItemCount);
        View footer = recyclerView.getChildAt(lastVisibleItemPosition);
        int contentTop = recyclerView.getTop() + recyclerView.getPaddingTop();
        int contentBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();

        if (header != null) {
            int headerDisplayHeight = recyclerView.getPaddingTop() - header.getTop();
            if (headerDisplayHeight > (header.getHeight() / 2)) {
                firstVisibleItemPosition += 1;
                visibilityCount -= 1;
            }
        }

        // The bottom row is dropped when the part below the content height exceeds half its
        // height.
        if (footer != null) {
            int footerDisplayHeight = footer.getBottom() - (contentBottom - contentTop);
            if (footerDisplayHeight > (footer.getHeight() / 2)) {
                visibilityCount -= 1;
            }
        }

        // reportList is created empty, so impressionItems ends up empty.
        List<FeedsBaseItem> reportList = new ArrayList<FeedsBaseItem>();

        impressionItems.clear();
        impressionItems.addAll(reportList);
        // Captures the adapter's list and the current time. Recording happens on a later
        // main-thread turn, while the listener call below runs at once.
        FeedsImpressionItem impressionItem = new FeedsImpressionItem(firstVisibleItemPosition, visibilityCount,
                adapter.getItems(), feedsType, System.currentTimeMillis());
        mainHandler.post(() -> postImpression(impressionItem));
        if (stateListener != null) {
            stateListener.onFirstVisibleChanged(firstItemPosition);
        }
    }

    private void postImpression(FeedsImpressionItem item) {
        recordImpression(item);
    }

    /**
     * Sends the same range to two trackers. The second uses the current time instead of the
     * captured timestamp.
     */
    private void recordImpression(FeedsImpressionItem item) {
        Log.d(TAG, "MSG_RECORD_IMPRESSION");
        EventTracker.recordItemShow(item.getFirstVisibleIndex(), item.getVisibleCount(), item.getFeedsBaseItem(),
                item.getFeedsType().toString(), item.getTimestamp());
        com.daltedex.veeu.tracker.EventTracker.getInstance()
                .onRecordItemShow(item.getFirstVisibleIndex(), item.getVisibleCount(), item.getFeedsBaseItem(),
                        ActivityUtils.getActivity(this).getClass().getName(), System.currentTimeMillis());
    }

    /**
     * Nulls the reference, so every later call returns at once and the spinner is not shown again
     * by this class.
     */
    private void hideLoadingView() {
        if (loadingView == null) return;

        loadingView.clearAnimation();
        loadingView.setVisibility(GONE);
        loadingView = null;
    }

    /**
     * true adds the error row, unless an error or empty row is already there, and turns off pull
     * and paging. false calls onLoadFinished when requested, removes the error row, re-adds the
     * divider and turns paging back on.
     */
    private void setLoadingState(boolean loading) {
        if (loading) {
            if (!isInList(errorItem) && !isInList(emptyItem)) {
                if (!isInList(headerItem)) removeDecoration();
                restoreOnEnd = isRefreshDisabled();                         // remember the setting
                adapter.addItem(errorItem);
                adapter.notifyDataSetChanged();
            }
            recyclerView.setPullToRefreshEnable(false);
            recyclerView.setLoadingMoreEnable(false);
        }
        else {
            // restoreOnEnd is not reset here, so later successes call onLoadFinished again.
            if (restoreOnEnd) {
                onLoadFinished();
            }
            int errorIndex = indexOfItem(errorItem);
            if (0 <= errorIndex) {
                adapter.removeItemAt(errorIndex);
                initDecoration();
                adapter.notifyDataSetChanged();
            }
            // Pull-to-refresh stays off in the immersive layout.
            if (!isImmersiveLayout()) recyclerView.setPullToRefreshEnable(true);
            recyclerView.setLoadingMoreEnable(true);
        }
    }

    /**
     * true adds the empty row once and turns off load-more. false removes it, re-adds the divider
     * and turns load-more on.
     */
    private void setEmptyState(boolean empty) {
        if (empty) {
            if (!(adapter.getItems().contains(emptyItem))) {
                if (!isInList(headerItem)) removeDecoration();
                adapter.addItem(emptyItem);
                adapter.notifyDataSetChanged();
            }
            recyclerView.setLoadingMoreEnable(false);
        }
        else {
            int emptyIndex = indexOfItem(emptyItem);
            if (0 <= emptyIndex) {
                adapter.removeItemAt(emptyIndex);
                initDecoration();
                adapter.notifyDataSetChanged();
            }
            recyclerView.setLoadingMoreEnable(true);
        }
    }

    /**
     * Releases the presenter's pending work.
     */
    public void onDestroy() {
        if (feedsRequester != null) { feedsRequester.clear(); }
    }

    /**
     * Marks the view visible before resuming, which lets later layout passes report impressions.
     */
    public void onResume() {
        visible = true;
        resumeVideo();
    }

    /**
     * Nothing to pause without a valid playing position. The paused item is made the active video
     * first.
     */
    private void pauseCurrentVideo() {
        if (playingPosition < 0 || adapter.getItems() == null || adapter.getItems().size() == 0) {
            return;
        }
        if (playingPosition >= adapter.getItems().size()) return;
        VeeuVideoItem playItem = null;
        if (playingPosition > -1 && adapter.getItems().get(playingPosition) instanceof VeeuVideoItem) {
            playItem = (VeeuVideoItem) adapter.getItems().get(playingPosition);
            setActiveVideo(playItem);
        }
        if (playItem != null) {
            Logger.d(TAG, "pauseVideo() title = [%s]", playItem.getPostBean().getTitle());
            playItem.pauseVideo();
        }
    }

    /**
     * An empty list may trigger a following refresh once, consuming the stored flag. Otherwise the
     * playing item resumes, or in the immersive layout the last selected item is activated again.
     */
    private void resumeVideo() {
        Logger.d(TAG, "resumeVideo(mPlayingPosition = [%s], mPreviousPlayedItem = [%s])", playingPosition,
                previousPosition);
        if (adapter == null || adapter.getItems() == null) {
            return;
        }

        if (adapter.getItems().size() == 0) {
            if (FeedsType.FOLLOWING.equals(feedsType) && FeedsPrefs.getInstance()
                    .getBoolean("FOLLOWING_UPDATE")) {
                refreshFeeds();
                FeedsPrefs.getInstance().putBoolean("FOLLOWING_UPDATE", false);
            }
            return;
        }

        Logger.d(TAG, "adapter item count = [%s]", adapter.getItemCount());

        // Resumes only when the stored position still holds a video item.
        if (playingPosition > -1) {
            if (playingPosition < adapter.getItems().size()
                    && adapter.getItems().get(playingPosition) instanceof VeeuVideoItem) {

                VeeuVideoItem videoItem = (VeeuVideoItem) adapter.getItems().get(playingPosition);
                setActiveVideo(videoItem);
                videoItem.resumeVideo();
            }
        }
        else if (previousPosition > -1 && (isImmersiveLayout() && previousPosition < adapter.getItemCount()) &&
                adapter.getItems().get(previousPosition) instanceof VeeuVideoItem) {
            // Reached when playback was paused or completed, which set playingPosition to -1 while
            // previousPosition kept the item.
            VeeuVideoItem playItem = (VeeuVideoItem) adapter.getItems().get(previousPosition);
            setActiveVideo(playItem);
            Logger.d(TAG, "");
            playItem.setActive();
        }
    }

    /**
     * Clearing visible stops later layout passes from reporting impressions in the normal layout.
     */
    public void onPause() {
        Logger.d(TAG, "onPause()");
        visible = false;
        pauseCurrentVideo();
        hideBackToTop();
    }

    /**
     * Each insert is at index 0, so the result is [video, custom, header] when all three exist.
     * The spinner is hidden whenever any of them is added.
     */
    private void addFirstItems(VeeuVideoItem item, FeedsBaseItem header, FeedsBaseItem custom) {
        Logger.v(TAG, "addFirstVideoItem(item = [%s])", item);

        if (header != null) {
            hideLoadingView();
            adapter.insertItem(0, header);
            adapter.notifyDataSetChanged();
        }

        if (custom != null) {
            hideLoadingView();
            adapter.insertItem(0, custom);
            adapter.notifyDataSetChanged();
        }

        // The player callback is registered even when there is no opening video.
        adapter.setPlayerListener(playerCallback);
        if (item == null || adapter == null || recyclerView == null) {
            return;
        }


        hideLoadingView();
        adapter.insertItem(0, item);
        adapter.notifyDataSetChanged();

        // Index 0 holds the video just inserted, which becomes the active video.
        item = (VeeuVideoItem) adapter.getItems().get(0);
        Logger.d(TAG, "first video item = [%s]", item);

        setActiveVideo(item);
    }

    /**
     * Deactivates and forgets the weakly held video. The activeVideo field keeps its old value.
     */
    private void clearActiveVideo() {
        if (activeVideoRef != null && activeVideoRef.get() != null) {
            activeVideoRef.get().deActivate();
            activeVideoRef.clear();
            Logger.i(TAG, "clearCurrentActiveItem");
        }
    }

    /**
     * Returns true and switches when nothing is active (or the item was collected), or when a
     * different item was active, in which case that item is deactivated first. Returns false for
     * the item already active. The adapter is given the new item's player.
     */
    private boolean setActiveVideo(VeeuVideoItem activeItem) {
        if (activeVideoRef == null || activeVideoRef.get() == null) {
            activeVideoRef = new WeakReference<>(activeItem);
            activeVideo = activeItem;
            adapter.setVideoPlayer(activeItem.getVideoPlayer());
            return true;
        }
        else if (activeVideoRef != null && activeVideoRef.get() != null && activeVideoRef.get() != activeItem) {
            activeVideoRef.get().deActivate();
            activeVideoRef.clear();
            activeVideoRef = new WeakReference<>(activeItem);
            activeVideo = activeItem;
            adapter.setVideoPlayer(activeItem.getVideoPlayer());
            return true;
        }
        return false;
    }

    public void setScrollCallback(PlaybackScrollCallback callBack) {
        scrollCallback = callBack;
    }

    /**
     * Null when nothing is active or the item has been garbage collected.
     */
    public VeeuVideoItem getCurrentActiveVideo() {
        return activeVideoRef != null ? activeVideoRef.get() : null;
    }

    /**
     * Receives pull-drag events, header alpha from scrolling, the first visible position from
     * impression reports, load results with the header row, and refresh requests.
     */
    public interface HeaderStateListener {
        void onDragOver();

        void setHeaderAlpha(float alpha);

        void onFirstVisibleChanged(int pos);

        void onLoadStateChanged(int posCount, String mode, FeedsBaseItem header);

        void onDragNotOver();

        void onRefreshRequested();
    }
}
