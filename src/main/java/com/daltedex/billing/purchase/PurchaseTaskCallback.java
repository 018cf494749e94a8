/*
 * Passes a network request's result back to the TaskExecutor that issued it. Success reports the
 * record; failure reruns the same task while its retryTimes is positive and otherwise reports the
 * record as failed. The retry count is only read here, never changed.
 */
package com.daltedex.billing.purchase;

import com.daltedex.billing.net.BiException;
import com.daltedex.billing.net.RequestCallback;

class PurchaseTaskCallback implements RequestCallback {
    private TaskExecutor task;

    PurchaseTaskCallback(TaskExecutor task) {
        this.task = task;
    }

    @Override
    public final void onSuccess() {
        this.task.callback.onSuccess(this.task.record);
    }

    @Override
    public final void onFailure(BiException exception) {
        if (this.task.retryTimes > 0) {
            this.task.run();
        } else {
            this.task.callback.onFailed(this.task.record);
        }
    }
}
