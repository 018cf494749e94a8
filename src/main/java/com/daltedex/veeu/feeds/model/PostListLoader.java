/*
 * Loads one page of posts for a feed type and id, either from a JSON copy kept in the feeds
 * preferences or from the API, and converts the returned beans into feed items. The cache key
 * comes from CacheKeyBuilder, the same key FetchCacheManager removes. The server's session id is
 * stored after every non-null result and sent with the next API request. Posts with a zero video
 * dimension or an unknown content type are dropped, and the rest become video or picture-text
 * items that keep the post's follow-by-ad mark.
 */
package com.daltedex.veeu.feeds.model;

import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.feeds.view.items.RequestItemBuilder;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.network.bean.VeeuPostListBean;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.Logger;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PostListLoader {

    public NewsFeedsFlow loadPostList(final VeeuConstant.FeedsType type, final String id, final int pageIndex,
                                      final int pageSize, boolean isReload, HashMap<String, String> filterParams) {
        ArrayList<FeedsBaseItem> newsItemList = new ArrayList<FeedsBaseItem>();
        VeeuPostListBean postListBean = null;
        RequestItem item = new RequestItemBuilder()
            .setFeedsType(type)
            .setId(id)
            .createRequestItem();

        String key = CacheKeyBuilder.buildKey(item);
        String json = FeedsPrefs.getInstance().getString(key);
        // The cache is used only when a non-empty entry exists and the network is available;
        // otherwise the API is called. The text "null" is what Gson writes for a null bean, so a
        // stored null response also falls through to the API.
        if (null == json || json.length() == 0 || "null".equals(json) || !NetworkUtil.isNetworkAvailable(VeeuSdk
            .getContext())) {
            Logger.i("NewsAndAdFetchManager", "list not cached! %s", item.toString());
            //if not cache
            postListBean = VeeuApiService.getPostList(type, id, pageIndex, pageSize,
                FeedsPrefs.getInstance().getString("session_id"), filterParams);

            // Only a reload writes the response back to the cache, and it does so even when the
            // API returned null, which stores the "null" text checked above.
            if (isReload) {
                // When writing the cached JSON, Gson leaves out any field declared as VideoPlayer,
                // ViewGroup or View.
                Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return (clazz == VideoPlayer.class || clazz == ViewGroup.class || clazz == View.class);
                    }

                    public boolean shouldSkipField(FieldAttributes f) {
                        return false;
                    }
                }).create();

                json = gson.toJson(postListBean);
                FeedsPrefs.getInstance().putString(key, json);
            }

        } else {
            Logger.i("NewsAndAdFetchManager", "list cached! %s", item.toString());
            //use cache
            Gson gson = new GsonBuilder().addDeserializationExclusionStrategy(new ExclusionStrategy() {
                public boolean shouldSkipClass(Class<?> clazz) {
                    return (clazz == VideoPlayer.class || clazz == View.class);
                }

                public boolean shouldSkipField(FieldAttributes f) {
                    return false;
                }
            }).create();

            postListBean = gson.fromJson(json, VeeuPostListBean.class);
        }

        if (null != postListBean) {
            // Read later by the fetch manager to decide first fetch; a cached load overwrites it
            // with the session id saved inside the JSON.
            FeedsPrefs.getInstance().putString("session_id", postListBean.getSession_id());

            for (VeeuPostBean _post : postListBean.getDoc_list()) {
                if (_post != null) {
                    List<Integer> lstVideoRatio = _post.getVideo_ratio();
                    // The ratio filter applies only to lists of exactly two values, width then
                    // height; a missing list or another length lets the post through. E.g. [0,
                    // 720] drops the post, [1280, 720] keeps it.
                    if (lstVideoRatio != null && lstVideoRatio.size() == 2) {
                        int videoWidth = lstVideoRatio.get(0);
                        int videoHeight = lstVideoRatio.get(1);
                        if (0 == videoWidth || 0 == videoHeight) {
                            continue;
                        }
                    }
                    String contentType = _post.getContent_type();
                    // Content types absent from feedsTypeIds are skipped, which keeps the
                    // comparison below from reading a missing mapping.
                    if (!VeeuConstant.feedsTypeIds.containsKey(contentType)) {
                        continue;
                    }

                    // Type id 9 becomes a video item; every other known type becomes a
                    // picture-text item.
                    if (VeeuConstant.feedsTypeIds.get(contentType) == 9) {
                        VeeuVideoItem newsVideoItem = new VeeuVideoItem(_post);
                        newsVideoItem.setFollowAd(_post.isFollowed_by_ad());
                        newsItemList.add(newsVideoItem);
                    } else {
                        VeeuPicTextItem newsPicTextItem = new VeeuPicTextItem(_post);
                        newsPicTextItem.setFollowAd(_post.isFollowed_by_ad());
                        newsItemList.add(newsPicTextItem);
                    }
                }
            }
        }

        // A null bean yields null rather than an empty flow, which the presenter reports as an
        // error; an empty item list still returns a flow carrying the paging flags.
        if (null != postListBean) {
            return new NewsFeedsFlow(newsItemList, postListBean.isStream_end(), postListBean.isClear_cache(),
                postListBean.getFresh_count());
        } else {
            return null;
        }

    }
}
