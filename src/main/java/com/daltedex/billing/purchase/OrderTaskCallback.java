package com.daltedex.billing.purchase;

import com.daltedex.billing.bean.BiPurchaseRecord;
import com.daltedex.billing.net.RequestCallback;

/**
 * Sends one record to the billing server once.
 */
interface OrderTaskCallback {
    void execute(BiPurchaseRecord record, RequestCallback callback);
}
