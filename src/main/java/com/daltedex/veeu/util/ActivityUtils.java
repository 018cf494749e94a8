package com.daltedex.veeu.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.TypedValue;
import android.view.View;

public class ActivityUtils {

    /** The activity a view is shown in, or null. */
    public static Activity getActivity(View view) {
        return view == null ? null : getActivity(view.getContext());
    }

    /** The activity behind a context (unwrapping wrappers), or null. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The resource id the context's theme gives the attribute, or 0. */
    public static int getThemeResource(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }
}
