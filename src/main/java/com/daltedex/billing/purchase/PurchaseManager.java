/*
 * Singleton that holds purchases until matching SKU details are available, then turns each one
 * into an upload record for OrderUploadQueue. commitNewRecord submits a new purchase at once when
 * a non-expired cached detail exists. Otherwise it persists the purchase in PurchaseStore, keeps
 * it in pendingPurchases and starts a repeating QueryDetailTask. When fresh details arrive,
 * activeWaitingSkuDetails submits matching pending purchases and removes them. init must be called
 * before the other methods because it creates the caches, reloads stored pending purchases and
 * builds the upload queue.
 */
package com.daltedex.billing.purchase;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.billing.BillingSdk;
import com.daltedex.billing.bean.BiPurchase;
import com.daltedex.billing.bean.BiPurchaseRecord;
import com.daltedex.billing.bean.BiSkuDetail;
import com.daltedex.billing.util.LogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class PurchaseManager {
    static final String TAG = "PurchaseManager";
    private SkuDetailCache skuDetailCache;
    private SkuTypeCache skuTypeCache;
    private PurchaseStore purchaseCache;
    Timer activeQueryTimer;
    /**
     * In-memory mirror of the purchases stored in purchaseCache that are still waiting for SKU
     * details.
     */
    private BlockingQueue<BiPurchase> pendingPurchases;
    private OrderUploadQueue orderCache;
    Context context;


    PurchaseManager(byte unused) {
        this();
    }

    // Private Constructor for Singleton
    private PurchaseManager() {
    }

    public    static PurchaseManager getInstance() {
        return PurchaseManagerHolder.INSTANCE;
    }

    public final void init(Context context) {
        this.context = context;
        this.skuDetailCache = new SkuDetailCache(context);
        this.pendingPurchases = new LinkedBlockingDeque<BiPurchase>();
        this.purchaseCache = new PurchaseStore(context);
        this.skuTypeCache = new SkuTypeCache(context);

        // Purchases persisted by an earlier run are restored so that they can still be matched.
        List list = this.purchaseCache.loadPurchases();
        if (!list.isEmpty()) {
            this.pendingPurchases.addAll(list);
        }
        // The first query waits the configured query delay; after that the timer repeats at the
        // query interval.
        if (this.hasWaitingPurchase()) {
            long seconds = BillingSdk.getInstance().getConfig().getQueryDelaySeconds();
            LogUtil.info(TAG, "requestActiveQueryDetailTimerTask , after seconds " + seconds);
            this.scheduleActiveQuery(seconds);
        } else {
            LogUtil.info(TAG, "init: no history cache of query detail purchase");
        }

        orderCache = new OrderUploadQueue();
        orderCache.init(context);
    }

    /**
     * Both sets are filled in place. A product whose type was never saved counts as inapp because
     * SkuTypeCache.getType falls back to that.
     */
    public final void collectProductIds(Set<String> inAppIds, Set<String> subsIds) {
        Iterator iterator = pendingPurchases.iterator();
        while (iterator.hasNext()) {
            BiPurchase purchase = (BiPurchase) iterator.next();
            String productId = purchase.getProductId();
            String skuType = this.skuTypeCache.getType(productId);
            if (TextUtils.equals(skuType, "subs")) {
                subsIds.add(purchase.getProductId());
            } else {
                inAppIds.add(purchase.getProductId());
            }
        }
    }

    public final void commitNewRecord(BiPurchase newPurchase) {
        Iterator iterator = this.pendingPurchases.iterator();
        BiPurchase biPurchase;

        // The loop scans for a pending purchase with the same order id. Reaching the end without a
        // match submits the new purchase, while finding a match exits the loop and discards it.
        // For example, with pending ids {A, B}, a new B stops at B and is dropped, while a new C
        // exhausts the iterator and is submitted.
        do {
            if (!iterator.hasNext()) {
                BiSkuDetail skuDetail = this.skuDetailCache.get(newPurchase.getProductId());
                boolean submitSuccess = this.submitRecord(newPurchase, skuDetail);

                // 提交数据失败
                if (!submitSuccess) {
                    LogUtil.debug(TAG, "commitNewRecordTask failed, add to purchase cache");
                    // The purchase is stored and queued so it survives a restart and is retried by
                    // the query timer.
                    this.purchaseCache.savePurchase(newPurchase);
                    this.pendingPurchases.offer(newPurchase);
                    long seconds = BillingSdk.getInstance().getConfig().getQueryIntervalSeconds();
                    // Here the interval is also used as the first delay, unlike init, which uses
                    // the query delay.
                    this.scheduleActiveQuery(seconds);
                }

                return;
            }

            biPurchase = (BiPurchase) iterator.next();
        } while (!TextUtils.equals(biPurchase.getOrderId(), newPurchase.getOrderId()));

        LogUtil.info("purchase exist in mWaitingSkuDetailQueue, discard:" + biPurchase.getOrderId());
    }

    /**
     * @param purchase 结合SkuDetail填入数据，然后数据入库
     * @param skuDetail
     * @return true 操作成功，无需在queue保留purchase信息， false 需要再等待skuDetail信息
     */
    private boolean submitRecord(BiPurchase purchase, BiSkuDetail skuDetail) {
        // Missing or expired details make the caller keep the purchase waiting.
        if (skuDetail != null && !skuDetail.isExpired()) {
            BiPurchaseRecord record = new BiPurchaseRecord();
            // The record takes the purchase data first, then the detail data.
            record.copyFrom(purchase);
            record.copyFrom(skuDetail);
            LogUtil.debug(TAG, "add task to record core");
            orderCache.enqueue(record);
            return true;
        }

        return false;
    }

    public final void saveSkuType(String productId, String type) {
        this.skuTypeCache.saveType(productId, type);
    }

    public final boolean hasWaitingPurchase() {
        return this.pendingPurchases.size() > 0;
    }

    public final boolean hasValidSkuDetail(String productId) {
        BiSkuDetail skuDetail = this.skuDetailCache.get(productId);
        return skuDetail != null && !skuDetail.isExpired();
    }

    public final void updateSkuDetails(List<BiSkuDetail> skuDetails) {
        Iterator iterator = skuDetails.iterator();

        while (iterator.hasNext()) {
            BiSkuDetail skuDetail = (BiSkuDetail) iterator.next();
            // SkuDetailCache.put stamps the time again when it stores the detail.
            skuDetail.setUpdateTime(System.currentTimeMillis());
            this.skuDetailCache.put(skuDetail);
        }

    }

    /**
     * 激活并发现数据
     * @param skuDetailList
     */
    public final void activeWaitingSkuDetails(List<BiSkuDetail> skuDetailList) {
        // Returns early when init has not yet created the queue.
        if (this.pendingPurchases == null ) {
            return;
        }
        int submitCount = 0;

        Iterator skuDetailIt = skuDetailList.iterator();
        BiPurchase purchase;
        Iterator purchaseIt;
        while (skuDetailIt.hasNext()) {
            BiSkuDetail skuDetail = (BiSkuDetail) skuDetailIt.next();
            purchaseIt = this.pendingPurchases.iterator();

            // Every pending purchase of the product is submitted, not just the first. An expired
            // detail leaves them all waiting.
            while (purchaseIt.hasNext()) {
                purchase = (BiPurchase) purchaseIt.next();
                if (TextUtils.equals(skuDetail.getProductId(), purchase.getProductId())) {
                    boolean submitSuccess = this.submitRecord(purchase, skuDetail);
                    if (submitSuccess) {
                        // The purchase is removed from the store and from the queue together,
                        // keeping the two in step.
                        this.purchaseCache.removePurchase(purchase.getOrderId());
                        purchaseIt.remove();
                        ++submitCount;
                    }
                }
            }
        }

        LogUtil.debug(TAG, "activeWaitingSkuDetailTask: " + submitCount);
    }

    private void scheduleActiveQuery(long delaySeconds) {
        // Only one query timer exists at a time. QueryDetailTask cancels and nulls it when no
        // purchase is waiting, which allows a new one later. For example, a delay of 5 and an
        // interval of 60 query at 5000 ms, then every 60000 ms.
        if (this.activeQueryTimer == null) {
            long intervalSeconds = BillingSdk.getInstance().getConfig().getQueryIntervalSeconds();

            LogUtil.debug(TAG, String.format("mActiveQueryTimer schedule after seconds: %d, loop interval:%d ", delaySeconds, intervalSeconds));

            this.activeQueryTimer = new Timer();
            // 延时delaySeconds秒之后查询一次，之后每隔intervalSeconds秒查询一次。
            this.activeQueryTimer.schedule(new QueryDetailTask(this, (byte)0), delaySeconds * 1000L, intervalSeconds * 1000L);
            return;
        }

        LogUtil.debug(TAG, "mActiveQueryTimer already running ");
    }

}
