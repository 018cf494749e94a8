/*
 * Holds one page of feed items with the server's paging flags, and can weave native ads into that
 * page. The expiry is fixed at construction to thirty minutes past the current clock. Callers set
 * the first-fetch flag before calling insertAdToNewsList, because that flag picks which ad
 * placement id is read from preferences for every ad in the page.
 */
package com.daltedex.veeu.feeds.model;

import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.ad.AdUnit;
import com.daltedex.veeu.feeds.view.items.AdNativeItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.prefs.FeedsPrefs;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class NewsFeedsFlow {

    /**
     * Thirty minutes, i.e. 1,800,000 ms added to the construction time to form expiredTime.
     */
    private static final long DEFAULT_VALID_TIME = TimeUnit.MINUTES.toMillis(30);

    private long expiredTime;
    private ArrayList<FeedsBaseItem> newsItemList = new ArrayList<FeedsBaseItem>();
    private ArrayList<FeedsBaseItem> newsAdItemList;
    private boolean flowFinish;
    private boolean clear_cache;
    private int fresh_count;
    /**
     * Counts ads added by every insertAdToNewsList call on this object; nothing resets it between
     * calls.
     */
    private int adCount = 0;
    private boolean firstFetch = false;

    public NewsFeedsFlow(ArrayList<FeedsBaseItem> newsItemList, boolean flowFinish, boolean clear_cache,
                         int fresh_count) {
        this.newsItemList = newsItemList;
        this.fresh_count = fresh_count;
        this.clear_cache = clear_cache;
        this.flowFinish = flowFinish;
        this.expiredTime = System.currentTimeMillis() + DEFAULT_VALID_TIME;
    }

    public static long getDefaultValidTime() {
        return DEFAULT_VALID_TIME;
    }

    public boolean isFlowFinish() {
        return flowFinish;
    }

    public ArrayList<FeedsBaseItem> getNewsItemList() {
        return newsItemList;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public boolean isClear_cache() {
        return clear_cache;
    }

    public int getFresh_count() {
        return fresh_count;
    }

    public ArrayList<FeedsBaseItem> getNewsAdItemList() {
        return newsAdItemList;
    }

    public boolean isFirstFetch() {
        return firstFetch;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setFirstFetch(boolean firstFetch) {
        this.firstFetch = firstFetch;
    }

    /**
     * Replaces the stored item list with the given one and returns a new list with ads woven in;
     * getNewsAdItemList returns null until this has run.
     */
    public ArrayList<FeedsBaseItem> insertAdToNewsList(ArrayList<FeedsBaseItem> newsItemList) {
        this.newsItemList = newsItemList;
        insertAd();
        return newsAdItemList;
    }

    /**
     * Copies the items in order and puts one ad right after each item marked to be followed by an
     * ad; e.g. [A marked, B, C marked] with both ads returned becomes [A, ad, B, C, ad] and
     * adCount grows by 2.
     */
    private void insertAd() {
        newsAdItemList = new ArrayList<FeedsBaseItem>();
        AdUnit adUnit = null;
        for (FeedsBaseItem item : newsItemList) {
            newsAdItemList.add(item);
            if (item.isFollowAd()) {
                if (firstFetch) {
                    adUnit = AdFetchManager.fetchOneAdDirect(FeedsPrefs.getInstance()
                            .getInt("VeeU_native_quick_feedslisttop"));

                } else {
                    adUnit = AdFetchManager.fetchOneAdDirect(FeedsPrefs.getInstance()
                            .getInt("VeeU_native_feedslistother"));
                }
                // When no ad comes back, the marked item simply has nothing after it and adCount
                // is unchanged.
                if (adUnit != null) {
                    AdNativeItem nativeItem = new AdNativeItem(adUnit);
                    newsAdItemList.add(nativeItem);
                    adCount++;
                }
            }
        }
    }
}
