/*
 * Marks fragment pages visible and hidden. pageStart starts a PageTimer under "g_" plus the page
 * name and reports the opening to both EventTracker classes. pageEnd stops that timer and reports
 * the duration with the caller's start time. pageEnd must follow a pageStart for the same name, or
 * nothing is reported.
 */
package com.daltedex.veeu.usage;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.daltedex.veeu.util.EventTracker;
import com.daltedex.veeu.util.Logger;

public class PageTracker {
    private static final String TAG = "g";

    public static void pageStart(String pageName, Fragment fragment) {
        if (TextUtils.isEmpty(pageName)) {
            Logger.warning(TAG, "pageName is null or empty");
        } else {
            PageTimer.start(makeKey(pageName));
            EventTracker.reportShowEvent(fragment.toString(),fragment.getClass().getName()
                    ,"onFragmentVisible",0L,0L,System.currentTimeMillis());
            com.daltedex.veeu.tracker.EventTracker.getInstance().onOpenPage(fragment.getClass().getName(),System.currentTimeMillis());
            Logger.info(TAG, "onPageStart(), tag = [%s]", pageName);
        }
    }

    public static void pageEnd(String pageName, Fragment fragment,long startTime) {
        // An empty name reports the fragment as discarded instead of timed, so fragment must be
        // non-null on this path too.
        if (TextUtils.isEmpty(pageName)) {
            Logger.warning(TAG, "pageName is null or empty");
            EventTracker.reportDiscardFragment(fragment.getClass().getName(),"onFragmentInVisible",System.currentTimeMillis());
            return;
        }

        long duration = PageTimer.stop(makeKey(pageName));
        // -1 means no matching pageStart, or this name was already ended.
        if (duration == -1) return;

        Logger.info(TAG, "onPageEnd(), tag = [%s], time = [%s] ms", pageName, Long.valueOf(duration));
        EventTracker.reportShowEvent(fragment.toString(),fragment.getClass().getName()
                ,"onFragmentInVisible",duration,startTime,System.currentTimeMillis());
        com.daltedex.veeu.tracker.EventTracker.getInstance().onClosePage(startTime,fragment.getClass().getName(),System.currentTimeMillis());
    }

    private static String makeKey(String pageName) {
        return TAG + "_" + pageName;
    }
}
