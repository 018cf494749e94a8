/*
 * Timer task that replays the order records loaded from the persistent cache at startup into the
 * upload queue, then empties its list. It passes false so the records are not written to the cache
 * a second time.
 */
package com.daltedex.billing.purchase;

import com.daltedex.billing.bean.BiPurchaseRecord;
import com.daltedex.billing.util.LogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

class CacheRecoverTask extends TimerTask {
    private OrderUploadQueue         owner;
    private List<BiPurchaseRecord>   records;

    public CacheRecoverTask(OrderUploadQueue she, List records) {
        this.owner = she;
        this.records = records;
    }

    @Override
    public void run() {
        int activeCount = this.records == null ? 0 : this.records.size();
        LogUtil.debug(String.format("start deal cache task:%d", activeCount));

        if (this.records != null) {
            Iterator iterator = this.records.iterator();

            while (iterator.hasNext()) {
                BiPurchaseRecord record = (BiPurchaseRecord) iterator.next();
                // Records whose ids are already tracked in orderIdSet are dropped inside
                // enqueueRecord.
                owner.enqueueRecord(record, false);
            }
        }

        this.records.clear();
    }
}
