package com.daltedex.billing.purchase;

import com.daltedex.billing.bean.BiPurchaseRecord;

/**
 * Uploads one record. Each run uses up one of retryTimes; PurchaseTaskCallback runs it again while
 * some are left, and then tells the callback.
 */
class TaskExecutor {
    final BiPurchaseRecord record;
    final TaskCallback callback;
    int retryTimes;
    private final OrderTaskCallback executor;

    TaskExecutor(BiPurchaseRecord record, int retryTimes, OrderTaskCallback executor, TaskCallback callback) {
        this.record = record;
        this.retryTimes = retryTimes;
        this.executor = executor;
        this.callback = callback;
    }

    void run() {
        retryTimes--;
        executor.execute(record, new PurchaseTaskCallback(this));
    }
}
