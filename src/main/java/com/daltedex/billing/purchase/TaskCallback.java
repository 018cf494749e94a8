package com.daltedex.billing.purchase;

import com.daltedex.billing.bean.BiPurchaseRecord;

/**
 * Hears whether a record's upload succeeded or failed after its retries.
 */
interface TaskCallback {
    void onSuccess(BiPurchaseRecord record);

    void onFailed(BiPurchaseRecord record);
}
