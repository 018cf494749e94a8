/*
 * Shows a video in a floating overlay window and keeps a queue of further videos to play in it.
 * onStartCommand reads a JSON video item, builds the window parameters, plays the item through
 * showPopup and starts listening for screen on, screen off and user-present broadcasts. Each
 * showPopup may start a background fetch on the executor, and the main-thread handler appends its
 * results to videoQueue. Bound clients drive stopping, switching to the full-screen page and
 * advancing through PopupBinder. The static playing flag is shared by every instance, so isPlaying
 * reflects whichever popup last changed it.
 */
package com.daltedex.veeu.bussiness.popup;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.model.NewsAndAdFetchManager;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.player.MediaManager;
import com.daltedex.veeu.player.PopupVideoPlayer;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.Logger;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class PopupVideoService extends Service {
	private static final String TAG = "PopupVideoService";

	private ScreenStateReceiver screenReceiver;

	private DisplayMetrics displayMetrics;

	private ScreenStateListener screenListener;

	public WindowManager.LayoutParams windowParams;

	public WindowManager windowManager;

	public LinearLayout popupView;

	private PopupVideoPlayer player;
	private VeeuVideoItem currentItem;

	/**
	 * Doc id of the item now shown; set only when an item with a video URL is set up.
	 */
	private String docId;
	/**
	 * Set when a popup starts and whenever the user unlocks the device.
	 */
	private long lastActiveTime;
	private static boolean playing = false;
	private String userId;

	/**
	 * Filled only by the main-thread handler and read or shrunk by playNext; null until the first
	 * fetch result arrives or after clearQueue.
	 */
	private ArrayList<VeeuVideoItem> videoQueue;
	private ExecutorService executor;
	private NewsAndAdFetchManager feedsModel;

	/**
	 * Both sizes start at -1 as "not computed yet" and are filled once by initDisplaySize.
	 */
	private int popupWidth = -1;
	private int popupHeight = -1;

	private VeeuConstant.FeedsType feedsType;

	public static boolean isPlaying() {
		return playing;
	}

	private PopupBinder binder = new PopupBinder();

	/**
	 * Bound to the main looper, so videoQueue is only changed on the UI thread even though
	 * fetchVideos runs on an executor thread; what 1 carries a VideoListMessage and what 2 marks
	 * an empty or failed fetch.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					VideoListMessage s = (VideoListMessage) msg.obj;
					if (videoQueue == null) {
						videoQueue = new ArrayList<>();
					}
					for (VeeuVideoItem item : s.items) {
						Logger.verbose(TAG, "item title is: " + item.getPostBean().getTitle());
						videoQueue.add(item);
					}
					break;
				case 2:
					Logger.verbose(TAG, "fetch failed");
					break;
				default:
					break;
			}

		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		Logger.info(TAG, "onBind - " + "Thread = " + Thread.currentThread().getName());
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.info(TAG, "onUnbind" + " - " + "from = " + intent.getStringExtra("from"));
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info(TAG, "PopupVideoService Created");
		// A cached pool creates threads as needed, so overlapping fetch requests run in parallel
		// instead of waiting.
		executor = Executors.newCachedThreadPool();
		feedsModel = new NewsAndAdFetchManager();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info(TAG, "PopupVideoService onStartCommand");
		String json = intent.getStringExtra("POPUP_VIDEO_ITEM");
		userId = intent.getStringExtra("userId");
		// valueOf needs the extra to match a FeedsType constant name exactly.
		feedsType = VeeuConstant.FeedsType.valueOf(intent.getStringExtra("feedsType"));

		// With no JSON item nothing is shown and no screen receiver is registered.
		if (!TextUtils.isEmpty(json)) {
			lastActiveTime = System.currentTimeMillis();
			setupWindowParams();
			playFromJson(json);
			startScreenMonitor();
		}

		// START_NOT_STICKY: if the process is killed the service is not recreated, since it cannot
		// be restarted without the item extra.
		return START_NOT_STICKY;
	}

	private void setupWindowParams() {
		windowParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
		// A system alert window draws over other apps; FLAG_NOT_FOCUSABLE lets key input keep
		// going to the window underneath.
		windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		windowParams.format = PixelFormat.RGBA_8888;
		windowParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// Anchors the popup in the bottom-end corner with zero offset.
		windowParams.gravity = Gravity.END | Gravity.BOTTOM;
		windowParams.x = 0;
		windowParams.y = 0;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	private void playFromJson(String json) {
		if (TextUtils.isEmpty(json)) return;
		Gson gson = new GsonBuilder().addDeserializationExclusionStrategy(new ExclusionStrategy() {
			// skip player, view and handler types when deserializing the video item
			@Override
			public boolean shouldSkipField(FieldAttributes f) {
				return false;
			}

			@Override
			public boolean shouldSkipClass(Class<?> clazz) {
				return clazz == VideoPlayer.class || clazz == View.class ||
						clazz == Handler.class;
			}
		}).create();
		VeeuVideoItem item = gson.fromJson(json, VeeuVideoItem.class);
		showPopup(item);
	}

	private void showPopup(VeeuVideoItem item) {

		// Only one popup window exists at a time, so any earlier one is detached before a new one
		// is inflated.
		if (popupView != null) {
			try {
				windowManager.removeView(popupView);
			} catch (RuntimeException e) {
				Log.e(TAG, "removeView error!!!!!!");
				e.printStackTrace();
			}
			popupView = null;
		}

		// The theme wrapper gives the application context the SDK theme the layout's styled
		// attributes need.
		popupView = (LinearLayout) LayoutInflater.from(new ContextThemeWrapper(getApplication(), VeeuSdk.getThemeResId())).inflate(R.layout
				.biu_popup_video_layout, null);

		player = (PopupVideoPlayer) popupView.findViewById(R.id.popup_video_player);
		// A failed addView is logged and ends setup, leaving nothing shown or playing.
		try {
			windowManager.addView(popupView, windowParams);
		} catch (RuntimeException e) {
			Log.e(TAG, "addView error!!!!!!");
			e.printStackTrace();
			popupView = null;
			player = null;
			playing = false;
			return;
		}

		// With a null item or an empty video URL the window is still added and playing is set, but
		// the player is left unset.
		if (item != null && !TextUtils.isEmpty(item.getPostBean().getVideo_url())) {

			currentItem = item;
			currentItem.setFocus(true);

			player.setTag(currentItem.getPostBean());
			player.setVideoItem(item);

			List<Integer> ratio = currentItem.getPostBean().getVideo_ratio();
			ArrayList<Integer> size = calculateSize(ratio);
			FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams)
					player.getLayoutParams();
			videoParams.width = size.get(0);
			videoParams.height = size.get(1);
			player.setLayoutParams(videoParams);

			docId = currentItem.getPostBean().getDoc_id();
			player.setUp(docId, "PopupVideo", currentItem.getPostBean().getVideo_url(), item);
			// enterFullscreen is called after setUp, which needs the doc id, URL and item first.
			player.enterFullscreen();
		}
		playing = true;
		// Runs after each popup is shown, so the queue is topped up as it drains.
		fetchMoreIfNeeded();
	}

	@Override
	public void onDestroy() {
		stopPlayback(false);
		unregisterScreenReceiver();
		clearQueue();
		super.onDestroy();
	}

	/**
	 * keepScreenReceiver is true when switching to the next video, so the screen listener keeps
	 * working between items.
	 */
	private void stopPlayback(boolean keepScreenReceiver) {

		if (player != null) {
			player.reset();
			// The shared media manager is stopped as well as the view, so no audio keeps playing
			// after the popup is gone.
			MediaManager.getInstance().stop();
			player = null;
		}

		if (popupView != null) {
			try {
				windowManager.removeView(popupView);
			} catch (RuntimeException e) {
				Log.e(TAG, "removeView error!!!!!!");
				e.printStackTrace();
			}
			popupView = null;
		}
		currentItem = null;
		playing = false;
		if (!keepScreenReceiver) {
			unregisterScreenReceiver();
		}
	}

	/**
	 * The window is removed but the player is not reset here; the played position is stored in the
	 * item so the full-screen page can continue from it.
	 */
	private void openFullScreen(int position) {
		if (currentItem != null) {
			if (popupView != null) {
				try {
					windowManager.removeView(popupView);
				} catch (RuntimeException e) {
					Log.e(TAG, "removeView error!!!!!!");
					e.printStackTrace();
				}
				popupView = null;
			}
			currentItem.setPlayedPosition(position);

			Intent targetIntent = new Intent("veeu.intent.action.VIEW");
			targetIntent.setData(Uri.parse("daltedex://veeu/immersion_page"));

			Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new
					ExclusionStrategy() {
				// skip player, view and handler types when serializing the video item
				@Override
				public boolean shouldSkipField(FieldAttributes f) {
					return false;
				}

				@Override
				public boolean shouldSkipClass(Class<?> clazz) {
					return clazz == VideoPlayer.class || clazz == View.class || clazz ==
							Handler.class;
				}
			}).create();
			targetIntent.putExtra("FEEDS_BASE_ITEM", gson.toJson(currentItem));
			targetIntent.putExtra("from", "popup");
			targetIntent.putExtra("userId", userId);
			// NEW_TASK is required because the activity is started from a service context, not
			// from an activity.
			targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(targetIntent);

		}
	}

	private void registerScreenReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		getApplication().registerReceiver(screenReceiver, filter);
	}

	/**
	 * The receiver field stays set after unregistering, so a second call, such as onDestroy after
	 * stopPlayback(false), throws from the framework and the exception is swallowed here.
	 */
	private void unregisterScreenReceiver() {
		try {
			if (screenReceiver != null)
				getApplication().unregisterReceiver(screenReceiver);
		} catch (Exception e) {
			e.getLocalizedMessage();
		}
	}

	private class ScreenStateReceiver extends BroadcastReceiver {
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				screenListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				screenListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				screenListener.onUserPresent();
			}
		}
	}

	/**
	 * Decouples the broadcast actions from what the service does with them; only the anonymous
	 * instance in startScreenMonitor implements it.
	 */
	private interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}

	/**
	 * Receiver and listener are created once and reused, but registerScreenReceiver runs on every
	 * call.
	 */
	private void startScreenMonitor() {
		if (screenReceiver == null) {
			screenReceiver = new ScreenStateReceiver();
		}
		if (screenListener == null) {
			screenListener = new ScreenStateListener() {
				@Override
				public void onScreenOn() {
					Logger.info(TAG, "ScreenStateListener screen ON");
				}

				@Override
				public void onScreenOff() {
					// Turning the screen off pauses the video through the player; screen on does
					// nothing beyond logging.
					Logger.info(TAG, "ScreenStateListener screen OFF");
					if (player != null) {
						player.notifyPauseCompleted();
					}
				}

				@Override
				public void onUserPresent() {
					Logger.info(TAG, "ScreenStateListener User Present");
					lastActiveTime = System.currentTimeMillis();
				}
			};
		}
		registerScreenReceiver();
	}

	/**
	 * popupWidth is half the screen width; popupHeight holds the pixel area of a 16:9 box of that
	 * width, not a height. For a 1080-pixel-wide screen: width 540, area 9 × 540² / 16 = 164025.
	 */
	private void initDisplaySize() {
		if (popupWidth == -1) {
			displayMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			popupWidth = (int) (0.50 * displayMetrics.widthPixels);
		}
		if (popupHeight == -1) {
			popupHeight = (int) (9 * Math.pow(popupWidth, 2) / 16);
		}
	}


	/**
	 * Returns width and height with roughly the same area as the 16:9 box for any aspect ratio.
	 * For 16:9 and area 164025: width sqrt(16 × 164025 / 9) = 540, height 540 × 9 / 16 = 303. For
	 * 9:16: width sqrt(9 × 164025 / 16) = 303, height 303 × 16 / 9 = 538.
	 */
	private ArrayList<Integer> calculateSize(List<Integer> videoRatio) {
		initDisplaySize();

		int wScale;
		int hScale;
		// A ratio list that is null or not exactly two values falls back to 16:9.
		if (videoRatio != null && videoRatio.size() == 2) {
			wScale = videoRatio.get(0);
			hScale = videoRatio.get(1);
		} else {
			wScale = 16;
			hScale = 9;
		}

		int horiRatio = (int) Math.sqrt(wScale * popupHeight / hScale);
		int verRatio = horiRatio * hScale / wScale;

		ArrayList<Integer> res = new ArrayList<>(2);

		res.add(horiRatio);
		res.add(verRatio);

		return res;
	}

	/**
	 * The head item is shown before it is removed, so fetchMoreIfNeeded inside showPopup sees the
	 * larger count. With two queued items it sees 2 and skips the fetch; one item is left
	 * afterwards.
	 */
	private void playNext() {
		if (videoQueue != null && videoQueue.size() > 0) {
			stopPlayback(true);
			showPopup(videoQueue.get(0));
			Logger.verbose(TAG, "startWithUid play next video");
			videoQueue.remove(0);
		} else {
			Logger.verbose(TAG, "no video to play");
		}
	}

	private void fetchMoreIfNeeded() {
		// A fetch starts when there is no queue yet or at most one item left, so the next video is
		// requested before the queue runs out.
		if (videoQueue == null || videoQueue.size() <= 1) {
			executor.submit(this::fetchVideos);
		} else {
			Logger.verbose(TAG, "no need to fetch");
		}
	}


	private void fetchVideos() {
		Logger.verbose(TAG, "ready to fetch");
		// Requests 12 entries starting at offset 0 for the stored feed type and user; only
		// VeeuVideoItem entries are kept, so the message may carry an empty list.
		ArrayList<FeedsBaseItem> feedsList = feedsModel.fetchFeedsFlow(feedsType,
				userId, 0, 12, null).getNewsItemList();
		if (feedsList != null) {
			if (feedsList.size() == 0) {
				handler.sendEmptyMessage(2);
			} else {
				ArrayList<VeeuVideoItem> videos = new ArrayList<>();
				VeeuVideoItem videoItem;
				for (FeedsBaseItem item : feedsList) {
					if (item instanceof VeeuVideoItem) {
						videoItem = (VeeuVideoItem) item;
						videos.add(videoItem);
					}
				}
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = new VideoListMessage(videos);
				handler.sendMessage(msg);
			}
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	class VideoListMessage {
		ArrayList<VeeuVideoItem> items;

		public VideoListMessage(ArrayList<VeeuVideoItem> items) {
			this.items = items;
		}
	}

	/**
	 * Dropping pending messages stops queued fetch results from being added to the queue after it
	 * is cleared.
	 */
	private void clearQueue() {
		handler.removeCallbacksAndMessages(null);
		videoQueue = null;
	}

	/**
	 * Bound clients reach the private controls only through these methods, which run on the
	 * caller's thread.
	 */
	public class PopupBinder extends Binder {
		public PopupVideoService getService() {
			return PopupVideoService.this;
		}

		public void stopPlayback() {
			PopupVideoService.this.stopPlayback(false);
		}

		public void openFullScreen(int position) {
			PopupVideoService.this.openFullScreen(position);
		}

		public void playNext() {
			PopupVideoService.this.playNext();
		}
	}

}
