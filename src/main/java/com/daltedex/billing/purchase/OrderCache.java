package com.daltedex.billing.purchase;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.billing.bean.BiPurchaseRecord;
import com.daltedex.billing.util.JsonUtil;
import com.daltedex.billing.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Persists the records not yet uploaded, one JSON entry per order id in "bi_order_cache", so they
 * survive a restart.
 */
class OrderCache {
    private final SharedPreferences prefs;

    OrderCache(Context context) {
        prefs = context.getSharedPreferences("bi_order_cache", Context.MODE_PRIVATE);
    }

    /** Records first cached at or before the given time; unreadable entries are skipped. */
    List<BiPurchaseRecord> queryRecords(long before) {
        List<BiPurchaseRecord> records = new ArrayList<>();
        for (Object json : prefs.getAll().values()) {
            try {
                BiPurchaseRecord record = JsonUtil.fromJson((String) json, BiPurchaseRecord.class);
                if (record != null && record.getCacheTime() <= before) {
                    records.add(record);
                }
            } catch (RuntimeException e) {
                LogUtil.error("OrderCache", "skip cached record: " + e);
            }
        }
        return records;
    }

    /** Saves the record under its order id, keeping the time it was first cached. */
    void saveRecord(BiPurchaseRecord record) {
        if (record.getCacheTime() == 0) {
            record.setCacheTime(System.currentTimeMillis());
        }
        try {
            prefs.edit().putString(record.getOrderId(), JsonUtil.toJson(record)).apply();
        } catch (IOException e) {
            LogUtil.error("OrderCache", "record not cached: " + e);
        }
    }

    void deleteRecord(String orderId) {
        prefs.edit().remove(orderId).apply();
    }
}
