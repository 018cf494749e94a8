/*
 * A lazily created singleton for the process that looks up resource ids by name and type in the
 * app's own package through Resources.getIdentifier. The first getInstance call fixes the context,
 * and later calls ignore the context they pass.
 */
package com.calvidor.workouts.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resolves resource names of the app's package to ids; 0 when there is no such resource.
 */
public class ResourceHelper {
    private static ResourceHelper instance;
    private final Resources resources;
    private final String packageName;

    private ResourceHelper(Context context) {
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    public static synchronized ResourceHelper getInstance(Context context) {
        if (instance == null) {
            // Prefers the application context so the singleton does not hold on to an activity,
            // and falls back to the given context when that is null.
            instance = new ResourceHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private int get(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return resources.getIdentifier(name, type, packageName);
    }

    public int getLayoutId(String name) {
        return get(name, "layout");
    }

    public int getId(String name) {
        return get(name, "id");
    }

    public int getDrawableId(String name) {
        return get(name, "drawable");
    }

    public int getAttrId(String name) {
        return get(name, "attr");
    }

    public int getStringId(String name) {
        return get(name, "string");
    }

    public int getRawId(String name) {
        return get(name, "raw");
    }
}
