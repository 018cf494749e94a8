// Stand-in for the maker's JsonTools: the shared Gson and a map written as JSON.
package com.daltedex.business.utils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import java.io.IOException;
import java.util.Map;

public final class JsonTools {

    public static final Gson gson = new Gson();

    private JsonTools() {
    }

    public static String buildJsonStr(Map<?, ?> values) throws IOException {
        try {
            return gson.toJson(values);
        } catch (JsonIOException e) {
            throw new IOException(e);
        }
    }
}
