/*
 * Fetches one page of the feed through the post loader and marks it as the session's first fetch
 * when no session id was stored before the load. After a non-empty page arrives, the cached list
 * for the same type and id is removed from preferences, so a later load asks the server again
 * instead of reusing that copy.
 */
package com.daltedex.veeu.feeds.model;

import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.RequestItemBuilder;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.util.Logger;

import java.util.HashMap;

public class NewsAndAdFetchManager {

    private PostListLoader postListLoader;
    private AdFetchManager adFetchManager;
    private static String TAG = "NewsAndAdFetchManager";

    public NewsAndAdFetchManager() {
        postListLoader = new PostListLoader();
        adFetchManager = new AdFetchManager();
    }

    public NewsFeedsFlow fetchFeedsFlow(VeeuConstant.FeedsType type, String id, int pageIndex, int pageSize,
                                        HashMap<String, String> params) {
        boolean firstFetch = false;
        // Must run before loadPostList, which stores the session id returned by the server;
        // checking afterwards would make the first page look like a later one.
        if (FeedsPrefs.getInstance().getString("session_id") == null) {
            firstFetch = true;
        }
        // isReload is false here, so the loader reads a cache entry if one exists but does not
        // write the response back.
        NewsFeedsFlow feedsFlow = postListLoader.loadPostList(type, id, pageIndex, pageSize, false, params);
        // A null page or an empty one returns as it is, with the first-fetch flag left false and
        // the cache left in place.
        if (feedsFlow == null || (feedsFlow != null && feedsFlow.getNewsItemList().size() == 0)) {
            Logger.d(TAG, "feedsFlow is null.");
            return feedsFlow;
        }
        feedsFlow.setFirstFetch(firstFetch);
        // drop the cached list for this request once it has been fetched
        FetchCacheManager.getInstance().clearCache(new RequestItemBuilder()
            .setFeedsType(type)
            .setId(id)
            .createRequestItem());

        Logger.i(TAG, "list cache clear! %s", id);
        return feedsFlow;
    }
}
