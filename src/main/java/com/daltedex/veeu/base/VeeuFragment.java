/*
 * Fragment that times each visible span with a StopWatch and reports its start and end to
 * PageTracker under its simple class name. The visible and invisible callbacks come from
 * VeeuBaseFragment; the watch is made in onCreate and reset and started on each visible callback.
 */
package com.daltedex.veeu.base;

import android.os.Bundle;
import android.util.Log;

import com.daltedex.veeu.tracker.StopWatch;
import com.daltedex.veeu.usage.PageTracker;

public class VeeuFragment extends VeeuBaseFragment{

    private StopWatch stopWatch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stopWatch = new StopWatch();
    }

    @Override
    public void onFragmentVisible() {
        Log.d("Trace", getClass().getSimpleName() + ".onFragmentVisible");

        if (stopWatch != null) {
            stopWatch.reset();
            stopWatch.start();
        }

        PageTracker.pageStart(getTrackingName(), this);
    }

    @Override
    public void onFragmentInvisible() {
        Log.d("Trace", getClass().getSimpleName() + ".onFragmentInvisible");

        // Stays 0 when the watch is not running, e.g. an invisible callback with no visible one
        // before it.
        long stayTime = 0;
        if (stopWatch != null && stopWatch.isRunning()) {
            stopWatch.stop();
            stayTime = stopWatch.getElapsedTime();
        }

        PageTracker.pageEnd(getTrackingName(), this, stayTime);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The simple name of the runtime class, so each subclass is tracked under its own name and
     * pageStart and pageEnd always get the same string.
     */
    private String getTrackingName() {
        return getClass().getSimpleName();
    }
}
