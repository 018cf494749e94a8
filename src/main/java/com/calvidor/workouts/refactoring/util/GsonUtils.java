package com.calvidor.workouts.refactoring.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

/**
 * JSON through Gson for a given data version: fields marked @Since a later version are left out.
 */
public class GsonUtils {

    private static Gson gson(int version) {
        return new GsonBuilder().setVersion(version).create();
    }

    public static String toJson(Object value, int version) throws IOException {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        gson(version).toJson(value, value.getClass(), writer);
        writer.close();
        return out.toString();
    }

    public static <T> T fromJson(String json, Class<T> type, int version) {
        return gson(version).fromJson(json, type);
    }
}
