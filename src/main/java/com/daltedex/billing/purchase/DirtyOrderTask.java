/*
 * One-shot timer task that sends every failed-but-retryable order held in dirtyMap back through
 * the upload queue.
 */
package com.daltedex.billing.purchase;

import com.daltedex.billing.bean.BiPurchaseRecord;
import com.daltedex.billing.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

class DirtyOrderTask extends TimerTask {
    private OrderUploadQueue owner;

    DirtyOrderTask(OrderUploadQueue owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Clearing the timer lets the next failure in OrderUploadListener schedule a new one.
        if (owner.dirtyTimer != null) {
            owner.dirtyTimer.cancel();
            owner.dirtyTimer = null;
        }

        // A snapshot is iterated because enqueueRecord removes each id from dirtyMap, which would
        // disturb iteration over the map itself.
        List records = new ArrayList(owner.dirtyMap.values());
        LogUtil.debug("scheduleDirtyOrderTask active: reEnqueue task count: " + records.size());

        if (records != null) {
            Iterator iterator = records.iterator();
            while (iterator.hasNext()) {
                BiPurchaseRecord record = (BiPurchaseRecord) iterator.next();
                owner.enqueueRecord(record, false);
            }
        }
    }
}
