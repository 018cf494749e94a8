/*
 * Looks up resource ids by name. Each method fetches the ResourceHelper instance for the given
 * context and forwards the name to the matching lookup for layouts, view ids, drawables,
 * attributes, strings or raw resources. The int comes back from that lookup unchanged.
 */
package com.calvidor.workouts.utils;

import android.content.Context;

public class IDHelper {
    public static int getLayout(Context context, String viewName) {
        return ResourceHelper.getInstance(context).getLayoutId(viewName);
    }

    public static int getViewID(Context context, String viewName) {
        return ResourceHelper.getInstance(context).getId(viewName);
    }

    public static int getDrawable(Context context, String drawableName) {
        return ResourceHelper.getInstance(context).getDrawableId(drawableName);
    }

    public static int getAttr(Context context, String styleClass) {
        return ResourceHelper.getInstance(context).getAttrId(styleClass);
    }

    public static int getString(Context ctx, String key) {
        return ResourceHelper.getInstance(ctx).getStringId(key);
    }

    public static int getRaw(Context context, String key) {
        return ResourceHelper.getInstance(context).getRawId(key);
    }
}
