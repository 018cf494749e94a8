/*
 * Process-wide singleton that deletes a request's cached post list from the feeds preferences,
 * using the same key builder as the loader so a cleared entry sends the next load to the API.
 */
package com.daltedex.veeu.feeds.model;

import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.util.Logger;

public class FetchCacheManager {

    public static FetchCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily and class initialization makes that happen once.
     */
    private static class SingletonHolder {
        private static final FetchCacheManager INSTANCE = new FetchCacheManager();
    }

    public void clearCache(RequestItem item) {
        String key = CacheKeyBuilder.buildKey(item);
        Logger.i("NewsFetchCacheManager", "clear cache: " + key);
        FeedsPrefs.getInstance().remove(key);
    }
}
