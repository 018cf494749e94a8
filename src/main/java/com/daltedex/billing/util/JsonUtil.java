package com.daltedex.billing.util;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import java.io.IOException;

/**
 * JSON for the SDK's caches and uploads, through Gson.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object value) throws IOException {
        try {
            return GSON.toJson(value);
        } catch (JsonIOException e) {
            throw new IOException(e);
        }
    }

    /** Empty text gives null. Malformed text throws Gson's JsonSyntaxException. */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
