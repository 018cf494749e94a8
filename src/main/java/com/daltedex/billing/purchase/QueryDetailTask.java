/*
 * Repeating timer task owned by PurchaseManager. While purchases wait for SKU details, it marks a
 * query as pending and broadcasts "action_query_waiting_sku_detail", which the receiver registered
 * by ConnectSetupListener listens for. Once nothing is waiting, it cancels and clears the
 * manager's timer so that scheduleActiveQuery can start a new one.
 */
package com.daltedex.billing.purchase;

import android.content.Intent;

import com.daltedex.billing.QueryBroadcaster;
import com.daltedex.billing.util.LogUtil;

import java.util.TimerTask;

class QueryDetailTask extends TimerTask {
    private PurchaseManager manager;

    private QueryDetailTask(PurchaseManager manager) {
        this.manager = manager;
    }

    QueryDetailTask(PurchaseManager manager, byte unused) {
        this(manager);
    }

    @Override
    public void run() {
        boolean hasWaitingPurchase = this.manager.hasWaitingPurchase();
        if (hasWaitingPurchase) {
            LogUtil.info(PurchaseManager.TAG, "isWaitingDetailTaskExist, send query broadcast");
            QueryBroadcaster.setQueryPending(true);
            Intent intent = new Intent("action_query_waiting_sku_detail");
            manager.context.sendBroadcast(intent);
        } else {
            this.manager.activeQueryTimer.cancel();
            this.manager.activeQueryTimer = null;
            LogUtil.info(PurchaseManager.TAG, "QueryDetailTaskTimerTask finish");
        }
    }
}
