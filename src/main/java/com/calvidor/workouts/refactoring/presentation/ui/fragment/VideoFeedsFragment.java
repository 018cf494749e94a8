/*
 * Embeds a full-size video feed list in this fragment and keeps its playback and time tracking in
 * step with what the user can see. The list is built in onViewCreated and released in
 * onDestroyView. In between, it is paused or resumed on lifecycle pause and resume and on hide and
 * show. Each time the feed comes into view, resumeTime is stamped and the SDK is told the page
 * resumed. When it leaves view, the elapsed milliseconds are reported as the page pause.
 */
package com.calvidor.workouts.refactoring.presentation.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.feeds.view.items.RequestItemBuilder;
import com.daltedex.veeu.feeds.view.widget.BiuListView;
import com.calvidor.workouts.R;
import com.calvidor.workouts.fragment.BaseFragment;

/**
 * Fragment for video feeds.
 */

public class VideoFeedsFragment extends BaseFragment {
    private static final String TAG = VideoFeedsFragment.class.getSimpleName() + "-biubiu";

    BiuListView feedsView;

    /**
     * Start of the current visible stretch in epoch milliseconds. A value of 0 means no stretch is
     * being timed, so pause and hide only report when it is positive.
     */
    private long resumeTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_feeds, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The feed request is fixed: the for-you feed type with the community option off. The id
        // string is passed through as is.
        final RequestItem requestItem = new RequestItemBuilder()
                .setId("c_680")
                .setFeedsType(VeeuConstant.FeedsType.FOR_YOU)
                .setCommunityEnable(false)
                .createRequestItem();
        feedsView = BiuListView.create(getContext(), requestItem);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The feed view is attached only when the inflated root is a ViewGroup; otherwise it is
        // created but never shown.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(feedsView, layoutParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still receives onResume, so the isHidden check keeps an off-screen
        // fragment from playing video or starting the timer.
        if (!isHidden() && feedsView != null) {
            resumeTime = System.currentTimeMillis();
            resumeVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden() && feedsView != null) {
            if (resumeTime > 0) {
                recordStayTime(System.currentTimeMillis() - resumeTime);
            }
            resumeTime = 0;
            pauseVideo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (feedsView != null) {
                resumeTime = System.currentTimeMillis();
                resumeVideo();
            }
        } else {
            // Hiding reports the stay even when the view is gone, because resumeTime alone tells
            // whether a stretch was open.
            if (resumeTime > 0) {
                recordStayTime(System.currentTimeMillis() - resumeTime);
            }
            resumeTime = 0;
            if (feedsView != null) {
                pauseVideo();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (feedsView != null) {
            feedsView.onDestroy();
            feedsView = null;
        }
        // Clearing the timer stops a later pause or hide from reporting time against a destroyed
        // view.
        resumeTime = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void recordStayTime(long stayTime) {
        Log.d(TAG, "biubiu: recordStayTime: " + stayTime);
        VeeuSdk.recordPagePause(getClass().getName(), stayTime);
    }

    private void pauseVideo() {
        Log.d(TAG, "pauseVideo: ");
        feedsView.onPause();
    }

    private void resumeVideo() {
        Log.d(TAG, "resumeVideo: ");
        feedsView.onResume();
        VeeuSdk.recordPageResume(VideoFeedsFragment.class.getName());
    }
}
