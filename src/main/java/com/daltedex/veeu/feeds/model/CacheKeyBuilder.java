/*
 * Turns a request's feeds type and id into the preference key under which a fetched post list is
 * cached, read and later cleared.
 */
package com.daltedex.veeu.feeds.model;

import com.daltedex.veeu.feeds.view.items.RequestItem;

/**
 * Key format: feedstype={type},id={id}
 */
public class CacheKeyBuilder {

    public static String buildKey(RequestItem item) {
        StringBuilder builder = new StringBuilder();
        builder
            .append("feedstype=")
            .append(item.getFeedsType())
            .append(",")
            .append("id=")
            .append(item.getId());

        return builder.toString();
    }

}
