/*
 * Runs feed page requests off the main thread and hands the results back to the list view on the
 * main thread. The view is held as value and the fetch manager as extra; loadFeeds checks the view
 * and network, asks the SDK host whether to proceed, and then submits the fetch to a thread pool.
 * The worker posts message 1 carrying the page on success or message 2 on failure to a main-looper
 * handler, which calls the matching view callback.
 */
package com.daltedex.veeu.feeds.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.ValueHolder;
import com.daltedex.veeu.feeds.model.NewsAndAdFetchManager;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.feeds.view.widget.FeedsListView;
import com.daltedex.veeu.EventListener;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.Logger;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedsPresenter extends ValueHolder<FeedsListView, NewsAndAdFetchManager> {

    private ExecutorService executor;
    private Handler handler;

    public FeedsPresenter(FeedsListView view) {
        // A cached pool reuses idle threads and starts new ones as needed, so overlapping requests
        // run in parallel and their results may arrive in any order.
        executor = Executors.newCachedThreadPool();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        NewsFeedsFlow newsFeedsFlow = (NewsFeedsFlow) msg.obj;
                        // The view is checked again at delivery, since the result reaches the main
                        // thread some time after the request was made.
                        if (value != null) {
                            value.onFeedsListSuccess(newsFeedsFlow);
                        }
                        break;
                    case 2:
                        if (value != null) {
                            value.onFeedsListError();
                        }
                        break;
                }
            }
        };
        this.value = view;
        this.extra = new NewsAndAdFetchManager();
    }

    public void loadFeeds(final VeeuConstant.FeedsType type, final String id, final int pageIndex, final int pageSize,
                          final HashMap<String, String> params) {

        // A missing view or context, or no network, reports an error at once through the handler
        // without touching the executor.
        if (value == null || value.getContext() == null || !NetworkUtil.isNetworkAvailable(value.getContext())) {
            Logger.w((getClass().getSimpleName()), "network available !!");
            handler.sendEmptyMessage(2);
        } else {
            EventListener listener = new EventListener() {
                @Override
                public void onTrigger(String event) {
                    fetchInBackground(type, id, pageIndex, pageSize, params);
                }
            };

            // When the host returns true the fetch starts now; otherwise the page loads only if
            // the host later calls the listener's onTrigger.
            if (VeeuSdk.getHost().handleEvent(listener)) {
                fetchInBackground(type, id, pageIndex, pageSize, params);
            }
        }
    }

    public void fetchInBackground(final VeeuConstant.FeedsType type, final String id, final int pageIndex,
                                  final int pageSize, final HashMap<String, String> params) {
        executor.submit(() -> fetchAndDeliver(type, id, pageIndex, pageSize, params));
    }

    private void fetchAndDeliver(VeeuConstant.FeedsType type, String id, int pageIndex, int pageSize,
                                 HashMap params) {
        NewsFeedsFlow feedsFlow = extra.fetchFeedsFlow(type, id, pageIndex, pageSize,
                params);
        // Only a null page is an error; an empty page still goes to onFeedsListSuccess.
        if (feedsFlow != null) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = feedsFlow;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

}
