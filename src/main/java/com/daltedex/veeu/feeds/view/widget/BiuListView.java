/*
 * Builds the main feed list on top of FeedsListView and connects it to the reward system. The
 * static create() stores the community flag, supplies a factory that maps view-type numbers to
 * inflated holders, may schedule an ad request, and then runs the constructor. The constructor
 * registers a local broadcast receiver, sets up the floating reward ball, may open the swipe guide
 * and announces an existing login. From then on, broadcasts drive task counts and reward state
 * through TaskManagerService, onResume and onPause show and hide the ball, and onDestroy releases
 * the reward counter and the receiver. Scrolling deactivates video items once they leave the
 * visible band.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltedex.veeu.BiuConfigHolder;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.feeds.view.items.ErrorContentItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.BigPicHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.EmptyViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.ErrorContentViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.FeedsContentHolder;
import com.daltedex.veeu.feeds.view.viewholder.ItemAdShortVideoViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.PicOneHolder;
import com.daltedex.veeu.feeds.view.viewholder.PicThreeHolder;
import com.daltedex.veeu.main.FeedsSwipeGuideDialog;
import com.daltedex.veeu.main.community.VeeuCommunitiesHolder;
import com.daltedex.veeu.main.community.item.VeeuCommnuitiesItem;
import com.daltedex.veeu.main.view.items.EmptyItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.TaskBean;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.reward.KeyValueStore;
import com.daltedex.veeu.reward.TaskManagerService;
import com.daltedex.veeu.reward.WatchIncomeFloatHelper;
import com.daltedex.veeu.reward.counter.RewardCounter;
import com.daltedex.veeu.reward.counter.RewardTimer;
import com.daltedex.veeu.reward.ui.FloatingViewManager;
import com.daltedex.veeu.reward.ui.RewardBallView;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.DateUtil;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.Logger;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BiuListView extends FeedsListView
{
	
	/**
	 * Holds the last communities item built by getCustomItem(). isRefreshDisabled() removes it
	 * from the adapter list and onLoadFinished() adds it back when it is missing. It stays null
	 * while communities are not allowed.
	 */
	private VeeuCommnuitiesItem communitiesItem;
	/**
	 * Static, so every instance shares it. Each create() call overwrites it from its RequestItem,
	 * and isCommunityAllowed() reads it afterwards.
	 */
	private static boolean communityEnabled;
	/**
	 * Built in initRewardBall(), set as RewardTimer's listener there, and released in onDestroy().
	 */
	private RewardCounter rewardPresenter;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Y coordinate in pixels, set from 0 dp, where onListScrolled() probes for the lower video
	 * item.
	 */
	private int topOffset = DensityUtil.dp2px(0);
	
	/**
	 * Registered in registerLocalReceiver() and unregistered in onDestroy(). It only receives
	 * broadcasts sent through LocalBroadcastManager.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();
			
			// The current item is re-reported only when the guide dialog closes while this list is
			// visible.
			if ("INTENT_ACTION_EXIT_GUIDE_DIALOG".equals(action) && isVisible()) {
				reportCurrentItem();
			}
			
			// A date or time change resyncs the watch-ball count, login and logout both clear
			// reward states, and an invite sends the invite code. These branches run before the
			// task counting below, so a login broadcast first clears states and is then counted as
			// the login task.
			TaskManagerService service = TaskManagerService.getInstance();
			if (Intent.ACTION_DATE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED
					.equals(action)) {
				onDateChanged(intent, service);
			} else if ("INTENT_ACTION_LOGOUT_SUCCESS".equals(action)
					|| "INTENT_ACTION_LOGIN_SUCCESS".equals(action)) {
				service.clearAllRewardStates();
			} else if ("INTENT_ACTION_INVITE_FRIEND_WATCH_VIDEO".equals(action)) {
				Logger.info("BiuListView", "receive action to send invite request");
				service.sendInviteCode();
			}
			
			// A share broadcast stops here when no share task is left to do, so it reaches neither
			// share_video_04 nor the commit logic below.
			if ("INTENT_ACTION_SHARE_VIDEO".equals(action)
					&& !TaskManagerService.getInstance().hasShareTaskToDo()) {
				Logger.info("VeeuIntentMaker", "Share video: already GET or FINISH, or not finish in stash description.");
				return;
			}
			
			// Each counted action is mapped first to a number and then to a task name. For
			// example, INTENT_ACTION_UPLOAD_VIDEO becomes 3 and increments upload_video_01.
			if ("INTENT_ACTION_LOGIN_SUCCESS".equals(action) || "INTENT_ACTION_SHARE_VIDEO".equals(action)
					|| "INTENT_ACTION_UPLOAD_VIDEO".equals(action)
					|| "INTENT_ACTION_INCENTIVE_AD".equals(action)
					|| "INTENT_ACTION_WATCH_VIDEO".equals(action)) {
				Logger.info("BiuListView", "get task finished. " + action);
				int actionType;
				switch (action) {
					case "INTENT_ACTION_WATCH_VIDEO":
						actionType = 5;
						break;
					case "INTENT_ACTION_INCENTIVE_AD":
						actionType = 4;
						break;
					case "INTENT_ACTION_UPLOAD_VIDEO":
						actionType = 3;
						break;
					case "INTENT_ACTION_SHARE_VIDEO":
						actionType = 2;
						break;
					case "INTENT_ACTION_LOGOUT_SUCCESS":
						actionType = 1;
						break;
					case "INTENT_ACTION_LOGIN_SUCCESS":
						actionType = 0;
						break;
					default:
						actionType = -1;
						break;
				}
				switch (actionType) {
					case 0:
						// Login both increments its task and sends
						// INTENT_ACTION_COMMIT_TASK_SUCCESS through the local broadcast manager.
						service.increaseTaskCount("login_account_01");
						sendCommitTaskSuccess(context);
						break;
					case 1:
						sendCommitTaskSuccess(context);
						break;
					case 2:
						service.increaseTaskCount("share_video_04");
						break;
					case 3:
						service.increaseTaskCount("upload_video_01");
						break;
					case 4:
						service.increaseTaskCount("watch_ad_01");
						break;
					case 5:
						service.increaseTaskCount("watch_video_02");
						break;
					default:
						break;
				}
			}
		}
	};
	
	/**
	 * Checks for discarded task rewards, then asynchronously fetches the watch_video_ball_01 task
	 * and stores its completed count under REWARD_TIMES_FOR_TODAY in RewardTimer's played-time
	 * store. A failed call, an error code, an empty body or a null store only logs and leaves the
	 * stored count unchanged.
	 */
	private void onDateChanged(Intent intent, TaskManagerService service) {
		Logger.info("BiuListView", "    ### Receive action to clear all reward states when date changed. " + intent.getAction());
		service.checkDiscardedTaskRewards();
		
		VeeuApiService.getTaskByName("watch_video_ball_01", new Callback<TaskBean>()
		{
			@Override
			public void onResponse(Call<TaskBean> call, Response<TaskBean> response) {
				if (response.isSuccessful()) {
					Logger.debug("BiuListView", "getTaskByName successful");
					TaskBean bean = response.body();
					if (bean != null) {
						int count = bean.getCompleted_count();
						KeyValueStore store = RewardTimer.getPlayedTimeStore();
						if (store != null) {
							store.put("REWARD_TIMES_FOR_TODAY", count);
						}
					} else {
						Log.e("BiuListView", "getTaskByName bean = null");
					}
				} else {
					Log.e("BiuListView", "getTaskByName error:" + response.code());
				}
			}
			
			@Override
			public void onFailure(Call<TaskBean> call, Throwable t) {
				Logger.debug("BiuListView", "getTaskByName failed");
			}
		});
	}
	
	/**
	 * Goes through LocalBroadcastManager, so only receivers registered with it in this process get
	 * the intent.
	 */
	private void sendCommitTaskSuccess(Context context) {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent("INTENT_ACTION_COMMIT_TASK_SUCCESS");
		manager.sendBroadcast(intent);
	}
	
	/**
	 * Order: registerLocalReceiver() registers the receiver and initRewardBall() builds the reward
	 * ball. Only then may the guide launch and discarded rewards be checked. The constructor is
	 * private, so create() always sets communityEnabled first.
	 */
	private BiuListView(Context context, RequestItem items, ViewHolderFactory factory)
	{
		super(context, items, factory);
		registerLocalReceiver();
		initRewardBall();
		showGuideIfNewVersion(context);
		TaskManagerService.getInstance().checkDiscardedTaskRewards();
		broadcastLoginIfLoggedIn();
		setBackToTopEnabled(true);
		Log.d("_version", "veeu-sdk-wrap version: 1.1.1.1-1811121");
	}
	
	/**
	 * The only way to construct the view. It stores communityEnabled from items first, then builds
	 * the holder factory, schedules the ad request and finally constructs the list.
	 */
	public static BiuListView create(Context context, RequestItem items)
	{
		communityEnabled = items.isCommunityEnable();
		ViewHolderFactory factory = new ViewHolderFactory()
		{
			@Override
			public BaseViewHolder createViewHolder(int viewType, ViewGroup parent, RecyclerView
					.Adapter adapter)
			{
				View view;
				// The view-type number picks the layout and holder. Any unlisted number, for
				// example 3, gets an empty Space with a DefaultViewHolder, so every branch returns
				// a new holder.
				switch (viewType) {
					case 0:
						view = LayoutInflater.from(parent.getContext()).inflate(R.layout.biu_feeds_server_work_error, parent, false);
						return new ErrorContentViewHolder(view, adapter);
					case 1:
						view = LayoutInflater.from(parent.getContext()).inflate(R.layout.veeu_single_post, parent,
								false);
						return new FeedsContentHolder(view, adapter, VeeuConstant.FeedsType.RELATED_FOR_YOU);

					case 10:
						view = LayoutInflater.from(parent.getContext()).inflate(R.layout.veeu_home_foryou_no_data, parent,
								false);
						return new EmptyViewHolder(view, adapter);

					case 20:
						view = LayoutInflater.from(parent.getContext()).inflate(R.layout.veeu_1_quiz_text_item, parent,
								false);
						return new BigPicHolder(view, adapter);

					case 6:
						view = LayoutInflater.from(parent.getContext()).inflate(R.layout
								.veeu_communities_list_in_following, parent, false);
						return new VeeuCommunitiesHolder(view, adapter);

					case 7:
						view = LayoutInflater.from(parent.getContext()).inflate(R.layout
								.veeu_1_pic_text_item, parent, false);
						return new PicOneHolder(view, adapter);
					case 8:
						view = LayoutInflater.from(parent.getContext()).inflate(R.layout
								.veeu_3_pic_text_item, parent, false);
						return new PicThreeHolder(view, adapter);

					case 101: {
						view = LayoutInflater.from(parent.getContext()).inflate(R.layout
								.biu_feeds_ad_base_layout, parent, false);
						return new ItemAdShortVideoViewHolder(view, adapter);
					}
					default:
						view = new Space(parent.getContext());
						return new DefaultViewHolder(view, adapter);
				}
			}
		};
		requestAdsDelayed();
		return new BiuListView(context, items, factory);
	}
	
	/**
	 * Nothing happens when there is no account or the account is logged out. A logged-in account
	 * triggers broadcastLoginSuccess(), and only an account with user info also records a
	 * successful login event stamped with the current time.
	 */
	private static void broadcastLoginIfLoggedIn() {
		if (VeeuSdk.getUserAccount() == null) return;
		boolean isLogin = VeeuSdk.getUserAccount().isLoggedIn();
		if (isLogin) {
			VeeuIntentMaker.broadcastLoginSuccess();
			if (VeeuSdk.getUserAccount().getUserInfo() != null) {
				EventLog.LoginData loginData = new EventLog.LoginData();
				loginData.login_result = "success";
				EventTracker.getInstance().onLoginResult(loginData, System.currentTimeMillis());
			}
		}
	}
	
	/**
	 * Both ad ids are read from prefs right away, but only on a debug host is a request posted,
	 * 3000 ms later on the main looper. requestAdForSession() then chooses which id to use.
	 */
	private static void requestAdsDelayed() {
		final int quickTopId = FeedsPrefs.getInstance().getInt("VeeU_native_quick_feedslisttop");
		final int otherId = FeedsPrefs.getInstance().getInt("VeeU_native_feedslistother");
		if (!VeeuSdk.getHost().isDebug()) return;
		new Handler(Looper.getMainLooper()).postDelayed(() -> requestAdForSession(quickTopId,
				otherId), 3000L);
	}
	
	/**
	 * An empty or missing session_id selects the quick-top id, and any stored session id selects
	 * the other id. No callback is passed in either case.
	 */
	private static void requestAdForSession(int quickTopId, int otherId) {
		String sessionId =
				FeedsPrefs.getInstance().getStringOrDefault("session_id", "");
		if (TextUtils.isEmpty(sessionId)) {
			AdFetchManager.requestAd(quickTopId, null);
		} else {
			AdFetchManager.requestAd(otherId, null);
		}
	}
	
	/**
	 * Opens the guide activity and stores the current version string when there is no user id, or
	 * when the stored SDK_VERSION is missing or different. Once the version is stored and a user
	 * id exists, later constructions skip the guide.
	 */
	private void showGuideIfNewVersion(Context context) {
		String version = FeedsPrefs.getInstance().getStringOrDefault("SDK_VERSION",
				"");
		if (TextUtils.isEmpty(FeedsPrefs.getInstance().getUserId()) || TextUtils.isEmpty
						(version) || !version.equals("1.1.1.1-1811121")) {
			FeedsPrefs.getInstance().putString("SDK_VERSION", "1.1.1.1-1811121");
			context.startActivity(new Intent(context, FeedsSwipeGuideDialog.class));
		}
	}
	
	@Override
	protected FeedsBaseItem getHeaderItem() {
		return null;
	}
	
	/**
	 * Registers the receiver for the actions below. It must be paired with the unregister in
	 * onDestroy().
	 */
	private void registerLocalReceiver() {
		localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction("INTENT_ACTION_LOGIN_SUCCESS");
		filter.addAction("INTENT_ACTION_LOGOUT_SUCCESS");
		filter.addAction("INTENT_ACTION_SHARE_VIDEO");
		filter.addAction("INTENT_ACTION_UPLOAD_VIDEO");
		filter.addAction("INTENT_ACTION_INCENTIVE_AD");
		filter.addAction("INTENT_ACTION_WATCH_VIDEO");
		filter.addAction("INTENT_ACTION_INVITE_FRIEND_WATCH_VIDEO");
		filter.addAction("INTENT_ACTION_EXIT_GUIDE_DIALOG");
		localBroadcastManager.registerReceiver(receiver, filter);
	}
	
	/**
	 * Configures the FloatingViewManager singleton with a 56 dp square reward ball, enabled or
	 * disabled by WatchIncomeFloatHelper. It then makes a RewardCounter RewardTimer's listener,
	 * and seeds REWARD_TIMES_FOR_TODAY with the same watch_video_ball_01 fetch that
	 * onDateChanged() uses.
	 */
	private void initRewardBall() {
		FloatingViewManager.getInstance().init(getContext());
		FloatingViewManager.getInstance().setViewWidth(DensityUtil.dp2px(56F));
		FloatingViewManager.getInstance().setViewHeight(DensityUtil.dp2px(56F));
		
		final RewardBallView rewardBall = new RewardBallView(getContext());
		FloatingViewManager.getInstance().attachView(rewardBall);
		boolean enabled = WatchIncomeFloatHelper.isWatchIncomeFloatEnabled();
		FloatingViewManager.getInstance().setEnabled(enabled);
		
		// The activity is looked up from this view, and the click handler uses its class name when
		// reporting to the tracker.
		final Activity activity = ActivityUtils.getActivity(this);
		rewardPresenter = new RewardCounter(activity, rewardBall, new FloatingViewManager
				.OnClickListener()
		{
			@Override
			public void onClick() {
				VeeuIntentMaker.openTaskCenter(getContext());
				// After opening the task center, the ball's on-screen position is sent to both
				// trackers as text such as (120, 840), together with its progress and the screen
				// size in pixels.
				if (rewardBall != null) {
					int[] location = new int[2];
					rewardBall.getLocationOnScreen(location);
					EventLog.RewardsIndicatorInfo info = new EventLog.RewardsIndicatorInfo();
					info.coordinate = String.format("(%s, %s)", location[0], location[1]);
					info.progress_ratio = rewardBall.getProgress();
					info.screen_height_pixels = DensityUtil.getDisplayMetrics().heightPixels;
					info.screen_width_pixels = DensityUtil.getDisplayMetrics().widthPixels;
					EventTracker.getInstance().onClickRewardsIndicator(info, activity.getClass()
							.getName(), System.currentTimeMillis());
					com.daltedex.veeu.util.EventTracker.reportIncentiveFloatWindow(location, rewardBall.getProgress(),
							System.currentTimeMillis());
				}
			}
		});
		// Makes the counter receive RewardTimer's updates until onDestroy() releases it.
		RewardTimer.getInstance().setListener(rewardPresenter);
		
		VeeuApiService.getTaskByName("watch_video_ball_01", new Callback<TaskBean>()
		{
			@Override
			public void onResponse(Call<TaskBean> call, Response<TaskBean> response) {
				if (response.isSuccessful()) {
					Logger.debug("BiuListView", "getTaskByName successful");
					TaskBean bean = response.body();
					if (bean != null) {
						int count = bean.getCompleted_count();
						KeyValueStore store = RewardTimer.getPlayedTimeStore();
						if (store != null) {
							store.put("REWARD_TIMES_FOR_TODAY", count);
						}
					} else {
						Log.e("BiuListView", "getTaskByName bean = null");
					}
				} else {
					Log.e("BiuListView", "getTaskByName error:" + response.code());
				}
			}
			
			@Override
			public void onFailure(Call<TaskBean> call, Throwable t) {
				Logger.debug("BiuListView", "getTaskByName failed");
			}
		});
	}
	
	@Override
	protected FeedsBaseItem getEmptyViewItem()
	{
		return new EmptyItem();
	}
	
	@Override
	protected FeedsBaseItem getErrorViewItem()
	{
		return new ErrorContentItem();
	}
	
	@Override
	protected boolean isForYouOrChannel()
	{
		return true;
	}
	
	/**
	 * Builds a new communities item each time it is called while isCommunityAllowed() holds, and
	 * otherwise returns no custom item.
	 */
	@Override
	protected FeedsBaseItem getCustomItem()
	{
		if (isCommunityAllowed()) {
			communitiesItem = new VeeuCommnuitiesItem();
			return communitiesItem;
		}
		
		return null;
	}
	
	/**
	 * True only when create() enabled communities, the token is not a CN token, and the locale
	 * string starts with en. For example, "en-US" passes and "fr" fails.
	 */
	private boolean isCommunityAllowed()
	{
		final boolean isEnUs = DateUtil.getLocale().startsWith("en");
		return communityEnabled && !VeeuApiService.isCNtoken() && isEnUs;
	}
	
	@Override
	public void onItemClickAt(FeedsBaseItem item, int position)
	{
		
	}
	
	@Override
	protected boolean shouldAutoPlay()
	{
		if (isImmersiveLayout()) {
			return true;
		} else {
			return BiuConfigHolder.getConfig().isAuto_play();
		}
	}
	
	
	@Override
	protected void initLoadingView()
	{
		Log.i(getClass().getSimpleName(), "initRefreshView");
		loadingView = (ImageView) findViewById(R.id.iv_feeds_list_loading);
		
		FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) loadingView.getLayoutParams();
		lParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lParams.setMargins(DensityUtil.dp2px(15f), DensityUtil.dp2px(15f), DensityUtil.dp2px(15f), DensityUtil
				.dp2px(15f));
		
		loadingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The image comes from a theme attribute, so each theme can supply its own loading
		// picture.
		int resource = ActivityUtils.getThemeResource(getContext(), R.attr.veeu_feedslist_loading_bg_pic);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resource);
		Log.i("feedsdev", "loading bitmap size = " + bitmap.getByteCount());
		loadingView.setImageBitmap(bitmap);
		
		if (!isImmersiveLayout()) {
			loadingView.setVisibility(VISIBLE);
		}
		
		if (isImmersiveLayout()) {
			loadingView.setVisibility(GONE);
		}
	}
	
	/**
	 * After the base handling, this deactivates video items that are leaving view: the top item
	 * once more than half of it has scrolled off, and the item found at topOffset once its
	 * midpoint lies below that line.
	 */
	@Override
	public void onListScrolled(final RecyclerView recyclerView, int dx, int dy)
	{
		super.onListScrolled(recyclerView, dx, dy);
		ArrayList<FeedsBaseItem> dataList = adapter.getItems();
		if (dataList != null && dataList.size() > 0) {
			// Layout positions are shifted down by one to get list indices. The method returns
			// unless both indices fall inside the list and at least two items are visible.
			int firstVisibleAdapterPos = layoutManager.findFirstVisibleItemPosition() - 1//header
					;
			int lastVisibleAdapterPos = layoutManager.findLastVisibleItemPosition() - 1;
			if (firstVisibleAdapterPos < 0 || lastVisibleAdapterPos >= dataList.size() ||
					lastVisibleAdapterPos <= firstVisibleAdapterPos) {
				return;
			}
			FeedsBaseItem topItem = dataList.get(firstVisibleAdapterPos);
			View topView = recyclerView.findChildViewUnder(0F, 0F);
			if (topView != null) {
				// Example: a 600 px top view whose bottom is at 250 has more than half above the
				// edge, because 250 <= 300, so a video item there is deactivated.
				int higher = topView.getBottom();
				int topViewHeight = higher - topView.getTop();
				if (topItem != null && topItem instanceof VeeuVideoItem) {
					if (higher <= topViewHeight / 2) {
						topItem.deActivate();
					}
				}
			}
			FeedsBaseItem lastVisibleItem = dataList.get(lastVisibleAdapterPos);
			// The child found at y = topOffset is measured, but the item checked is the one at the
			// last visible index. A video item there is deactivated while the child's midpoint is
			// below topOffset; for example, a top of -100 and a height of 600 give 200 > 0.
			View lastViewReal = recyclerView.findChildViewUnder(0F, topOffset);
			if (lastViewReal != null) {
				int lastHigher = lastViewReal.getTop();
				int lastViewHeight = lastViewReal.getBottom() - lastHigher;
				if (lastVisibleItem != null && lastVisibleItem instanceof
						VeeuVideoItem) {
					if (lastHigher + lastViewHeight / 2 > topOffset) {
						lastVisibleItem.deActivate();
					}
				}
			}
		}
	}
	
	@Override
	protected void showNothingNew()
	{
		showRefreshToast(getResources().getString(R.string.nothing_new));
	}
	
	/**
	 * This has a side effect. When a communities item exists, it is removed from the adapter list
	 * and refresh is reported as disabled; onLoadFinished() adds the item back later.
	 */
	@Override
	protected boolean isRefreshDisabled() {
		if (communitiesItem != null) {
			adapter.getItems().remove(communitiesItem);
			return true;
		}
		return false;
	}
	
	@Override
	protected void onLoadFinished() {
		// Re-adds the communities item at the end of the list when it is absent, so the item
		// removed in isRefreshDisabled() returns after loading.
		if (adapter != null && adapter.getItems() != null && !adapter.getItems().contains(communitiesItem)) {
			adapter.getItems().add(communitiesItem);
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// The floating ball belongs to a singleton manager, so it is hidden whenever this list
		// pauses and shown again in onResume().
		FloatingViewManager.getInstance().hide();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		FloatingViewManager.getInstance().show(getContext());
		if (!isImmersiveLayout()) {
			reportPendingShareReward();
		}
	}
	
	/**
	 * Consumes a SHARE_REWARD flag left in prefs. When the flag is true, it reports the share with
	 * the stored platform, calls broadcastShareVideo() and removes the flag so the report happens
	 * only once. A false or missing flag does nothing.
	 */
	private void reportPendingShareReward() {
		if (FeedsPrefs.getInstance().contains("SHARE_REWARD") && FeedsPrefs
				.getInstance().getBoolean("SHARE_REWARD")) {
			com.daltedex.veeu.util.EventTracker.reportThirdPartyShare(FeedsPrefs.getInstance().getInt(
							"SHARE_REWARD_PLATFORM"), "success", "", true,
					System.currentTimeMillis());
			VeeuIntentMaker.broadcastShareVideo();
			FeedsPrefs.getInstance().remove("SHARE_REWARD");
		}
	}
	
	@Override
	public void onDestroy()
	{
		// Without the unregister, the LocalBroadcastManager singleton would keep a reference to
		// this view's receiver after destruction.
		super.onDestroy();
		if (rewardPresenter != null) {
			rewardPresenter.release(getContext());
		}
		if (localBroadcastManager != null) {
			localBroadcastManager.unregisterReceiver(receiver);
		}
	}
}
