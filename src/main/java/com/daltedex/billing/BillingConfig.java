package com.daltedex.billing;

/**
 * Timing and limits of the purchase record pipeline. PurchaseService.init takes null for the
 * defaults.
 */
public class BillingConfig {
    private final boolean uploadEnabled;
    private final int maxWorkingTaskCount;
    private final long queryDelaySeconds;
    private final long queryIntervalSeconds;
    private final long cacheTaskDelaySeconds;
    private final long dirtyRetryDelaySeconds;

    public BillingConfig() {
        this(true, 1, 10, 60, 10, 60);
    }

    public BillingConfig(boolean uploadEnabled, int maxWorkingTaskCount, long queryDelaySeconds,
                         long queryIntervalSeconds, long cacheTaskDelaySeconds, long dirtyRetryDelaySeconds) {
        this.uploadEnabled = uploadEnabled;
        this.maxWorkingTaskCount = maxWorkingTaskCount;
        this.queryDelaySeconds = queryDelaySeconds;
        this.queryIntervalSeconds = queryIntervalSeconds;
        this.cacheTaskDelaySeconds = cacheTaskDelaySeconds;
        this.dirtyRetryDelaySeconds = dirtyRetryDelaySeconds;
    }

    /** Whether paid purchases enter the upload pipeline at all. */
    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    /** Records uploaded at the same time. */
    public int getMaxWorkingTaskCount() {
        return maxWorkingTaskCount;
    }

    /** Wait before the first SKU query for purchases restored at init. */
    public long getQueryDelaySeconds() {
        return queryDelaySeconds;
    }

    /** Interval of the SKU queries while purchases wait for their details. */
    public long getQueryIntervalSeconds() {
        return queryIntervalSeconds;
    }

    /** Wait before records cached by an earlier run are uploaded again. */
    public long getCacheTaskDelaySeconds() {
        return cacheTaskDelaySeconds;
    }

    /** Wait before failed records are tried again. */
    public long getDirtyRetryDelaySeconds() {
        return dirtyRetryDelaySeconds;
    }
}
