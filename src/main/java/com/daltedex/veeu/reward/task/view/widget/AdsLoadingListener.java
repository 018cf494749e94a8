/*
 * Callbacks for the retry, cancel and back actions of the ads loading screen.
 */
package com.daltedex.veeu.reward.task.view.widget;

public interface AdsLoadingListener {
    void onRetry();

    void onCancel();

    void onBackPressed();
}
