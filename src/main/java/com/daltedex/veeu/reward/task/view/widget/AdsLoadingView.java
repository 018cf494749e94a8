/*
 * Holds two panels from one inflated layout and shows one at a time. The loading panel has an
 * animated image, and the retry panel has cancel and retry buttons. showLoading and showRetry
 * toggle which panel is visible. Taps on the two buttons are forwarded to the single
 * AdsLoadingListener, if one is set.
 */
package com.daltedex.veeu.reward.task.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.LoadingAnimator;

public class AdsLoadingView extends RelativeLayout {
    ImageView adsImage;
    AdsLoadingListener loadFailedListener;
    View loadingView, retryView;

    public AdsLoadingListener getOnLoadFailedListener() {
        return loadFailedListener;
    }

    public void setOnLoadFailedListener(AdsLoadingListener loadFailedListener) {
        this.loadFailedListener = loadFailedListener;
    }

    public AdsLoadingView(Context context) {
        super(context);
        init();
    }

    private void init() {

        // The layout is inflated with no parent, so its root size attributes are ignored; the
        // addView call below supplies MATCH_PARENT for both dimensions.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_ads_loading, null);
        loadingView = layout.findViewById(R.id.ll_loading);
        adsImage = layout.findViewById(R.id.img_ads_loading);
        retryView = layout.findViewById(R.id.ll_loading_retry);
        layout.findViewById(R.id.tv_cancel_load).setOnClickListener(this::onCancelClick);
        layout.findViewById(R.id.tv_retry_load).setOnClickListener(this::onRetryClick);

        addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    private void onCancelClick(View view) {
        notifyCancel();
    }

    private void onRetryClick(View view) {
        notifyRetry();
    }

    public void showLoading() {
        retryView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        LoadingAnimator.start(adsImage);
    }

    public void showRetry() {
        // Animations on both the panel and the image are cleared before the panel is hidden,
        // stopping whatever LoadingAnimator started.
        loadingView.clearAnimation();
        adsImage.clearAnimation();
        loadingView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
    }

    void notifyCancel() {
        // A tap with no listener set does nothing.
        if (loadFailedListener != null) {
            loadFailedListener.onCancel();
        }
    }

    void notifyRetry() {
        if (loadFailedListener != null) {
            loadFailedListener.onRetry();
        }
    }
}
