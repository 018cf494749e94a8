package com.daltedex.veeu.main.community;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.widget.FeedsListView;

/**
 * Drives a list page's top bar: the bar fades in with the header alpha the list reports, its
 * title copies the text of the list's view with id trackingName, and the refresh button reloads
 * the list and spins until the load ends. Without a list it does nothing.
 */
public class TopBarPresenter implements FeedsListView.HeaderStateListener {

    private final FeedsListView feedsListView;
    private final ImageView refreshButton;
    private final ViewGroup topBar;
    private final TextView titleView;
    private final int trackingName;

    public TopBarPresenter(FeedsListView feedsListView, ImageView refreshButton, ViewGroup topBar, TextView titleView, int trackingName) {
        this.feedsListView = feedsListView;
        this.refreshButton = refreshButton;
        this.topBar = topBar;
        this.titleView = titleView;
        this.trackingName = trackingName;
    }

    public void start() {
        if (feedsListView == null) {
            return;
        }
        feedsListView.setOnFeedsListViewStateChangeListener(this);
        refreshButton.setOnClickListener(v -> feedsListView.refreshToTop());
    }

    public void destroy() {
        if (feedsListView != null) {
            feedsListView.setOnFeedsListViewStateChangeListener(null);
        }
        refreshButton.setOnClickListener(null);
        refreshButton.clearAnimation();
    }

    @Override
    public void setHeaderAlpha(float alpha) {
        View tracked = feedsListView.findViewById(trackingName);
        if (tracked instanceof TextView) {
            titleView.setText(((TextView) tracked).getText());
        }
        // The list reports 0 (transparent) to 255 (opaque).
        topBar.setAlpha(alpha / 255f);
    }

    @Override
    public void onRefreshRequested() {
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(800);
        spin.setRepeatCount(Animation.INFINITE);
        refreshButton.startAnimation(spin);
    }

    @Override
    public void onLoadStateChanged(int posCount, String mode, FeedsBaseItem header) {
        refreshButton.clearAnimation();
    }

    @Override
    public void onDragOver() {
    }

    @Override
    public void onDragNotOver() {
    }

    @Override
    public void onFirstVisibleChanged(int pos) {
    }
}
