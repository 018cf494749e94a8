/*
 * Receives the outcome of each order upload task and updates the OrderUploadQueue's shared state:
 * the working queue, the id set, the dirty map and the persistent cache. After each outcome it
 * calls activeWaitingTask, so the freed working slot is refilled.
 */
package com.daltedex.billing.purchase;

import com.daltedex.billing.BillingSdk;
import com.daltedex.billing.bean.BiPurchaseRecord;
import com.daltedex.billing.util.LogUtil;

import java.util.Iterator;
import java.util.Timer;

class OrderUploadListener implements TaskCallback {
    private OrderUploadQueue owner;

    OrderUploadListener(OrderUploadQueue owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(BiPurchaseRecord record) {
        LogUtil.debug("task execute success: " + record.getOrderId());
        // A success removes the order from every structure, including its persisted copy.
        this.removeOrder(record.getOrderId());
        owner.activeWaitingTask();
    }

    @Override
    public final void onFailed(BiPurchaseRecord record) {
        // The try count is raised before isValid is checked, so a record can become invalid after
        // enough failures.
        record.increaseTryTimes();

        if (record.isValid()) {
            LogUtil.debug("task execute onFailed: " + record.getOrderId() + " , valid add to failed queue");

            // A retryable failure is persisted and leaves the working queue, but its id stays in
            // orderIdSet. enqueueRecord later relies on the dirtyMap entry to accept it again.
            owner.cache.saveRecord(record);
            Iterator iterator = owner.workingQueue.iterator();
            while (iterator.hasNext()) {
                BiPurchaseRecord temp = (BiPurchaseRecord) iterator.next();
                String orderId = record.getOrderId();
                if (temp.getOrderId() == orderId) {
                    iterator.remove();
                    break;
                }
            }

            owner.dirtyMap.put(record.getOrderId(), record);
            // Only one retry timer runs at a time; later failures are added to dirtyMap and
            // replayed by that same timer. The delay is the configured seconds times 1000, so 30 s
            // gives 30000 ms.
            if (owner.dirtyTimer == null) {
                LogUtil.debug("scheduleDirtyOrderTask after seconds " + BillingSdk.getInstance().getConfig().getDirtyRetryDelaySeconds());
                owner.dirtyTimer = new Timer();
                owner.dirtyTimer.schedule(new DirtyOrderTask(owner), BillingSdk.getInstance().getConfig().getDirtyRetryDelaySeconds() * 1000L);
            }
        } else {
            LogUtil.debug("task execute onFailed: " + record.getOrderId() + ", invalid delete task completely");
            removeOrder(record.getOrderId());
        }

        owner.activeWaitingTask();
    }

    /**
     * Removes the first working entry with this id, then removes the id from the set and the
     * record from the cache.
     */
    private void removeOrder(String orderId) {
        Iterator iterator = owner.workingQueue.iterator();
        while (iterator.hasNext()) {
            BiPurchaseRecord temp = (BiPurchaseRecord) iterator.next();
            if (temp.getOrderId() == orderId) {
                iterator.remove();
                break;
            }
        }
        owner.orderIdSet.remove(orderId);
        owner.cache.deleteRecord(orderId);
    }


}
