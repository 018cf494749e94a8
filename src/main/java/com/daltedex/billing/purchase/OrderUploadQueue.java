/*
 * Bounded upload pipeline for purchase records. enqueue rejects duplicate order ids, persists new
 * records to OrderCache and places them in waitingQueue. activeWaitingTask moves one record at a
 * time into workingQueue and runs a TaskExecutor for it while below the configured working limit.
 * OrderUploadListener handles the results and puts retryable failures into dirtyMap, and
 * DirtyOrderTask re-enqueues them from there. init must run before any enqueue because it creates
 * every collection; it also schedules a replay of records left in the cache.
 */
package com.daltedex.billing.purchase;

import android.content.Context;

import com.daltedex.billing.BillingSdk;
import com.daltedex.billing.bean.BiPurchaseRecord;
import com.daltedex.billing.util.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

class OrderUploadQueue {
    private static final String TAG = "OrderUploadQueue";
    BlockingQueue<BiPurchaseRecord> workingQueue;
    /**
     * Failed records awaiting retry, keyed by order id; their ids stay in orderIdSet.
     */
    Map<String, BiPurchaseRecord> dirtyMap;
    /**
     * Ids of every record that is queued, in flight or awaiting retry; used to reject duplicates.
     */
    Set<String> orderIdSet;
    Timer dirtyTimer;
    OrderCache cache;
    private BlockingQueue<BiPurchaseRecord>         waitingQueue;
    private OrderTaskCallback executor;

    private TaskCallback callback = new OrderUploadListener(this);

    public OrderUploadQueue() {
    }

    public final void init(Context context) {
        this.cache = new OrderCache(context);
        this.orderIdSet = Collections.synchronizedSet(new HashSet<>());
        this.workingQueue = new LinkedBlockingDeque<>();
        this.waitingQueue = new LinkedBlockingDeque<>();
        this.dirtyMap = Collections.synchronizedMap(new HashMap<>());

        long currentTimeMillis = System.currentTimeMillis();
        List<BiPurchaseRecord> records = this.cache.queryRecords(currentTimeMillis);
        // The replay delay is the configured seconds times 1000, so 10 s gives 10000 ms.
        if (!records.isEmpty()) {
            LogUtil.info(TAG, String.format("init: %d cache task will be scheduled after %d seconds", records.size(), BillingSdk.getInstance().getConfig().getCacheTaskDelaySeconds()));
            (new Timer()).schedule(new CacheRecoverTask(this, records), BillingSdk.getInstance().getConfig().getCacheTaskDelaySeconds() * 1000L);
        } else {
            LogUtil.info(TAG, "core init: no history cache of upload order");
        }

    }

    protected final void enqueue(BiPurchaseRecord record) {
        this.enqueueRecord(record, true);
    }

    final void enqueueRecord(BiPurchaseRecord record, boolean writeDb) {
        String orderId;
        if (record == null) {
            return;
        }

        orderId = record.getOrderId();
        // Invalid records are only logged here and are still enqueued.
        if (!record.isValid()) {
            LogUtil.info("enqueue: order is invalid, orderId: " + orderId);
        }

        // add returns false for an id already known. A dirty record is then released for retry
        // without writing the cache again, and any other known id is dropped.
        if (!this.orderIdSet.add(orderId)) {
            if (!this.dirtyMap.containsKey(orderId)) {
                LogUtil.debug("enqueue: task already exist: orderId " + orderId);
                return;
            }

            this.dirtyMap.remove(orderId);
            LogUtil.debug("enqueue: move from dirty map to waiting " + orderId);
        } else if (writeDb) {
            LogUtil.verbose("enqueue: add task to cache: orderId " + orderId);
            this.cache.saveRecord(record);
        }

        this.waitingQueue.offer(record);
        this.activeWaitingTask();
    }

    final void activeWaitingTask() {
        // 判断是否超过限制
        boolean withinLimit = workingQueue.size() < BillingSdk.getInstance().getConfig().getMaxWorkingTaskCount() ? true : false;

        // With a limit of 3 and 3 working tasks the call returns at once, and the record waits
        // until a listener callback frees a slot.
        if (!withinLimit) {
            LogUtil.debug("activeWaitingTask: working queue is over task limit");
            return;
        }
        // At most one task starts per call; each completion calls back here to start the next one.
        BiPurchaseRecord waitingTask = waitingQueue.poll();
        if (waitingTask != null) {
            workingQueue.offer(waitingTask);
            LogUtil.debug("activeWaitingTask:  " + waitingTask.getOrderId() + " , tryTimes:" + waitingTask.getTryTimes());
            if (executor == null) {
                this.executor = new DefaultOrderTaskCallback();
            }
            new TaskExecutor(waitingTask, 2, this.executor, this.callback).run();
        } else {
            LogUtil.debug("activeWaitingTask: no waiting task");
        }
    }

}
