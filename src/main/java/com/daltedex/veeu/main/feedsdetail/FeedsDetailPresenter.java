/*
 * Loads recommended feeds for a detail view off the main thread and posts the result back to it.
 * loadFeeds checks the view, its context and the network, then either starts the load at once or
 * leaves it to the host's EventListener, depending on what handleEvent returns. The fetch runs on
 * a cached thread pool through NewsAndAdFetchManager. A main-looper Handler turns the outcome into
 * showRecommendFeeds or onRecommendFeedsFail, and skips both while the view field is null. The
 * view and fetch manager live in the inherited value and extra fields.
 */
package com.daltedex.veeu.main.feedsdetail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltedex.veeu.EventListener;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.ValueHolder;
import com.daltedex.veeu.feeds.model.NewsAndAdFetchManager;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.feeds.view.widget.FeedsDetailView;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedsDetailPresenter extends ValueHolder<FeedsDetailView,NewsAndAdFetchManager> {

    /**
     * A cached pool starts threads as needed, so overlapping loads run in parallel and their
     * results may arrive in any order.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    // 101: feeds loaded, 102: loading failed
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    NewsFeedsFlow feedsFlow = (NewsFeedsFlow) msg.obj;
                    // Checked at delivery time, since the view can be cleared while a fetch is
                    // running.
                    if (value != null) {
                        value.showRecommendFeeds(feedsFlow);
                    }
                    break;
                case 102:
                    if (value != null) {
                        value.onRecommendFeedsFail();
                    }
                    break;
            }
        }
    };

    public FeedsDetailPresenter(FeedsDetailView view) {
        this.value = view;
        this.extra = new NewsAndAdFetchManager();
    }

    public void loadFeeds(VeeuConstant.FeedsType type, String feedId, int limitStart, int limitEnd, HashMap<String, String> params) {
        // This failure also goes through the handler, so onRecommendFeedsFail always arrives
        // asynchronously, even when loadFeeds is called on the main thread.
        if (value == null || value.getContext() == null || !NetworkUtil.isNetworkAvailable(value.getContext())) {
            Logger.d(getClass().getSimpleName(), "network available !!");
            handler.sendEmptyMessage(102);
            return;
        }

        // Captures the same arguments, so a deferred load uses exactly what loadFeeds received.
        EventListener listener = new EventListener() {
            @Override
            public void onTrigger(String event) {
                loadFeedsAsync(type, feedId, limitStart, limitEnd, params);
            }
        };
        // When handleEvent returns false, the load runs only if the host later fires the listener.
        if (VeeuSdk.getHost().handleEvent(listener)) {
            loadFeedsAsync(type, feedId, limitStart, limitEnd, params);
        }
    }

    public void loadFeedsAsync(final VeeuConstant.FeedsType type, final String feedId, final int limitStart, final int limitEnd, final HashMap<String, String> params) {
        executor.submit(() -> fetchFeeds(type, feedId, limitStart, limitEnd, params));
    }

    private void fetchFeeds(VeeuConstant.FeedsType type, String feedId, int limitStart, int limitEnd, HashMap params) {
        // Runs on a pool thread; a null flow is reported as failure code 102.
        NewsFeedsFlow feedsFlow = extra.fetchFeedsFlow(type, feedId, limitStart, limitEnd, params);
        if (feedsFlow != null) {
            // Message.obtain takes a message from the shared pool instead of allocating a new one.
            Message message = Message.obtain();
            message.what = 101;
            message.obj = feedsFlow;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(102);
        }
    }
}
