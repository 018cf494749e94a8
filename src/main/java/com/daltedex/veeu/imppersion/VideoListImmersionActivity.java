/*
 * Shows a full-screen vertical list of videos under a top bar with back, picture-in-picture and
 * "more videos" controls, and can focus the list on one item passed in as JSON. setupFromIntent
 * reads the intent and wires the bar, then processIntent builds an ImmersionListView and inserts
 * it into the decor container. onNewIntent destroys that list, empties the container and runs the
 * same path again. Lifecycle calls are forwarded to the list, and its scroll callbacks show, hide,
 * brighten or dim the bar controls. The picture-in-picture button serializes the active video for
 * a popup service and closes this screen.
 */
package com.daltedex.veeu.imppersion;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuBaseActivity;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.bussiness.popup.OverlayPermissionActivity;
import com.daltedex.veeu.bussiness.popup.PopupVideoService;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.feeds.view.widget.FeedsListView;
import com.daltedex.veeu.feeds.view.widget.ViewHolderFactory;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.reward.WatchIncomeFloatHelper;
import com.daltedex.veeu.reward.ui.FloatingViewManager;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.util.Logger;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class VideoListImmersionActivity extends VeeuBaseActivity {
    /**
     * Deserialized from the intent's item JSON and handed to the list as its focused item. It
     * stays null on first creation when the intent carries no JSON, and keeps its earlier value
     * after a new intent without JSON.
     */
    private VeeuVideoItem currentItem;
    private ImmersionListView immersionListView;
    /**
     * Main-thread handler used only for the delayed dimming of the bar. onDestroy clears its
     * pending callbacks.
     */
    private Handler handler = new Handler();
    private long resumeTimeMillis;
    private ViewGroup decorView;
    private String userId;
    private TextView moreVideosView;
    private ImageButton pipIcon;
    private ImageButton backIcon;
    /**
     * Replaced by the intent's extra in setupFromIntent. ImmersionListView's constructor reads it,
     * so it must be set before processIntent creates the list.
     */
    private VeeuConstant.FeedsType feedsType = VeeuConstant.FeedsType.RELATED_FOR_YOU;
    private View topBar;
    /**
     * Only the value "notification" changes behaviour: finish then asks the host to show an ad.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(VeeuSdk.getThemeResId());
        setContentView(R.layout.biu_activity_immersion_video_list);
        decorView = findViewById(R.id.list_video_decor_view);

        setupFromIntent(getIntent());
        Logger.debug("VideoListImmersionActivity", "onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        decorView = findViewById(R.id.list_video_decor_view);
        // The old list is destroyed and the container emptied before setupFromIntent builds and
        // adds the replacement. Without this, the previous list would stay in the container next
        // to the new one.
        immersionListView.onDestroy();
        decorView.removeAllViews();
        setupFromIntent(intent);
        Logger.debug("VideoListImmersionActivity", "onNewIntent");
    }

    private void setupFromIntent(Intent intent) {
        // Both extras are read before processIntent, so the list constructor sees this intent's
        // user and feeds type rather than the previous ones.
        userId = intent.getStringExtra("userId");
        feedsType = (VeeuConstant.FeedsType) intent.getSerializableExtra("feedsType");
        moreVideosView = findViewById(R.id.biu_more_videos);
        moreVideosView.setVisibility(View.GONE);
        pipIcon = findViewById(R.id.biu_pip_icon);
        backIcon = findViewById(R.id.biu_back_icon);
        pipIcon.setVisibility(View.INVISIBLE);

        topBar = findViewById(R.id.biu_immersion_top);
        // Returning true consumes every touch on the bar, so taps and drags there never reach the
        // list that sits beneath it.
        topBar.setOnTouchListener((View v, MotionEvent event) -> {
            // Consume all touches on the top bar.
            return true;
        });

        PopupWindow popup = new PopupWindow(this);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(this).inflate(R.layout.biu_popupwindow_pip, null);
        popup.setContentView(contentView);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(false);
        popup.setFocusable(false);
        FeedsPrefs.getInstance().getBooleanOrDefault("NEED_SHOW_POPUP_TIPS", true);

        // After 5200 ms the controls fade to the dimmed style. Later, onScrollPaused restores full
        // opacity and onScrollResumed dims them again.
        handler.postDelayed(this::dimFuncBar, 5200);

        bindClickListeners();
        processIntent(intent);
    }

    /**
     * Applies the same dimmed style that onScrollResumed uses: translucent label text and 0.4
     * alpha on both icons. Each view is null-checked first.
     */
    private void dimFuncBar() {
        if (moreVideosView != null) {
            moreVideosView.setTextColor(getResources().getColor(R.color.biu_immersion_funcbar_text_alpha));
        }
        if (pipIcon != null) {
            pipIcon.setAlpha(0.4f);
        }
        if (backIcon != null) {
            backIcon.setAlpha(0.4f);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed when the active video handles it by leaving fullscreen. The back icon
        // still closes the screen, because it calls finish directly.
        if (immersionListView.backPressActiveVideo()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumeTimeMillis = System.currentTimeMillis();
        immersionListView.onResume();

        // On every resume the floating reward view is enabled or disabled from the helper's flag,
        // and it is shown unless it is locked. onPause hides it again.
        boolean isWatchingEnabled = WatchIncomeFloatHelper.isWatchIncomeFloatEnabled();
        FloatingViewManager.getInstance().setEnabled(isWatchingEnabled);
        if (!FloatingViewManager.getInstance().isLocked()) {
            FloatingViewManager.getInstance().show(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        immersionListView.onPause();
        FloatingViewManager.getInstance().hide();
    }

    @Override
    protected void onDestroy() {
        Logger.debug(this.getClass().getSimpleName(), "onDestroy");
        // Drops the pending dimFuncBar callback, so it cannot run against this screen's views
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        immersionListView.onDestroy();
    }

    private void processIntent(Intent intent) {
        Logger.debug("VideoListImmersionActivity", "processIntent");
        from = intent.getStringExtra("from");

        // A null or empty extra skips deserialization entirely, leaving currentItem as described
        // on the field.
        String itemJson = intent.getStringExtra("FEEDS_BASE_ITEM");
        if (!TextUtils.isEmpty(itemJson)) {
            // Fields whose declared type is VideoPlayer or View are skipped while reading, so no
            // player or view instance is created from the JSON.
            Gson gson = new GsonBuilder().addDeserializationExclusionStrategy(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return clazz == VideoPlayer.class || clazz == View.class;
                }
            }).create();
            currentItem = gson.fromJson(itemJson, VeeuVideoItem.class);
            // The item is marked focused, tagged with this screen's feeds type and given view type
            // 2. That is the only type the factory below inflates as a video row.
            currentItem.setFocus(true);
            currentItem.setPageType(feedsType);
            currentItem.setItemViewType(2);
        }

        // View type 2 inflates the immersion item layout and wraps it via createItemViewHolder.
        // Any other type gets an empty Space inside a DefaultViewHolder.
        ViewHolderFactory factory = new ViewHolderFactory() {
            @Override
            public BaseViewHolder createViewHolder(int viewType, ViewGroup parent, RecyclerView.Adapter adapter) {
                switch (viewType) {
                    case 2:
                        View localVideoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.veeu_immersion_video_list_item, parent, false);
                        return createItemViewHolder(localVideoView, adapter, immersionListView);
                    default: {
                        Space space = new Space(parent.getContext());
                        return new DefaultViewHolder(space, adapter);
                    }
                }
            }
        };

        immersionListView = new ImmersionListView(this, userId, currentItem, factory);
        // Posted so it runs after layout. Read earlier, the bar's measured height would be 0 and
        // removeAdAt would scroll with no offset.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                int topHeight = topBar.getMeasuredHeight();
                immersionListView.setScrollOffset(topHeight);
            }
        });

        // onNearTop and onPastTop hide and show the "more videos" label. onScrollPaused and
        // onScrollResumed switch the controls between full and dimmed style.
        immersionListView.setScrollCallback(new FeedsListView.PlaybackScrollCallback() {

            @Override
            public void onNearTop() {
                Logger.debug(getClass().getSimpleName(), "onTopBarInvisible");
                if (moreVideosView != null) {
                    moreVideosView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPastTop() {
                Logger.debug(getClass().getSimpleName(), "onTopBarVisible");
                if (moreVideosView != null) {
                    moreVideosView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollPaused() {
                if (moreVideosView != null) {
                    moreVideosView.setTextColor(getResources().getColor(R.color.biu_white));
                }
                if (pipIcon != null) {
                    pipIcon.setAlpha(1.0f);
                }
                if (backIcon != null) {
                    backIcon.setAlpha(1.0f);
                }
            }

            @Override
            public void onScrollResumed() {
                if (moreVideosView != null) {
                    moreVideosView.setTextColor(getResources().getColor(R.color.biu_immersion_funcbar_text_alpha));
                }
                if (pipIcon != null) {
                    pipIcon.setAlpha(0.4f);
                }
                if (backIcon != null) {
                    backIcon.setAlpha(0.4f);
                }
            }
        });

        // Index 0 makes the list the first child of the container, so children already in the
        // layout draw on top of it.
        decorView.addView(immersionListView, 0);
    }

    /**
     * Bind click handlers for the top bar buttons.
     */
    private void bindClickListeners() {
        backIcon.setOnClickListener(this::onBackClicked);
        pipIcon.setOnClickListener(this::onPipClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onPipClicked(View view) {

        // On Android 6.0 and later without overlay permission, the tap only opens the permission
        // screen and returns. The user has to tap again after granting it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivity(new Intent(this, OverlayPermissionActivity.class));
            return;
        }

        // Nothing happens when the list has no active video to hand over.
        if (immersionListView == null || immersionListView.getCurrentActiveVideo() == null) {
            return;
        }

        VeeuVideoItem videoItem = immersionListView.getCurrentActiveVideo();
        if (videoItem == null) {
            return;
        }

        // Saved before the item is serialized below, so the copy sent to the service is taken
        // after saveCurrentProgress has run on it.
        videoItem.saveCurrentProgress();

        Intent intent = new Intent(this, PopupVideoService.class);
        intent.putExtra("userId", userId);
        intent.putExtra("feedsType", feedsType.name());
        // Fields of player, view, view group and handler types are left out, so the JSON carries
        // only the item's plain data for the service.
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return clazz == VideoPlayer.class
                        || clazz == View.class
                        || clazz == ViewGroup.class
                        || clazz == Handler.class;
            }
        }).create();
        intent.putExtra("POPUP_VIDEO_ITEM", gson.toJson(videoItem));
        startService(intent);
        // The screen closes right after the service is started; on a notification launch, finish
        // also triggers the host ad.
        finish();
    }

    /**
     * The base version returns null. The wrap activity in this document overrides it to return an
     * ImmersionVideoHolder for each type-2 row.
     */
    protected BaseViewHolder createItemViewHolder(View localVideoView, RecyclerView.Adapter adapter, ImmersionListView feedsListView) {
        return null;
    }

    /**
     * Inner (non-static) class, so its constructor can read the enclosing activity's feedsType. It
     * returns null for its header, error, empty and custom items and leaves decoration setup
     * empty.
     */
    public class ImmersionListView extends FeedsListView {
        /**
         * Top bar height in pixels, set by the post in processIntent once layout has run. It is 0
         * until then.
         */
        private int scrollOffset;

        public ImmersionListView(Context context, String userId, VeeuVideoItem focusedItem, ViewHolderFactory factory) {
            // Passes the activity's current feeds type, user id, view type 2 and the focused item,
            // which may be null.
            super(context, VideoListImmersionActivity.this.feedsType, userId, 2, focusedItem, true, factory);
        }

        public void setScrollOffset(int scrollOffset) {
            this.scrollOffset = scrollOffset;
        }

        @Override
        protected void initDecoration() {
        }

        @Override
        protected FeedsBaseItem getHeaderItem() {
            return null;
        }

        @Override
        protected FeedsBaseItem getErrorViewItem() {
            return null;
        }

        @Override
        protected FeedsBaseItem getEmptyViewItem() {
            return null;
        }

        @Override
        protected void onPlaybackDone(int reason, int position) {
            super.onPlaybackDone(reason, position);
        }

        @Override
        protected FeedsBaseItem getCustomItem() {
            return null;
        }

        @Override
        protected void onRestoreFromFullScreen(int from, int to, boolean isCompleted) {
            super.onRestoreFromFullScreen(from, to, isCompleted);
        }

        /**
         * Item clicks and position selections are ignored on this screen.
         */
        @Override
        public void onItemClickAt(FeedsBaseItem item, int position) {
        }

        @Override
        public void onPositionSelected(int position) {
        }

        public void removeAdAt(int position) {
            Logger.debug(getClass().getSimpleName(), "position = [%s]", position);
            if (recyclerView == null) {
                return;
            }
            Logger.debug(getClass().getSimpleName(), "child count = [%s]", recyclerView.getChildCount());
            int firstVisibleItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
            // Assumes attached children are in adapter order starting at firstVisibleItem. For
            // example, a first child at position 4 and position 6 give localPos 6 - 4 + 1 = 3, the
            // child holding position 7, one past the given position.
            int localPos = position - firstVisibleItem + 1;
            View lastVisibleItem = recyclerView.getChildAt(localPos);
            // Returns when that child index is outside the attached children, for instance when
            // the target row is off screen.
            if(lastVisibleItem == null) {
                return;
            }
            // Scroll so the item sits just below the top bar.
            int currentY = lastVisibleItem.getTop() - scrollOffset;
            // For example, a child top of 900 px with scrollOffset 120 scrolls the list by 780 px.
            recyclerView.smoothScrollBy(0, currentY);
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Here the host ad is requested only after super.finish has run.
        if ("notification".equals(from)) {
            VeeuSdk.getHost().showAd(this);
        }
    }
}
