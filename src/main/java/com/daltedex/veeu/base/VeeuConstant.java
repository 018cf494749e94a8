/*
 * Global SDK settings and names: mutable debug and test flags and base URL, login and feed type
 * enums whose toString gives their string, a map from feed item type names to numeric ids, and the
 * JSON media type for okhttp.
 */
package com.daltedex.veeu.base;

import java.util.HashMap;

import okhttp3.MediaType;

public class VeeuConstant {

    public static boolean debugMode = false;

    public static boolean testMode = false;

    public static String baseUrl = "https://feeds-test.example";

    public enum LoginType {
        FACEBOOK("Facebook"),
        WHATSAPP("WhatsApp"),
        TWITTER("Twitter");

        private String name;

        LoginType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static HashMap<String, Integer> feedsTypeIds = new HashMap<>();
    /**
     * Several constants share one string, e.g. COMMUNITY and CHANNEL both give "channel", and
     * RELATED_CHANNEL and RELATED_BANNER both give "related&channel", so a string cannot be mapped
     * back to a single constant.
     */
    public enum FeedsType {
        FOLLOWING("following"),
        USER("user"),
        COMMUNITY("channel"),
        CHANNEL("channel"),
        FOR_YOU("foryou"),
        RELATED_FOR_YOU("related&foryou"),
        RELATED_CHANNEL("related&channel"),
        RELATED_BANNER("related&channel"),
        RELATED_PUSH("related&push"),
        CHANNEL_PUSH("channel&push"),
        COMMUNITY_PUSH("channel&push"),
        HOT("top"),
        BANNER("banner"),
        COMMENT("comment");

        private String name;

        FeedsType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    static {
        feedsTypeIds.put("single_image_news", 7);
        feedsTypeIds.put("three_image_news", 8);
        feedsTypeIds.put("short_video", 9);
        feedsTypeIds.put("single_image_quiz", 20);
        // HashMap accepts a null key, so a lookup with a null type name gets 9, the same id as
        // short_video.
        feedsTypeIds.put(null, 9);
    }

    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
}
